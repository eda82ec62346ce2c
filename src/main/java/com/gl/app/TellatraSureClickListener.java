package com.gl.app;

import android.view.View;

import com.tellatra.wldh.wxapi.WXPayEntryActivity;

/**
 * The pay result screen's sure button: closes the screen.
 */
public class TellatraSureClickListener implements View.OnClickListener {

	final WXPayEntryActivity activity;

	public TellatraSureClickListener(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
