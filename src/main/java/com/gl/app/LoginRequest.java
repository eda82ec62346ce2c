/*
 * Logs in through /flowapp3/login with key authentication. On result "0" it saves the returned uid
 * and mobile number to AppPrefs; otherwise it bundles the server reason. On every path it sends
 * the message to the handler.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class LoginRequest extends ApiRequest
{
  public LoginRequest(Context context, Hashtable<String, String> hashtable, Handler handler)
  {
    super(context, hashtable, handler);
  }

  @Override
  public boolean onResponse(JSONObject json, Context context) {
    super.onResponse(json, context);
    // The uid saved here is the same jkey_user_id entry that InstallStatRequest checks to decide
    // which install flag to clear. The success path puts no reason in the bundle.
    if ("0".equals(JsonUtils.getString(json, "result"))) {
      AppPrefs.putString("jkey_user_id", JsonUtils.getString(json, "uid"));
      AppPrefs.putString("PREFS_PHONE_NUMBER", JsonUtils.getString(json, "mobile"));
      this.message.what = SUCCESS_WHAT;
    } else {
      this.bundle.putString("reason", JsonUtils.getString(json, "reason"));
      this.message.what = FAILURE_WHAT;
    }
    this.message.setData(this.bundle);
    this.handler.sendMessage(this.message);
    return true;
  }

  @Override
  public String getFlag() {
    return "action.login";
  }

  @Override
  public String getAuthType() {
    return "key";
  }

  @Override
  public String getApiPath() {
    return "/flowapp3/login";
  }
}
