/*
 * Handles the reply from /user/bind_req with uid authentication, forwarding the server's reason
 * and a success or failure code to the handler, and returns false.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class ChangePhoneRequest extends ApiRequest
{
  public ChangePhoneRequest(Context context, Hashtable<String, String> hashtable, Handler handler)
  {
    super(context, hashtable, handler);
  }

  @Override
  public boolean onResponse(JSONObject json, Context context)
  {
    super.onResponse(json, context);
    // There is no try block here, so there is no local fallback reason. The server's reason is
    // bundled whether or not the result is "0".
    if (JsonUtils.getString(json, "result").equals("0"))
    {
      this.bundle.putString("reason", JsonUtils.getString(json, "reason"));
      this.message.what = SUCCESS_WHAT;
    } else {
      String reason = JsonUtils.getString(json, "reason");
      this.bundle.putString("reason", reason);
      this.message.what = FAILURE_WHAT;
    }
    this.message.setData(this.bundle);
    this.handler.sendMessage(this.message);
    return false;
  }

  @Override
  public String getFlag() {
    return "com.vs.change_pohne";
  }

  @Override
  public String getAuthType() {
    return "uid";
  }

  @Override
  public String getApiPath() {
    return "/user/bind_req";
  }
}
