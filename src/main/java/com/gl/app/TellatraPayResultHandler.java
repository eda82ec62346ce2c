package com.gl.app;

import android.widget.TextView;

import com.tellatra.wldh.wxapi.WXPayEntryActivity;

/**
 * Shows the WeChat pay result text on the pay result screen (see PayResultHandler).
 */
public class TellatraPayResultHandler extends PayResultHandler {

	public TellatraPayResultHandler(WXPayEntryActivity activity) {
		super(activity);
	}

	@Override
	protected TextView getMessageView() {
		return WXPayEntryActivity.getMessageView((WXPayEntryActivity) activity);
	}
}
