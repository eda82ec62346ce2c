package com.gl.app;

import android.app.Activity;
import android.view.View;

/**
 * The pay result screen's sure button (velrilin and brasanix.wldh builds): closes the screen.
 */
public class SureClickListener implements View.OnClickListener {

	final Activity activity;

	public SureClickListener(com.velrilin.wxapi.WXPayEntryActivity activity) {
		this.activity = activity;
	}

	public SureClickListener(com.brasanix.wldh.wxapi.WXPayEntryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
