/*
 * Asks the server how many rich messages are waiting and records the count in AppPrefs. On result
 * "0" it stores the count together with a new-message flag. On any other result both keys keep
 * their previous values.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class RichMessageCountRequest extends ApiRequest {

	public RichMessageCountRequest(Context ctx,Hashtable<String, String> params,Handler hand) {
		super(ctx, params, hand);
	}

	@Override
	public boolean onResponse(JSONObject json, Context ctx) {
		super.onResponse(json, ctx);
		if (JsonUtils.getString(json, "result").equals("0")) {
			int  count = JsonUtils.getInt(json, "rn_list_num");
			// A count of 3 sets the flag true; a count of 0 or below clears it.
			if(count>0){
			    AppPrefs.putBoolean("kc_is_new_richmessage", true);
			}else{
                AppPrefs.putBoolean("kc_is_new_richmessage", false);
            }
			AppPrefs.putInt("jkey_richmessage_list_no", count);
		}
		return true;
	}

	@Override
	protected String getFlag() {
		return "com.kc.logic.query_richmsg_no";
	}

	@Override
	public String getAuthType() {
		return "uid";
	}

	@Override
	public String getApiPath() {
		return "/rnms/msg_num";
	}

}
