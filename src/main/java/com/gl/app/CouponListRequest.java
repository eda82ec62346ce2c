/*
 * Fetches the coupon list from /flowapp3/couponlist with uid authentication. On result "0" it
 * stores the data field as a string under JKEY_COUPONLIST.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class CouponListRequest extends ApiRequest
{
  public CouponListRequest(Context context, Hashtable<String, String> hashtable, Handler handler)
  {
    super(context, hashtable, handler);
  }

  @Override
  public boolean onResponse(JSONObject json, Context context) {
    String resultCode = JsonUtils.getString(json, "result");
    String reason = JsonUtils.getString(json, "reason");
    if ("0".equals(resultCode)) {
      this.message.what = SUCCESS_WHAT;
      // The data value is kept as raw text in AppPrefs rather than in the bundle, so readers must
      // parse it themselves. A failure leaves the stored list untouched.
      AppPrefs.putString("JKEY_COUPONLIST", JsonUtils.getString(json, "data"));
    } else {
      this.message.what = FAILURE_WHAT;
    }
    sendResult(resultCode, reason);
    return true;
  }

  @Override
  protected String getFlag() {
    return "/flowapp3/couponlist";
  }

  @Override
  public String getAuthType() {
    return "uid";
  }

  @Override
  public String getApiPath() {
    return "/flowapp3/couponlist";
  }
}
