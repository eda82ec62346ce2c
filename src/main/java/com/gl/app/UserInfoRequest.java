/*
 * User info request with uid authentication. On a result of "0" it copies nickname, birthday, sex,
 * avatar, location and integral from the data object, plus balance from its nested balance_info
 * object, into preference keys. Any other result marks failure without touching preferences, and
 * sendResult forwards result and reason either way.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 获取用户资料信息
 */
public class UserInfoRequest extends ApiRequest {

    public UserInfoRequest(Context context, Hashtable<String, String> param,
            Handler handler) {
        super(context, param, handler);
    }

    @Override
    protected String getFlag() {
        return "/flowapp3/userinfo";
    }

    @Override
    public boolean onResponse(JSONObject jobj, Context context) {
        String result = JsonUtils.getString(jobj, "result");
        String reason = JsonUtils.getString(jobj, "reason");

        // The data object is fetched before the result check, but it is only used on success.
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
            // 积分
            AppPrefs.putString("JKEY_USER_INTEGRAL",
                    JsonUtils.getString(obj, "integral"));
            // 余额
            JSONObject obj2 = JsonUtils.getJsonObject(obj, "balance_info");
            // Balance sits one level deeper, under data.balance_info, rather than directly in
            // data.
            AppPrefs.putString("JKEY_USER_BALANCE",
                    JsonUtils.getString(obj2, "balance"));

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
        return "/flowapp3/userinfo";
    }
}
