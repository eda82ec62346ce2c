/*
 * Handles the /flowapp3/verifycode reply by choosing SUCCESS_WHAT for result "0" and FAILURE_WHAT
 * otherwise, then handing the code and reason to sendResult. Nothing is stored.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class VerifyCodeRequest extends ApiRequest
{
  public VerifyCodeRequest(Context context, Hashtable<String, String> hashtable, Handler handler)
  {
    super(context, hashtable, handler);
  }

  @Override
  public boolean onResponse(JSONObject json, Context context) {
    String resultCode = JsonUtils.getString(json, "result");
    String reason = JsonUtils.getString(json, "reason");
    // The literal-first equals means a null result code is a failure rather than an exception.
    if ("0".equals(resultCode))
      this.message.what = SUCCESS_WHAT;
    else {
      this.message.what = FAILURE_WHAT;
    }
    sendResult(resultCode, reason);
    return true;
  }

  @Override
  protected String getFlag() {
    return "/flowapp3/verifycode";
  }

  @Override
  public String getAuthType() {
    return "auto";
  }

  @Override
  public String getApiPath() {
    return "/flowapp3/verifycode";
  }
}
