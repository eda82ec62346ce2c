/*
 * Sets the payment password on the server and reports the outcome to an optional Handler. Result
 * "0" gives SUCCESS_WHAT and anything else FAILURE_WHAT. When a handler exists, it receives the
 * reason and the full response JSON as text under "msg"; with no handler nothing is sent.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class SetPayPasswordRequest extends ApiRequest {
	public SetPayPasswordRequest(Context ctx, Hashtable<String, String> params, Handler hand) {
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
			String reason = JsonUtils.getString(json, "reason");
			bundle.putString("reason",  reason);
			bundle.putString("msg", json.toString());
			message.setData(bundle);
			handler.sendMessage(message);
		}
		return true;
	}

	@Override
	protected String getFlag() {
		return "/paypwd/set";
	}

	@Override
	public String getAuthType() {
		return "uid";
	}

	@Override
	public String getApiPath() {
		return "/paypwd/set";
	}
}
