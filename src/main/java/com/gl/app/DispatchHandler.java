/*
 * Receives the reply to the order request sent by PaymentDispatcher.submitOrder: on success it
 * passes the reply bundle to dispatchPay to start the chosen payment; on failure it toasts the
 * reason and broadcasts result "-1" for the last order id. Other message codes are ignored.
 */
package com.gl.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class DispatchHandler extends Handler {

	final PaymentDispatcher dispatcher;
	private final Context context;
	
	DispatchHandler(PaymentDispatcher dispatcher, Context context) {
		this.dispatcher = dispatcher;
		this.context = context;
	}
	
	public void handleMessage(Message msg) {

		super.handleMessage(msg);

		switch (msg.what) {
		case ApiRequest.SUCCESS_WHAT:
			// 处理第三方支付逻辑

			Bundle payInfoBundle = msg.getData();

			dispatcher.dispatchPay(context, payInfoBundle);

			break;

		case ApiRequest.FAILURE_WHAT:
			// 支付错误

			String reason = msg.getData().getString("reason");

			CzUtil.showToast(reason);

			Intent resultIntent = new Intent();

			resultIntent.putExtra("result", "-1");

			resultIntent.putExtra("orderId", PayOrderRequest.lastOrderId);

			resultIntent.setAction("com.pay.result");

			resultIntent.setPackage(AppConfig.appPackage);

			context.sendBroadcast(resultIntent);

			break;
		}
	}
	
}
