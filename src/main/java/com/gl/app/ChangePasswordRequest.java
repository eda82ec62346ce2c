/*
 * Handles the reply from /user/change_pwd and sends SUCCESS_WHAT or FAILURE_WHAT to the handler
 * after super.onResponse has run. The method returns false on every path.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import com.ralronia.R;

import java.util.Hashtable;

import org.json.JSONObject;

public class ChangePasswordRequest extends ApiRequest
{
  public ChangePasswordRequest(Context context, Hashtable<String, String> hashtable, Handler handler)
  {
    super(context, hashtable, handler);
  }

  @Override
  public boolean onResponse(JSONObject json, Context context) {
    super.onResponse(json, context);
    try
    {
      // json.getString throws JSONException when the key is absent, which lands in the catch and
      // yields the generic string resource. On success no reason is put in the bundle.
      if (json.getString("result").equals("0"))
      {
        this.message.what = SUCCESS_WHAT;
      }
      else {
        this.bundle.putString("reason", json.getString("reason"));
        this.message.what = FAILURE_WHAT;
      }
    } catch (Exception e) {
      this.bundle.putString("reason", this.resources.getString(R.string.login_errer_promt3));
      this.message.what = FAILURE_WHAT;
    }
    this.message.setData(this.bundle);
    handler.sendMessage(this.message);
    return false;
  }

  @Override
  public String getFlag() {
    return "com.kc.logic.change_pwd";
  }

  @Override
  public String getAuthType() {
    return "uid";
  }

  @Override
  public String getApiPath() {
    return "/user/change_pwd";
  }
}
