/*
 * Places a payment order, then starts the matching payment. submitOrder sends the order parameters
 * through ApiClient.payOrder with a DispatchHandler, which on success calls dispatchPay with the
 * server's reply; dispatchPay picks WeChat, Alipay, online banking or wallet by the flag in that
 * reply.
 */
package com.gl.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.util.Hashtable;

public class PaymentDispatcher {

	public void submitOrder(Context context, String url, Bundle bundle) {

		Handler handler = new DispatchHandler(this, context);
		
		Hashtable<String, String> params = new Hashtable<String, String>();

		String pjson, type;
		
		String parameterJson = bundle.getString("parameterJson");
		// Hashtable rejects null values, so missing or empty bundle values become empty strings
		// and every parameter key is always present.
		pjson = TextUtils.isEmpty(parameterJson) ? "" : parameterJson;

		String payType = bundle.getString("paytype");
		type = TextUtils.isEmpty(payType) ? "" : payType;

		String goodsValue = bundle.getString("goodsvalue");
		String value = TextUtils.isEmpty(goodsValue) ? "" : goodsValue;

		String goodsId = bundle.getString("goodsid");
		String id = TextUtils.isEmpty(goodsId) ? "" : goodsId;

		params.put("paytype", type);

		params.put("money", value);

		params.put("goodsid", id);

		params.put("parameterJson", pjson);

		params.put("src", "55");

		params.put("wmlflag", "n");

		// 以下是虚拟值
		params.put("cardno", "12345678912345678");

		params.put("cardpwd", "123456789123456789");

		// The order number is the current time in milliseconds followed by a rounded draw from
		// 1000 to 10000, e.g. time 123 and a draw of 0.5 give "1235500".
		params.put("ordersn", System.currentTimeMillis() + ""
				+ Math.round(Math.random() * 9000 + 1000));

		params.put("subbank", "");

		params.put("syncflag", "n"); // 同步异步标志

		params.put("packageName", context.getPackageName()); // 包名

		// 这里保存订单类型
		String ordertype = bundle.getString("orderType");
		// Stored before the request goes out, so it is already in AppPrefs when the reply arrives.
		AppPrefs.putString("JKEY_DATA_ORDERTYPE", ordertype);

		// 统一请求
		ApiClient.getInstance().payOrder(params, handler, url);
	}

	/**
	 * 分发第三方支付逻辑
	 */
	public void dispatchPay(Context context, Bundle bundle) {

		String flag = bundle.getString("flag");
		
		if ("action_recharge_wei_xin".equals(flag)) { // 微信支付
			
			 // Constructing a payment object starts the payment immediately.
			 new WeChatPayment(
					 context, bundle);
			
		} else if ("action_rechargealipay".equals(flag)) { // 支付宝
			
			new AlipayPayment(
					context, bundle);
			
		} else if ("action_rechargeonline".equals(flag)) { // 网银支付
			
			new UnionPayment(
					context, bundle);
		
		} else if ("action_RechargeOnWallet".equals(flag)) {
			
			// The wallet path calls no payment SDK and broadcasts success at once; an unrecognised
			// flag does nothing and sends no broadcast.
			Intent result = new Intent();
			
			result.putExtra("result", "0");
			
			result.putExtra("orderId", PayOrderRequest.lastOrderId);
			
			result.setAction("com.pay.result");
			
			result.setPackage(AppConfig.appPackage);
			
			context.sendBroadcast(result);
			
		}
		
	}
}
