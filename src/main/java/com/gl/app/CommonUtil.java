package com.gl.app;

import android.content.Context;

/** 旧名称, 转交 CzUtil */
public class CommonUtil {

	public static boolean isDoubleClick() {
		return CzUtil.isDoubleClick();
	}

	public static String appendCommonParams(String link, Context ctx) {
		return CzUtil.appendCommonParams(link, ctx);
	}
}
