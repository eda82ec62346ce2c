/*
 * Turns the result string posted by AlipayPayRunnable into a status via AlipayResultParser, shows
 * a toast for it, and always broadcasts a com.pay.result intent carrying the last order id and "0"
 * for success or "-1" otherwise.
 */
package com.gl.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralronia.R;

class AlipayResultHandler extends Handler {

	final AlipayPayment payment;
	
	AlipayResultHandler(AlipayPayment payment) {
		this.payment = payment;
	}
	

	@Override
	public void handleMessage(Message msg) {
		
		// msg.what is not checked, so every message sent to this handler is read as a pay result
		// string.
		String status = new AlipayResultParser((String) msg.obj).getResultStatus();

		String result = "";

		// "9000" is Alipay's success status. No toast is shown when the page set LinkRouter.showPayMsg to
		// "false".
		if (TextUtils.equals(status, "9000")) {
			result = "0"; // 支付成功
			if (!"false".equals(LinkRouter.showPayMsg)) {
				CzUtil.showToast(payment.context.getResources().getString(R.string.pay_result_success));
			}
			if(TextUtils.isEmpty(LinkRouter.url)){
				CzUtil.openLink(payment.context, "3010", null);
			}
			
			
		} else {
			result = "-1"; // 支付失败
			// A single-space status gets the still-paying toast, yet is still reported as "-1".
			if (TextUtils.equals(status, " ")) {

				if (!"false".equals(LinkRouter.showPayMsg)) {
					Toast.makeText(payment.context, payment.context.getResources().getString(R.string.alipay_paying),
							Toast.LENGTH_SHORT).show();
				}
			} else {

				if (!"false".equals(LinkRouter.showPayMsg)) {
					Toast.makeText(payment.context, payment.context.getResources().getString(R.string.alipay_fail),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		Intent intent = new Intent();
		intent.putExtra("orderId", PayOrderRequest.lastOrderId);
		intent.putExtra("result", result);
		intent.setAction("com.pay.result");
		// setPackage limits the broadcast to receivers in AppConfig.appPackage.
		intent.setPackage(AppConfig.appPackage);
		payment.context.sendBroadcast(intent);
	}
	
}
