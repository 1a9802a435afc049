/*
 * Stand-in for IabHelper, the in-app billing helper that apps copy in beside Google Play's billing
 * service: no registry serves it and the store can't be reached here. It answers unpaid: a
 * purchase flow ends in a failure, so the inventory holds no purchase, unless a test's own call to
 * letNextPurchaseThrough lets the next flow succeed and puts its SKU in the inventory. It starts
 * no activity, so handleActivityResult has nothing to handle.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {

	private static final Set<String> boughtSkus = new HashSet<String>();
	private static boolean nextPurchaseGoesThrough;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/**
	 * Both arguments are ignored; the sample IabHelper keeps the key to verify purchase
	 * signatures.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the next purchase flow succeeds. */
	public static void letNextPurchaseThrough() {
		nextPurchaseGoesThrough = true;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// Answers before startSetup returns, unlike the sample helper, which answers only after
		// binding to the billing service.
		listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			QueryInventoryFinishedListener listener) {
		// Also synchronous, whereas the sample helper queries on a worker thread and answers
		// later.
		listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."),
				new Inventory(new HashSet<String>(boughtSkus)));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (nextPurchaseGoesThrough) {
			nextPurchaseGoesThrough = false;
			boughtSkus.add(sku);
			listener.onIabPurchaseFinished(new IabResult(true, "Success"), new Purchase(sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(false, "Billing unavailable: nothing was bought"), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
