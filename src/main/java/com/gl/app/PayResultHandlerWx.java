package com.gl.app;

import android.widget.TextView;

import com.brasanix.wxapi.WXPayEntryActivity;

/**
 * Shows the WeChat pay result text on the pay result screen (see PayResultHandler).
 */
public class PayResultHandlerWx extends PayResultHandler {

	public PayResultHandlerWx(WXPayEntryActivity activity) {
		super(activity);
	}

	@Override
	protected TextView getMessageView() {
		return WXPayEntryActivity.getMessageView((WXPayEntryActivity) activity);
	}
}
