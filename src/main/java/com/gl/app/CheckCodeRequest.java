/*
 * Handles the /flowapp3/checkcode reply. On result "0" it stores the returned uid and an encrypted
 * copy of the returned password in AppPrefs. It does not call super.onResponse; the outcome is
 * chosen in message.what and then handed to sendResult with the result code and reason.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class CheckCodeRequest extends ApiRequest
{
  public CheckCodeRequest(Context context, Hashtable<String, String> hashtable, Handler handler)
  {
    super(context, hashtable, handler);
  }

  @Override
  public boolean onResponse(JSONObject json, Context context) {
    String resultCode = JsonUtils.getString(json, "result");
    String reason = JsonUtils.getString(json, "reason");
    if ("0".equals(resultCode)) {
      this.message.what = SUCCESS_WHAT;
      AppPrefs.putString("jkey_user_id", JsonUtils.getString(json, "uid"));
      // The password passes through CipherUtil.encrypt with AppConfig.cipherKey before it is
      // stored, so it is not kept in the form the server returned.
      AppPrefs.putString("jkey_user_password", CipherUtil.encrypt(JsonUtils.getString(json, "password"), AppConfig.cipherKey));
    } else {
      this.message.what = FAILURE_WHAT;
    }
    sendResult(resultCode, reason);
    return true;
  }

  @Override
  protected String getFlag() {
    return "/flowapp3/checkcode";
  }

  @Override
  public String getAuthType() {
    return "auto";
  }

  @Override
  public String getApiPath() {
    return "/flowapp3/checkcode";
  }
}
