// Stand-in for the old AdMob SDK's InterstitialAd: a load is always received, show() presents and then dismisses.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final Handler main = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		ready = false;
		main.post(() -> {
			ready = true;
			if (listener != null)
				listener.onReceiveAd(this);
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		// like the real one, an ad that has not been received is not shown
		if (!ready)
			return;
		ready = false;
		main.post(() -> {
			if (listener != null)
				listener.onPresentScreen(this);
			main.post(() -> {
				if (listener != null)
					listener.onDismissScreen(this);
			});
		});
	}
}
