/*
 * Static entry points that forward to LinkRouter. The link handlers go to LinkRouter.handleLink,
 * the browser variant goes to openBrowser, and every other page opener goes to openWeb, some of
 * them with an empty title. Only handleLink and handleSchemeUrl pass their obj argument on.
 */
package com.gl.app;

import android.app.Activity;
import android.content.Context;

/** 旧名称, 转交 LinkRouter; 静态字段继承自 LinkRouter, 与它共用 */
public class PayState extends LinkRouter {

	public static void handleLink(String link, Context context, Object obj) {
		// Passes flag 0 where handleSchemeUrl passes its caller's flag.
		LinkRouter.handleLink(link, context, 0, obj);
	}

	public static void handleLinkWithTitle(String url, String title, Context context, Object obj) {
		LinkRouter.openWeb(url, title, context);
	}

	public static void handleSchemeUrl(String link, Activity activity, int flag, Object obj) {
		LinkRouter.handleLink(link, activity, flag, obj);
	}

	public static void openPage(String url, String title, Context context, Object obj) {
		LinkRouter.openWeb(url, title, context);
	}

	public static void openPage(Activity activity, String url) {
		LinkRouter.openWeb(url, "", activity);
	}

	// 系统浏览器
	public static void openUrl(String url, Context context) {
		// The two openUrl overloads differ only in argument order: (url, context) goes to the
		// system browser and (context, url) goes to the in-app page.
		LinkRouter.openBrowser(url, context);
	}

	// 应用内网页
	public static void openUrl(Context context, String url) {
		LinkRouter.openWeb(url, "", context);
	}

	public static void openLink(Activity activity, String url) {
		LinkRouter.openWeb(url, "", activity);
	}

	public static void openAddress(Activity activity, String url) {
		LinkRouter.openWeb(url, "", activity);
	}

	public static void openPayPage(Activity activity, String url) {
		LinkRouter.openWeb(url, "", activity);
	}
}
