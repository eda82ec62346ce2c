/*
 * Profile update request with uid authentication. On a result of "0" it stores nickname, birthday,
 * sex, avatar and location from the response's data object under the same preference keys the user
 * info request writes. Other results mark failure, and sendResult forwards result and reason in
 * both cases.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class UserProfileUpdateRequest extends ApiRequest {

    public UserProfileUpdateRequest(Context context,
            Hashtable<String, String> param, Handler handler) {
        super(context, param, handler);
    }

    @Override
    protected String getFlag() {
        // The flag and the API path are the same string.
        return "/flowapp3/userupdate";
    }

    @Override
    public boolean onResponse(JSONObject jobj, Context context) {
        String result = JsonUtils.getString(jobj, "result");
        String reason = JsonUtils.getString(jobj, "reason");

        // Integral and balance are not refreshed here, so those stored values keep what the last
        // user info response wrote.
        JSONObject obj = JsonUtils.getJsonObject(jobj, "data");
        if ("0".equals(result)) {
            message.what = SUCCESS_WHAT;

            // 昵称
            AppPrefs.putString("JKEY_USER_NAME",
                    JsonUtils.getString(obj, "nickname"));
            // 生日
            AppPrefs.putString("jkey_birthday",
                    JsonUtils.getString(obj, "birthday"));
            // 性别
            AppPrefs.putString("JKEY_GENDER",
                    JsonUtils.getString(obj, "sex"));
            // 头像
            AppPrefs.putString("JKEY_USERIMG_URL",
                    JsonUtils.getString(obj, "avatar"));
            // 住址
            AppPrefs.putString("JKEY_USER_LOCATION",
                    JsonUtils.getString(obj, "location"));

        } else {
            message.what = FAILURE_WHAT;
        }

        sendResult(result, reason);

        return true;
    }

    @Override
    public String getApiPath() {
        return "/flowapp3/userupdate";
    }

    @Override
    public String getAuthType() {
        return "uid";
    }

}
