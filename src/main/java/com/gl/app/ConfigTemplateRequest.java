/*
 * Template config request with uid authentication; after the base response handling it stores the
 * response's flag and the sms value inside its recommend_url object in app preferences.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class ConfigTemplateRequest extends ApiRequest {
	
	public ConfigTemplateRequest(Context context, Hashtable<String, String> param,
			Handler handler) {
		super(context, param, handler);
	}

	@Override
	public String getFlag() {
		return ConfigTemplateRequest.class.getName();
	}

	@Override
	public boolean onResponse(JSONObject jobj, Context context) {
		super.onResponse(jobj, context);
		AppPrefs.putString("APPSERVER_TEMPLATE_CONFIG", JsonUtils.getString(jobj, "flag"));
		AppPrefs.putString("friend_invite", JsonUtils.getString(JsonUtils.getJsonObject(jobj, "recommend_url"), "sms"));
		// Always reports the response as handled; this override sends no handler message itself.
		return true;
	}
	
	@Override
	public String getAuthType() {
		return "uid";
	}

	@Override
	public String getApiPath() {
		return "/config/tpl";
	}
}
