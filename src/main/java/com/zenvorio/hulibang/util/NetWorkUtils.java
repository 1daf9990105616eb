package com.zenvorio.hulibang.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Name of the active network connection.
 */
public class NetWorkUtils {

	/** "wifi", "mobile" or "unknown"; "disconnect" when there is no connection. */
	public static String getNetworkTypeName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A known but unconnected network counts as "disconnect"; ethernet and other types give
		// "unknown".
		if (info == null || !info.isConnected()) {
			return "disconnect";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		return "unknown";
	}
}
