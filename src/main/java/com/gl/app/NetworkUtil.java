/*
 * Reads the active network from the application's ConnectivityManager and reduces it to a
 * connected flag, a numeric type or a mode word. Each method calls getActiveInfo afresh, so each
 * result reflects the moment of the call. A failure to get the service counts as no network.
 */
package com.gl.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dorlevel.application.CzApplication;

/**
 * Network state of the phone, read from the application context.
 */
public class NetworkUtil {
	public static final int TYPE_NONE = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;

	private static NetworkInfo getActiveInfo() {
		try {
			ConnectivityManager cm = (ConnectivityManager) CzApplication.getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no network is active; the callers treat null
			// the same as disconnected.
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo info = getActiveInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected() {
		return isNetworkAvailable();
	}

	// 0 无网络, 1 wifi, 2 移动网络
	public static int getNetworkType() {
		NetworkInfo info = getActiveInfo();
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		// Any connected type other than wifi, ethernet included, is reported as TYPE_MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
	}

	// 网络方式: wifi, 4g, 3g, 2g, none (不为 null)
	public static String getNetMode() {
		NetworkInfo info = getActiveInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Every subtype not listed here, an unknown subtype included, gives "3g"; for example,
		// NETWORK_TYPE_UMTS gives "3g".
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2g";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4g";
		default:
			return "3g";
		}
	}
}
