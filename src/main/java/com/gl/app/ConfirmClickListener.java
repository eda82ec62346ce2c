package com.gl.app;

import android.view.View;

import com.syvenex.wxapi.WXPayEntryActivity;

/**
 * The pay result screen's sure button: closes the screen.
 */
public class ConfirmClickListener implements View.OnClickListener {

	final WXPayEntryActivity activity;

	public ConfirmClickListener(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
