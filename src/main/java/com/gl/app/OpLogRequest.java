/*
 * Fetches the operation log and caches the response's "data" value as a string in AppPrefs under
 * JKEY_MIFI_OPLOG. Only result "0" overwrites the cache, so a failed call keeps whatever was
 * stored before. The result code and reason go to sendResult in both cases.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class OpLogRequest extends ApiRequest {
	public OpLogRequest(Context ctx, Hashtable<String, String> params,
			Handler hand) {
		super(ctx, params, hand);
	}

	@Override
	public boolean onResponse(JSONObject json, Context ctx) {
		String result = JsonUtils.getString(json, "result");
		String msg = JsonUtils.getString(json, "reason");
		if ("0".equals(result)) {
		    message.what = SUCCESS_WHAT;
		    AppPrefs.putString("JKEY_MIFI_OPLOG", JsonUtils.getString(json, "data"));
		} else {
			message.what = FAILURE_WHAT;
		}
		sendResult(result, msg);
		return true;
	}

	@Override
	protected String getFlag() {
		return "/flowapp3/oplog";
	}

	@Override
	public String getAuthType() {
		return "auto";
	}

	@Override
	public String getApiPath() {
		return "/flowapp3/oplog";
	}
}
