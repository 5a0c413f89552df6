// Stand-in for the Play In-app Billing v3 sample helper's Purchase.
package com.android.vending.billing.util;

public class Purchase {
	private final String sku;
	private final String token;

	public Purchase(String sku, String token) {
		this.sku = sku;
		this.token = token;
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}
}
