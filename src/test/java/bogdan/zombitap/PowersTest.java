package bogdan.zombitap;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bogdan.zombitap.levels.GameStatus;

/** Powers dragged from the HUD buttons, and carnage waves. */
@RunWith(RobolectricTestRunner.class)
public class PowersTest {

	/** Launches with one of each power in stock and starts night 1 with its demo zombie standing still. */
	private static Host nightOneWithPowers() throws Exception {
		Host h = Host.launch();
		GameStatus st = h.activity.getGameStatus();
		st.setBomb(1);
		st.setFire(1);
		st.setWind(1);
		return Nights.night(h, 1);
	}

	/** Drags from a HUD power button to the demo zombie and releases there. */
	private static void dropOnDemo(Host h, String button, float dy) {
		dropOn(h, button, Nights.sprites(h, "zombalai/zombie").get(0), dy);
	}

	private static void dropOn(Host h, String button, float[] z, float dy) {
		float[] b = h.find("area ", "hud/" + button);
		h.drag(b[0], b[1], z[0], z[1] + dy);
	}

	/** The bomb blows up the demo zombie and one bomb is used and saved; with none left the button arms nothing. */
	@Test
	public void dynamiteKillsAndUsesStock() throws Exception {
		Host h = nightOneWithPowers();
		dropOnDemo(h, "bombButton", 0);
		assertEquals(0, h.activity.getGameStatus().getBomb());
		assertEquals(0, new GameStatus().getBomb());
		assertTrue(Nights.tutorialEnds(h, 10));
		float[] b = h.find("area ", "hud/bombButton");
		h.drag(b[0], b[1], 360, 300);
		assertEquals(0, h.activity.getGameStatus().getBomb());
		assertFalse(Nights.scene(h).gameHud.getBomb().isVisible());
	}

	/** The meteor shower falls on the tap row and kills the demo zombie; one meteor is used. */
	@Test
	public void meteorShowerKills() throws Exception {
		Host h = nightOneWithPowers();
		dropOnDemo(h, "fireButton", 0);
		assertEquals(0, h.activity.getGameStatus().getFire());
		assertEquals(0, new GameStatus().getFire());
		assertTrue(Nights.tutorialEnds(h, 10));
	}

	/** The tornado at the demo zombie flings it away; one tornado is used. */
	@Test
	public void tornadoKills() throws Exception {
		Host h = nightOneWithPowers();
		dropOnDemo(h, "windButton", -40);
		assertEquals(0, h.activity.getGameStatus().getWind());
		assertEquals(0, new GameStatus().getWind());
		assertTrue(Nights.tutorialEnds(h, 10));
	}

	/** Carnage starts at "Wave 1" with best/score texts and no carnage powers; clearing the wave brings "Wave 2"; wave 3, reached by swipes alone, gives 5 bombs. */
	@Test
	public void carnageWavesAndReward() throws Exception {
		Host h = Host.launch();
		h.tapArea("mainscene/carnageButton");
		h.waitFor("CarnageDetailsScene", 10);
		h.idle(1);
		h.tapArea("playButton");
		Nights.started(h);
		assertTrue(h.screen(), h.screen().contains("text \"Wave 1\""));
		assertEquals(0, h.activity.getGameStatus().getBombCarnage());
		assertTrue(h.screen(), h.screen().contains("text \"BEST 0\"") && h.screen().contains("text \"Score 0\""));
		swipeUntilWave(h, 2);
		String s = h.screen();
		assertTrue(s, s.contains("text \"Wave 2\""));
		assertTrue(s, s.contains("text \"Score " + Nights.engine(h).getScore() + "\""));
		assertFalse(Nights.engine(h).isWon());
		// a score past 9999 still fits the HUD's "Score" text
		java.lang.reflect.Field score = Nights.engine(h).getClass().getDeclaredField("score");
		score.setAccessible(true);
		score.setInt(Nights.engine(h), 9990);
		swipeUntilWave(h, 3);
		assertTrue(h.screen(), h.screen().contains("text \"Wave 3\"") && h.screen().contains("text \"Score 1"));
		assertEquals(5, h.activity.getGameStatus().getBombCarnage());
	}

	/** Full-width swipes alone, from the right edge (away from the power buttons), on two rows above the fence in turn. */
	private static void swipeUntilWave(Host h, int wave) {
		for (int i = 0; i < 100 && Nights.engine(h).currentWave < wave && !Nights.engine(h).isLost(); i++)
			h.drag(720, i % 2 == 0 ? 360 : 480, 0, i % 2 == 0 ? 360 : 480);
	}
}
