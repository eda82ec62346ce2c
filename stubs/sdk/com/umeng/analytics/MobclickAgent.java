// Stand-in for the Umeng analytics SDK's MobclickAgent (analytics service, not served): records nothing,
// logs each call.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
		Log.v(TAG, "onResume " + name(context));
	}

	public static void onPause(Context context) {
		Log.v(TAG, "onPause " + name(context));
	}

	public static void onEvent(Context context, String eventId) {
		Log.v(TAG, "onEvent " + eventId);
	}

	public static void onPageStart(String page) {
		Log.v(TAG, "onPageStart " + page);
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getSimpleName();
	}
}
