package com.gl.app;

import android.view.View;

import com.elnolor.wxapi.WXPayEntryActivity;

/**
 * The pay result screen's sure button: closes the screen.
 */
public class ElnolorSureClickListener implements View.OnClickListener {

	final WXPayEntryActivity activity;

	public ElnolorSureClickListener(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
