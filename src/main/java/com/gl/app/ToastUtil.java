package com.gl.app;

import android.app.Activity;
import android.content.Context;

/** 旧名称, 转交 CzUtil */
public class ToastUtil {

	public static void showToast(CharSequence cs) {
		CzUtil.showToast(cs);
	}

	public static boolean isLoggedIn() {
		return CzUtil.isLoggedIn();
	}

	public static boolean isDoubleClick() {
		return CzUtil.isDoubleClick();
	}

	public static void openLink(Context context, String linkUrl, Object obj) {
		CzUtil.openLink(context, linkUrl, obj);
	}

	public static String carrierName(String phoneNumber) {
		return CzUtil.carrierName(phoneNumber);
	}

	public static String formatChineseDate(String date) {
		return CzUtil.formatChineseDate(date);
	}

	public static void handleRichMessageClick(ContactDetail rm, Activity ctx) {
		CzUtil.handleRichMessageClick(rm, ctx);
	}
}
