package com.gl.app;

import android.os.Handler;
import android.os.Message;

import com.tellatra.wldh.wxapi.WXPayEntryActivity;

/**
 * Shows the WeChat pay result text on the pay result screen.
 */
public class PayResultHandlerThird extends Handler {

	final WXPayEntryActivity activity;

	public PayResultHandlerThird(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 10: the result text to show; obj may be null
		if (msg.what == 10) {
			WXPayEntryActivity.getMessageView(activity).setText((String) msg.obj);
		}
	}
}
