package com.gl.app;

import android.content.Context;

/**
 * dp to px conversion, rounded (dip2px) or not (dpToPx).
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static float dpToPx(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
