/* Stand-in for the in-app billing helper's IabResult (see IabHelper): whether a billing call succeeded, and why. */
package com.android.vending.billing;

public class IabResult {

	private final boolean success;
	private final String message;

	/**
	 * Takes a success flag, where the helper's IabResult takes a response code.
	 */
	public IabResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}

	@Override
	public String toString() {
		return "IabResult: " + message;
	}
}
