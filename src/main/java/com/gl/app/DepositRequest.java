/*
 * Fetches deposit details and stores them in AppPrefs rather than in the message bundle. On result
 * "0" it saves the amount, the has-deposit value and the bound device number. On any other result
 * it sets only the has-deposit value to "0", so code reading that key sees no deposit after a
 * failure. Both paths then pass the result code and reason to sendResult.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class DepositRequest extends ApiRequest {
	public DepositRequest(Context ctx, Hashtable<String, String> params,
			Handler hand) {
		super(ctx, params, hand);
	}

	@Override
	public boolean onResponse(JSONObject json, Context ctx) {
		String result = JsonUtils.getString(json, "result");
		String msg = JsonUtils.getString(json, "reason");
		if ("0".equals(result)) {
		    message.what = SUCCESS_WHAT;
		    AppPrefs.putInt("JKEY_MIFIDEPOSIT_MONEY",JsonUtils.getInt(json, "amount"));
		    AppPrefs.putString("JKEY_MIFIDEPOSIT_MONEY_HAVE", JsonUtils.getString(json, "has_deposit"));
		    AppPrefs.putString("JKEY_MIFIBIND_NUMBER", JsonUtils.getString(json, "dev_number"));
		} else {
			message.what = FAILURE_WHAT;
			AppPrefs.putString("JKEY_MIFIDEPOSIT_MONEY_HAVE", "0");
		}
		sendResult(result, msg);
		return true;
	}

	@Override
	protected String getFlag() {
		return "/flowapp3/mifideposit";
	}

	@Override
	public String getAuthType() {
		return "auto";
	}

	@Override
	public String getApiPath() {
		return "/flowapp3/mifideposit";
	}
}
