/*
 * Caches per-level progress records, keyed by season and level index, on top of per-season
 * preference files, and also saves, merges and uploads season-wide medal counters. getLevelStatus
 * hands out one Item per key. Each Item reads its values from the file once and afterwards writes
 * every change straight back with commit. The medal methods copy MedalsScene's static counters and
 * the application's time spent to and from a second file. syncData reads the season file directly,
 * so it sees whatever the Items have committed.
 */
package bogdan.zombitap.app;

import android.content.Context;
import android.content.SharedPreferences;

import bogdan.zombitap.levels.LevelMapItem;
import bogdan.zombitap.levels.LevelStatusItem;
import bogdan.zombitap.scenes.MedalsScene;

import com.facebook.Session;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Best score, best wave and tickets per level, one preference file per season (title_season,
 * keys score_i, wave_i, t1_i..t3_i); medal counters in title_medals_season. Every change is
 * written at once.
 */
public class HighscoreCache {
	/**
	 * Keyed "season:index", for example "season1:3". It is guarded by the lock of getLevelStatus,
	 * and no entry is ever removed.
	 */
	private final Map<String, Item> items = new HashMap<String, Item>();

	public HighscoreCache() {
	}

	private static SharedPreferences prefs(String name) {
		ZombiTapApplication app = ZombiTapApplication.getInstance_2();
		// The file name is the app title, an underscore and the given name, so season and medal
		// files share one naming scheme.
		return app.getSharedPreferences(app.getTitle() + "_" + name, Context.MODE_PRIVATE);
	}

	/**
	 * Same instance for the same season and index, whichever LevelMapItem object asks.
	 */
	public synchronized LevelStatusItem getLevelStatus(LevelMapItem mi) {
		String key = mi.getSeason() + ":" + mi.getIndex();
		Item it = items.get(key);
		// The first request builds the Item from the file and later ones return the cached object,
		// so every caller sees the same in-memory values. The Item keeps the LevelMapItem of that
		// first request for its star thresholds.
		if (it == null) {
			it = new Item(prefs(mi.getSeason()), mi);
			items.put(key, it);
		}
		return it;
	}

	/**
	 * Highest level index with a score, 1 when none was played or the list is missing.
	 */
	public int getMaxLevel(List<LevelMapItem> levels) {
		// Example: indices 1 to 4 scored and 5 unscored gives 4. An index is only taken when it is
		// above the current max, so list order does not matter. Each checked level gets a cached
		// Item as a side effect.
		int max = 1;
		if (levels != null)
			for (LevelMapItem mi : levels)
				if (mi.getIndex() > max && getLevelStatus(mi).getScore() > 0)
					max = mi.getIndex();
		return max;
	}

	public void setMedalsSaved(String season) {
		SharedPreferences.Editor e = prefs("medals_" + season).edit();
		e.putInt("Smashed", MedalsScene.getSmashed());
		e.putInt("SaveCats", MedalsScene.getSaveCats());
		e.putInt("SaveKids", MedalsScene.getSaveKids());
		e.putInt("ShareScore", MedalsScene.getShareScore());
		e.putInt("Resets", MedalsScene.getResets());
		e.putInt("Killer", MedalsScene.getKiller());
		e.putInt("MaxCombos", MedalsScene.getMaxCombos());
		e.putInt("KingStars", MedalsScene.getKingStars());
		e.putInt("ShowTimerBadge", MedalsScene.getShowTimerBadge());
		// Joins the uids with commas, with the separator only between entries: x and y give "x,y",
		// and an empty list stores an empty string.
		StringBuilder sb = new StringBuilder();
		for (String uid : MedalsScene.getFriendsBeaten())
			sb.append(sb.length() > 0 ? "," : "").append(uid);
		e.putString("FriendsBeaten", sb.toString());
		e.putLong("TimeSpent", ZombiTapApplication.getInstance_2().getTimeSpent());
		e.commit();
	}

	/**
	 * Counters only grow, so the larger of memory and file wins; beaten friends are merged.
	 */
	public void getMedalsSaved(String season) {
		SharedPreferences p = prefs("medals_" + season);
		// Example: 5 in memory and 17 in the file leaves 17. A missing key reads 0, so it never
		// lowers a counter.
		MedalsScene.setSmashed(Math.max(MedalsScene.getSmashed(), p.getInt("Smashed", 0)));
		MedalsScene.setSaveCats(Math.max(MedalsScene.getSaveCats(), p.getInt("SaveCats", 0)));
		MedalsScene.setSaveKids(Math.max(MedalsScene.getSaveKids(), p.getInt("SaveKids", 0)));
		MedalsScene.setShareScore(Math.max(MedalsScene.getShareScore(), p.getInt("ShareScore", 0)));
		MedalsScene.setResets(Math.max(MedalsScene.getResets(), p.getInt("Resets", 0)));
		MedalsScene.setKiller(Math.max(MedalsScene.getKiller(), p.getInt("Killer", 0)));
		MedalsScene.setMaxCombos(Math.max(MedalsScene.getMaxCombos(), p.getInt("MaxCombos", 0)));
		MedalsScene.setKingStars(Math.max(MedalsScene.getKingStars(), p.getInt("KingStars", 0)));
		MedalsScene.setShowTimerBadge(Math.max(MedalsScene.getShowTimerBadge(), p.getInt("ShowTimerBadge", 0)));
		// Splitting an empty string yields one empty entry, which the length check drops. The
		// contains check keeps a uid from being passed in twice.
		for (String uid : p.getString("FriendsBeaten", "").split(","))
			if (uid.length() > 0 && !MedalsScene.getFriendsBeaten().contains(uid))
				MedalsScene.setFriendsBeaten(uid);
		ZombiTapApplication app = ZombiTapApplication.getInstance_2();
		app.setTimeSpent(Math.max(app.getTimeSpent(), p.getLong("TimeSpent", 0)));
	}

