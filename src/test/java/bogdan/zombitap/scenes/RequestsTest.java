package bogdan.zombitap.scenes;

import static bogdan.zombitap.scenes.FacebookSteps.*;
import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bogdan.zombitap.Host;
import bogdan.zombitap.levels.GameStatus;

/** The Facebook requests: fetching them, the inbox, acting on them and their rules. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
	/** Logging in fetches the requests; the main menu shows the request badge. */
	@Test
	public void loginFetchesRequestsIntoTheBadge() throws Exception {
		Host h = launch(graph("100", request("r1", "101", "send", "life") + "," + request("r2", "102", "accept", "life")));
		MainScene.firstEntry = false;
		assertNull(h.find("area ", "MainScene$2"));
		h.tapArea("facebookButton");
		h.idle(5);
		assertEquals("MainScene", h.scene());
		assertNotNull(h.screen(), h.find("area ", "MainScene$2"));
		assertEquals(2, MainScene.jsonArray.length());
	}

	/** The inbox opens by itself after login; "x" deletes a request on Facebook and the list is fetched again. */
	@Test
	public void inboxDeletesARequest() throws Exception {
		Host h = login(graph("100", request("r1", "101", "send", "life") + "," + request("r2", "102", "accept", "life")));
		h.idle(3);
		assertEquals("NewRequestsScene", h.scene());
		String cards = h.screen();
		assertTrue(cards, cards.contains("text \"F101\"") && cards.contains("text \"T life\""));
		tapCard(h, 0, true);
		assertTrue(h.screen().contains("toast \"Request Deleted!\""));
		assertEquals("r2", ids(graphFile().getJSONArray("requests")));
		assertEquals(1, bogdan.framework.FadeableScene.jsonArray.length());
		h.tapArea("menuButton");
		h.waitFor("MainScene", 3);
	}

	/** The map asks for the requests as it opens; their answer comes over the network, on a night's way back too. */
	@Test
	public void mapShowsTheRequestBadge() throws Exception {
		Host h = launch(graph("100", request("r1", "101", "send", "life") + "," + request("r2", "102", "accept", "life")));
		MainScene.firstEntry = false;
		h.tapArea("facebookButton");
		h.idle(3);
		h.tapArea("playButton");
		h.waitFor("LevelSelectScene", 5);
		h.idle(2);
		assertTrue(h.screen(), h.screen().contains("sprite gfx/game/hud/newRequests.png"));
		h.tapArea("levelselect/level.png");
		h.waitFor("LevelDetailsScene", 5);
		h.idle(1.5);
		h.tapArea("levelselect/playButton");
		h.waitFor("GameScene", 5);
		h.idle(1);
		h.tapArea("hud/pauseButton");
		h.idle(1);
		h.tapArea("exitButton");
		h.waitFor("LevelSelectScene", 10);
		h.idle(2);
		assertTrue(h.screen(), h.screen().contains("sprite gfx/game/hud/newRequests.png"));
	}

	/** "send Key" answers the sender with a key for the night asked, then deletes the request silently. */
	@Test
	public void sendKeyAnswersTheSender() throws Exception {
		Host h = login(graph("100", request("r1", "102", "send", "Key")));
		h.idle(3);
		h.screen();
		tapCard(h, 0, false);
		String screen = h.screen();
		assertTrue(screen, screen.contains("toast \"Sent\""));
		JSONObject g = graphFile();
		assertEquals("", ids(g.getJSONArray("requests")));
		JSONObject sent = g.getJSONArray("sent").getJSONObject(0);
		assertEquals("102", sent.getJSONArray("to").getJSONObject(0).getString("id"));
		JSONObject data = new JSONObject(sent.getString("data"));
		assertEquals("accept Key 16", data.getString("requestType") + " " + data.getString("type") + " " + data.getString("keylevel"));
	}

	/** Duplicates (same sender, requestType and type) are deleted on Facebook: the later one goes. */
	@Test
	public void duplicateRequestsAreDeleted() throws Exception {
		login(graph("100", request("r1", "101", "send", "life") + "," + request("r2", "101", "send", "life") + ","
				+ request("r3", "101", "accept", "life")));
		assertEquals("r1 r3", ids(graphFile().getJSONArray("requests")));
		assertEquals(2, MainScene.jsonArray.length());
	}

	/** Accepting a life adds one, up to the maximum. */
	@Test
	public void acceptedLivesStopAtTheMaximum() throws Exception {
		Host h = launch(graph("100", request("r1", "101", "accept", "life") + "," + request("r2", "102", "accept", "life")));
		GameStatus status = h.activity.getGameStatus();
		status.setLives(status.getMaxLives() - 1);
		h.tapArea("facebookButton");
		h.idle(6);
		assertEquals("NewRequestsScene", h.scene());
		tapCard(h, 0, false);
		assertEquals(status.getMaxLives(), status.getLives());
		tapCard(h, 0, false);
		assertEquals(status.getMaxLives(), status.getLives());
		assertEquals("", ids(graphFile().getJSONArray("requests")));
	}

	/** Keys: one per friend; the third friend's key gives the stage coins, once. A key for a night the map lacks is dropped. */
	@Test
	public void keysFromThreeFriendsGiveTheStageCoins() throws Exception {
		Host h = login(graph("100", request("k0", "103", "accept", "Key").replace("16", "99") + ","
				+ request("k1", "101", "accept", "Key") + "," + request("k2", "102", "accept", "Key")));
		h.idle(3);
		GameStatus status = h.activity.getGameStatus();
		int coins = status.getCoins();
		h.screen();
		tapCard(h, 0, false);
		assertEquals("k1 k2", ids(graphFile().getJSONArray("requests")));
		h.screen();
		tapCard(h, 0, false);
		assertTrue(h.screen().contains("toast \"Great!You need another 2 Keys!\""));
		addRequest(request("k3", "101", "accept", "Key"));
		addRequest(request("k4", "103", "accept", "Key"));
		tapCard(h, 0, false);
		assertTrue(h.screen().contains("toast \"Great!You need another 1 Key!\""));
		assertEquals("k3 k4", ids(graphFile().getJSONArray("requests")));
		tapCard(h, 0, false);
		assertTrue(h.screen().contains("toast \"Already have a Key from Him!\""));
		assertEquals(coins, status.getCoins());
		tapCard(h, 0, false);
		assertTrue(h.screen().contains("toast \"+300 Coins! Have Fun!\""));
		assertEquals(coins + 300, status.getCoins());
		assertEquals(0, status.getTutorialCoinsStage());
	}
}
