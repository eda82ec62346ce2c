/*
 * Starts an Alipay payment as soon as it is constructed: startPay appends the signature and sign
 * type to the order string from the bundle and hands it to an AlipayPayRunnable on a new thread,
 * whose result comes back through resultHandler.
 */
package com.gl.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

@SuppressLint("HandlerLeak")
public class AlipayPayment extends PaymentBase {
	static final int MSG_PAY_DONE = 1;

	Handler resultHandler = new AlipayResultHandler(this);
	
	public AlipayPayment(Context context, Bundle bundle) {
		
		super(context, bundle);
	}
	
	@Override
	public void startPay(Context context, Bundle bundle) {
		String orderInfo = bundle.getString("order_info");
		String sign = bundle.getString("sign");
		// E.g. order_info a=1 and sign xyz give a=1&sign="xyz"&sign_type="RSA".
		String signedOrderInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();
		Runnable payRunnable = new AlipayPayRunnable(this, context, signedOrderInfo);

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
