/*
 * Handles the /flowapp3/couponuse reply by mapping result "0" to SUCCESS_WHAT and anything else to
 * FAILURE_WHAT, then passing the result code and reason to sendResult. Nothing is stored.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class CouponUseRequest extends ApiRequest
{
  public CouponUseRequest(Context context, Hashtable<String, String> hashtable, Handler handler)
  {
    super(context, hashtable, handler);
  }

  @Override
  public boolean onResponse(JSONObject json, Context context) {
    String resultCode = JsonUtils.getString(json, "result");
    String reason = JsonUtils.getString(json, "reason");
    // Calling equals on the literal means a null resultCode is treated as failure rather than
    // throwing.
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
    return "/flowapp3/couponuse";
  }

  @Override
  protected String getFlag() {
    return "/flowapp3/couponuse";
  }
}
