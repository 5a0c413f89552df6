/*
 * Robolectric tests that start the game, drive it with taps, Back, Home and idle time, and check
 * the screen text, the scene stack, system services and private fields read by reflection. Every
 * test except the loading-screen one launches through Host, after the @Before method has put Host
 * in its logged-out state. Tests that set the static ZombiTapActivity.INGAMEPAUSE flag clear it in
 * finally, so the next test does not start paused.
 */
package bogdan.zombitap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import bogdan.framework.FadeableScene;
import bogdan.framework.SceneManager;
import bogdan.framework.app.MainActivity;
import bogdan.framework.app.SoundManager;
import bogdan.zombitap.app.ZombiTapActivity;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.levels.GameStatus;
import bogdan.zombitap.scenes.MedalsScene;
import gameserver.GameServer;


/** Start-up and application-wide behaviour and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	/**
	 * The id the tests look the game's notification up by, both when it is posted and when it
	 * should be gone.
	 */
	static final int NOTIFY_ID = 721077;

	@Before
	public void loggedOut() {
		// Runs before every test, so each launch starts from the state Host.loggedOut sets up.
		Host.loggedOut();
	}

	@Test
	public void startCreatesFirstRunStatus() throws Exception {
		Host host = Host.launch();
		GameStatus status = host.activity.getGameStatus();
		assertEquals(300, status.getCoins());
		assertEquals(5, status.getLives());
		// A new GameStatus reads the stored values, so 300 here shows the first-run status was
		// saved and not only held in memory.
		assertEquals("saved for the next start", 300, new GameStatus().getCoins());
		assertTrue(host.screen().contains("toast \"Updated to version"));
	}

	@Test
	public void loadingScreenLastsThreeSecondsThenMainMenu() throws Exception {
		// This test builds the activity itself instead of using Host.launch, so it starts the game
		// server directly.
		GameServer.start(80, 443);
		// Robolectric's MediaPlayer shadow needs info for each data source; here every source
		// reports a 2000 ms length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("bogdan.zombitap", ZombiTapActivity.class.getName());
		ZombiTapActivity act = Robolectric.buildActivity(ZombiTapActivity.class, intent).setup().get();
		long start = SystemClock.uptimeMillis(); // the game's clock
		// 100 ms in, the preloader must still be the scene.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("PreloaderScene", act.getEngine().getScene().getClass().getSimpleName());
		// The loader sleeps on the wall clock (Instant.now() reads it here): the game's clock keeps at least its pace.
		for (long wall = java.time.Instant.now().toEpochMilli(); !"MainScene".equals(act.getEngine().getScene().getClass().getSimpleName());) {
			// Caps the wait at 120 s of looper time, so a loader that never finishes fails the
			// test instead of looping forever.
			assertTrue("no main menu", SystemClock.uptimeMillis() - start < 120000);
			Thread.sleep(20);
			long now = java.time.Instant.now().toEpochMilli();
			// Advances the looper by the wall time that really passed, but never by less than 100
			// ms: after 35 ms of real sleep it moves 100 ms, after 250 ms it moves 250 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(100, now - wall)));
			wall = now;
		}
		// The loading screen must have lasted at least 3000 ms on the game's clock.
		assertTrue(SystemClock.uptimeMillis() - start >= 3000);
		assertTrue(act.getEngine().describe().contains("playButton.png"));
	}

	@Test
	public void backClosesTheScreen() throws Exception {
		Host host = Host.launch();
		host.tapArea("settingsMenuButton");
		host.waitFor("SettingsScene", 3);
		host.idle(0.6); // the fade-in ends
		host.back();
		host.waitFor("MainScene", 3);
		host.idle(0.6);
		host.tapArea("achievementButton");
		host.waitFor("MedalsScene", 3);
		host.idle(0.6);
		host.tapArea("menuButton");
		host.waitFor("MainScene", 3);
		// A stack size of 1 shows that Back and the menu button popped their scenes instead of
		// pushing a new menu.
		assertEquals(1, sm(host).getSize());
	}

	@Test
	public void quitButtonAsks() throws Exception {
		Host host = Host.launch();
		host.tapArea("quitButton");
		assertTrue(host.screen().contains("dialog \"Quit\" \"Do you really want to quit?\" [Yes] [No]"));
	}

	@Test
	public void quitCountsPressesAndNoResets() throws Exception {
		// The third press (and "Yes") calls System.exit(0), which would end the test JVM: not pressed here.
		Host host = Host.launch();
		// The first Back opens the quit dialog and counts one press.
		host.back();
		assertEquals(1, exitCount(host));
		host.tapArea("playButton");
		assertEquals("taps don't pass the dialog", "MainScene", host.scene());
		host.press("No");
		assertFalse(host.screen().contains("dialog"));
		// "No" closes the dialog and sets the count back to zero.
		assertEquals(0, exitCount(host));
		host.back();
		// The middle one of these three Backs cancels the dialog, so the count only reaches 2 and
		// System.exit is never called.
		host.back();
		assertFalse("Back cancels the dialog", host.screen().contains("dialog"));
		host.back();
		assertTrue(host.screen().contains("dialog \"Quit\""));
		assertEquals(2, exitCount(host));
		// Calling onResume directly clears the count without leaving the activity.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(host.activity);
		assertEquals("reset on resume", 0, exitCount(host));
	}

	@Test
	public void leavingPostsNotificationReturningCancelsIt() throws Exception {
		Host host = Host.launch();
		ZombiTapApplication app = ZombiTapApplication.getInstance_2();
		long spent = app.getTimeSpent();
		assertTrue(host.screen().contains("music playing"));
		host.idle(1.1);
		// Play time is measured on the uptime clock from the moment the game recorded the player
		// entering it.
		long played = SystemClock.uptimeMillis() - app.currentTimeEntered;
		host.home();
		String away = host.screen();
		assertTrue(away, away.contains("notification \"ZombiTap\" \"Running - Return to Game?\""));
		Notification n = shadowOf(notifications(host)).getNotification(NOTIFY_ID);
		// The notification must carry both flags: ongoing and not clearable by the user.
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0 && (n.flags & Notification.FLAG_NO_CLEAR) != 0);
		assertFalse("music stopped", away.contains("music"));
		// Time spent grows in whole seconds: 1100 ms played adds 1100 / 1000 = 1.
		assertEquals("play time on the game's clock", spent + played / 1000, app.getTimeSpent());
		host.comeBack();
		String back = host.screen();
		assertFalse(back, back.contains("notification"));
		assertTrue("music resumed", back.contains("music playing"));
	}

	@Test
	public void leavingDuringInterstitialPostsNoNotification() throws Exception {
		Host host = Host.launch();
		try {
			// With the flag set, onPause must neither post the notification nor stop the music.
			ZombiTapActivity.INGAMEPAUSE = true;
			ShadowInstrumentation.getInstrumentation().callActivityOnPause(host.activity);
			assertNull(shadowOf(notifications(host)).getNotification(NOTIFY_ID));
			assertNotNull("music left alone", Host.music());
		} finally {
			ZombiTapActivity.INGAMEPAUSE = false;
		}
	}

	@Test
	public void menuMusicAndClickSoundWithVibration() throws Exception {
		Host host = Host.launch();
		assertTrue(Host.music().isPlaying());
		// The SoundPool sits in SoundManager's private "sounds" field, so it is read by
		// reflection.
		ShadowSoundPool pool = shadowOf((SoundPool) field(SoundManager.class, "sounds", ZombiTapApplication.getInstance_2().getSoundManager()));
		// Clears earlier plays so that only the tap's click can pass the check.
		pool.clearPlayed();
		host.tapArea("achievementButton");
		assertTrue(pool.wasResourcePlayed(R.raw.click));
		android.os.Vibrator v = (android.os.Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(20, shadowOf(v).getMilliseconds());
	}

	@Test
	public void pushFadesToNewSceneAndPopRebuildsMenu() throws Exception {
		Host host = Host.launch();
		// Kept so the menu rebuilt after the pop can be checked to be a different object.
		FadeableScene menu = (FadeableScene) host.activity.getEngine().getScene();
		host.tapArea("howToPlayButton");
		// Right after the tap the old scene stays while it fades out; the switch comes later.
		assertEquals("MainScene", host.scene());
		host.waitFor("HowToPlayScene", 2);
		assertEquals(2, sm(host).getSize());
		host.idle(0.6);
		host.back();
		host.waitFor("MainScene", 3);
		assertTrue("a fresh main menu", host.activity.getEngine().getScene() != menu);
		assertEquals(1, sm(host).getSize());
	}

	@Test
	public void sceneManagerIgnoresPushWhileFading() throws Exception {
		Host host = Host.launch();
		SceneManager sm = sm(host);
		host.tapArea("settingsMenuButton");
		assertTrue(sm.isBusy());
		// Pushed while the fade is busy, so it is ignored: the stack stays at 2 (menu and
		// settings), not 3.
		sm.pushScene(new MedalsScene());
		host.waitFor("SettingsScene", 3);
		host.idle(1);
		assertEquals("SettingsScene", host.scene());
		assertEquals(2, sm.getSize());
		assertFalse(sm.isBusy());
	}

	@Test
	public void bannerHiddenOnMenuShownWhenLeavingIt() throws Exception {
		Host host = Host.launch();
		assertFalse(bannerShown(host));
		host.tapArea("settingsMenuButton");
		host.waitFor("SettingsScene", 3);
		host.idle(0.5);
		assertTrue(bannerShown(host));
	}

	@Test
	public void interstitialOnEverySecondCall() throws Exception {
		Host host = Host.launch();
		ZombiTapActivity act = host.activity;
		try {
			// Interstitials: after a load the first show does nothing and the second shows the ad
			// and pauses the game; after a reload the next show again does nothing.
			act.loadAdFULL();
			host.idle(0.5);
			act.showAdFULL();
			assertFalse(ZombiTapActivity.INGAMEPAUSE);
			act.showAdFULL();
			assertTrue("shown: game paused", ZombiTapActivity.INGAMEPAUSE);
			host.idle(0.5);
			assertFalse("dismissed", ZombiTapActivity.INGAMEPAUSE);
			act.loadAdFULL();
			host.idle(0.5);
			act.showAdFULL();
			assertFalse(ZombiTapActivity.INGAMEPAUSE);
		} finally {
			ZombiTapActivity.INGAMEPAUSE = false;
		}
	}

	static SceneManager sm(Host host) {
		// Throws ClassCastException unless the current scene is a FadeableScene.
		return ((FadeableScene) host.activity.getEngine().getScene()).getSceneManager();
	}

	private static int exitCount(Host host) throws ReflectiveOperationException {
		// exitCount is private to MainActivity and comes back boxed as an Integer.
		return (Integer) field(MainActivity.class, "exitCount", host.activity);
	}

	/** A field the game keeps to itself (the player hears or sees it, the test reads it). */
	static Object field(Class<?> c, String name, Object o) throws ReflectiveOperationException {
		// getDeclaredField only finds fields declared by c itself, not inherited ones, so callers
		// pass the declaring class, as exitCount passes MainActivity.
		Field f = c.getDeclaredField(name);
		// Allows reading a private field.
		f.setAccessible(true);
		return f.get(o);
	}

	private static NotificationManager notifications(Host host) {
		return (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static boolean bannerShown(Host host) {
		// The banner counts as shown if either of the two ad views is visible.
		return host.activity.findViewById(R.id.adView).getVisibility() == View.VISIBLE
				|| host.activity.findViewById(R.id.adView2b2).getVisibility() == View.VISIBLE;
	}
}
