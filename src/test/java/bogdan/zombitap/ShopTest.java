/*
 * Checks the shop reached through the map and the night-1 panel: its item tabs, buying with coins
 * and the popup shown when coins are short. toShop walks the taps with MapTest helpers; items
 * reads titles and buttons from the scene's touch areas; buy taps an item and waits for the
 * confirmation popup, which the test then confirms. Every test starts with IabHelper.store
 * cleared, so real-money purchases are refused.
 */
package bogdan.zombitap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.text.Text;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.vending.billing.util.IabHelper;

import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.levels.GameStatus;

/** The shop and its confirmation popup, opened from the night panel. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * Clears the store before each test, so any coin purchase fails unless a test sets it.
	 */
	@Before
	public void setUp() {
		IabHelper.store = null;
	}

	/** Map, night 1 panel, "More" -> the shop. */
	private static Host toShop() throws Exception {
		return toShop(Host.launch());
	}

	/**
	 * Accepts an already started host so a test can re-enter the shop after a restart.
	 */
	private static Host toShop(Host started) throws Exception {
		Host h = MapTest.toMap(started);
		float[] p = MapTest.night(h, 1);
		h.tap(p[0], p[1]);
		h.waitFor("LevelDetailsScene", 3);
		h.idle(1.5);
		h.tapArea("moreButton");
		h.waitFor("ShopScene", 3);
		h.idle(1);
		return h;
	}

	/** The item buttons of the shown tab: title -> button (the list is drawn through a mask, outside the screen description). */
	private static List<Object[]> items(Host h) {
		List<Object[]> out = new ArrayList<Object[]>();
		for (ITouchArea a : h.activity.getEngine().getScene().getTouchAreasInDispatchOrder()) {
			// An item button is a touch area whose parent's second child is a Text, and that
			// trimmed text is the title; parentless touch areas are skipped.
			IEntity parent = ((IEntity) a).getParent();
			if (parent != null && parent.getChildCount() > 1 && parent.getChildByIndex(1) instanceof Text)
				out.add(new Object[] { ((Text) parent.getChildByIndex(1)).getText().toString().trim(), a });
		}
		return out;
	}

	private static String titles(Host h) {
		StringBuilder sb = new StringBuilder();
		for (Object[] it : items(h))
			sb.append(sb.length() > 0 ? ", " : "").append(it[0]);
		return sb.toString();
	}

	private static void buy(Host h, String title) {
		for (Object[] it : items(h))
			if (it[0].equals(title)) {
				// Converts the button to a screen point, taps it and waits for the confirmation
				// popup.
				float[] p = MapTest.screenOf(h, (RectangularShape) it[1]);
				h.tap(p[0], p[1]);
				h.waitFor("PopUpScene", 3);
				h.idle(1);
				return;
			}
		throw new AssertionError("no item " + title + " in " + titles(h));
	}

	private static String coins(Host h) {
		// Reads the drawn coin balance from the levelNumbers2 digit sprites.
		return MapTest.numbers(h.activity.getEngine().getScene(), "levelNumbers2").toString();
	}

	@Test
	public void shopShowsCoinsAndTheTabs() throws Exception {
		Host h = toShop();
		assertTrue(coins(h), coins(h).contains("300"));
		assertEquals("Dynamite Pack, Meteor Pack, Tornado Pack", titles(h));
		String s = h.screen();
		assertTrue("drawn through the mask: " + s, s.contains("text \"Dynamite Pack\"") && s.contains("text \"Meteor Pack\""));
		h.tapArea("ShopScene$3");
		assertEquals("Wood Fence, Brick Fence, Ultra Fence", titles(h));
		h.tapArea("ShopScene$4");
		assertEquals("Cheap Package, Enough Package, Extra Package", titles(h));
		// a fence already owned is no longer offered
		ZombiTapApplication.getInstance_2().setUpgrade_fence(3);
		// The tab is tapped again so its list reflects the changed fence upgrade.
		h.tapArea("ShopScene$3");
		assertEquals("Ultra Fence", titles(h));
		h.tapArea("menuButton");
		h.waitFor("LevelDetailsScene", 3);
	}

	@Test
	public void buyingWithCoinsAddsTheItemAndSaves() throws Exception {
		Host h = toShop();
		buy(h, "Dynamite Pack");
		// PopUpScene$ is the confirm area of the popup.
		h.tapArea("PopUpScene$");
		h.waitFor("ShopScene", 3);
		GameStatus g = h.activity.getGameStatus();
		// Dynamite Pack takes 25 coins, leaving 275 of 300, and sets the bomb stock to 5.
		assertEquals(275, g.getCoins());
		assertEquals(5, g.getBomb());
		h = toShop(h.restart());
		// After the restart the regex expects three consecutive digit lines with tiles 2, 7, 5,
		// the saved balance of 275.
		assertTrue(h.screen(), h.screen().matches("(?s).*levelNumbers2.png tile 2 at [^\n]*\n[^\n]*levelNumbers2.png tile 7 at [^\n]*\n[^\n]*levelNumbers2.png tile 5 at .*"));
		assertEquals(5, h.activity.getGameStatus().getBomb());
	}

	@Test
	public void tooFewCoinsOpenTheCoinPurchaseWhichStaysUnpaid() throws Exception {
		Host h = toShop();
		h.tapArea("ShopScene$3");
		buy(h, "Ultra Fence");
		h.screen();
		h.tapArea("PopUpScene$");
		h.idle(1);
		String s = h.screen();
		// Confirming with too few coins falls through to a coin purchase, which fails without a
		// store, so neither the coins nor the fence level change.
		assertTrue(s, s.contains("toast \"Purchase failed, nothing was bought\""));
		assertEquals(300, h.activity.getGameStatus().getCoins());
		assertEquals(1, ZombiTapApplication.getInstance_2().getUpgrade_fence());
		// The popup is still the current scene after the failed purchase.
		assertEquals("PopUpScene", h.scene());
	}
}
