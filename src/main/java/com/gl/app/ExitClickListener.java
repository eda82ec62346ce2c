package com.gl.app;

import android.view.View;

import com.calriro.wxapi.WXPayEntryActivity;

/**
 * The pay result screen's sure button: closes the screen.
 */
public class ExitClickListener implements View.OnClickListener {

	final WXPayEntryActivity activity;

	public ExitClickListener(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
