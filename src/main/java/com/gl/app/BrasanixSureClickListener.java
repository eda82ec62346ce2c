package com.gl.app;

import android.view.View;

import com.brasanix.wxapi.WXPayEntryActivity;

/**
 * The pay result screen's sure button: closes the screen.
 */
public class BrasanixSureClickListener implements View.OnClickListener {

	final WXPayEntryActivity activity;

	public BrasanixSureClickListener(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
