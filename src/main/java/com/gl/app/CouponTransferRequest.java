/*
 * Handles the /flowapp3/coupontransfer reply. On result "0" it copies the code field from the data
 * object into the bundle before the outcome goes to sendResult.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class CouponTransferRequest extends ApiRequest
{
  public CouponTransferRequest(Context context, Hashtable<String, String> hashtable, Handler handler)
  {
    super(context, hashtable, handler);
  }

  @Override
  public boolean onResponse(JSONObject json, Context context) {
    String resultCode = JsonUtils.getString(json, "result");
    String reason = JsonUtils.getString(json, "reason");
    if ("0".equals(resultCode)) {
      this.message.what = SUCCESS_WHAT;
      JSONObject data = JsonUtils.getJsonObject(json, "data");
      // Only this path adds "code" to the bundle, and a failing reply leaves it out, so receivers
      // need to check message.what before reading it.
      this.bundle.putString("code", JsonUtils.getString(data, "code"));
    } else {
      this.message.what = FAILURE_WHAT;
    }
    sendResult(resultCode, reason);
    return true;
  }

  @Override
  protected String getFlag() {
    return "/flowapp3/coupontransfer";
  }

  @Override
  public String getAuthType() {
    return "auto";
  }

  @Override
  public String getApiPath() {
    return "/flowapp3/coupontransfer";
  }
}
