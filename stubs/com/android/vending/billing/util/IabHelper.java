// Stand-in for the Play In-app Billing v3 sample helper IabHelper: every purchase comes back unpaid unless a test sets a paying Store.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final String RESPONSE_CODE = "RESPONSE_CODE";

	/** The Play store: it takes the money for a SKU or not. null (the default) never takes it. */
	public interface Store {
		boolean pay(String sku);
	}

	/** Set only by tests; the app leaves it null and every purchase is unpaid. */
	public static Store store;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Set<String> owned = new HashSet<>();
	private boolean disposed;
	private int pendingRequestCode = -1;
	private String pendingSku;
	private OnIabPurchaseFinishedListener pendingListener;

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		main.post(() -> {
			if (!disposed && listener != null)
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
		});
	}

	/**
	 * Stands for the Play purchase screen: its result reaches the activity's onActivityResult with
	 * this request code, and the activity hands it to handleActivityResult.
	 */
	public void launchPurchaseFlow(final Activity act, String sku, final int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		pendingRequestCode = requestCode;
		pendingSku = sku;
		pendingListener = listener;
		final boolean paid = store != null && store.pay(sku);
		main.post(() -> {
			Intent data = new Intent().putExtra(RESPONSE_CODE, paid ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_USER_CANCELED);
			try {
				Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				m.setAccessible(true);
				m.invoke(act, requestCode, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (disposed || pendingListener == null || requestCode != pendingRequestCode)
			return false;
		OnIabPurchaseFinishedListener listener = pendingListener;
		String sku = pendingSku;
		pendingListener = null;
		pendingRequestCode = -1;
		int response = data == null ? BILLING_RESPONSE_RESULT_USER_CANCELED : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			String token = UUID.randomUUID().toString();
			owned.add(token);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku, token));
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled: unpaid."), null);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final boolean ok = purchase != null && owned.remove(purchase.getToken());
		main.post(() -> {
			if (!disposed && listener != null)
				listener.onConsumeFinished(purchase, ok ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
						: new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned."));
		});
	}

	public void dispose() {
		disposed = true;
		pendingListener = null;
		pendingRequestCode = -1;
	}
}
