// Stand-in for the Alibaba feedback SDK's FeedbackAPI (feedback service, not served): hands out a plain
// feedback fragment; what it sends is kept here, as the feedback service would keep it.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedbackAPI {

	private static final String TAG = "FeedbackAPI";

	/** Each feedback sent, in order: {text, contact} (contact "" when none was given). */
	public static final List<String[]> sent = new CopyOnWriteArrayList<String[]>();

	private static Application application;
	private static String appKey;

	private FeedbackAPI() {
	}

	public static void init(Application app, String key) {
		application = app;
		appKey = key;
		Log.d(TAG, "init appKey=" + key);
	}

	/** A new feedback fragment; show it from the onReady callback of setFeedbackFragment. */
	public static Fragment getFeedbackFragment() {
		return new FeedbackFragment();
	}

	/** The fragment is ready at once: onReady runs now; onFail (may be null) only if onReady throws. */
	public static void setFeedbackFragment(Callable<?> onReady, Callable<?> onFail) {
		try {
			if (onReady != null) {
				onReady.call();
			}
		} catch (Exception e) {
			Log.w(TAG, "onReady failed", e);
			if (onFail != null) {
				try {
					onFail.call();
				} catch (Exception e2) {
					Log.w(TAG, "onFail failed", e2);
				}
			}
		}
	}

	/** The SDK's own feedback screen is not part of the stand-in: logs only. */
	public static void openFeedbackActivity() {
		Log.d(TAG, "openFeedbackActivity (no feedback screen in the stand-in), app="
				+ (application == null ? null : application.getPackageName()) + " appKey=" + appKey);
	}
}
