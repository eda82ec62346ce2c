/*
 * Wraps Android Log calls behind one static switch. Each method returns without logging when the
 * text is null or logging is off.
 */
package com.gl.app;

import android.annotation.SuppressLint;
import android.util.Log;

@SuppressLint("SimpleDateFormat") 
public class Logger {
	
	/**
	 * Public and static, so writing it directly or through setEnabled turns logging on or off for
	 * all callers at once.
	 */
	public static boolean enabled = true;

	public static void info(String tag,String text) {
		if (text==null||!enabled)
			return;
		Log.i(tag,text);
	}
	public static void infoWithThrowable(String tag,String text,Throwable tr) {
		if (text==null||!enabled)
			return;
		Log.i(tag,text,tr);
	}
	
	public static void debug(String tag,String text) {
		if (text==null||!enabled)
			return;
		Log.d(tag,text);
	}
	
	public static void error(String tag,String text) {
		if (text==null||!enabled)
			return;
		Log.e(tag,text);
	}

	public static void verbose(String tag,String text) {
		if (text==null||!enabled)
			return;
		Log.v(tag,text);
	}

	public static void warn(String tag,String text) {
		if (text==null||!enabled)
			return;
		Log.w(tag,text);
	}
	
	public static void setEnabled(boolean enabled) {
		Logger.enabled = enabled;
	}

}
