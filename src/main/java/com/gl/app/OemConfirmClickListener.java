package com.gl.app;

import android.view.View;

import com.melrilio.oem.wxapi.WXPayEntryActivity;

/**
 * The pay result screen's sure button: closes the screen.
 */
public class OemConfirmClickListener implements View.OnClickListener {

	final WXPayEntryActivity activity;

	public OemConfirmClickListener(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
