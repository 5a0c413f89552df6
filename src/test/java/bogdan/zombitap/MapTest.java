/*
 * Robolectric tests of the season map, the night panel, the carnage entry and the saved progress
 * behind them. Each test launches the game through Host, seeds state directly through the
 * application's HighscoreCache or GameStatus, drives the UI with taps and drags, and checks the
 * result by walking the AndEngine scene graph. The helpers find night markers, read their tile
 * frames, count lit sprites and rebuild numbers drawn with digit sprites. screenOf turns scene
 * positions into the surface pixels that taps need.
 */
package bogdan.zombitap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import android.content.SharedPreferences;
import android.view.View;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.TiledSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bogdan.zombitap.app.HighscoreCache;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.levels.LevelMapItem;
import bogdan.zombitap.levels.LevelMapSprite;
import bogdan.zombitap.levels.MapLoader;
import bogdan.zombitap.scenes.MedalsScene;

/** The season map, the night panel and carnage entry and the saved scores behind them. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	/**
	 * Reloaded for each test from season1. The tests treat map.get(i) as night i + 1.
	 */
	private List<LevelMapItem> map;

	@Before
	public void setUp() throws Exception {
		// MedalsScene counters are static and outlive a test, so the two that the tests check
		// start from 0.
		map = MapLoader.loadMap("season1");
		MedalsScene.setSmashed(0);
		MedalsScene.setKiller(0);
	}

	private static HighscoreCache cache() {
		// The running application's cache, so scores set through it are the ones the scenes read.
		return ZombiTapApplication.getInstance_2().getHighscoreCache();
	}

	/** Main menu Play -> the map. */
	static Host toMap(Host h) {
		// Waits up to 5 simulated seconds for the map, then runs one more second before returning.
		h.tapArea("playButton");
		h.waitFor("LevelSelectScene", 5);
		h.idle(1);
		return h;
	}


	/** Tile frame of every night marker on the map: index -> tile (0 locked, 2 playable, 3-5 one to three stars). */
	private static Map<Integer, Integer> tiles(Host h) {
		// A TreeMap keyed by index, so values() come out in night order, which the list comparison
		// of the stars test relies on.
		Map<Integer, Integer> m = new TreeMap<Integer, Integer>();
		collect(h.activity.getEngine().getScene(), m);
		return m;
	}

	private static void collect(IEntity e, Map<Integer, Integer> m) {
		if (e instanceof LevelMapSprite)
			m.put(((LevelMapSprite) e).getMi().getIndex(), ((TiledSprite) e).getCurrentTileIndex());
		// A depth-first walk over the whole scene. Every node is cast to Entity to reach its
		// children.
		for (IEntity c : ((Entity) e).getChildrenSnapshot())
			collect(c, m);
	}

	/** Number of lit (tile 0) sprites of this image that are shown. */
	static int lit(IEntity e, String image) {
		// A hidden entity counts 0 and its children are not visited, so a hidden parent hides its
		// whole subtree.
		if (!e.isVisible())
			return 0;
		// String.valueOf turns a null asset name into "null" instead of throwing. A matching
		// sprite counts only when it shows tile 0.
		int n = e instanceof TiledSprite && String.valueOf(((TiledSprite) e).getTextureRegion().getAssetName()).contains(image)
				&& ((TiledSprite) e).getCurrentTileIndex() == 0 ? 1 : 0;
		for (IEntity c : ((Entity) e).getChildrenSnapshot())
			n += lit(c, image);
		return n;
	}

	/** Screen centre of night i's marker. */
	static float[] night(Host h, int i) {
		// find returns null when no marker has that index, which screenOf cannot convert.
		return screenOf(h, find(h.activity.getEngine().getScene(), i));
	}

	private static LevelMapSprite find(IEntity e, int i) {
		// Returns the first match in depth-first order.
		if (e instanceof LevelMapSprite && ((LevelMapSprite) e).getMi().getIndex() == i)
			return (LevelMapSprite) e;
		for (IEntity c : ((Entity) e).getChildrenSnapshot()) {
			LevelMapSprite s = find(c, i);
			if (s != null)
				return s;
		}
		return null;
	}

	/** Scene centre of a shape to surface pixels, as the engine maps touches. */
	static float[] screenOf(Host h, RectangularShape s) {
		float[] p = s.convertLocalToSceneCoordinates(s.getWidth() / 2, s.getHeight() / 2);
		Camera c = h.activity.getEngine().getCamera();
		View v = h.activity.findViewById(R.id.surfaceView);
		// Example: scene x 500, camera xMin 100 and width 720, view width 360 gives (500 - 100) ×
		// 360 / 720 = 200 pixels.
		return new float[] { (p[0] - c.getXMin()) * v.getWidth() / c.getWidth(), (p[1] - c.getYMin()) * v.getHeight() / c.getHeight() };
	}

	/** The numbers drawn with digit sprites of this image, one per parent and row, digits left to right. */
	static java.util.Collection<String> numbers(IEntity root, String image) {
		// Rows are keyed by string, so their order is not screen order. Callers only test
		// membership. Within a row the TreeMap sorts digits by x, so tiles 3, 4 and 5 at x 10, 30
		// and 50 give "345".
		Map<String, TreeMap<Float, Integer>> rows = new TreeMap<String, TreeMap<Float, Integer>>();
		digits(root, image, rows);
		List<String> out = new java.util.ArrayList<String>();
		for (TreeMap<Float, Integer> row : rows.values()) {
			StringBuilder sb = new StringBuilder();
			for (int d : row.values())
				sb.append(d);
			out.add(sb.toString());
		}
		return out;
	}

	private static void digits(IEntity e, String image, Map<String, TreeMap<Float, Integer>> rows) {
		// Hidden subtrees contribute no digits.
		if (!e.isVisible())
			return;
		if (e instanceof TiledSprite && String.valueOf(((TiledSprite) e).getTextureRegion().getAssetName()).contains(image)) {
			// The parent's identity hash separates groups, and rounding y merges sprites that
			// differ by a fraction of a pixel, such as y 99.8 and 100.2.
			String key = System.identityHashCode(e.getParent()) + "/" + Math.round(e.getY());
			rows.computeIfAbsent(key, k -> new TreeMap<Float, Integer>()).put(e.getX(), ((TiledSprite) e).getCurrentTileIndex());
		}
		for (IEntity c : ((Entity) e).getChildrenSnapshot())
			digits(c, image, rows);
	}

	private static void tap(Host h, float[] p) {
		h.tap(p[0], p[1]);
	}

	@Test
	public void mapShowsNightOnePlayableAndTheRestLocked() throws Exception {
		Host h = toMap(Host.launch());
		Map<Integer, Integer> t = tiles(h);
		// A fresh install has a marker for every night, with only night 1 playable (tile 2) and
		// the rest locked (tile 0).
		assertEquals(map.size(), t.size());
		assertEquals(2, (int) t.get(1));
		for (int i = 2; i <= map.size(); i++)
			assertEquals("night " + i, 0, (int) t.get(i));
		// the camera starts on night 1, its marker is on screen with its number
		assertNotNull(h.find("area ", "levelselect/level.png"));
		assertNotNull(h.find("sprite ", "levelNumbers2"));
	}

	@Test
	public void dragPansTheMapAndKeepsThePlace() throws Exception {
		Host h = toMap(Host.launch());
		float y1 = night(h, 1)[1];
		// The drag moves 500 pixels down, and the marker is expected to follow by between 300 and
		// 520.
		h.drag(100, 300, 100, 800);
		assertEquals("LevelSelectScene", h.scene());
		float moved = night(h, 1)[1] - y1;
		assertTrue("moved " + moved, moved > 300 && moved < 520);
		// The camera's centre is stored on the activity, which is what lets the map reopen at the
		// same place.
		assertEquals(h.activity.getEngine().getCamera().getCenterY(), h.activity.CAMERA_LEVSCENE_Y, 0.01f);
		// back on the map later, it opens where it was left
		h.tapArea("menuButton");
		h.waitFor("MainScene", 5);
		h.idle(2);
		toMap(h);
		assertEquals(y1 + moved, night(h, 1)[1], 1f);
	}

	@Test
	public void tapOpensAPlayableNightOnly() throws Exception {
		Host h = toMap(Host.launch());
		h.drag(100, 300, 100, 800);
		// After the pan, night 2 is locked, so a tap on it leaves the map open.
		tap(h, night(h, 2));
		h.idle(1);
		assertEquals("LevelSelectScene", h.scene());
		// a drag that ends on a marker does not open it
		float[] p = night(h, 1);
		h.drag(p[0], p[1] - 200, p[0], p[1]);
		h.idle(1);
		assertEquals("LevelSelectScene", h.scene());
		tap(h, night(h, 1));
		h.waitFor("LevelDetailsScene", 3);
	}

	@Test
	public void panelShowsNightTargetStarsAndPowers() throws Exception {
		Host h = Host.launch();
		// Score 22 reaches the second of night 1's thresholds, so the panel is expected to show
		// two lit stars and 38.
		cache().getLevelStatus(map.get(0)).setScore(22);
		// With 3 bombs, only the bomb button is expected in its lit frame, with a drawn 3 among
		// the lifeNumbers digits.
		h.activity.getGameStatus().setBomb(3);
		toMap(h);
		tap(h, night(h, 1));
		h.waitFor("LevelDetailsScene", 3);
		h.idle(2);
		String s = h.screen();
		assertTrue(s, s.contains("text \"target\"") && s.contains("text \"38\"") && s.contains("text \"ME\""));
		assertEquals(2, lit(h.activity.getEngine().getScene(), "bigStar"));
		// bombs show their count, the empty fire and wind buttons their "+" frame
		assertEquals(1, lit(h.activity.getEngine().getScene(), "bombButton"));
		assertEquals(0, lit(h.activity.getEngine().getScene(), "fireButton") + lit(h.activity.getEngine().getScene(), "windButton"));
		assertTrue(numbers(h.activity.getEngine().getScene(), "lifeNumbers").contains("3"));
		assertTrue(numbers(h.activity.getEngine().getScene(), "levelNumbers").contains("1"));
	}

	@Test
	public void playStartsTheNight() throws Exception {
		Host h = toMap(Host.launch());
		tap(h, night(h, 1));
		h.waitFor("LevelDetailsScene", 3);
		h.idle(1.5);
		h.tapArea("levelselect/playButton");
		h.waitFor("GameScene", 10);
	}

	@Test
	public void pastNightSevenTheWoodFenceIsGivenOnPlay() throws Exception {
		Host h = Host.launch();
		for (int i = 0; i < 7; i++)
			cache().getLevelStatus(map.get(i)).setScore(1);
		toMap(h);
		tap(h, night(h, 8));
		h.waitFor("LevelDetailsScene", 3);
		h.idle(1.5);
		// The fence upgrade is 1 on the panel, becomes 2 once Play is pressed, and is saved as
		// UpgradeFence in the _lives file.
		assertEquals(1, ZombiTapApplication.getInstance_2().getUpgrade_fence());
		h.tapArea("levelselect/playButton");
		h.waitFor("GameScene", 10);
		assertEquals(2, ZombiTapApplication.getInstance_2().getUpgrade_fence());
		assertEquals(2, h.activity.getSharedPreferences(h.activity.getString(R.string.app_name) + "_lives", 0).getInt("UpgradeFence", 0));
	}

	@Test
	public void carnageShowsItsBestAndStarts() throws Exception {
		Host h = Host.launch();
		LevelMapItem carnage = MapLoader.loadCarnageMap().get(0);
		// The carnage level goes through the same cache, so its best score and wave are expected
		// on its details screen.
		cache().getLevelStatus(carnage).setScore(345);
		cache().getLevelStatus(carnage).setWave(6);
		toMap(h);
		h.tapArea("carnageButton");
		h.waitFor("CarnageDetailsScene", 5);
		h.idle(1.5);
		String s = h.screen();
		assertTrue(s, s.contains("text \"wave\"") && s.contains("text \"6\""));
		assertTrue(numbers(h.activity.getEngine().getScene(), "Numbers").toString(), numbers(h.activity.getEngine().getScene(), "Numbers").contains("345"));
		h.tapArea("playButton");
		h.waitFor("GameScene", 15);
	}

	@Test
	public void starsAndUnlockFollowTheBestSavedScores() throws Exception {
		Host h = Host.launch();
		// night 1: s1..s3 = 12/22/38, night 2: 26/50/82, night 3: 19/36/60, night 4: 24/45/75
		int[] score = { 12, 50, 60, 5 };
		// Scores of 12, 50, 60 and 5 against the thresholds listed above give 1, 2 and 3 stars
		// (tiles 3, 4 and 5), then no star but a playable tile 2 for night 4. Night 5 is playable
		// because night 4 has a score, and night 6 stays locked.
		for (int i = 0; i < score.length; i++)
			cache().getLevelStatus(map.get(i)).setScore(score[i]);
		// the way GameScene.levelWon stores a worse later run
		assertEquals(12, cache().getLevelStatus(map.get(0)).setScore(11));
		// Restarting rebuilds the map from what was committed, not from memory alone.
		h = toMap(h.restart());
		Map<Integer, Integer> t = tiles(h);
		// 1, 2 and 3 stars; a score under s1 has no star but opens the next night; then locked
		assertEquals("[3, 4, 5, 2, 2, 0]", new java.util.ArrayList<Integer>(t.values()).subList(0, 6).toString());
		assertTrue("the stars drawn", h.screen().matches("(?s).*levelselect/level.png tile [345] at.*"));
		assertEquals(12, cache().getLevelStatus(map.get(0)).getScore());
	}

	@Test
	public void ticketsAndMedalsSurviveARestart() throws Exception {
		Host h = Host.launch();
		// map.get(15) is night 16. Its ticket 2 should survive the restart while ticket 1 keeps
		// its default of 0.
		cache().getLevelStatus(map.get(15)).setTicket2(4242L);
		MedalsScene.setSmashed(17);
		MedalsScene.setKiller(2);
		h = h.restart();
		MedalsScene.setSmashed(0); // a new process starts the counters at 0
		MedalsScene.setKiller(0);
		h.tapArea("achievementButton");
		h.waitFor("MedalsScene", 3);
		assertEquals(4242L, cache().getLevelStatus(map.get(15)).getTicket2());
		assertEquals(0L, cache().getLevelStatus(map.get(15)).getTicket1());
		assertEquals(17, MedalsScene.getSmashed());
		assertEquals(2, MedalsScene.getKiller());
	}

	@Test
	public void aLossTakesALifeThatComesBackAfter24Minutes() throws Exception {
		Host h = Host.launch();
		// Lives start at 5. One loss leaves 4 and sets a refill time about 24 minutes ahead, saved
		// as life_ and sec_.
		h.activity.getGameStatus().killLife();
		assertEquals(4, h.activity.getGameStatus().getLives());
		int min = h.activity.getGameStatus().getMinLeft();
		assertTrue("" + min, min == 23 || min == 24);
		SharedPreferences p = h.activity.getSharedPreferences(h.activity.getString(R.string.app_name) + "_lives", 0);
		assertEquals(4, p.getInt("life_", 0));
		long due = p.getLong("sec_", 0);
		assertEquals(System.currentTimeMillis() / 1000 + 24 * 60, due, 5);
		// the clock cannot be moved (GameStatus reads new Date()): the saved refill time is moved back instead
		p.edit().putLong("sec_", due - 24 * 60 - 1).commit();
		h = h.restart();
		assertEquals(5, h.activity.getGameStatus().getLives());
		assertEquals(5, h.activity.getSharedPreferences(h.activity.getString(R.string.app_name) + "_lives", 0).getInt("life_", 0));
		// three lives lost, 48 minutes and more ago: two have come back
		for (int i = 0; i < 3; i++)
			h.activity.getGameStatus().killLife();
		p = h.activity.getSharedPreferences(h.activity.getString(R.string.app_name) + "_lives", 0);
		// After three losses, with 5 - 3 = 2 lives left, moving the time a further 2881 seconds
		// back makes two refills due, so the restart is expected to give 4 lives.
		p.edit().putLong("sec_", p.getLong("sec_", 0) - 2 * 24 * 60 - 1).commit();
		h = h.restart();
		assertEquals(4, h.activity.getGameStatus().getLives());
	}

	@Test
	public void withNoLivesPlayOpensTheNoLivesScreen() throws Exception {
		Host h = Host.launch();
		// Five losses empty all 5 lives, so Play is expected to open the no-lives screen with a 23
		// or 24 minute countdown.
		for (int i = 0; i < 5; i++)
			h.activity.getGameStatus().killLife();
		assertEquals(0, h.activity.getGameStatus().getLives());
		toMap(h);
		tap(h, night(h, 1));
		h.waitFor("LevelDetailsScene", 3);
		h.idle(1.5);
		h.tapArea("levelselect/playButton");
		h.waitFor("NoLivesScene", 5);
		h.idle(1.5);
		String s = h.screen();
		// lives counter 0 and the refill countdown from 24 min (wall clock)
		assertTrue(s, s.contains("GET NEXT LIFE IN") && s.matches("(?s).*text \"2[34]\" at.*"));
		assertTrue(numbers(h.activity.getEngine().getScene(), "lifeNumbers").contains("0"));
	}
}
