/*
 * Reads the invite count from /bounty/count with uid authentication. When the result is "0" it
 * stores the count as an int under jkey_invite_number.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class InviteCountRequest extends ApiRequest
{
  public InviteCountRequest(Context context, Hashtable<String, String> hashtable, Handler handler)
  {
    super(context, hashtable, handler);
  }

  @Override
  public boolean onResponse(JSONObject json, Context context) {
    // No handler message is sent on either path, and a failed reply leaves the stored count
    // unchanged.
    if (JsonUtils.getString(json, "result").equals("0")) {
      int inviteCount = JsonUtils.getInt(json, "count");
      AppPrefs.putInt("jkey_invite_number", inviteCount);
    }
    return true;
  }

  @Override
  public String getAuthType() {
    return "uid";
  }

  @Override
  public String getApiPath() {
    return "/bounty/count";
  }
}
