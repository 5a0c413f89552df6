package bogdan.zombitap;

import java.util.List;

import bogdan.framework.SceneManager;
import bogdan.zombitap.app.ZombiTapActivity;
import bogdan.zombitap.engine.GameEngine;
import bogdan.zombitap.levels.LevelMapItem;
import bogdan.zombitap.levels.LevelStatusFactory;
import bogdan.zombitap.levels.MapLoader;
import bogdan.zombitap.scenes.GameScene;
import bogdan.zombitap.scenes.LevelDetailsScene;
import bogdan.zombitap.scenes.LevelSelectScene;

/** Helpers of the play tests (tgame): start a night, find and tap zombies. */
public class Nights {
	/** Opens the map, the details of night n as a tap on its marker does, taps Play and waits for the level. */
	public static Host night(Host h, int n) throws Exception {
		details(h, n);
		h.tapArea("levelselect/playButton");
		return started(h);
	}

	/** Opens the map and the details of night n as a tap on its marker does. */
	public static void details(Host h, int n) throws Exception {
		h.tapArea("mainscene/playButton");
		h.waitFor("LevelSelectScene", 10);
		h.idle(1);
		ZombiTapActivity a = h.activity;
		LevelSelectScene sel = (LevelSelectScene) a.getEngine().getScene();
		SceneManager sm = sel.getSceneManager();
		LevelMapItem mi = MapLoader.loadMap("season1").get(n - 1);
		sm.pushScene(new LevelDetailsScene(sel, mi, sm, LevelStatusFactory.getLevelStatus(mi), a.getICS(), a.getFCS(), a.getFBM(), a.getGameStatus()), true);
		h.waitFor("LevelDetailsScene", 5);
		h.idle(1);
	}

	static Host started(Host h) {
		h.waitFor("GameScene", 10);
		for (int i = 0; i < 50 && scene(h).getGameEngine() == null; i++)
			h.idle(0.2);
		h.idle(1);
		return h;
	}

	public static GameScene scene(Host h) {
		return (GameScene) h.activity.getEngine().getScene();
	}

	public static GameEngine engine(Host h) {
		return scene(h).getGameEngine();
	}

	/** The screen centres of the walking figures whose image path holds name. */
	static List<float[]> sprites(Host h, String name) {
		List<float[]> r = new java.util.ArrayList<float[]>();
		for (String line : h.activity.getEngine().describe().split("\n"))
			if (line.startsWith("sprite ") && line.contains(name)) {
				String[] xy = line.substring(line.lastIndexOf(" at (") + 5, line.lastIndexOf(')')).split(", ");
				r.add(new float[] { Float.parseFloat(xy[0]), Float.parseFloat(xy[1]) });
			}
		return r;
	}

	/** Taps the walking zombie nearest the fence (it moved during a frame), a little ahead; true if one was tapped. */
	static boolean killAll(Host h) {
		List<float[]> before = sprites(h, "zombalai/zombie");
		h.idle(0.1);
		float[] best = null;
		for (float[] z : sprites(h, "zombalai/zombie")) {
			boolean still = false;
			for (float[] b : before)
				still |= b[0] == z[0] && b[1] == z[1];
			if (!still && (best == null || z[1] > best[1]))
				best = z;
		}
		if (best != null)
			h.tap(best[0], best[1] + 6);
		return best != null;
	}

	/** Taps the (standing) demo zombie. */
	static void tapDemo(Host h) {
		float[] z = sprites(h, "zombalai/zombie").get(0);
		h.tap(z[0], z[1]);
	}

	/** Kills the tutorial's demo zombie with a tap and lets it fade. */
	public static void killDemo(Host h) {
		tapDemo(h);
		tutorialEnds(h, 10);
	}

	/** Runs the game until the tutorial has ended (at most the given seconds). */
	static boolean tutorialEnds(Host h, double seconds) {
		for (double t = 0; t < seconds && engine(h).tutorial.isActive(); t += 0.2)
			h.idle(0.2);
		return !engine(h).tutorial.isActive();
	}

	/** Taps zombies until the night is won (or the time runs out). */
	public static void playToWin(Host h, double seconds) {
		for (long end = android.os.SystemClock.uptimeMillis() + (long) (seconds * 1000); android.os.SystemClock.uptimeMillis() < end
				&& !engine(h).isWon() && !engine(h).isLost();) {
			killAll(h);
		}
	}
}
