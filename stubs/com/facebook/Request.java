// Stand-in for the Facebook SDK 3.x Request: Graph API calls answered from LocalGraph, asynchronously on the main looper after a network's time.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONException;

public class Request {
	/** How long an answer takes to come back over the network, on the main looper's clock. */
	public static final long NETWORK_MILLIS = 1000;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final HttpMethod method;
	private final Callback callback;
	private Bundle parameters;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.method = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		return new Request(session, graphPath, null, HttpMethod.GET, callback);
	}

	public final void setParameters(Bundle parameters) {
		this.parameters = parameters == null ? new Bundle() : parameters;
	}

	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		executeBatchAsync(new Request(session, "me", null, HttpMethod.GET, response -> {
			GraphObject o = response.getGraphObject();
			callback.onCompleted(o == null ? null : new GraphUser(o.getInnerJSONObject()), response);
		}));
	}

	/**
	 * Each request is posted on its own and answered on the main thread after a fixed
	 * NETWORK_MILLIS delay, and nothing is returned, unlike the SDK, which runs the batch in a
	 * background task that it returns and calls back on the UI thread.
	 */
	public static void executeBatchAsync(Request... requests) {
		for (final Request r : requests)
			new Handler(Looper.getMainLooper()).postDelayed(() -> {
				Response response = r.execute();
				if (r.callback != null)
					r.callback.onCompleted(response);
			}, NETWORK_MILLIS);
	}

	private Response execute() {
		if (session == null || LocalGraph.userForToken(session.getAccessToken()) == null)
			return new Response(null, new FacebookRequestError("An active access token must be used to query information about the current user."));
		try {
			return new Response(new GraphObject(LocalGraph.answer(graphPath, method, parameters)), null);
		} catch (FacebookException | JSONException e) {
			return new Response(null, new FacebookRequestError(e.getMessage()));
		}
	}
}
