package com.gl.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

/**
 * Starts a UnionPay payment with the transaction number taken from "orderid".
 */
public class UnionPayment extends PaymentBase {

	private static final String TAG = "OnlineBankPayLocgic";

	public static final int RESULT_NOT_INSTALLED = 2;
	public static final int RESULT_FAILED = -1;

	public UnionPayment(Context context, Bundle bundle) {
		
		super(context, bundle);
		
	}

	@Override
	public void startPay2(Context context, Bundle bundle) {

		String tn = bundle.getString("orderid");

		Logger.info(TAG, "startPay().......");

		// The context must be an Activity for this cast to work.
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
	
}
