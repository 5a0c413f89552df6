package bogdan.zombitap;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.andengine.entity.scene.Scene;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import bogdan.framework.app.SoundManager;
import bogdan.zombitap.app.ZombiTapActivity;
import bogdan.zombitap.app.ZombiTapApplication;
import gameserver.GameServer;

/**
 * The host's part, as a phone plays it: launches the game from the launcher, runs it in simulated
 * time on the main looper, and hands it touches and keys.
 */
public class Host {
	public final ZombiTapActivity activity;
	private final ActivityController<ZombiTapActivity> controller;
	private int toastsSeen;
	private final StringBuilder toasts = new StringBuilder();

	private Host(ActivityController<ZombiTapActivity> controller, int toastsSeen) {
		this.controller = controller;
		this.activity = controller.get();
		this.toastsSeen = toastsSeen;
	}

	/** Statics live on between tests in one run: start logged out, with no interstitial up. */
	public static void loggedOut() {
		com.facebook.Session s = com.facebook.Session.getActiveSession();
		if (s != null)
			s.closeAndClearTokenInformation();
		ZombiTapActivity.INGAMEPAUSE = false;
	}

	/** Launches the game with this Facebook graph (null: none) and runs it to the main menu. */
	public static Host launch(String graph) throws java.io.IOException {
		if (graph == null) {
			System.clearProperty("facebook.graph");
		} else {
			java.io.File f = java.io.File.createTempFile("graph", ".json");
			f.deleteOnExit();
			java.nio.file.Files.write(f.toPath(), graph.getBytes("UTF-8"));
			System.setProperty("facebook.graph", f.getPath());
		}
		return launch();
	}

	/** Launches the game and runs it to the main menu. */
	public static Host launch() throws java.io.IOException {
		GameServer.start(80, 443);
		// The host knows the game's audio, as a phone that decodes it.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("bogdan.zombitap", ZombiTapActivity.class.getName());
		int toastsBefore = ShadowToast.shownToastCount();
		Host host = new Host(Robolectric.buildActivity(ZombiTapActivity.class, intent).setup(), toastsBefore);
		host.waitFor("MainScene", 30);
		host.idle(2);
		return host;
	}

	/** Ends the activity as the system does, starts the application again as a new process would, and launches. */
	public Host restart() throws java.io.IOException {
		android.app.Instrumentation in = ShadowInstrumentation.getInstrumentation();
		in.callActivityOnPause(activity);
		in.callActivityOnStop(activity);
		in.callActivityOnDestroy(activity);
		ZombiTapApplication.getInstance_2().onCreate();
		return launch();
	}

	/** The Home key: the activity is paused and stopped, the game keeps its state. */
	public void home() {
		controller.pause().stop();
		idle(0.1);
	}

	/** Back to the game from the recent apps: the activity is restarted and resumed. */
	public void comeBack() {
		controller.restart().resume();
		idle(0.1);
	}

	/** Simulated time, exactly as long as asked; the game's own threads run meanwhile in real time. */
	public void idle(double seconds) {
		for (long ms = 0, end = Math.round(seconds * 1000); ms < end; ms += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, end - ms)));
			noteToasts();
			pause(10);
		}
	}

	/** The game reuses one Toast, so each text is taken when it is shown. */
	private void noteToasts() {
		for (; toastsSeen < ShadowToast.shownToastCount(); toastsSeen++)
			toasts.append("toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
	}

	/** Runs the game until the top scene is the named one. */
	public void waitFor(String scene, double seconds) {
		for (double t = 0; t < seconds && !scene.equals(scene()); t += 0.1) {
			idle(0.1);
			pause(20);
		}
		if (!scene.equals(scene()))
			throw new AssertionError("expected " + scene + " but the screen is\n" + screen());
	}

	public String scene() {
		Scene s = activity.getEngine().getScene();
		return s == null ? null : s.getClass().getSimpleName();
	}

	/** While a dialog shows, the game's surface gets no touch, as on a phone. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		idle(0.1);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(0.1);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			idle(0.03);
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		idle(0.1);
	}

	/** The Back key goes to the dialog shown, else to the game. */
	public void back() {
		Dialog d = dialog();
		android.view.Window.Callback target = d != null ? d : activity;
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(0.1);
	}

	/** Presses the shown dialog's button with this label. */
	public void press(String label) {
		Dialog d = dialog();
		if (d instanceof AlertDialog)
			for (int b : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
				Button button = ((AlertDialog) d).getButton(b);
				if (button != null && button.getVisibility() == View.VISIBLE && label.contentEquals(button.getText())) {
					button.performClick();
					idle(0.1);
					return;
				}
			}
		throw new AssertionError("no dialog button " + label + " on\n" + screen());
	}

	private static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Taps the first button on screen whose image path contains the name. */
	public void tapArea(String name) {
		float[] c = find("area ", name);
		if (c == null)
			throw new AssertionError("no area " + name + " on\n" + screen());
		tap(c[0], c[1]);
	}

	/** The screen centre of the first line of the description that starts with kind and holds name, or null. */
	public float[] find(String kind, String name) {
		for (String line : activity.getEngine().describe().split("\n")) {
			int at = line.lastIndexOf(" at (");
			if (line.startsWith(kind) && at > 0 && line.substring(0, at).contains(name)) {
				String[] xy = line.substring(at + 5, line.indexOf(')', at)).split(", ");
				return new float[] { Float.parseFloat(xy[0]), Float.parseFloat(xy[1]) };
			}
		}
		return null;
	}

	private void touch(int action, float x, float y) {
		if (dialog() != null)
			return;
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.findViewById(R.id.surfaceView).dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * The screen as the engine describes it, with the toasts shown since last asked, the dialog,
	 * the notifications in the status bar and the music that plays.
	 */
	public String screen() {
		noteToasts();
		StringBuilder sb = new StringBuilder(activity.getEngine().describe()).append(toasts);
		toasts.setLength(0);
		Dialog shown = dialog();
		if (shown instanceof AlertDialog) {
			AlertDialog d = (AlertDialog) shown;
			ShadowAlertDialog sd = shadowOf(d);
			sb.append("dialog \"").append(sd.getTitle()).append("\" \"").append(sd.getMessage()).append("\"");
			for (int b : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
				Button button = d.getButton(b);
				if (button != null && button.getVisibility() == View.VISIBLE)
					sb.append(" [").append(((TextView) button).getText()).append("]");
			}
			sb.append('\n');
		}
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			sb.append("notification \"").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append("\" \"")
					.append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append("\"\n");
		if (music() != null && music().isPlaying())
			sb.append("music playing\n");
		return sb.toString();
	}

	/** The game's music player, or null. */
	public static MediaPlayer music() {
		try {
			java.lang.reflect.Field f = SoundManager.class.getDeclaredField("mp");
			f.setAccessible(true);
			return (MediaPlayer) f.get(ZombiTapApplication.getInstance_2().getSoundManager());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
