/*
 * Thin wrappers over android.util.Log, one per level, each gated by a compile-time flag. Because
 * the flag is true, every call is forwarded with the given tag and text.
 */
package com.gl.app;

import android.util.Log;

public class LogUtil {

	private static final boolean enabled = true;

	public static void info(final String TAG, final String message) {

		if (enabled)
			Log.i(TAG, message);
	}

	public static void verbose(final String TAG, final String message) {

		if (enabled)
			Log.v(TAG, message);
	}

	public static void debug(final String TAG, final String message) {

		if (enabled)
			Log.d(TAG, message);
	}

	public static void warning(final String TAG, final String exception) {

		if (enabled)
			Log.w(TAG, exception);
	}

	public static void error(final String TAG, final String exception) {

		if (enabled)
			Log.e(TAG, exception);
	}

}
