/*
 * Asks the server for the user's monthly call minutes and forwards the answer to a Handler.
 * onResponse reads the result code. On "0" it puts the minutes and a save figure into the shared
 * bundle; on any other code it puts the failure reason there instead. It then attaches the bundle
 * to the message and sends it.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 查询月通话分钟数
 */
public class CallTimeRequest extends ApiRequest {
	public CallTimeRequest(Context ctx, Hashtable<String, String> params, Handler hand) {
		super(ctx, params, hand);
	}

	@Override
	public boolean onResponse(JSONObject json, Context ctx) {
		super.onResponse(json, ctx);
        String result = JsonUtils.getString(json, "result");
		if ("0".equals(result)) {
			String minutes = JsonUtils.getString(json, "minutes");
			bundle.putString("minutes", minutes);
			if(json.has("save")){
			    // The save value is parsed as a Double and written back as text, so "5" becomes
			    // "5.0". A response without the key gets "0" instead.
			    Double save = Double.valueOf(JsonUtils.getString(json, "save"));
                bundle.putString("save", "" + save);
            } else {
                bundle.putString("save", "0");
            }
			message.what = SUCCESS_WHAT;
		} else {
			message.what = FAILURE_WHAT;
		    String reason = JsonUtils.getString(json, "reason");
            bundle.putString("reason", reason);
		}
		message.setData(bundle);
		handler.sendMessage(message);
		return false;
	}

	@Override
	public String getFlag() {
		return "action_search_calltime";
	}

	@Override
	public String getAuthType() {
		return "uid";
	}

	@Override
	public String getApiPath() {
		return "/user/month_calltime";
	}
}
