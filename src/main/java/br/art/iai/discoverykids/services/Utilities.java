/*
 * Static helpers over the context's system services and resources: a network check, toast building
 * and a screen-size test.
 */
package br.art.iai.discoverykids.services;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Utilities {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, which counts as offline.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static Toast buildFormattedToast(Context context, String text) {
		// This only builds the long toast; the caller has to call show().
		return Toast.makeText(context, text, Toast.LENGTH_LONG);
	}

	public static boolean isTablet(Context context) {
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// The masked size runs from 1 (small) to 4 (xlarge). Large (3) and xlarge (4) count as
		// tablets, and normal (2) does not.
		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
