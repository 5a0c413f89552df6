/*
 * Keeps the last screen on/off broadcast in a public static flag, which starts true.
 */
package bogdan.framework.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by GenericActivity for screen on/off.
 */
public class ScreenReceiver extends BroadcastReceiver {
	/**
	 * Static, so every receiver instance writes the same value.
	 */
	public static boolean wasScreenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action leaves the flag as it was.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
			wasScreenOn = false;
		else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
			wasScreenOn = true;
	}
}
