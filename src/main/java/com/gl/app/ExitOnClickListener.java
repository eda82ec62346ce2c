package com.gl.app;

import android.view.View;

import com.ralronia.wxapi.WXPayEntryActivity;

/**
 * The pay result screen's sure button: closes the screen.
 */
public class ExitOnClickListener implements View.OnClickListener {

	final WXPayEntryActivity activity;

	public ExitOnClickListener(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
