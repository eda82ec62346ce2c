/*
 * Handles the /flowapp3/devunbind reply: result "0" selects SUCCESS_WHAT and any other value
 * selects FAILURE_WHAT. The code and reason are then passed to sendResult.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class DeviceUnbindRequest extends ApiRequest
{
  public DeviceUnbindRequest(Context context, Hashtable<String, String> hashtable, Handler handler)
  {
    super(context, hashtable, handler);
  }

  @Override
  public boolean onResponse(JSONObject json, Context context) {
    String resultCode = JsonUtils.getString(json, "result");
    String reason = JsonUtils.getString(json, "reason");
    // Comparing with the literal first keeps a null result code from throwing; it simply counts as
    // failure.
    if ("0".equals(resultCode))
      this.message.what = SUCCESS_WHAT;
    else {
      this.message.what = FAILURE_WHAT;
    }
    sendResult(resultCode, reason);
    return true;
  }

  @Override
  public String getAuthType() {
    return "auto";
  }

  @Override
  public String getApiPath() {
    return "/flowapp3/devunbind";
  }
}
