package bogdan.zombitap;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.levels.LevelXML;
import bogdan.zombitap.scenes.GameScene;
import bogdan.zombitap.scenes.MedalsScene;

/** The end of a night: win, lose, pause, reset, leave and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class WinLoseTest {

	@Before
	public void resetStatics() {
		MedalsScene.setResets(0);
		MedalsScene.setKingStars(0);
	}

	private static int savedScore(Host h) {
		return ZombiTapApplication.getInstance_2().getHighscoreCache().getLevelStatus(Nights.scene(h).mi).getScore();
	}

	/** Runs until the overlay's Reset button shows. */
	private static boolean overlay(Host h, double seconds) {
		for (double t = 0; t < seconds && h.find("area ", "resetButton") == null; t += 0.25)
			h.idle(0.25);
		return h.find("area ", "resetButton") != null;
	}

	/** Killing every zombie of night 1 wins: "YOU SCORED", the score is saved for the map. */
	@Test
	public void winningNightOne() throws Exception {
		Host h = Nights.night(Host.launch(), 1);
		Nights.killDemo(h);
		Nights.playToWin(h, 40);
		assertTrue(Nights.scene(h).winScene.isLevelWon());
		for (int i = 0; i < 100 && !h.screen().contains("YOU SCORED"); i++)
			h.idle(0.25);
		String s = h.screen();
		assertTrue(s, s.contains("text \"YOU SCORED\""));
		int score = Nights.engine(h).getScore();
		assertTrue(score > 0);
		assertEquals(score, savedScore(h));
	}

	/** Zombies left alone break the fence; the night is lost with the lose overlay. */
	@Test
	public void losingToABrokenFence() throws Exception {
		Host h = Nights.night(Host.launch(), 1);
		Nights.killDemo(h);
		for (int i = 0; i < 100 && !Nights.engine(h).isZombieLost(); i++)
			h.idle(0.5);
		assertTrue(Nights.engine(h).isLost());
		assertTrue(h.screen(), overlay(h, 20));
		assertFalse(Nights.engine(h).isWon());
		assertEquals(0, savedScore(h));
	}

	/** Rule: tapping a kid on night 3 (after its card is tapped away) loses the night at once. */
	@Test
	public void tappingAKidLoses() throws Exception {
		Host h = Nights.night(Host.launch(), 3);
		assertTrue(Nights.engine(h).tutorial.isActive());
		h.tap(60, 1200);
		assertTrue(Nights.tutorialEnds(h, 4));
		assertFalse(Nights.engine(h).isLost());
		for (int i = 0; i < 60 && Nights.sprites(h, "copil").isEmpty(); i++)
			h.idle(0.2);
		float[] kid = Nights.sprites(h, "copil").get(0);
		h.tap(kid[0], kid[1]);
		h.idle(0.5);
		assertTrue(Nights.engine(h).isLost());
		assertFalse(Nights.engine(h).isZombieLost());
		assertTrue(h.screen(), overlay(h, 20));
	}

	/** The pause button stops the night (zombies stand, the clock stops); Resume goes on. */
	@Test
	public void pauseAndResume() throws Exception {
		Host h = Nights.night(Host.launch(), 1);
		Nights.killDemo(h);
		h.idle(2.5);
		h.tapArea("hud/pauseButton");
		h.idle(1);
		assertTrue(Nights.scene(h).pauseMenuScene.isPaused());
		int y = Nights.engine(h).timeRemain;
		String zombies = java.util.Arrays.deepToString(Nights.sprites(h, "zombalai/zombie").toArray());
		h.idle(3);
		assertEquals(y, Nights.engine(h).timeRemain);
		assertEquals(zombies, java.util.Arrays.deepToString(Nights.sprites(h, "zombalai/zombie").toArray()));
		h.tapArea("resumeButton");
		h.idle(1);
		assertFalse(Nights.scene(h).pauseMenuScene.isPaused());
		h.idle(3);
		assertTrue(Nights.engine(h).timeRemain < y);
	}

	/** Reset on the pause menu replays the night as a new scene and counts the reset. */
	@Test
	public void resetReplaysTheNight() throws Exception {
		Host h = Nights.night(Host.launch(), 1);
		GameScene first = Nights.scene(h);
		h.back();
		h.idle(1);
		assertTrue(first.pauseMenuScene.isPaused());
		h.tapArea("resetButton");
		Nights.started(h);
		assertNotSame(first, Nights.scene(h));
		assertEquals(1, MedalsScene.getResets());
		assertTrue(h.screen(), h.screen().contains("text \"NIGHT 1\""));
		assertTrue(Nights.engine(h).tutorial.isActive());
	}

	/** Exit on the pause menu leaves the night for the map. */
	@Test
	public void exitGoesBackToTheMap() throws Exception {
		Host h = Nights.night(Host.launch(), 1);
		h.tapArea("hud/pauseButton");
		h.idle(1);
		h.tapArea("exitButton");
		h.waitFor("LevelSelectScene", 10);
	}

	/** Rules of the level file: text, attributes and nesting that abort the parse; a well-formed one loads. */
	@Test
	public void levelFilesThatDoNotParse() throws Exception {
		Host.launch();
		String ok = "<level><tutorial>1</tutorial><f y=\"450\"/><t id=\"0\" x=\"160\" y=\"620\"/>"
				+ "<z id=\"0\" x=\"240\" y=\"-20\" r=\"0\" speed=\"1\"/></level>";
		assertEquals(1, LevelXML.loadXml(in(ok)).getTutorial());
		assertEquals(1, LevelXML.loadXml(in(ok)).getZMB().size());
		for (String bad : new String[] { ok.replace("<tutorial>1", "<tutorial> 1 "), ok.replace(" speed=\"1\"", ""),
				ok.replace("x=\"160\"", "x=\"\""), ok.replace("</level>", "") }) {
			try {
				LevelXML.loadXml(in(bad));
				fail("parsed: " + bad);
			} catch (Exception expected) {
			}
		}
	}

	private static ByteArrayInputStream in(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}
}
