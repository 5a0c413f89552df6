// Stand-in for the Facebook SDK 3.x UiLifecycleHelper: creates the active session and tells its callback about session changes.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session.createActiveSession();
		if (callback != null)
			Session.helpers.add(callback);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// the local sign-in starts no activity, so there is no result to take
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		Session.helpers.remove(callback);
	}
}
