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
import bogdan.zombitap.Nights;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.scenes.com.WinScene;

/** Facebook login, friends' data, requests sent, sharing and beating friends. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	/** Logging in from the main menu: toast, synced menu (no Facebook button, Play moved down). */
	@Test
	public void loginFromTheMainMenu() throws Exception {
		Host h = launch(graph("100", ""));
		float playY = h.find("area ", "playButton")[1];
		h.tapArea("facebookButton");
		h.idle(1.5);
		String screen = h.screen();
		assertTrue(screen, screen.contains("toast \"connected with Facebook\""));
		assertTrue(screen, screen.contains("facebookButton.png at (367, 1081) hidden"));
		h.idle(2);
		assertTrue(h.find("area ", "playButton")[1] > playY);
		assertTrue(h.activity.getFCS());
	}

	/** The connect button of a night's panel logs in and rebuilds the main menu in synced mode. */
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
		h.idle(1.5);
		assertTrue(h.screen().contains("toast \"connected with Facebook\""));
		h.waitFor("MainScene", 3);
		h.idle(2);
		String screen = h.screen();
		assertFalse(screen, screen.matches("(?s).*facebookButton.png at \\([0-9, ]*\\)\n.*"));
		assertTrue(h.activity.getFCS());
	}

	/** With a session the friends' progress comes from the game server; the first fetch toasts. */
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

	/** The map shows each friend on the highest night they reached (Ann on 2, Bob on 1), besides night 16's three key slots. */
	@Test
	public void friendsOnTheMap() throws Exception {
		Host h = login(graph("100", ""));
		h.tapArea("playButton");
		h.waitFor("LevelSelectScene", 5);
		h.idle(3);
		assertEquals(2 + 3, frames(h.activity.getEngine().getScene()));
		assertTrue(h.screen(), h.screen().contains("sprite graph.facebook.com/102/picture at"));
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

	/** The night's leaderboard lists the friends who played it, best first, without the connect button. */
	@Test
	public void leaderboardOfANight() throws Exception {
		Host h = night1Panel("100");
		assertTrue(textX(h, "Ann") < textX(h, "Bob"));
		assertNull(h.find("area ", "facebookconnect"));
	}

	/** Tapping a friend on the leaderboard sends them a free life. */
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

	/** Night 16 reached without keys: the key gate opens by itself and asks all friends for a key. */
	@Test
	public void keyGateAsksFriendsForAKey() throws Exception {
		Host h = toKeyGate(0);
		h.screen();
		h.tapArea("askFriendsButton");
		h.idle(1);
		assertTrue(h.screen().contains("toast \"Sent\""));
		JSONObject sent = graphFile().getJSONArray("sent").getJSONObject(0);
		assertEquals(2, sent.getJSONArray("to").length());
		JSONObject data = new JSONObject(sent.getString("data"));
		assertEquals("send Key 16", data.getString("requestType") + " " + data.getString("type") + " " + data.getString("keylevel"));
	}

	/** A key held by a friend shows that friend's picture in the second ticket's frame, not the first's. */
	@Test
	public void aKeyFriendsPictureSitsInItsTicketsFrame() throws Exception {
		Host h = toKeyGate(102L);
		String s = h.screen();
		float[] held = h.find("sprite ", "loadingImageFacebook"), face = h.find("sprite ", "102/picture");
		assertTrue(s, held != null && face != null && held[0] == face[0] && held[1] == face[1]);
	}

	/** Night 15 won, logged in, Play: the map opens the key gate of night 16, whose second key ticket2 holds (0: none). */
	private static Host toKeyGate(long ticket2) throws Exception {
		Host h = launch(graph("100", ""));
		ZombiTapApplication.getInstance_2().getHighscoreCache().getLevelStatus(h.activity.getLevels().get(14)).setScore(100);
		ZombiTapApplication.getInstance_2().getHighscoreCache().getLevelStatus(h.activity.getLevels().get(15)).setTicket2(ticket2);
		h.tapArea("facebookButton");
		h.idle(3);
		h.tapArea("playButton");
		h.waitFor("LevelSelectScene", 5);
		h.waitFor("TicketsScene", 5);
		h.idle(3);
		return h;
	}

	/** Friends where Ann (100) is above what a win of night 1 scores and Bob (5) below. */
	private static String annAbove(String uid) {
		return graph(uid, "").replace("\"1\":40", "\"1\":100");
	}

	/** Wins night 1 and runs until the Win screen's buttons take touches. */
	private static Host winNightOne(Host h) throws Exception {
		Nights.night(h, 1);
		Nights.killDemo(h);
		Nights.playToWin(h, 40);
		for (int i = 0; i < 100 && h.find("area ", "shareButton") == null; i++)
			h.idle(0.25);
		return h;
	}

	/** The Win screen's share posts to the wall; the first share earns medal 8, counted and saved. */
	@Test
	public void shareAWonNight() throws Exception {
		MedalsScene.setShareScore(0);
		Host h = winNightOne(login(graph("203", "")));
		h.screen();
		h.tapArea("shareButton");
		h.idle(0.5);
		assertFalse("a network's time", h.screen().contains("toast \"Success!"));
		h.idle(1);
		String s = h.screen();
		assertTrue(s, s.contains("toast \"Success! You posted on Facebook!\""));
		JSONObject post = graphFile().getJSONArray("feed").getJSONObject(0);
		assertEquals("Yay, I completed Night 1 in Smash the Zombies!", post.getString("name"));
		assertTrue(post.getString("caption").startsWith("I just completed Night 1, scored "));
		assertTrue(s, s.contains("text \"  1 Shared Score   \""));
		MedalsScene.setShareScore(0);
		ZombiTapApplication.getInstance_2().getHighscoreCache().getMedalsSaved("season1");
		assertEquals(1, MedalsScene.getShareScore());
	}

	/**
	 * With an earlier best (10) on the server the player ranks above Bob (5); winning shows
	 * "You beat Bob" and records him; its Back brings the Win buttons back.
	 */
	@Test
	public void beatAFriend() throws Exception {
		MedalsScene.getFriendsBeaten().clear();
		Host h = launch(annAbove("201"));
		ZombiTapApplication.getInstance_2().getHighscoreCache().getLevelStatus(h.activity.getLevels().get(0)).setScore(10);
		h.tapArea("facebookButton");
		h.idle(3);
		winNightOne(h);
		for (int i = 0; i < 20 && !h.screen().contains("You beat"); i++)
			h.idle(0.25);
		String s = h.screen();
		assertTrue(s, s.contains("text \" You beat Bob\""));
		assertTrue(MedalsScene.getFriendsBeaten().contains("102"));
		WinScene win = Nights.scene(h).winScene;
		assertEquals(0, win.getresetButtonFace().getAlpha(), 0);
		h.tapArea("menuButton");
		h.idle(1);
		s = h.screen();
		assertFalse(s, s.contains("You beat"));
		assertEquals(1, win.getresetButtonFace().getAlpha(), 0);
		assertNotNull(s, h.find("area ", "nextButton"));
	}

	/** Rule: a won night's best reaches the server when the game starts again; night 1 then ranks Ann, ME, Bob. */
	@Test
	public void bestScoreReachesTheLeaderboard() throws Exception {
		Host h = winNightOne(login(annAbove("202"))).restart();
		Nights.details(h, 1);
		h.idle(2);
		assertTrue(h.screen(), textX(h, "Ann") < textX(h, "ME") && textX(h, "ME") < textX(h, "Bob"));
	}
}
