/*
 * Checks a payment password with the server and reports the outcome. Only result "0" sets
 * SUCCESS_WHAT. Both the result and the reason are copied into the bundle and handed to
 * sendResult.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class PayPasswordCheckRequest extends ApiRequest {
	public PayPasswordCheckRequest(Context ctx, Hashtable<String, String> params, Handler hand) {
		super(ctx, params, hand);
	}

	public PayPasswordCheckRequest(Context ctx,
			Hashtable<String, String> params, Handler hand, String flag) {
		// This constructor forwards an extra flag to the ApiRequest constructor.
		super(ctx, params, hand, flag);
	}

	@Override
	public boolean onResponse(JSONObject json, Context ctx) {
		String result = JsonUtils.getString(json, "result");
		String reason = JsonUtils.getString(json,"reason");
		if ("0".equals(result)) {
			message.what = SUCCESS_WHAT;
		} else {
			message.what = FAILURE_WHAT;
		}
		bundle.putString("result", result);
		bundle.putString("reason", JsonUtils.getString(json, "reason"));
		sendResult(result, reason);
		return true;
	}

	@Override
	protected String getFlag() {
		return "/paypwd/check";
	}

	@Override
	public String getAuthType() {
		return "uid";
	}

	@Override
	public String getApiPath() {
		return "/paypwd/check";
	}
}
