/*
 * Downloads the package list and the exchange ratios for balance and points, caching each as a
 * string in AppPrefs. On result "0" it stores the raw "data" value. It then reads
 * package_discount_ratio and, from its balance and integral sub-objects, saves each one's ratio
 * and description. The result code and reason go to sendResult whether or not the call succeeded.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class PackageListRequest extends ApiRequest {
	public PackageListRequest(Context ctx, Hashtable<String, String> params,
			Handler hand) {
		super(ctx, params, hand);
	}

	@Override
	public boolean onResponse(JSONObject json, Context ctx) {
		String result = JsonUtils.getString(json, "result");
		String msg = JsonUtils.getString(json, "reason");
		if ("0".equals(result)) {
		    message.what = SUCCESS_WHAT;
		    AppPrefs.putString("JKEY_GOODS_PACKLIST", JsonUtils.getString(json, "data"));
		     // Both sub-objects come from this one object, and the four ratio prefs are
		     // overwritten only on success.
		     JSONObject jsonObj = JsonUtils.getJsonObject(json, "package_discount_ratio");
		     JSONObject jsonBalance = JsonUtils.getJsonObject(jsonObj, "balance");
		     AppPrefs.putString("JKEY_BALANCE_EXCHANGE", JsonUtils.getString(jsonBalance, "ratio"));
		     AppPrefs.putString("JKEY_BALANCE_EXCHANGE_DES", JsonUtils.getString(jsonBalance, "desc"));
		     JSONObject jsonIntegral = JsonUtils.getJsonObject(jsonObj, "integral");
		     AppPrefs.putString("JKEY_INTEGRAL_EXCHANGE", JsonUtils.getString(jsonIntegral, "ratio"));
		     AppPrefs.putString("JKEY_INTEGRAL_EXCHANGE_DES", JsonUtils.getString(jsonIntegral, "desc"));
		} else {
			message.what = FAILURE_WHAT;
		}
		sendResult(result, msg);
		return true;
	}

	@Override
	protected String getFlag() {
		return "/flowapp3/packlist";
	}

	@Override
	public String getAuthType() {
		return "auto";
	}

	@Override
	public String getApiPath() {
		return "/flowapp3/packlist";
	}
}
