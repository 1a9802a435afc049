/* Stand-in for the in-app billing helper's Inventory (see IabHelper): the SKUs bought so far. */
package com.android.vending.billing;

import java.util.Set;

public class Inventory {

	/**
	 * Holds SKUs only, not Purchase records.
	 */
	private final Set<String> boughtSkus;

	public Inventory(Set<String> boughtSkus) {
		this.boughtSkus = boughtSkus;
	}

	public boolean hasPurchase(String sku) {
		return boughtSkus.contains(sku);
	}
}
