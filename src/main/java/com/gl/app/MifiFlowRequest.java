/*
 * Reads flow totals from /flowapp3/mififlow. On result "0" the remain, total, used and pending
 * ints from the data object go into the bundle, and remain is also saved to AppPrefs. sendResult
 * then receives the code and reason.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class MifiFlowRequest extends ApiRequest
{
  public MifiFlowRequest(Context context, Hashtable<String, String> hashtable, Handler handler)
  {
    super(context, hashtable, handler);
  }

  @Override
  public boolean onResponse(JSONObject json, Context context) {
    String resultCode = JsonUtils.getString(json, "result");
    String reason = JsonUtils.getString(json, "reason");
    if ("0".equals(resultCode)) {
      JSONObject data = JsonUtils.getJsonObject(json, "data");
      this.bundle.putInt("remain", JsonUtils.getInt(data, "remain"));
      this.bundle.putInt("total", JsonUtils.getInt(data, "total"));
      this.bundle.putInt("used", JsonUtils.getInt(data, "used"));
      this.bundle.putInt("pending", JsonUtils.getInt(data, "pending"));
      // remain is read a second time for storage, so JKEY_FLOW_ACCOUNT matches the bundled remain
      // value of this reply. A failure leaves the stored value unchanged.
      AppPrefs.putInt("JKEY_FLOW_ACCOUNT", JsonUtils.getInt(data, "remain"));
      this.message.what = SUCCESS_WHAT;
    } else {
      this.message.what = FAILURE_WHAT;
    }
    sendResult(resultCode, reason);
    return true;
  }

  @Override
  protected String getFlag() {
    return "/flowapp3/mififlow";
  }

  @Override
  public String getAuthType() {
    return "auto";
  }

  @Override
  public String getApiPath() {
    return "/flowapp3/mififlow";
  }
}
