/*
 * Replaces the page-tag library's missing ATReachability: the network state, read from
 * ConnectivityManager.
 */
package com.at;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ATReachability {

	public static enum NetworkStatus {
		NotReachable,
		ReachableViaWiFi,
		ReachableViaWWAN
	}

	private final ConnectivityManager connectivity;

	public ATReachability(Context context) {
		connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public NetworkStatus currentReachbilityStatus() {
		final NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		if (info == null || ! info.isConnected()) {
			return NetworkStatus.NotReachable;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatus.ReachableViaWiFi : NetworkStatus.ReachableViaWWAN;
	}
}
