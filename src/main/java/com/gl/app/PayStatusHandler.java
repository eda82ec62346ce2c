package com.gl.app;

import android.widget.TextView;

import com.ralronia.wxapi.WXPayEntryActivity;

/**
 * Shows the WeChat pay result text on the pay result screen (see PayResultHandler).
 */
public class PayStatusHandler extends PayResultHandler {

	public PayStatusHandler(WXPayEntryActivity activity) {
		super(activity);
	}

	@Override
	protected TextView getMessageView() {
		return WXPayEntryActivity.getMessageView((WXPayEntryActivity) activity);
	}
}
