package com.gl.app;

import android.widget.TextView;

import com.melrilio.oem.wxapi.WXPayEntryActivity;

/**
 * Shows the WeChat pay result text on the pay result screen (see PayResultHandler).
 */
public class OemPayResultHandler extends PayResultHandler {

	public OemPayResultHandler(WXPayEntryActivity activity) {
		super(activity);
	}

	@Override
	protected TextView getMessageView() {
		return WXPayEntryActivity.getMessageView((WXPayEntryActivity) activity);
	}
}
