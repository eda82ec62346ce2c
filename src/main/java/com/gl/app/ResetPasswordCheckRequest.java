/*
 * Handles the /user/reset_pwd_check reply with key authentication after super.onResponse has run.
 * It fills the bundle, sends the message to the handler on every path and returns true.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import com.ralronia.R;

import java.util.Hashtable;

import org.json.JSONObject;

public class ResetPasswordCheckRequest extends ApiRequest
{
  public ResetPasswordCheckRequest(Context context, Hashtable<String, String> hashtable, Handler handler)
  {
    super(context, hashtable, handler);
  }

  @Override
  public boolean onResponse(JSONObject json, Context context)
  {
    super.onResponse(json, context);
    try
    {
      if (JsonUtils.getString(json, "result").equals("0"))
      {
        // On success the server reason is bundled under "msg" rather than "reason", so a receiver
        // must read a different key for each outcome. For example, {"result":"0","reason":"ok"}
        // gives msg=ok, while a failing reply gives reason.
        this.bundle.putString("msg", JsonUtils.getString(json, "reason"));
        this.message.what = SUCCESS_WHAT;
      } else {
        String reason = JsonUtils.getString(json, "reason");
        this.bundle.putString("reason", reason);
        this.message.what = FAILURE_WHAT;
      }
    } catch (Exception e) {
      e.printStackTrace();
      this.message.what = FAILURE_WHAT;
      // An exception while reading the reply sets FAILURE_WHAT, with the generic local error
      // string as the reason.
      String errorText = this.resources.getString(R.string.login_errer_promt3);
      this.bundle.putString("reason", errorText);
    }
    this.message.setData(this.bundle);
    this.handler.sendMessage(this.message);
    return true;
  }

  @Override
  public String getFlag() {
    return "com.kc.logic.reset_pwd_check";
  }

  @Override
  public String getAuthType() {
    return "key";
  }

  @Override
  public String getApiPath() {
    return "/user/reset_pwd_check";
  }
}
