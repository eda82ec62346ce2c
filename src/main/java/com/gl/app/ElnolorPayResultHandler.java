package com.gl.app;

import android.widget.TextView;

import com.elnolor.wxapi.WXPayEntryActivity;

/**
 * Shows the WeChat pay result text on the pay result screen (see PayResultHandler).
 */
public class ElnolorPayResultHandler extends PayResultHandler {

	public ElnolorPayResultHandler(WXPayEntryActivity activity) {
		super(activity);
	}

	@Override
	protected TextView getMessageView() {
		return WXPayEntryActivity.getMessageView((WXPayEntryActivity) activity);
	}
}