	/**
	 * Uploads the stored best scores of the season (lid 0 = carnage, with its wave) for the
	 * Facebook user, then refreshes the friends' map data. Does nothing without an open session.
	 */
	public void syncData(final String season, final ZombiTapActivity act) {
		final Session ses = Session.getActiveSession();
		// The session check runs on the calling thread, and the network work runs on a new thread
		// so the caller is not blocked.
		if (ses == null || !ses.isOpened())
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				try {
					SharedPreferences p = prefs(season);
					JSONArray scores = new JSONArray();
					// Walks every key of the season file and keeps only score_ entries, skipping
					// wave and ticket keys.
					for (String key : p.getAll().keySet()) {
						if (!key.startsWith("score_"))
							continue;
						// "score_" is six characters, so "score_12" gives lid 12.
						int lid = Integer.parseInt(key.substring(6));
						int score = p.getInt(key, 0);
						// Level 0 is always sent, with its wave, even when its score is 0. Other
						// levels are sent only once they have a score.
						if (lid == 0) {
							scores.put(new JSONObject().put("lid", 0).put("score", score)
									.put("wave", p.getInt("wave_0", 0)));
						} else if (score > 0) {
							scores.put(new JSONObject().put("lid", lid).put("score", score));
						}
					}

					HttpPost httpPost = new HttpPost(
							"https://game-server.example/zombi-srv-side/endpoint.php");
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("action", "save_scores"));
					// Keeps only the digits of the season name: "season1" becomes "1".
					nameValuePairs.add(new BasicNameValuePair("sid", season.replaceAll("\\D", "")));
					nameValuePairs.add(new BasicNameValuePair("token", ses.getAccessToken()));
					nameValuePairs.add(new BasicNameValuePair("scores", scores.toString()));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					HttpResponse httpResponse = httpClient.execute(httpPost);
					// Only status 200 triggers the follow-up, posted to the UI thread. Other
					// statuses end the thread quietly, and the caught exceptions end it after a
					// printed stack trace.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								act.getFBM();
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs on every path and releases the client's connections whether the post
					// succeeded or failed.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	/**
	 * Keeps the best score and wave of one level; the stars follow the best score and the
	 * level's S1..S3 thresholds, as in GameScene.
	 */
	private static class Item extends LevelStatusItem {
		private final SharedPreferences p;
		private final LevelMapItem mi;
		private final int i;
		private int score, wave;
		private long t1, t2, t3;

		Item(SharedPreferences p, LevelMapItem mi) {
			this.p = p;
			this.mi = mi;
			this.i = mi.getIndex();
			// Values are read from the file only here. From then on the fields are the source, and
			// every setter commits at once.
			score = p.getInt("score_" + i, 0);
			wave = p.getInt("wave_" + i, 0);
			t1 = p.getLong("t1_" + i, 0);
			t2 = p.getLong("t2_" + i, 0);
			t3 = p.getLong("t3_" + i, 0);
		}

		@Override
		public synchronized int getWave() {
			return wave;
		}

		@Override
		public synchronized int getScore() {
			return score;
		}

		@Override
		public synchronized int getStars() {
			// A zero score has no stars even if a threshold is 0. Example with thresholds 12, 22
			// and 38: score 22 fails 38 and passes 22, so 2; score 5 passes none, so 0.
			if (score == 0) return 0;
			if (score >= mi.getS3()) return 3;
			if (score >= mi.getS2()) return 2;
			if (score >= mi.getS1()) return 1;
			return 0;
		}

		@Override
		public synchronized int setWave(int wave) {
			// Only ever raises the wave. The value is committed even when unchanged, and the best
			// is returned.
			this.wave = Math.max(this.wave, wave);
			p.edit().putInt("wave_" + i, this.wave).commit();
			return this.wave;
		}

		@Override
		public synchronized int setScore(int score) {
			// Example: with 12 stored, setScore(11) keeps and returns 12, while setScore(20)
			// stores and returns 20.
			this.score = Math.max(this.score, score);
			p.edit().putInt("score_" + i, this.score).commit();
			return this.score;
		}

		@Override
		public synchronized long getTicket1() {
			return t1;
		}

		@Override
		public synchronized long getTicket2() {
			return t2;
		}

		@Override
		public synchronized long getTicket3() {
			return t3;
		}

		@Override
		public synchronized long setTicket1(long ticket) {
			// Unlike score and wave, tickets take any value, including a smaller one or 0.
			t1 = ticket;
			p.edit().putLong("t1_" + i, ticket).commit();
			return t1;
		}

		@Override
		public synchronized long setTicket2(long ticket) {
			t2 = ticket;
			p.edit().putLong("t2_" + i, ticket).commit();
			return t2;
		}

		@Override
		public synchronized long setTicket3(long ticket) {
			t3 = ticket;
			p.edit().putLong("t3_" + i, ticket).commit();
			return t3;
		}
	}
}
