/*
 * Requests the app configuration from /config/app, copies its values into AppPrefs string and
 * boolean entries, and then signals the handler with SUCCESS_WHAT. A non-zero result code stops
 * processing after a FAILURE_WHAT message. An exception while reading that code returns false and
 * sends no message. Most values come from the defaultconfig.bootini object and the objects nested
 * in it. The writes run in a fixed order, so a later write to the same key replaces an earlier
 * one.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

import org.json.JSONObject;

public class AppConfigRequest extends ApiRequest
{
  public AppConfigRequest(Context context, Hashtable<String, String> hashtable, Handler handler)
  {
    super(context, hashtable, handler);
  }
  
  @Override
  public boolean onResponse(JSONObject json, Context context)
  {
    JSONObject serviceConfig;
    try
    {
      // The result code is read as an int here, while the other requests in this package compare
      // it with the string "0".
      if (JsonUtils.getInt(json, "result") != 0) {
        message.what = FAILURE_WHAT;
        message.setData(bundle);
        handler.sendMessage(message);
        return false;
      }
      // Gives serviceConfig a definite value so the compiler accepts its use at the log call, even
      // when the assignment inside the next try throws before it completes.
      serviceConfig = null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
    try
    {
      // If defaultconfig, bootini or paytypes cannot be read, the exception is only printed and
      // the later reads still run. serviceConfig stays null when bootini itself is missing. The
      // paytypes array is stored as JSON text.
      serviceConfig = JsonUtils.getJsonObject(json, "defaultconfig").getJSONObject("bootini");
      AppPrefs.putString("RechargePayTypesInfo", JsonUtils.getJsonArray(serviceConfig, "paytypes").toString());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    Logger.info("CzAppConfigLogic", "serviceConfig = " + serviceConfig);
    try
    {
      // The top-level flag value is stored under APPSERVER_DEFAULT_CONFIG, apart from the bootini
      // values.
      AppPrefs.putString("APPSERVER_DEFAULT_CONFIG", JsonUtils.getString(json, "flag"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    AppPrefs.putString("JKEY_TRAFFIC_INFO", JsonUtils.getString(serviceConfig, "traffic_info"));
    AppPrefs.putString("JKEY_FOUND_URL", JsonUtils.getString(serviceConfig, "found_url"));
    // is_union_ad supplies the splash and discover switches and the time_record value.
    JSONObject unionAd = JsonUtils.getJsonObject(serviceConfig, "is_union_ad");
    AppPrefs.putString("JKEY_IS_UNICON_SPLASH_AD", JsonUtils.getString(unionAd, "splash"));
    AppPrefs.putString("JKEY_IS_UNICON_DISCOVER_AD", JsonUtils.getString(unionAd, "discover"));
    AppPrefs.putString("JKEY_TIME_RANGE", JsonUtils.getString(unionAd, "time_record"));
    AppPrefs.putString("MESSAGE_PATTERN_BOX", JsonUtils.getString(serviceConfig, "show_msg_dialog"));
    JSONObject shareConfig = JsonUtils.getJsonObject(serviceConfig, "share_config");
    AppPrefs.putString("JKEY_SHARE_SHOW", JsonUtils.getString(shareConfig, "is_show"));
    AppPrefs.putString("JKEY_SHARE_QQID", JsonUtils.getString(shareConfig, "qqid"));
    AppPrefs.putString("SHARE_IMG_URL", JsonUtils.getString(shareConfig, "img_url"));
    AppPrefs.putString("share_config_info_url", JsonUtils.getString(shareConfig, "url"));
    AppPrefs.putString("share_config_info_wx", JsonUtils.getString(shareConfig, "is_wx"));
    AppPrefs.putString("share_config_info_wxf", JsonUtils.getString(shareConfig, "is_wxf"));
    AppPrefs.putString("share_config_info_qq", JsonUtils.getString(shareConfig, "is_qq"));
    AppPrefs.putString("share_config_info_sina", JsonUtils.getString(shareConfig, "is_sina"));
    AppPrefs.putString("share_config_info_sms", JsonUtils.getString(shareConfig, "is_sms"));
    JSONObject bottomFlag = JsonUtils.getJsonObject(serviceConfig, "bottom_flag");
    JSONObject foundFlag = JsonUtils.getJsonObject(bottomFlag, "found");
    AppPrefs.putString("JKEY_FOUND_FLAG_TEXT", JsonUtils.getString(foundFlag, "text"));
    AppPrefs.putString("JKEY_FOUND_FLAG", JsonUtils.getString(foundFlag, "is_show"));
    JSONObject meFlag = JsonUtils.getJsonObject(bottomFlag, "me");
    AppPrefs.putString("JKEY_SIGNIN_FLAG_TEXT", JsonUtils.getString(meFlag, "text"));
    // Only the exact string "true" stores true; "1", "TRUE" or any other text stores false.
    AppPrefs.putBoolean("JKEY_SIGNIN_FLAG", JsonUtils.getString(meFlag, "is_show").equals("true"));
    try
    {
      // These two entries are written again from contact_us further down, so the values that
      // finally stay stored are servicenum and serviceqq from the selected app config object.
      AppPrefs.putString("service_phone", JsonUtils.getString(serviceConfig, "service_phone"));
      AppPrefs.putString("service_qq", JsonUtils.getString(serviceConfig, "service_qq"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    AppPrefs.putString(AppPrefs.urlHelp, JsonUtils.getString(serviceConfig, "url_help"));
    JSONObject appConfig;
    // AppConfig.isTestApp decides which of the two app config objects supplies the page entries
    // and contact details below.
    if (AppConfig.isTestApp) {
      appConfig = JsonUtils.getJsonObject(serviceConfig, "data_testapp_config");
    } else {
      appConfig = JsonUtils.getJsonObject(serviceConfig, "data_app_config");
    }
    AppPrefs.putString("JKEY_SIGNIN_URL", JsonUtils.getString(appConfig, "sign_info"));
    AppPrefs.putString("JKEY_INTEGRAL_PARADISE", JsonUtils.getString(appConfig, "integral_info"));
    AppPrefs.putString("JKEY_DATA_EXCHANGE", JsonUtils.getString(appConfig, "data_exchange"));
    AppPrefs.putString("JKEY_DATA_MY_CASH", JsonUtils.getString(appConfig, "my_cash"));
    AppPrefs.putString("JKEY_DATA_CARRY_WIFI", JsonUtils.getString(appConfig, "carry_wifi"));
    AppPrefs.putString("JKEY_DATA_WIFI_GOODS", JsonUtils.getString(appConfig, "wifi_gooods"));
    AppPrefs.putString("JKEY_DATA_ADRESS", JsonUtils.getString(appConfig, "shipping_address"));
    AppPrefs.putString("JKEY_WALLET_DETAILS", JsonUtils.getString(appConfig, "money_detail"));
    AppPrefs.putString("JKEY_FLOW_DETAILS", JsonUtils.getString(appConfig, "flow_user"));
    AppPrefs.putString("JKEY_MY_BILL_URL", JsonUtils.getString(appConfig, "my_bill"));
    AppPrefs.putString("JKEY_ME_INVITE", JsonUtils.getString(appConfig, "invite"));
    AppPrefs.putString("JKEY_FLOW_GIVE", JsonUtils.getString(appConfig, "flow_give"));
    AppPrefs.putString("JKEY_PAYDEPOSIT_URL", JsonUtils.getString(appConfig, "pay_deposit"));
    // download_url sits one level deeper, inside ab_config of the selected app config object.
    AppPrefs.putString("JKEY_DATA_DOWNLOAD_URL", JsonUtils.getString(JsonUtils.getJsonObject(appConfig, "ab_config"), "download_url"));
    JSONObject contactUs = JsonUtils.getJsonObject(appConfig, "contact_us");
    AppPrefs.putString("service_phone", JsonUtils.getString(contactUs, "servicenum"));
    AppPrefs.putString("service_qq", JsonUtils.getString(contactUs, "serviceqq"));
    AppPrefs.putString("jkey_wx_public_code", JsonUtils.getString(contactUs, "servicewx"));
    JSONObject mifiConfig = JsonUtils.getJsonObject(serviceConfig, "mifi_config");
    AppPrefs.putString("JKEY_MIFI_URL", JsonUtils.getString(mifiConfig, "url"));
    AppPrefs.putString("JKEY_MIFI_TITLE", JsonUtils.getString(mifiConfig, "title"));
    AppPrefs.putString("JKEY_MIFI_SHOW", JsonUtils.getString(mifiConfig, "isshow"));
    try
    {
      JSONObject adTab = JsonUtils.getJsonObject(serviceConfig, "ad_tab");
      AppPrefs.putString(AppPrefs.KEY_AD_TAB_URL, JsonUtils.getString(adTab, "url"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Success is signalled only after every write above. This path returns false, as the failure
    // path does.
    message.what = SUCCESS_WHAT;
    message.setData(bundle);
    handler.sendMessage(message);
    return false;
  }

  @Override
  public String getFlag() {
    return "action.get.app.config";
  }

  @Override
  public String getAuthType() {
    return "auto";
  }

  @Override
  public String getApiPath() {
    return "/config/app";
  }
}
