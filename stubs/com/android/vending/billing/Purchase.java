/* Stand-in for the in-app billing helper's Purchase (see IabHelper): one bought SKU. */
package com.android.vending.billing;

public class Purchase {

	/**
	 * Holds only the SKU.
	 */
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
