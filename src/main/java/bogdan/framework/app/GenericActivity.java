/*
 * Base activity for the game's screens that ties the Android lifecycle to background music, an
 * ongoing notification and result codes. onPause treats leaving the screen as minimizing the app
 * unless launchActivity set changeActivity or the in-game pause flag is on. Minimizing posts the
 * notification if settings allow and stops music, and a later onResume without the pause flag
 * restarts music and cancels it. finish and onDestroy set RESULT_OK unless disableResult is true.
 * A ScreenReceiver is registered in onCreate and unregistered in onDestroy.
 */
package bogdan.framework.app;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import bogdan.zombitap.R;
import bogdan.zombitap.app.ZombiTapActivity;

import org.andengine.ui.activity.LayoutGameActivity;

public abstract class GenericActivity extends LayoutGameActivity {
	/**
	 * Set to true by launchActivity so the onPause caused by starting another screen does not
	 * minimize the app; restoreApplication clears it on the next resume without the pause flag.
	 */
	protected boolean changeActivity = false;
	protected boolean disableResult = false;

	/**
	 * One id is shared by notifyMe and stopNotification, so cancel removes exactly the
	 * notification that was posted.
	 */
	static final int NOTIFY_ID = 721077;
	private ScreenReceiver mReceiver;

	public static void overridePendingTransition(Activity a, int i_in, int i_out) {
		a.overridePendingTransition(i_in, i_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
         filter.addAction(Intent.ACTION_SCREEN_OFF);
         mReceiver = new ScreenReceiver();
         registerReceiver(mReceiver, filter);
	}
	protected void onDestroy() {
		if (mReceiver != null) {
				this.unregisterReceiver(mReceiver);
		}

		// The result is set here as well as in finish, so destruction without finish still reports
		// RESULT_OK unless disableResult is set.
		if (disableResult == false) {
			setResult(RESULT_OK);
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		if (disableResult == false) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	/* create intent and launch activity, call overloaded function */
	public void launchActivity(Class<?> cls) {
		Intent myIntent = new Intent();
		launchActivity(cls, myIntent, 0);
	}
	
	/* play sound, switch flag and launch new Intent */
	public void launchActivity(Class<?> cls, Intent myIntent, int requestCode) {
		playClick();

		changeActivity = true;//signal that it is intentionally activity change
		myIntent.setClass(this, cls);
		// The one-argument overload passes requestCode 0; onChangeActivity is a hook subclasses
		// can override, called after the start request.
		startActivityForResult(myIntent, requestCode);
		onChangeActivity();
	}

	protected void minimizeApplication() {
		notifyMe();
		SoundManager m = GameApplication.getInstance().getSoundManager();
		m.stopMusic();
	}

	protected void restoreApplication() {
		changeActivity = false;
		SoundManager m = GameApplication.getInstance().getSoundManager();
		m.resumeMusic();
		stopNotification();
	}

	protected void onChangeActivity() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onPause() {
	    Log.v("my", "onPause :"+ ZombiTapActivity.INGAMEPAUSE);
	  
		// For example, with INGAMEPAUSE false and changeActivity false (user left the app), music
		// stops and the notification appears; if either flag is true nothing happens.
		if(!ZombiTapActivity.INGAMEPAUSE && !changeActivity)
		{
		minimizeApplication();
		}
		super.onPause();
	
	}

	@Override
	protected void onResume() {
		// While the in-game pause flag is set, the transition and restoreApplication are skipped,
		// so changeActivity keeps its value and music is not restarted here.
		if(!ZombiTapActivity.INGAMEPAUSE)
		{
			// The transition is overridden before super.onResume so it applies to the screen now
			// appearing.
			overridePendingTransition(this, R.anim.zoom_enter, R.anim.zoom_exit);
			super.onResume();
			restoreApplication();
		}
		else
		{
			super.onResume();
		}
	}

	/* full screen */
	protected void maximize() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/* play click sound by sound manager and if sound is enabled */
	public void playClick() {
		DefaultSoundManager m = GameApplication.getInstance().getSoundManager();
		if (m != null) m.playClick();
	}

	private void notifyMe() {
		if (GameApplication.getInstance().getSettingsManager().getUseNotify() == false) return;
		NotificationManager mNotificationManager = (NotificationManager) 
				getSystemService(Context.NOTIFICATION_SERVICE);

		// The PendingIntent to launch our activity if the user selects this notification
		Intent notificationIntent = new Intent(this, getClass());
		// CLEAR_TOP with SINGLE_TOP brings an existing instance of this activity class to the
		// front instead of stacking a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent =
				PendingIntent.getActivity(this, 0,
						notificationIntent, 0);

		String s = GameApplication.getInstance().getTitle();
		// Set the title, text, icon and content intent
		Notification notification =  new NotificationCompat.Builder(this)
		.setContentTitle(s)
		.setContentText("Running - Return to Game?")
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentIntent(contentIntent).build();

		// These flags keep the notification until stopNotification cancels it by NOTIFY_ID.
		notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

		// Send the notification; the same id is used later to cancel it.
		mNotificationManager.notify(NOTIFY_ID, notification);

	}

	protected void stopNotification() {
		// The same setting guards cancel, so the notification is cancelled only while
		// notifications are enabled.
		if (GameApplication.getInstance().getSettingsManager().getUseNotify() == false) return;
		NotificationManager mNotificationManager = (NotificationManager) 
				getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(NOTIFY_ID);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back plays the click and sets the zoom animation, then the superclass handles the key,
		// which reaches onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			playClick();
			overridePendingTransition(this, R.anim.zoom_enter, R.anim.zoom_exit);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		overridePendingTransition(this, R.anim.zoom_enter, R.anim.zoom_exit);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
