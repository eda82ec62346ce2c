/*
 * Looks up a user on the server and reports the outcome to a Handler with one of three codes.
 * Result "0" is success: it saves the returned uid under "invited" and records "uid" as the
 * invited way. "-99" maps to PENDING_WHAT, and any other result is a failure.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class QueryUserRequest extends ApiRequest {
	public QueryUserRequest(Context ctx, Hashtable<String, String> params, Handler hand) {
		super(ctx, params, hand);
	}

	@Override
	public boolean onResponse(JSONObject json, Context ctx) {
		super.onResponse(json,ctx);
		// The flag is set before the result is examined, so every outcome carries it.
		bundle.putString("flag", "com.kc.logic.checkuser_INFO");
		String result = JsonUtils.getString(json, "result");
		if (result.equals("0")) {
			AppPrefs.putString("invited", JsonUtils.getString(json, "uid"));
    	 	AppPrefs.putString("invitedway","uid");
			message.what = SUCCESS_WHAT; 
		} else if (result.equals("-99")) {
			message.what=PENDING_WHAT;
		} else {
			message.what=FAILURE_WHAT;
		}
		message.setData(bundle);
		handler.sendMessage(message);
		return true;
		
	}

	@Override
	public String getFlag() {
		return "com.kc.logic.checkuser_INFO";
	}

	@Override
	public String getAuthType() {
		return "key";
	}

	@Override
	public String getApiPath() {
		return "/user/query_user";
	}
}
