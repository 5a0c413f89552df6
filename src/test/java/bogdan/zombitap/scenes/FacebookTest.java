package bogdan.zombitap.scenes;

import static bogdan.zombitap.scenes.FacebookSteps.*;
import static org.junit.Assert.*;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bogdan.zombitap.Host;
import bogdan.zombitap.app.ZombiTapApplication;

/** Facebook login, friends' data, requests sent, sharing and beating friends (jobs 11, 13, 15, 21, 24, 25). */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	/** Logging in from the main menu: toast, synced menu (no Facebook button, Play moved down). */
	@Test
	public void loginFromTheMainMenu() throws Exception {
		Host h = launch(graph("100", ""));
		float playY = h.find("area ", "playButton")[1];
		h.tapArea("facebookButton");
		String screen = h.screen();
		assertTrue(screen, screen.contains("toast \"connected with Facebook\""));
		assertTrue(screen, screen.contains("facebookButton.png at (367, 1081) hidden"));
		h.idle(2);
		assertTrue(h.find("area ", "playButton")[1] > playY);
		assertTrue(h.activity.getFCS());
	}

	/** Job 15: the connect button of a night's panel logs in and rebuilds the main menu in synced mode. */
	@Test
	public void loginFromTheLevelPanel() throws Exception {
		Host h = launch(graph("100", ""));
		h.tapArea("playButton");
		h.waitFor("LevelSelectScene", 5);
		h.idle(1);
		h.tapArea("levelselect/level.png");
		h.waitFor("LevelDetailsScene", 5);
		h.idle(2);
		h.screen();
		h.tapArea("facebookconnect");
		assertTrue(h.screen().contains("toast \"connected with Facebook\""));
		h.waitFor("MainScene", 3);
		h.idle(2);
		String screen = h.screen();
		assertFalse(screen, screen.matches("(?s).*facebookButton.png at \\([0-9, ]*\\)\n.*"));
		assertTrue(h.activity.getFCS());
	}

	/** Job 11: with a session the friends' progress comes from the game server; the first fetch toasts. */
	@Test
	public void friendsProgressIsDownloaded() throws Exception {
		Host h = login(graph("100", ""));
		assertTrue(h.screen().contains("toast \"Facebook done!\""));
		JSONObject info = h.activity.getFBM().getJobj();
		assertEquals("100", info.getString("uid"));
		JSONArray rows = info.getJSONArray("friends");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.length(); i++)
			sb.append(rows.getJSONObject(i).getString("name")).append(rows.getJSONObject(i).getInt("lid")).append('=').append(rows.getJSONObject(i).getInt("score")).append(' ');
		assertEquals("Ann1=40 Ann2=35 Bob1=5 ", sb.toString());
	}

	/** Job 21: the map shows each friend on the highest night they reached (Ann on 2, Bob on 1), besides night 16's three key slots. */
	@Test
	public void friendsOnTheMap() throws Exception {
		Host h = login(graph("100", ""));
		h.tapArea("playButton");
		h.waitFor("LevelSelectScene", 5);
		h.idle(3);
		assertEquals(2 + 3, frames(h.activity.getEngine().getScene()));
	}

	private static int frames(IEntity e) {
		int n = e instanceof Sprite && "gfx/menus/levelselect/friendFrame.png".equals(((Sprite) e).getTextureRegion().getAssetName()) ? 1 : 0;
		for (int i = 0; i < e.getChildCount(); i++)
			n += frames(e.getChildByIndex(i));
		return n;
	}

	private static Host night1Panel(String uid) throws Exception {
		Host h = login(graph(uid, ""));
		h.tapArea("playButton");
		h.waitFor("LevelSelectScene", 5);
		h.idle(1);
		h.tapArea("levelselect/level.png");
		h.waitFor("LevelDetailsScene", 5);
		h.idle(3);
		return h;
	}

	/** Job 24: the night's leaderboard lists the friends who played it, best first, without the connect button. */
	@Test
	public void leaderboardOfANight() throws Exception {
		Host h = night1Panel("100");
		assertTrue(textX(h, "Ann") < textX(h, "Bob"));
		assertNull(h.find("area ", "facebookconnect"));
	}

	/** Job 13: tapping a friend on the leaderboard sends them a free life. */
	@Test
	public void giftALifeFromTheLeaderboard() throws Exception {
		Host h = night1Panel("100");
		float bob = textX(h, "Bob"), best = Float.MAX_VALUE;
		float[] tap = null;
		for (String line : h.screen().split("\n"))
			if (line.startsWith("area ") && line.contains("LevelDetailsScene$")) {
				String[] xy = line.substring(line.lastIndexOf(" at (") + 5, line.indexOf(')', line.lastIndexOf(" at ("))).split(", ");
				float x = Float.parseFloat(xy[0]);
				if (Math.abs(x - bob) < best) {
					best = Math.abs(x - bob);
					tap = new float[] { x, Float.parseFloat(xy[1]) };
				}
			}
		h.tap(tap[0], tap[1]);
		h.idle(1);
		assertTrue(h.screen().contains("toast \"Sent\""));
		JSONObject sent = graphFile().getJSONArray("sent").getJSONObject(0);
		assertEquals("102", sent.getJSONArray("to").getJSONObject(0).getString("id"));
		assertEquals("life", new JSONObject(sent.getString("data")).getString("type"));
	}

	/** Job 25: night 16 reached without keys: the key gate opens by itself and asks all friends for a key. */
	@Test
	public void keyGateAsksFriendsForAKey() throws Exception {
		Host h = launch(graph("100", ""));
		ZombiTapApplication.getInstance_2().getHighscoreCache().getLevelStatus(h.activity.getLevels().get(14)).setScore(100);
		h.tapArea("facebookButton");
		h.idle(3);
		h.tapArea("playButton");
		h.waitFor("LevelSelectScene", 5);
		h.waitFor("TicketsScene", 5);
		h.idle(2);
		h.screen();
		h.tapArea("askFriendsButton");
		h.idle(1);
		assertTrue(h.screen().contains("toast \"Sent\""));
		JSONObject sent = graphFile().getJSONArray("sent").getJSONObject(0);
		assertEquals(2, sent.getJSONArray("to").length());
		JSONObject data = new JSONObject(sent.getString("data"));
		assertEquals("send Key 16", data.getString("requestType") + " " + data.getString("type") + " " + data.getString("keylevel"));
	}

	@Test
	public void zzExplore() throws Exception {
		Host h = bogdan.zombitap.Nights.night(login(graph("200", "")), 1);
		bogdan.zombitap.Nights.killDemo(h);
		bogdan.zombitap.Nights.playToWin(h, 40);
		for (int i = 0; i < 30; i++) {
			h.idle(1);
			System.out.println("T" + i + " score " + bogdan.zombitap.Nights.engine(h).getScore() + "\n" + h.screen());
		}
	}
}
