/*
 * Runs a UnionPay payment through the UPPayAssistEx plug-in, started from PaymentBase's
 * constructor, and opens a download page in the browser when the plug-in reports not installed or
 * failed. The static onPayResult turns the plug-in's answer into a toast and a com.pay.result
 * broadcast, as the other payment paths do.
 */
package com.gl.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralronia.R;
import com.unionpay.UPPayAssistEx;

public class UnionPayment extends PaymentBase {

	private static final String TAG = "OnlineBankPayLocgic";

	public static final int RESULT_NOT_INSTALLED = 2;
	public static final int RESULT_FAILED = -1;

	public UnionPayment(Context context, Bundle bundle) {
		
		super(context, bundle);
		
	}

	@Override
	public void startPay(Context context, Bundle bundle) {

		// The bundle's orderid is passed to the plug-in as its transaction number; the context
		// must be an Activity or the cast throws.
		String tn = bundle.getString("orderid");

		Logger.info(TAG, "startPay().......");

		int ret = UPPayAssistEx.startPay((Activity) context, null, null, tn, "00");

		Logger.info(TAG, "startPay().......111111111");

		// 插件不可用时跳转下载银联支付客户端
		if (ret == UnionPayment.RESULT_NOT_INSTALLED
				|| ret == UnionPayment.RESULT_FAILED) {

			Intent intent = new Intent("android.intent.action.VIEW");

			intent.setData(Uri
					.parse("http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin"));

			context.startActivity(intent);
		}

	}

	/**
	 * The plug-in's answer (extra "pay_result": success, fail, cancel) to the activity that started it,
	 * handed on as the other pay paths do: a toast and a "com.pay.result" broadcast.
	 */
	public static void onPayResult(Context context, Intent data) {
		String payResult = data == null ? null : data.getStringExtra("pay_result");
		// Without data or a pay_result extra, nothing is shown or broadcast.
		if (payResult == null)
			return;
		String result = "-1";
		// Matching ignores case, e.g. "CANCEL" gets the user-cancel text; any value other than
		// success or cancel gets the fail text and result "-1".
		int tip = "cancel".equalsIgnoreCase(payResult) ? R.string.pay_result_user_cancel : R.string.alipay_fail;
		if ("success".equalsIgnoreCase(payResult)) {
			result = "0";
			tip = R.string.pay_result_success;
			if (TextUtils.isEmpty(LinkRouter.url))
				CzUtil.openLink(context, "3010", null);
		}
		if (!"false".equals(LinkRouter.showPayMsg))
			CzUtil.showToast(context.getString(tip));
		Intent intent = new Intent("com.pay.result");
		intent.putExtra("orderId", PayOrderRequest.lastOrderId);
		intent.putExtra("result", result);
		intent.setPackage(AppConfig.appPackage);
		context.sendBroadcast(intent);
	}
}
