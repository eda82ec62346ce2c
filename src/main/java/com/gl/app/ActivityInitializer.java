package com.gl.app;

import com.dorlevel.base.activity.CzBaseActivity;

/**
 * Per-screen setup run by CzBaseActivity.onCreate after the title bar is bound.
 */
public class ActivityInitializer {
	private static final String TAG = "ActivityInitializer";

	public static void init(CzBaseActivity activity) {
		// 记录打开的页面
		Logger.info(TAG, "init " + activity.getClass().getSimpleName());
	}
}
