/*
 * Sets the password at the end of registration and reports the outcome to a Handler. On result "0"
 * it also saves the returned uid and mobile number in AppPrefs, under jkey_user_id and
 * PREFS_PHONE_NUMBER. On failure only the reason is passed on. Both branches put the server's
 * reason in the bundle before sending.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class SetRegPasswordRequest extends ApiRequest {
	public SetRegPasswordRequest(Context ctx, Hashtable<String, String> params, Handler hand) {
		super(ctx, params, hand);
	}

	@Override
	public boolean onResponse(JSONObject json, Context ctx) {
		super.onResponse(json,ctx);
		String result = JsonUtils.getString(json, "result");
		if (result.equals("0")) {
			bundle.putString("reason", JsonUtils.getString(json, "reason"));
			AppPrefs.putString("jkey_user_id", JsonUtils.getString(json, "uid"));
			AppPrefs.putString("PREFS_PHONE_NUMBER", JsonUtils.getString(json, "mobile"));
			message.what=SUCCESS_WHAT;
		} else {
			String reason = JsonUtils.getString(json, "reason");
			bundle.putString("reason", reason);
			message.what=FAILURE_WHAT;
		}
		
		message.setData(bundle);
		handler.sendMessage(message);
		return false;
		
	}

	@Override
	public String getFlag() {
		return "action.setregpwd";
	}

	@Override
	public String getAuthType() {
		return "key";
	}

	@Override
	public String getApiPath() {
		return "/account/cb_reg_set_pwd";
	}
}
