package bogdan.zombitap.app;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

/**
 * Coin packs bought through Google Play (SKUs coins_200, coins_500, coins_999). A pack is
 * consumed right after the purchase, so it can be bought again, and only then credited.
 */
public class GPlayPurchase {
	/**
	 * The real Base64 licence key of the app is not in the code; it has to be filled in here.
	 */
	private static final String BASE64_KEY = "";
	/**
	 * Request code of the purchase flow, handed back through handleActivityResult.
	 */
	public static final int RC_REQUEST = 10001;

	private final ZombiTapActivity act;
	private final IabHelper iabHelper;
	private boolean setupDone = false;

	public GPlayPurchase(ZombiTapActivity act) {
		this.act = act;
		iabHelper = new IabHelper(act, BASE64_KEY);
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult r) {
				setupDone = r.isSuccess();
			}
		});
	}

	public IabHelper getIabHelper() {
		return iabHelper;
	}

	public void buyCoins(final int coins) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!setupDone) {
					act.setToast("In-app billing is not available, nothing was bought");
					return;
				}
				iabHelper.launchPurchaseFlow(act, "coins_" + coins, RC_REQUEST,
						new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult r, Purchase info) {
						if (r.isFailure()) {
							act.setToast("Purchase failed, nothing was bought");
							return;
						}
						iabHelper.consumeAsync(info, new IabHelper.OnConsumeFinishedListener() {
							@Override
							public void onConsumeFinished(Purchase p, IabResult cr) {
								if (cr.isFailure()) {
									act.setToast("Purchase failed, nothing was bought");
									return;
								}
								act.getGameStatus().setCoins(act.getGameStatus().getCoins() + coins);
								ZombiTapApplication.getInstance_2().getSoundManager().playPurchaseItem();
								act.setToast("You got " + coins + " coins!");
							}
						});
					}
				}, "");
			}
		});
	}

	public void onDestroy() {
		iabHelper.dispose();
	}
}
