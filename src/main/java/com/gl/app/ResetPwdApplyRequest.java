/*
 * Password reset apply request with key authentication; after base handling, a result of "0" sends
 * a success message and any other result a failure message to the handler, with the reason in the
 * bundle.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class ResetPwdApplyRequest extends ApiRequest {
	
	public ResetPwdApplyRequest(Context context, Hashtable<String, String> param,
			Handler handler) {
		super(context, param, handler);
	}

	@Override
	public boolean onResponse(JSONObject jobj, Context context) {
		super.onResponse(jobj, context);		
		String value = JsonUtils.getString(jobj, "result");
		if (value.equals("0")) {
			// Only the success case also carries the whole response JSON under msg.
			bundle.putString("msg", jobj.toString());
			bundle.putString("reason", JsonUtils.getString(jobj, "reason"));
			message.what = SUCCESS_WHAT;
		} else {
			bundle.putString("reason", JsonUtils.getString(jobj, "reason"));
			message.what = FAILURE_WHAT;
		}

		message.setData(bundle);
		handler.sendMessage(message);
		// Reports the response as handled after the message has been sent.
		return true;
	}
		
	@Override
	public String getFlag() {
		return "com.kc.logic.reset_pwd_apply";
	}
	
	@Override
	public String getAuthType() {
		return "key";
	}
	
	@Override
	public String getApiPath() {
		return "/user/reset_pwd_apply";
	}
}
