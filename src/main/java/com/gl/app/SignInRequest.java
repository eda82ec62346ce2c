/*
 * Sign-in request with uid authentication whose flag and API path are the same string. A result of
 * "0" marks success and copies amount, message and img into the bundle; any other result marks
 * failure, and sendResult forwards result and reason in both cases.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 签到
 */
public class SignInRequest extends ApiRequest {

    public SignInRequest(Context context, Hashtable<String, String> param,
            Handler handler) {
        super(context, param, handler);
    }

    @Override
    protected String getFlag() {
        return "/flowapp3/signin";
    }

    @Override
    public boolean onResponse(JSONObject jobj, Context context) {
        // Unlike some requests here, this does not call the base onResponse before reading the
        // response.
        String result = JsonUtils.getString(jobj, "result");
        String reason = JsonUtils.getString(jobj, "reason");

        if ("0".equals(result)) {

            message.what = SUCCESS_WHAT;
            bundle.putString("amount", JsonUtils.getString(jobj, "amount"));
            bundle.putString("message", JsonUtils.getString(jobj, "message"));
            bundle.putString("img", JsonUtils.getString(jobj, "img"));

        } else {

            message.what = FAILURE_WHAT;
        }

        sendResult(result, reason);
        return true;
    }

    @Override
    public String getAuthType() {
        return "uid";
    }

    @Override
    public String getApiPath() {
        return "/flowapp3/signin";
    }
}
