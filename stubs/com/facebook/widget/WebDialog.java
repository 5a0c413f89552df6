// Stand-in for the Facebook SDK 3.x WebDialog: the requests and feed dialogs, completed locally against LocalGraph after a network's time.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.LocalGraph;
import com.facebook.Request;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final boolean requests;
	private final Session session;
	private final Bundle params;
	private final OnCompleteListener listener;

	WebDialog(Context context, boolean requests, Session session, Bundle params, OnCompleteListener listener) {
		super(context);
		setTitle(requests ? "Facebook: send a request" : "Facebook: post to your wall");
		this.requests = requests;
		this.session = session;
		this.params = params == null ? new Bundle() : params;
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		// No web page is shown and nothing waits for the user: after NETWORK_MILLIS the dialog
		// dismisses itself and completes against LocalGraph, whereas the SDK's dialog loads the
		// Facebook page and completes only when the user sends, posts or closes it.
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			dismiss();
			Bundle values = new Bundle();
			FacebookException error = null;
			try {
				if (session == null || LocalGraph.userForToken(session.getAccessToken()) == null)
					throw new FacebookException("Attempted to use a Session that was not open.");
				if (requests) {
					// "to" names the recipients; without it the friend selector picks every friend
					List<String> to = new ArrayList<>();
					String given = params.getString("to");
					if (given != null) {
						for (String id : given.split(","))
							if (!id.trim().isEmpty())
								to.add(id.trim());
					} else {
						JSONArray friends = LocalGraph.friends();
						for (int i = 0; i < friends.length(); i++)
							to.add(friends.getJSONObject(i).getString("id"));
					}
					if (to.isEmpty())
						throw new FacebookOperationCanceledException("No friend to send the request to.");
					values.putString("request", LocalGraph.send(to, params));
					for (int i = 0; i < to.size(); i++)
						values.putString("to[" + i + "]", to.get(i));
				} else {
					values.putString("post_id", LocalGraph.post(params));
				}
			} catch (FacebookException e) {
				error = e;
			} catch (JSONException e) {
				error = new FacebookException(e.getMessage());
			}
			if (listener != null)
				listener.onComplete(error == null ? values : null, error);
		}, Request.NETWORK_MILLIS);
	}

	public static abstract class BuilderBase {
		private final Context context;
		private final Session session;
		private final Bundle params;
		private final boolean requests;
		private OnCompleteListener listener;

		BuilderBase(Context context, Session session, Bundle params, boolean requests) {
			this.context = context;
			this.session = session;
			this.params = params;
			this.requests = requests;
		}

		public BuilderBase setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, requests, session, params, listener);
		}
	}

	public static class RequestsDialogBuilder extends BuilderBase {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, parameters, true);
		}
	}

	public static class FeedDialogBuilder extends BuilderBase {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, parameters, false);
		}
	}
}
