// Stand-in for the Facebook SDK 3.x Session: a local sign-in against LocalGraph, callbacks posted on the main looper.
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session active;
	/** Callbacks of the UiLifecycleHelpers alive; they hear about the active session. */
	static final List<StatusCallback> helpers = new ArrayList<>();
	private final List<StatusCallback> callbacks = new ArrayList<>();
	private volatile SessionState state = SessionState.CREATED;
	private volatile String token;

	Session() {
	}

	public static Session getActiveSession() {
		return active;
	}

	static void createActiveSession() {
		if (active == null)
			active = new Session();
	}

	/**
	 * The activity and allowLoginUI are ignored: the session always opens with a fresh local token
	 * and no login screen, whereas the SDK shows no login and can return null when allowLoginUI is
	 * false and no token is cached.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (active == null || active.isClosed())
			active = new Session();
		Session s = active;
		if (callback != null)
			s.callbacks.add(callback);
		if (s.state == SessionState.CREATED) {
			s.state = SessionState.OPENING;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (s.state != SessionState.OPENING)
					return;
				s.token = LocalGraph.issueToken();
				s.changed(SessionState.OPENED);
			});
		} else if (s.isOpened() && callback != null) {
			new Handler(Looper.getMainLooper()).post(() -> callback.call(s, s.state, null));
		}
		return s;
	}

	public final void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	private void changed(SessionState newState) {
		state = newState;
		List<StatusCallback> all = new ArrayList<>(callbacks);
		if (this == active)
			all.addAll(helpers);
		for (StatusCallback cb : all)
			cb.call(this, newState, null);
	}

	public final boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public final boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public final SessionState getState() {
		return state;
	}

	public final String getAccessToken() {
		return token;
	}

	public final void closeAndClearTokenInformation() {
		if (isClosed())
			return;
		LocalGraph.revoke(token);
		token = null;
		state = SessionState.CLOSED;
		new Handler(Looper.getMainLooper()).post(() -> changed(SessionState.CLOSED));
	}
}
