/*
 * User status request with automatic authentication; on a result of "0" it stores the entire
 * response JSON as one string in preferences, otherwise it marks failure, and sendResult forwards
 * result and reason either way.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class UserStatusRequest extends ApiRequest {

    public UserStatusRequest(Context context, Hashtable<String, String> param,
            Handler handler) {
        super(context, param, handler);
    }

    @Override
    protected String getFlag() {
        return "/flowapp3/userstatus";
    }

    @Override
    public boolean onResponse(JSONObject jobj, Context context) {
        String result = JsonUtils.getString(jobj, "result");
        String reason = JsonUtils.getString(jobj, "reason");

        if ("0".equals(result)) {
            message.what = SUCCESS_WHAT;
            // The whole response is saved rather than selected fields, so readers of this key must
            // parse the JSON themselves.
            AppPrefs.putString("JKEY_USERSTATUS", jobj.toString());
        } else {
            message.what = FAILURE_WHAT;

        }

        sendResult(result, reason);
        return true;
    }

    @Override
    public String getAuthType() {
        return "auto";
    }

    @Override
    public String getApiPath() {
        return "/flowapp3/userstatus";
    }

}
