/*
 * Fetches pending entries from /flowapp3/mifipending. When the result is "0" it stores the data
 * field as text under JKEY_MIFIPENDING, then calls sendResult.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class MifiPendingRequest extends ApiRequest
{
  public MifiPendingRequest(Context context, Hashtable<String, String> hashtable, Handler handler)
  {
    super(context, hashtable, handler);
  }

  @Override
  public boolean onResponse(JSONObject json, Context context) {
    String resultCode = JsonUtils.getString(json, "result");
    String reason = JsonUtils.getString(json, "reason");
    // data is read before the result is checked, but it is written to AppPrefs only on success. On
    // failure it is discarded.
    String data = JsonUtils.getString(json, "data");
    if ("0".equals(resultCode)) {
      this.message.what = SUCCESS_WHAT;
      AppPrefs.putString("JKEY_MIFIPENDING", data);
    } else {
      this.message.what = FAILURE_WHAT;
    }
    sendResult(resultCode, reason);
    return true;
  }

  @Override
  protected String getFlag() {
    return "/flowapp3/mifipending";
  }

  @Override
  public String getAuthType() {
    return "auto";
  }

  @Override
  public String getApiPath() {
    return "/flowapp3/mifipending";
  }
}
