/*
 * Fetches the device list from /flowapp3/devlist. On result "0" the data field is saved as text
 * under JKEY_DEVLIST, and the outcome goes to sendResult.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class DeviceListRequest extends ApiRequest
{
  public DeviceListRequest(Context context, Hashtable<String, String> hashtable, Handler handler)
  {
    super(context, hashtable, handler);
  }

  @Override
  public boolean onResponse(JSONObject json, Context context) {
    String resultCode = JsonUtils.getString(json, "result");
    String reason = JsonUtils.getString(json, "reason");
    if ("0".equals(resultCode)) {
      this.message.what = SUCCESS_WHAT;
      // The list is stored only on success, so after a failed call AppPrefs still holds whatever
      // list was saved before.
      AppPrefs.putString("JKEY_DEVLIST", JsonUtils.getString(json, "data"));
    } else {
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
    return "/flowapp3/devlist";
  }
}
