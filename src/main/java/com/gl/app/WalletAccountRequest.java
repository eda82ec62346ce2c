/*
 * Reads the wallet balance from /flow/account. On result "0" the balance inside data.money_acct is
 * stored as an int under JKEY_WALLET_ACCOUNT. The outcome is sent to the handler only when one was
 * given.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class WalletAccountRequest extends ApiRequest
{
  public WalletAccountRequest(Context context, Hashtable<String, String> hashtable, Handler handler)
  {
    super(context, hashtable, handler);
  }

  @Override
  public boolean onResponse(JSONObject json, Context context) {
    if ("0".equals(JsonUtils.getString(json, "result"))) {
      // The balance sits two objects deep, data then money_acct, so a reply like
      // {"data":{"money_acct":{"balance":500}}} stores 500.
      JSONObject jobject = JsonUtils.getJsonObject(json, "data");
      jobject = JsonUtils.getJsonObject(jobject, "money_acct");
      int account = JsonUtils.getInt(jobject, "balance");
      AppPrefs.putInt("JKEY_WALLET_ACCOUNT", account);
      this.message.what = SUCCESS_WHAT;
    } else {
      this.message.what = FAILURE_WHAT;
    }
    // With a null handler the stored balance is still updated, but no message is filled or sent.
    if (this.handler != null) {
      this.bundle.putString("reason", JsonUtils.getString(json, "reason"));
      this.message.setData(this.bundle);
      this.handler.sendMessage(this.message);
    }
    return true;
  }

  @Override
  public String getAuthType() {
    return "auto";
  }

  @Override
  public String getApiPath() {
    return "/flow/account";
  }
}
