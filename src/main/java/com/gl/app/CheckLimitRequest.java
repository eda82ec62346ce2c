/*
 * Handles the /flowapp3/checklimit reply, saving the images value to AppPrefs when the request
 * counts as successful and passing the outcome to sendResult.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class CheckLimitRequest extends ApiRequest
{
  public CheckLimitRequest(Context context, Hashtable<String, String> hashtable, Handler handler)
  {
    super(context, hashtable, handler);
  }

  @Override
  public boolean onResponse(JSONObject json, Context context) {
    String resultCode = JsonUtils.getString(json, "result");
    String reason = JsonUtils.getString(json, "reason");
    // Both "0" and "1" count as success, so for result "1" the images value is stored and
    // SUCCESS_WHAT is set just as for "0". Any other code, including null, is a failure.
    if (("0".equals(resultCode)) || ("1".equals(resultCode))) {
      AppPrefs.putString("JKEY_CHECHLIMIT_IMGS", JsonUtils.getString(json, "images"));
      this.message.what = SUCCESS_WHAT;
    } else {
      this.message.what = FAILURE_WHAT;
    }
    sendResult(resultCode, reason);
    return true;
  }

  @Override
  protected String getFlag() {
    return "/flowapp3/checklimit";
  }

  @Override
  public String getAuthType() {
    return "auto";
  }

  @Override
  public String getApiPath() {
    return "/flowapp3/checklimit";
  }
}
