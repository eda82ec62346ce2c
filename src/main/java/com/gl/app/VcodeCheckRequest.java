/*
 * Checks a payment-password verification code and reports the outcome. Only result "0" counts as
 * success. When a handler is present it gets that code and the server's reason; without one, the
 * response is read but nothing is sent.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class VcodeCheckRequest extends ApiRequest {
	public VcodeCheckRequest(Context ctx, Hashtable<String, String> params, Handler hand) {
		super(ctx, params, hand);
	}

	@Override
	public boolean onResponse(JSONObject json, Context ctx) {
	    String result = JsonUtils.getString(json, "result");
		if ("0".equals(result)) {
			message.what = SUCCESS_WHAT;
		} else {
			message.what = FAILURE_WHAT;
		}
		
		if (handler != null) {
			bundle.putString("reason", JsonUtils.getString(json, "reason"));
			message.setData(bundle);
			handler.sendMessage(message);
		}
		return true;
	}

	@Override
	protected String getFlag() {
		return "/paypwd/check_vcode";
	}

	@Override
	public String getAuthType() {
		return "uid";
	}

	@Override
	public String getApiPath() {
		return "/paypwd/check_vcode";
	}
}
