package com.gl.app;

import android.view.View;

import com.elnolor.wxapi.WXPayEntryActivity;

/**
 * The pay result screen's sure button: closes the screen.
 */
public class SureClickListener3 implements View.OnClickListener {

	final WXPayEntryActivity activity;

	public SureClickListener3(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
