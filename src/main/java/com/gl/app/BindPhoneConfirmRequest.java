/*
 * Handles the reply to a phone binding request sent to /user/bind_phone with uid authentication
 * and turns it into a handler message. super.onResponse runs first. Then the result and reason
 * fill the shared message and bundle, the message is sent on every path, and true is returned.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import com.ralronia.R;

import java.util.Hashtable;

import org.json.JSONObject;

public class BindPhoneConfirmRequest extends ApiRequest
{
  public BindPhoneConfirmRequest(Context context, Hashtable<String, String> hashtable, Handler handler) {
    super(context, hashtable, handler);
  }

  @Override
  public boolean onResponse(JSONObject json, Context context)
  {
    super.onResponse(json, context);
    try
    {
      // Only the string "0" counts as success. In both branches the server's reason goes into the
      // bundle under "reason".
      if (JsonUtils.getString(json, "result").equals("0"))
      {
        bundle.putString("reason", JsonUtils.getString(json, "reason"));
        message.what = SUCCESS_WHAT;
      } else {
        String reason = JsonUtils.getString(json, "reason");
        bundle.putString("reason", reason);
        message.what = FAILURE_WHAT;
      }
    } catch (Exception e) {
      e.printStackTrace();
      message.what = FAILURE_WHAT;
      // Any exception while reading the reply replaces the reason with a local string resource, so
      // the receiver still has text to show.
      String errorText = this.resources.getString(R.string.login_errer_promt3);
      bundle.putString("reason", errorText);
    }
    message.setData(this.bundle);
    handler.sendMessage(this.message);
    return true;
  }

  @Override
  public String getFlag() {
    return "com.vs.change_pohne_two";
  }

  @Override
  public String getAuthType() {
    return "uid";
  }

  @Override
  public String getApiPath() {
    return "/user/bind_phone";
  }
}
