package com.gl.app;

import android.widget.TextView;

import com.brasanix.wxapi.WXPayEntryActivity;

/**
 * Shows the WeChat pay result text on the pay result screen (see PayResultHandler).
 */
public class BrasanixPayResultHandler extends PayResultHandler {

	public BrasanixPayResultHandler(WXPayEntryActivity activity) {
		super(activity);
	}

	@Override
	protected TextView getMessageView() {
		return WXPayEntryActivity.getMessageView((WXPayEntryActivity) activity);
	}
}
