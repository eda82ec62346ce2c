/*
 * Queries /mifi/upgrade and keeps the returned version, download address and update text in
 * AppPrefs. On result "0" those three values are saved and logged before SUCCESS_WHAT is sent.
 * Otherwise the server's reason goes into the bundle with FAILURE_WHAT, and the stored values stay
 * unchanged.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class UpgradeRequest extends ApiRequest {
	public UpgradeRequest(Context ctx, Hashtable<String, String> params,
			Handler hand) {
		super(ctx, params, hand);
	}

	@Override
	public boolean onResponse(JSONObject json, Context ctx) {
		super.onResponse(json, ctx);
		String result = JsonUtils.getString(json, "result");
		if ("0".equals(result) ) {
			String url = JsonUtils.getString(json, "update_addr");
			String update_info = JsonUtils.getString(json, "update_info");
			String new_ver = JsonUtils.getString(json, "new_version");
			// Values are stored as received; no comparison with any installed version is made
			// here.
			AppPrefs.putString("JKey_Mifi_version",new_ver);
			AppPrefs.putString("JKey_Mifi_UpgradeUrl",url);
			AppPrefs.putString("JKey_Mifi_UpgradeInfo", update_info);
			Logger.info("update", "获更新地址：" + url + ", mandatory is , new version is " + new_ver + ", update info is " + update_info);
			message.what = SUCCESS_WHAT;
		} else {
			String reason = JsonUtils.getString(json, "reason");
			bundle.putString("reason", reason);
			message.what = FAILURE_WHAT;
		}
		message.setData(bundle);
		handler.sendMessage(message);
		return true;
	}

	@Override
	protected String getFlag() {
		return "/mifi/upgrade";
	}

	@Override
	public String getAuthType() {
		return "auto";
	}

	@Override
	public String getApiPath() {
		return "/mifi/upgrade";
	}
}
