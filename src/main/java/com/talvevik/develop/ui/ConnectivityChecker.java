/*
 * isNetworkAvailable only forwards to isConnected, so the two methods always give the same answer.
 */
package com.talvevik.develop.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected active network.
 */
public class ConnectivityChecker {

	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline; a network that is present must
		// also report itself connected.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return isConnected(context);
	}
}
