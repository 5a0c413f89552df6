/*
 * Drives the launched game through the main menu, settings, achievements, how-to-play pages and
 * the shop's coins tab. The tests assert on the printed screen description, the activity's game
 * status and the settings manager. Each test starts from Host.launch() after the logged-out setup.
 * Helpers turn scene entities into screen taps and read values back from sprites or the
 * description. Coin-pack purchases depend on IabHelper.store: left null the purchase fails, and
 * set to a predicate that accepts every SKU it succeeds.
 */
package bogdan.zombitap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.view.View;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bogdan.framework.app.DefaultSettingsManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.scenes.MedalsScene;

import com.android.vending.billing.util.IabHelper;
import com.facebook.Session;

/** Main menu and its screens and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	/**
	 * Runs before every test so each starts from the Host.loggedOut() state rather than whatever a
	 * previous test left behind.
	 */
	@Before
	public void loggedOut() {
		Host.loggedOut();
	}

	@Test
	public void unpaidCoinPackChangesNothing() throws Exception {
		Host host = openCoinsTab();
		// coinPacks sorts top first, so index 0 is the topmost pack; IabHelper.store is left null
		// here, so the purchase is refused.
		tapEntity(host, coinPacks(host).get(0));
		// Gives the purchase result and its toast time to appear before the screen is read.
		host.idle(1.5);
		assertTrue(host.screen().contains("toast \"Purchase failed, nothing was bought\""));
		// The balance stays at the starting 300 both in the game status and in the digit sprites
		// at the top of the shop.
		assertEquals(300, host.activity.getGameStatus().getCoins());
		assertEquals("300", shownCoins(host));
	}

	@Test
	public void paidCoinPackIsCreditedAndShown() throws Exception {
		Host host = openCoinsTab();
		try {
			// A store that accepts any SKU makes the purchase succeed; the finally block puts null
			// back so later tests do not inherit a paying store.
			IabHelper.store = sku -> true;
			tapEntity(host, coinPacks(host).get(0));
			host.idle(1.5);
		} finally {
			IabHelper.store = null;
		}
		assertTrue(host.screen().contains("toast \"You got 200 coins!\""));
		// The top pack credits 200 coins: the starting 300 plus 200 gives 500, checked in the
		// status and in the drawn digits.
		assertEquals(500, host.activity.getGameStatus().getCoins());
		assertEquals("500", shownCoins(host));
	}

	@Test
	public void mainMenuShowsItsButtons() throws Exception {
		Host host = Host.launch();
		String s = host.screen();
		for (String b : new String[] { "playButton", "facebookButton", "carnageButton", "quitButton", "achievementButton",
				"rateUsButton", "settingsMenuButton", "howToPlayButton", "cat_0", "cat_1" })
			assertTrue(b + " in\n" + s, s.contains(b));
		// Music is already playing on the main menu with the default settings.
		assertTrue(Host.music().isPlaying());
	}

	@Test
	public void rateOpensTheMarket() throws Exception {
		Host host = Host.launch();
		host.tapArea("rateUsButton");
		// The started intent is read back from the activity's shadow, so no market app has to be
		// present.
		Intent i = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=bogdan.zombitap", i.getDataString());
	}

	@Test
	public void achievementsShowSavedProgress() throws Exception {
		Host host = Host.launch();
		try {
			// The share score is 1 only while the medals are saved and is reset to 0 before
			// opening the scene, so the final check proves the scene restored it from the saved
			// progress.
			MedalsScene.setShareScore(1);
			ZombiTapApplication.getInstance_2().getHighscoreCache().setMedalsSaved("season1");
			MedalsScene.setShareScore(0);
			host.tapArea("achievementButton");
			host.waitFor("MedalsScene", 3);
			String s = host.screen();
			// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the
			// number of Medals.png occurrences, here 16 medals.
			assertEquals(16, s.split("Medals.png", -1).length - 1);
			assertTrue(s.contains("text \"0/5\""));
			assertFalse("share medal earned", s.contains("text \"0/1\""));
			assertEquals(1, MedalsScene.getShareScore());
		} finally {
			// The share score is a static value, so it is reset even on failure to keep later
			// tests at 0.
			MedalsScene.setShareScore(0);
		}
	}

	@Test
	public void settingsToggle() throws Exception {
		Host host = Host.launch();
		// The cast gives access to getSound, getSFX, getVibrate and getQuality for checking the
		// stored values after each toggle.
		DefaultSettingsManager settings = (DefaultSettingsManager) GameApplication.getInstance().getSettingsManager();
		host.tapArea("settingsMenuButton");
		host.waitFor("SettingsScene", 3);
		String[][] buttons = { { "musicButton", "Music is off!" }, { "sfxButton", "Sound effects are off!" },
				{ "vibrateButton", "Vibration is off!" }, { "qualityButton", "Quality is low!" } };
		for (String[] b : buttons) {
			// Each toggle shows tile 0 while on and tile 1 after one tap, together with its "off"
			// toast.
			assertEquals(0, tile(host, b[0]));
			host.tapArea(b[0]);
			assertEquals(1, tile(host, b[0]));
			assertTrue(b[1], host.screen().contains("toast \"" + b[1] + "\""));
		}
		assertFalse(settings.getSound() || settings.getSFX() || settings.getVibrate());
		assertEquals(1, settings.getQuality());
		// With music switched off there is no music object to query at all.
		assertNull("music stopped", Host.music());
		host.idle(0.6);
		host.tapArea("musicButton");
		assertTrue(host.screen().contains("toast \"Music is on!\""));
		// One more tap on the music button turns it back on and restarts playback.
		assertTrue(settings.getSound() && Host.music().isPlaying());
	}

	@Test
	public void settingsSurviveRestart() throws Exception {
		Host host = Host.launch();
		host.tapArea("settingsMenuButton");
		host.waitFor("SettingsScene", 3);
		host.tapArea("vibrateButton");
		host.tapArea("qualityButton");
		Host again = host.restart();
		// The restarted host must show only the toasts of its own start, not the vibration toast
		// from before.
		assertFalse("only the new start's toasts", again.screen().contains("Vibration"));
		again.tapArea("settingsMenuButton");
		again.waitFor("SettingsScene", 3);
		// The vibrate and quality toggles kept tile 1 across the restart, while the untouched
		// music and sfx buttons are still 0.
		assertEquals(1, tile(again, "vibrateButton"));
		assertEquals(1, tile(again, "qualityButton"));
		assertEquals(0, tile(again, "musicButton"));
		assertEquals(0, tile(again, "sfxButton"));
	}

	@Test
	public void signOutOfFacebook() throws Exception {
		Host host = Host.launch();
		host.tapArea("facebookButton");
		host.idle(2);
		// Tapping the Facebook button signs in, which getFCS reports as true.
		assertTrue(host.activity.getFCS());
		host.tapArea("settingsMenuButton");
		host.waitFor("SettingsScene", 3);
		host.tapArea("facebookLogout");
		assertTrue(host.screen().contains("toast \"You have signed out from facebook!\""));
		host.idle(0.5);
		assertTrue(Session.getActiveSession().isClosed());
		assertFalse(host.activity.getFCS());
		// (?s) lets .* cross line breaks, while [^\n]* keeps the match on the facebookLogout line
		// itself, which must end in " hidden".
		assertTrue("logout hidden", host.screen().matches("(?s).*facebookLogout[^\n]* hidden\n.*"));
	}

	@Test
	public void howToPlayPages() throws Exception {
		Host host = Host.launch();
		host.tapArea("howToPlayButton");
		host.waitFor("HowToPlayScene", 3);
		host.idle(1.5);
		String first = host.screen();
		// A left arrow is recognised as an arrowButton.png line printed at x 50; page one has
		// none.
		assertFalse("no left arrow on page 1", first.matches("(?s).*arrowButton.png[^\n]* at \\(50,.*"));
		host.tapArea("arrowButton");
		host.idle(2.5);
		String second = host.screen();
		assertTrue("left arrow on page 2", second.matches("(?s).*arrowButton.png[^\n]* at \\(50,.*"));
		// Page one shows a zombie image, and page two shows the copil_ figure in its place.
		assertTrue(first.contains("zombalai/zombie_"));
		assertFalse("the human instead", second.contains("zombalai/zombie_"));
		assertTrue(second.contains("zombalai/copil_"));
	}

	/** The coins tab of the shop, opened from the level-1 panel. */
	private static Host openCoinsTab() throws Exception {
		Host host = Host.launch();
		host.tapArea("playButton");
		host.waitFor("LevelSelectScene", 3);
		host.idle(1);
		float[] level = null;
		// Among the level.png areas it keeps the one with the largest y, the lowest on screen; the
		// prefix up to the colon identifies that area for find.
		for (String line : host.screen().split("\n")) // level 1 is the lowest on the map
			if (line.startsWith("area ") && line.contains("level.png")) {
				float[] c = host.find("area ", line.substring(0, line.indexOf(':') + 1));
				if (level == null || c[1] > level[1])
					level = c;
			}
		host.tap(level[0], level[1]);
		host.waitFor("LevelDetailsScene", 3);
		host.idle(2);
		host.tapArea("moreButton");
		host.waitFor("ShopScene", 2);
		// ShopScene$4 is the coins tab, the one holding the coin packages.
		host.tapArea("ShopScene$4");
		host.idle(0.5);
		return host;
	}

	/** The buy rectangles of the tab's items, top first (they sit in the masked list, not in the scene). */
	private static List<Rectangle> coinPacks(Host host) {
		// Pack buttons sit in a list drawn outside the scene graph, so a touch area whose root
		// parent is not the scene marks a pack, and only Rectangles among them are kept.
		Scene scene = host.activity.getEngine().getScene();
		List<Rectangle> packs = new ArrayList<Rectangle>();
		for (ITouchArea a : scene.getTouchAreasInDispatchOrder()) {
			IEntity root = (IEntity) a;
			while (root.getParent() != null)
				root = root.getParent();
			if (a instanceof Rectangle && root != scene)
				packs.add((Rectangle) a);
		}
		// Packs are sorted by the scene y of their local origin, ascending, so index 0 is the top
		// pack.
		packs.sort((a, b) -> Float.compare(a.convertLocalToSceneCoordinates(0, 0)[1], b.convertLocalToSceneCoordinates(0, 0)[1]));
		assertEquals(3, packs.size());
		return packs;
	}

	/** The coin balance as its digit sprites show it at the top of the shop. */
	private static String shownCoins(Host host) {
		// Collects the visible levelNumbers2 sprites in the top tenth of the camera height, then
		// orders them left to right; each sprite's tile index is one digit, so tiles 3, 0, 0 read
		// "300".
		List<AnimatedSprite> digits = new ArrayList<AnimatedSprite>();
		digits(host.activity.getEngine().getScene(), host.activity.getEngine().getCamera().getHeight() * 0.1f, digits);
		digits.sort((a, b) -> Float.compare(a.getX(), b.getX()));
		StringBuilder sb = new StringBuilder();
		for (AnimatedSprite d : digits)
			sb.append(d.getCurrentTileIndex());
		return sb.toString();
	}

	private static void digits(IEntity e, float maxY, List<AnimatedSprite> out) {
		// String.valueOf turns a null asset name into "null", so sprites without an asset are
		// skipped instead of throwing.
		if (e instanceof AnimatedSprite && e.isVisible() && e.convertLocalToSceneCoordinates(0, 0)[1] < maxY
				&& String.valueOf(((Sprite) e).getTextureRegion().getAssetName()).contains("levelNumbers2"))
			out.add((AnimatedSprite) e);
		// Recurses through a snapshot of the children, so nested digit sprites at any depth are
		// found.
		for (IEntity c : ((org.andengine.entity.Entity) e).getChildrenSnapshot())
			digits(c, maxY, out);
	}

	/** The tile shown by the button with this image, as the screen prints it. */
	private static int tile(Host host, String asset) {
		String screen = host.activity.getEngine().describe();
		// Captures the number after "tile" on the first line naming the asset; a missing button
		// fails with the whole screen in the message.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(asset + "[^\n]* tile (\\d+) at").matcher(screen);
		if (!m.find())
			throw new AssertionError("no " + asset + " on\n" + screen);
		return Integer.parseInt(m.group(1));
	}

	private static void tapEntity(Host host, RectangularShape s) {
		// Takes the shape's centre in scene coordinates and maps it to view pixels by subtracting
		// the camera's minimum and scaling by view size over camera size, for example scene x 100
		// with xMin 0, camera width 720 and view width 1440 gives pixel 200.
		float[] c = s.convertLocalToSceneCoordinates(s.getWidth() / 2, s.getHeight() / 2);
		Camera cam = host.activity.getEngine().getCamera();
		View v = host.activity.findViewById(R.id.surfaceView);
		host.tap((c[0] - cam.getXMin()) * v.getWidth() / cam.getWidth(), (c[1] - cam.getYMin()) * v.getHeight() / cam.getHeight());
	}
}
