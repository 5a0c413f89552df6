/*
 * Fetches per-season map info as a JSON object from a game server on a background thread, posting
 * the season id and the active Facebook session's access token. fetch starts the thread only when
 * no fetch is running and a session is open. run stores the parsed response, sets done and calls
 * onDone. getJobj returns the last parsed response, or null before the first success.
 */
package bogdan.zombitap.levels;

import com.facebook.Session;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.andengine.util.StreamUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FacebookMapStatus implements Runnable {
	private volatile boolean busy = false;
	private boolean done;
	final int season;
	JSONObject jobj;
	Session ses;
	
	public FacebookMapStatus(int season) {
		jobj = null;
		this.season = season;
		this.done = false;
		this.ses = Session.getActiveSession();
	}
	
	/**
	 * busy is set under the lock before the thread starts, so a second call made before run begins
	 * returns early. done is cleared only while no data has arrived yet, so earlier data stays
	 * marked done during a refresh. Without an open session nothing starts.
	 */
	public synchronized void fetch() {
		if (busy) {
			return;
		}
		
		if (jobj == null) {
			this.done= false;
		}
		this.ses = Session.getActiveSession();
		if (ses != null && ses.isOpened()) {
			busy = true;
			new Thread(this).start();
		} 
	}
	
	public JSONObject getJobj() {
		return this.jobj;
	}
	
	@Override
	public void run() {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			busy = true;

			HttpPost httpPost = new HttpPost(
					"https://game-server.example/zombi-srv-side/endpoint.php");

			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("action", "get_map_info"));
			nameValuePairs.add(new BasicNameValuePair("sid", String.valueOf(this.season)));
			nameValuePairs.add(new BasicNameValuePair("token", this.ses.getAccessToken()));

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse httpResponse = httpClient.execute(httpPost);
			// A non-200 status leaves jobj and done as they were. That path and the caught
			// exceptions still reach the line that clears busy.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String response = StreamUtils.readFully(httpResponse
						.getEntity().getContent());
				this.jobj = new JSONObject(response);
				setDone(true);
				onDone();
			} 
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		busy = false;
	}

	protected abstract void onDone();

	public synchronized boolean isDone() {
		return this.done;
	}
	
	public synchronized void setDone(boolean val) {
		this.done = val;
	}
}
