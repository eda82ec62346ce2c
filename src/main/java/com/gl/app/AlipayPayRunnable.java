/*
 * Runs one Alipay payment off the UI thread and posts the raw result string to
 * AlipayPayment.resultHandler as MSG_PAY_DONE, where AlipayResultHandler interprets it.
 */
package com.gl.app;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayPayRunnable implements Runnable {

	final AlipayPayment payment;
	
	private final String orderInfo;
	private final Context context;

	AlipayPayRunnable(AlipayPayment payment, Context context, String orderInfo) {
		this.payment = payment;
		this.context = context;
		this.orderInfo = orderInfo;
	}

	/**
	 * The context must be an Activity or the cast throws; pay blocks until the payment flow ends,
	 * which is why this runs on its own thread.
	 */
	@Override
	public void run() {
		// 构造PayTask 对象
		PayTask alipay = new PayTask((Activity) context);
		// 调用支付接口
		String result = alipay.pay(orderInfo, true);

		Message msg = new Message();
		msg.what = AlipayPayment.MSG_PAY_DONE;
		msg.obj = result;
		payment.resultHandler.sendMessage(msg);
	}
	
}
