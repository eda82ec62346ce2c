/*
 * Places a payment order and passes the channel-specific payment fields from the response to a
 * Handler. The action given to the public constructor selects which fields are copied and is also
 * stored in the bundle as "flag". The server path is chosen at call time from the stored order
 * type. The order id of a successful response is kept in the static lastOrderId.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class PayOrderRequest extends ApiRequest {

	/**
	 * Latest order id from a successful response, written here and by OrderRequest; it is empty
	 * after any failed response.
	 */
	public static String lastOrderId = "";
	private String action;

	private PayOrderRequest(Context ctx, Hashtable<String, String> params,
			Handler hand) {
		super(ctx, params, hand);
	}

	public PayOrderRequest(Context ctx, Hashtable<String, String> params,
			Handler hand, String action) {
		super(ctx, params, hand);
		this.action = action;
		this.bundle.putString("flag", action);
	}

	@Override
	public boolean onResponse(JSONObject json, Context ctx) {
		super.onResponse(json, ctx);
		// Cleared before the result is checked, so a failed order never leaves an earlier id
		// behind.
		PayOrderRequest.lastOrderId = "";
		String result = JsonUtils.getString(json, "result");
		String reason = JsonUtils.getString(json, "reason");
		if ("0".equals(result)) {
			lastOrderId = JsonUtils.getString(json, "in_orderid");
			if (this.action.equals("action_rechargewapalipay")) {
				bundle.putString("kcStr", json.toString());
			} else if (this.action.equals("action_recharge_wei_xin")) {
				bundle.putString("prepay_id", JsonUtils.getString(json, "prepay_id"));
				bundle.putString("api_key", JsonUtils.getString(json, "api_key"));
				bundle.putString("appid", JsonUtils.getString(json, "appid"));
				bundle.putString("mch_id", JsonUtils.getString(json, "mch_id"));
				bundle.putString("sign", JsonUtils.getString(json, "sign"));
				bundle.putString("nonce_str", JsonUtils.getString(json, "nonce_str"));
			} else if (this.action.equals("action_rechargealipay")) {
				bundle.putString("order_info",JsonUtils.getString(json, "order_info"));
				bundle.putString("sign", JsonUtils.getString(json, "sign"));
				bundle.putString("sign_type", JsonUtils.getString(json, "sign_type"));
				AlipayConfig.rsaAlipayPublic = JsonUtils.getString(json, "rsa_alipay_public");
			} else if (this.action.equals("action_rechargeonline")) {
				bundle.putString("orderid",JsonUtils.getString(json, "orderid"));
			}
			message.what = SUCCESS_WHAT;
		} else {
			message.what = FAILURE_WHAT;
		}
		bundle.putString("reason", reason);
		message.setData(bundle);
		handler.sendMessage(message);
		return true;
	}

	@Override
	public String getFlag() {
		return null;
	}

	@Override
	public String getAuthType() {
		return "uid";
	}

	@Override
	public String getApiPath() {
		// Order type "mifi" uses /mifi/order and "direct" uses /flow/order. Any other value, or
		// null, falls back to /order/pay_new.
		String type = AppPrefs.getString("JKEY_DATA_ORDERTYPE");
		return "mifi".equals(type)?"/mifi/order":"direct".equals(type)?"/flow/order":"/order/pay_new";
	}
}
