/*
 * Reports an install to /statistic/install with the device id and device model. On result "0" it
 * clears one of two AppPrefs flags; no handler message is sent.
 */
package com.gl.app;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.util.Hashtable;

import org.json.JSONObject;

public class InstallStatRequest extends ApiRequest
{
  public InstallStatRequest(Context context, Hashtable<String, String> hashtable, Handler handler)
  {
    super(context, hashtable, handler);
  }

  @Override
  public boolean onResponse(JSONObject json, Context context)
  {
    if (JsonUtils.getString(json, "result").equals("0")) {
      // An empty or absent stored user id clears recordinstall_no_uid; otherwise
      // recordinstall_with_uid is cleared. The two report kinds are therefore tracked separately.
      if (TextUtils.isEmpty(AppPrefs.getString("jkey_user_id")))
        AppPrefs.putBoolean("recordinstall_no_uid", false);
      else
        AppPrefs.putBoolean("recordinstall_with_uid", false);
    }
    return true;
  }

  @Override
  public Hashtable<String, String> getParams() {
    // Every call replaces the params field with a fresh table that holds just device_id and ptype.
    this.params = new Hashtable<>();
    this.params.put("device_id", CzUtil.getDeviceSid(this.context));
    this.params.put("ptype", Build.MODEL);
    return this.params;
  }

  @Override
  public String getAuthType() {
    return "auto";
  }

  @Override
  public String getApiPath() {
    return "/statistic/install";
  }
}
