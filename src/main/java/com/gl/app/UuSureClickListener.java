package com.gl.app;

import android.view.View;

import com.uu.wxapi.WXPayEntryActivity;

/**
 * The pay result screen's sure button: closes the screen.
 */
public class UuSureClickListener implements View.OnClickListener {

	final WXPayEntryActivity activity;

	public UuSureClickListener(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
