package com.gl.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * Shows the WeChat pay result text on the pay result screen of the calriro, brasanix.wldh or
 * syvenex build; the other builds' result handlers extend it with their screen's message view.
 */
public class PayResultHandler extends Handler {

	final Activity activity;

	protected PayResultHandler(Activity activity) {
		this.activity = activity;
	}

	public PayResultHandler(com.calriro.wxapi.WXPayEntryActivity activity) {
		this.activity = activity;
	}

	public PayResultHandler(com.brasanix.wldh.wxapi.WXPayEntryActivity activity) {
		this.activity = activity;
	}

	public PayResultHandler(com.syvenex.wxapi.WXPayEntryActivity activity) {
		this.activity = activity;
	}

	// The screen's message view, looked up when the message comes (it is made in onCreate).
	protected TextView getMessageView() {
		if (activity instanceof com.calriro.wxapi.WXPayEntryActivity) {
			return com.calriro.wxapi.WXPayEntryActivity.getMessageView((com.calriro.wxapi.WXPayEntryActivity) activity);
		}
		if (activity instanceof com.brasanix.wldh.wxapi.WXPayEntryActivity) {
			return com.brasanix.wldh.wxapi.WXPayEntryActivity.getMessageView((com.brasanix.wldh.wxapi.WXPayEntryActivity) activity);
		}
		return com.syvenex.wxapi.WXPayEntryActivity.getMessageView((com.syvenex.wxapi.WXPayEntryActivity) activity);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 10: the result text to show; obj may be null
		if (msg.what == 10) {
			getMessageView().setText((String) msg.obj);
		}
	}
}
