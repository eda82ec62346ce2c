/*
 * Fetches address information from /mifi/address. On result "0" it stores the addr_info field as
 * text under JKEY_MIFI_ADRESSINFO before passing the outcome to sendResult.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class MifiAddressRequest extends ApiRequest
{
  public MifiAddressRequest(Context context, Hashtable<String, String> hashtable, Handler handler)
  {
    super(context, hashtable, handler);
  }

  @Override
  public boolean onResponse(JSONObject json, Context context) {
    String resultCode = JsonUtils.getString(json, "result");
    String reason = JsonUtils.getString(json, "reason");
    if ("0".equals(resultCode)) {
      this.message.what = SUCCESS_WHAT;
      // Only the success path writes this entry, so a failed call keeps the previously stored
      // address text.
      AppPrefs.putString("JKEY_MIFI_ADRESSINFO", JsonUtils.getString(json, "addr_info"));
    } else {
      this.message.what = FAILURE_WHAT;
    }
    sendResult(resultCode, reason);
    return true;
  }

  @Override
  protected String getFlag() {
    return "/mifi/address";
  }

  @Override
  public String getAuthType() {
    return "auto";
  }

  @Override
  public String getApiPath() {
    return "/mifi/address";
  }
}
