package bogdan.zombitap;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bogdan.zombitap.engine.GameEngine;
import bogdan.zombitap.levels.GameStatus;
import bogdan.zombitap.scenes.MedalsScene;

/** Playing a night with touches on the render surface in simulated time. */
@RunWith(RobolectricTestRunner.class)
public class GameplayTest {

	@Before
	public void resetStatics() {
		MedalsScene.setSmashed(0);
		MedalsScene.setMaxCombos(0);
		MedalsScene.setSaveCats(0);
	}

	/** Main menu - map - night 1 marker - Play shows the night with fence, cats, HUD and the demo zombie. */
	@Test
	public void startsNightOneFromTheMap() throws Exception {
		Host h = Host.launch();
		h.tapArea("mainscene/playButton");
		h.waitFor("LevelSelectScene", 10);
		h.idle(1);
		float[] night1 = null; // the lowest marker on the map
		for (String line : h.screen().split("\n"))
			if (line.startsWith("area ") && line.contains("levelselect/level.png")) {
				String[] xy = line.substring(line.indexOf(" at (") + 5, line.indexOf(')')).split(", ");
				if (night1 == null || Float.parseFloat(xy[1]) > night1[1])
					night1 = new float[] { Float.parseFloat(xy[0]), Float.parseFloat(xy[1]) };
			}
		h.tap(night1[0], night1[1]);
		h.waitFor("LevelDetailsScene", 5);
		h.idle(1);
		h.tapArea("levelselect/playButton");
		Nights.started(h);
		String s = h.screen();
		assertTrue(s, s.contains("text \"NIGHT 1\""));
		assertTrue(s, s.contains("cat_0.png") && s.contains("cat_1.png"));
		assertEquals(s, 1, Nights.sprites(h, "zombalai/zombie").size());
		assertNotNull(h.find("area ", "hud/pauseButton"));
		assertFalse(Nights.scene(h).getGameOver());
	}

	/** After the demo, zombies enter at the top, walk down and break the fence at y 450 (675 px). */
	@Test
	public void zombiesWalkDownAndBreakTheFence() throws Exception {
		Host h = Nights.night(Host.launch(), 1);
		Nights.killDemo(h);
		h.idle(3.5);
		float y0 = lowest(h);
		assertTrue("enters at the top: " + y0 + h.screen(), y0 > 0 && y0 < 250);
		h.idle(1);
		assertTrue("walks down", lowest(h) > y0 + 30);
		h.idle(8);
		String s = h.screen();
		assertTrue(s, s.contains("wall_break.png"));
	}

	private static float lowest(Host h) {
		float y = -1;
		for (float[] z : Nights.sprites(h, "zombalai/zombie"))
			y = Math.max(y, z[1]);
		return y;
	}

	/** A tap on the demo zombie smashes it; the tutorial ends and the night's zombies spawn. */
	@Test
	public void tapSmashesAZombie() throws Exception {
		Host h = Nights.night(Host.launch(), 1);
		h.idle(3);
		assertTrue("no spawn during the tutorial", Nights.engine(h).tutorial.isActive());
		assertEquals(1, Nights.sprites(h, "zombalai/zombie").size());
		float[] z = Nights.sprites(h, "zombalai/zombie").get(0);
		h.tap(z[0], z[1]);
		assertTrue(h.screen(), h.screen().contains("blood_splash"));
		assertEquals(1, MedalsScene.getSmashed());
		assertTrue(Nights.tutorialEnds(h, 10));
		h.idle(3);
		assertFalse(h.screen(), Nights.sprites(h, "zombalai/zombie").isEmpty());
	}

	/** A swipe across the demo zombie slashes it (no tap counted). */
	@Test
	public void swipeSlashesAZombie() throws Exception {
		Host h = Nights.night(Host.launch(), 1);
		float[] z = Nights.sprites(h, "zombalai/zombie").get(0);
		h.drag(z[0] - 200, z[1], z[0] + 200, z[1]);
		assertTrue(Nights.tutorialEnds(h, 10));
		assertEquals(0, MedalsScene.getSmashed());
	}

	/** On night 17 (no tutorial) smashing the blob-zombie (second spawn) leaves a blob puddle that blocks no win. */
	@Test
	public void blobZombieLeavesAPuddle() throws Exception {
		Host h = Nights.night(Host.launch(), 17);
		assertFalse(h.screen().contains("blob"));
		for (int i = 0; i < 40 && !h.screen().contains("blob"); i++) {
			Nights.killAll(h);
		}
		assertTrue(h.screen(), h.screen().contains("blob"));
	}

