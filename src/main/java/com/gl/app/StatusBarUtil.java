/*
 * Two window setups that do nothing below API 21. One gives a fully transparent status bar with
 * the layout drawn beneath it. The other gives a translucent status bar.
 */
package com.gl.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styling for full-screen layouts.
 */
public class StatusBarUtil {

	// 透明状态栏, 布局延伸到状态栏下
	public static void setTransparent(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		// The translucent flag is cleared and bar backgrounds are enabled first, because
		// setStatusBarColor only takes effect with that flag off.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		// The fullscreen layout flag puts content under the status bar. The stable flag keeps the
		// insets fixed while bars show or hide.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	// 半透明状态栏 (登录页)
	public static void setStatusBar(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}
}
