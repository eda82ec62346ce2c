/*
 * Update config request with automatic authentication. On a result of "0" it saves the update
 * address, info, mandatory flag, tips number and new version in preferences, then starts
 * downloading from the update address; if a handler is set it then gets a success or failure
 * message.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class UpdateConfigRequest extends ApiRequest {
	
	public UpdateConfigRequest(Context context, Hashtable<String, String> param,
			Handler handler) {
		super(context, param, handler);
	}

	@Override
	public boolean onResponse(JSONObject jobj, Context context) {
		super.onResponse(jobj, context);

		Logger.info("update", "返回值：" + jobj);
		String result = JsonUtils.getString(jobj, "result");
		if ("0".equals(result)) {
			String updateAddr = JsonUtils.getString(jobj, "update_addr");
			String updateInfo = JsonUtils.getString(jobj, "update_info");
			String mandatory = JsonUtils.getString(jobj, "mandatory");
			String tipsNumber = JsonUtils.getString(jobj, "tips_number");
			String newVersionStr = JsonUtils.getString(jobj, "new_version");
			// The cancel count is replaced from cancel_number only when the announced version
			// differs from the stored one; this check must run before the new version is stored
			// below, or it would always match.
			if (!newVersionStr.equals(AppPrefs.getString("JKey_new_version"))) {
				AppPrefs.putInt("JKEY_CANCEL_NUMBER", JsonUtils.getInt(jobj, "cancel_number"));
			}
			
			AppPrefs.putString("JKey_new_version", newVersionStr);
			AppPrefs.putString(AppPrefs.upgradeUrlKey, updateAddr);
			AppPrefs.putString("JKey_UpgradeInfo", updateInfo);
			AppPrefs.putString("JKey_UpgradeMandatory", mandatory);
			AppPrefs.putString("jkey_upgradetipsnumber", tipsNumber);
			Logger.info("update", "获更新地址：" + updateAddr + ", mandatory is " + mandatory + ", new version is " + newVersionStr + ", update info is " + updateInfo);
			// The download starts on every successful response, even when the version is
			// unchanged.
			FileUtils.download(AppConfig.updateApkKey, context, updateAddr);
			
			message.what = SUCCESS_WHAT;
		} else {
			message.what = FAILURE_WHAT;
		}

		// A null handler is allowed; the preferences are still updated, but no message is sent.
		if (handler != null) {
			message.setData(bundle);
			handler.sendMessage(message);
		}
		return true;
	}
	
	@Override
	public String getAuthType() {
		return "auto";
	}
	
	@Override
	public String getApiPath() {
		return "/config/update";
	}
}