	/** A kill floats "+N" = 4 + distance bonus (1..4) + combo bonus, and the score adds it. */
	@Test
	public void killsScorePointsAndCombos() throws Exception {
		Host h = Nights.night(Host.launch(), 1);
		Nights.killDemo(h);
		assertEquals("the demo scores nothing", 0, Nights.engine(h).getScore());
		for (int i = 0; i < 40 && Nights.engine(h).getScore() == 0; i++) {
			Nights.killAll(h);
		}
		int score = Nights.engine(h).getScore();
		assertTrue("score " + score, score >= 6 && score <= 10);
		assertTrue(h.screen(), h.screen().contains("text \"+" + score + "\""));
		Nights.playToWin(h, 20);
		assertTrue(Nights.engine(h).getScore() > score);
	}

	/** Rule: a kill more than a game second after the last starts a new combo. */
	@Test
	public void killsThreeSecondsApartMakeNoCombo() throws Exception {
		Host h = Nights.night(Host.launch(), 1);
		Nights.killDemo(h);
		GameEngine e = Nights.engine(h);
		for (int i = 0; i < 40 && e.getScore() == 0; i++)
			Nights.killAll(h);
		long started = e.comboTime;
		h.idle(3);
		int score = e.getScore();
		for (int i = 0; i < 40 && e.getScore() == score; i++)
			Nights.killAll(h);
		assertEquals(1, e.combos);
		assertTrue("a new combo, 3 game seconds on", e.comboTime >= started + 3);
	}

	/** HUD of night 5: title, countdown clock ticking down from the last spawn (16 s), powers, pause. */
	@Test
	public void hudShowsNightClockAndButtons() throws Exception {
		Host h = Host.launch();
		h.activity.getGameStatus().setTutorialFire(0);
		Nights.night(h, 5);
		h.idle(3);
		String s = h.screen();
		assertTrue(s, s.contains("text \"NIGHT 5\""));
		assertTrue(s, s.contains("text \"MIN\"") && s.contains("text \"SEC\"") && s.contains("text \":\""));
		assertTrue("the score's digit", s.contains("levelNumbers.png tile 0 at"));
		int t0 = Nights.engine(h).timeRemain;
		assertTrue("countdown " + t0, t0 > 8 && t0 <= 16);
		h.idle(3);
		assertTrue(Nights.engine(h).timeRemain < t0);
		for (String b : new String[] { "bombButton", "fireButton", "windButton", "pauseButton" })
			assertNotNull(s, h.find("area ", "hud/" + b));
	}

	/** Night 2 hands out the 3 starter bombs once (saved) and its card goes with a tap. */
	@Test
	public void nightTwoGivesStarterBombsOnce() throws Exception {
		Host h = Host.launch();
		GameStatus st = h.activity.getGameStatus();
		assertEquals(0, st.getBomb());
		Nights.night(h, 2);
		assertTrue(Nights.engine(h).tutorial.isActive());
		assertEquals(3, st.getBomb());
		assertEquals(0, st.getTutorialBombs());
		GameStatus saved = new GameStatus();
		assertEquals(3, saved.getBomb());
		assertEquals(0, saved.getTutorialBombs());
		h.idle(2);
		assertTrue("nothing spawns under the card", Nights.sprites(h, "zombalai/zombie").isEmpty());
		h.tap(360, 640);
		assertTrue(Nights.tutorialEnds(h, 4));
		h.idle(4);
		assertFalse(h.screen(), Nights.sprites(h, "zombalai/zombie").isEmpty());
	}

	/** The 5th tap kill pops the "Smashed 5 Zombies" medal. */
	@Test
	public void fifthSmashShowsMedal() throws Exception {
		Host h = Nights.night(Host.launch(), 1);
		MedalsScene.setSmashed(3);
		Nights.killDemo(h);
		assertEquals(4, MedalsScene.getSmashed());
		assertFalse(h.screen().contains("Smashed 5"));
		for (int i = 0; i < 50 && MedalsScene.getSmashed() < 5; i++) {
			Nights.killAll(h);
		}
		assertTrue(h.screen(), h.screen().contains("text \"Smashed 5 Zombies\""));
	}
}
