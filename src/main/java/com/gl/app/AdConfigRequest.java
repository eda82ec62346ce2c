/*
 * Fetches the ad configuration with "auto" authentication and caches it in AppPrefs. getParams
 * sends back the flag stored by the previous successful reply. onResponse stores the new flag and
 * each ad section, then reports SUCCESS_WHAT or FAILURE_WHAT to the handler, together with the
 * bundle that carries this request's flag.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import com.ralronia.R;

import java.util.Hashtable;

import org.json.JSONObject;

public class AdConfigRequest extends ApiRequest{

	public AdConfigRequest(Context context, Hashtable<String, String> params, Handler handler) {
		super(context, params, handler);
	}

	@Override
	public String getAuthType() {
		return "auto";
	}

	@Override
	public String getApiPath() {
		return "/inline/ad_config";
	}
	
	@Override
	public Hashtable<String, String> getParams() {
		// Built fresh on every call, so the params given to the constructor are not what gets
		// sent.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("flag", AppPrefs.getString("jkey_addata_flag"));
		params.put("sub_bid", AppConfig.appContext.getString(R.string.sub_bid));
		params.put("channel_id", AppConfig.appContext.getString(R.string.sub_bid));
		return params;
	}

	@Override
	public boolean onResponse(JSONObject object, Context context){
		if("0".equals(JsonUtils.getString(object, "result"))){
			// The flag saved here is the one getParams sends with the next request.
			AppPrefs.putString("jkey_addata_flag", JsonUtils.getString(object, "flag"));
			AppPrefs.putString("jkey_splash_addata", JsonUtils.getJsonArray(object, "ad_splash").toString());
			AppPrefs.putBoolean("JKEY_ADDATA_DIALPAGE_REDSHOW", true);
			AppPrefs.putString("jkey_addata_regchagepage", JsonUtils.getJsonArray(object, "ad_recharge").toString());
			AppPrefs.putString("JKEY_AD_WALLET", JsonUtils.getString(object, "ad_wallet"));
			AppPrefs.putString("JKEY_AD_KCWIFIL_INDEX", JsonUtils.getString(object, "ad_wifil"));
			AppPrefs.putString("JKEY_AD_DISCOUNTS", JsonUtils.getString(object, "ad_discounts"));
			AppPrefs.putString("JKEY_AD_KC_ACCOUNT", JsonUtils.getString(object, "ad_account"));
			AppPrefs.putString("JEKY_AD_GUIDE", JsonUtils.getString(object, "ad_wizards"));
			message.what = SUCCESS_WHAT;

		}else{
			message.what = FAILURE_WHAT;
		}
		// With no handler the reply only updates the stored values.
		if(handler != null){
			message.setData(bundle);
			handler.sendMessage(message);
		}
		return true;
	}
	
	@Override
	protected String getFlag() {
		return "action.actionAdsConfig";
	}
}
