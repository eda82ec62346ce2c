/*
 * Carries out actions requested by the web page, each read from a Bundle of string parameters:
 * payment, sharing, contacts, log upload, and reading or changing a Wi-Fi device's settings.
 * Results mostly return to the page by loading a `javascript:` URL that calls the named callback.
 * The device actions start a UDP search with a GET message and pass the reply through a handler
 * chain: `GetMsgHandler`; `SetPwdHandler` then `WifiPwdHandler`; or `WifiMsgHandler` then
 * `LogHandler`. `handleLog`, `handleSetPwd` and `handleGetMsg` cast the context to
 * `CzWebViewActivity` without checking, so only that activity can call them.
 */
package com.gl.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.dorlevel.html.CzWebViewActivity;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class JsBridgeHandler {
    /**
     * Stores the callback and `showPayMsg` in `LinkRouter`'s static fields for the later pay
     * result, then maps the paytype code to an action name. An unknown code leaves the action
     * empty but still submits the order.
     */
    public void handlePay(Bundle parmas, Context mContext) {
        String action = parmas.getString("action");

        if ("pay".equals(action)) {
            String payType = parmas.getString("paytype");
            LinkRouter.payCallback = parmas.getString("callback");
            LinkRouter.showPayMsg = parmas.getString("showPayMsg");
            String actionPay = "";
            if ("239".equals(payType)) {// 支付宝支付
                actionPay = "action_rechargealipay";
            } else if ("801".equals(payType)) {// 微信支付
                actionPay = "action_recharge_wei_xin";
            } else if ("225".equals(payType)) {// 网银支付
                actionPay = "action_rechargeonline";
            } else if ("101".equals(payType)) {// 余额支付
                actionPay = "action_RechargeOnWallet";
            }
            //动态注册
            WebPayResultReceiver receiver = new WebPayResultReceiver(mContext);
            // The receiver listens for the `com.pay.result` broadcast and is registered only when
            // the context is a `CzWebViewActivity`.
            IntentFilter inf = new IntentFilter("com.pay.result");
            if (mContext instanceof CzWebViewActivity) {
                mContext.registerReceiver(receiver, inf);
            }
            new PaymentDispatcher().submitOrder(mContext, actionPay, parmas);
        }
    }

    public void handleShare(Bundle parmas, Context mContext) {
        // A missing network only shows a toast; the share still goes ahead.
        if (!NetworkUtil.isNetworkAvailable())
            CzUtil.showToast(AppConfig.networkTip);
        HashMap<String, String> map = new HashMap<String, String>();
        map.clear();
        map.put("titleShare", parmas.getString("share_name"));
        map.put("contentShare", parmas.getString("share_text"));
        map.put("urlShare", parmas.getString("share_url"));
        map.put("imgUrl", parmas.getString("share_imageurl"));
        ShareHelper shareHelper = new ShareHelper(mContext, map);
        String channel = parmas.getString("channel");
        // `channel` must be non-null or `equals` throws; an unrecognised channel does nothing
        // after the map is built.
        if (channel.equals("sms")) {
            //分享短信
            if (!parmas.getString("share_text").contains("http")) {
                // When the SMS text contains no http link, the share URL is appended directly to
                // it with no separator.
                map.remove("contentShare");
                String message = parmas.getString("share_text") + parmas.getString("share_url");
                map.put("contentShare", message);
            }
            shareHelper.sendSmsWithBody("", map.get("contentShare"));
        } else if (channel.equals("weixin")) {
            shareHelper.shareToWechatSession();
        } else if (channel.equals("weixinquan")) {
            shareHelper.shareToWechatMoments();
        } else if (channel.equals("qq")) {
            shareHelper.shareToQq();
        }
    }

    /**
     * Type `contacts` opens the system contact picker with request code 1 and stores the callback
     * on the activity for the result. Type `contactlist` sends `ContactRegistry`'s phone numbers
     * to the callback at once. Both do nothing outside `CzWebViewActivity`, and type must be
     * non-null.
     */
    public void handleContacts(Bundle parmas, Context mContext) {
        String action = parmas.getString("type");
        WebView mWebView = null;
        if (action.equals("contacts")) {
            if (mContext instanceof CzWebViewActivity) {
                CzWebViewActivity cz = (CzWebViewActivity) mContext;
                cz.contactCallback = parmas.getString("callback");
                Intent i = new Intent(
                        Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                cz.startActivityForResult(i, 1);
            }
        } else if (action.equals("contactlist")) {
            if (mContext instanceof CzWebViewActivity) {
                CzWebViewActivity cz = (CzWebViewActivity) mContext;
                mWebView = cz.getWebView();
            }
            if (mWebView != null) {
                String phoneNums = ContactRegistry.getPhoneNumbers();
                mWebView.loadUrl("javascript:" + parmas.getString("callback") + "('" + phoneNums + "')");
                Logger.info("javascript", "javascript:" + parmas.getString("callback") + "('" + phoneNums + "')");
            }
        }
    }

    /**
     * If a log zip already exists, it is sent straight away on `LogSendThread`. Otherwise the
     * device is searched for first, and `WifiMsgHandler` starts collecting once a reply arrives.
     * In both cases `LogHandler` reports to the page.
     */
    public void handleLog(Bundle parmas, Context mContext) {
        final String callback = parmas.getString("callback");
        CzWebViewActivity cz = (CzWebViewActivity) mContext;
        WebView mWebView = cz.getWebView();

        LogUploader logUploader = new LogUploader();
        final LogHandler handler = new LogHandler(mWebView, callback, mContext);
        if (logUploader.zipExists()) {
            new LogSendThread(logUploader, mContext, handler).start();
        } else {
            String param = "{\"msg\":\"GET\",\"seq\":4294967295}";

            UdpDiscovery discovery = new UdpDiscovery();
            discovery.startSearch(param, new WifiMsgHandler(logUploader, handler, mContext, callback), 1);
            MobclickAgent.onEvent(mContext, "Mifi_getLog");
        }
    }

    /**
     * The first search finds the device. `SetPwdHandler` then checks the id and sends the SET
     * message on the same `UdpDiscovery`, and `WifiPwdHandler` passes that reply to the page.
     */
    public void handleSetPwd(Bundle parmas, Context mContext) {
        final String id = parmas.getString("deviceid");
        final String pwd = parmas.getString("newPwd");
        final String callback = parmas.getString("callback");
        CzWebViewActivity cz = (CzWebViewActivity) mContext;
        final WebView mWebView = cz.getWebView();
        final UdpDiscovery discovery = new UdpDiscovery();
        SetPwdHandler back = new SetPwdHandler(discovery, id, pwd, new WifiPwdHandler(mWebView, callback), mWebView, callback);

        String param = "{\"msg\":\"GET\",\"seq\":4294967295}";
        discovery.startSearch(param, back, 1);
        MobclickAgent.onEvent(mContext, "Mifi_setPwd");
    }

    /**
     * Searches once and lets `GetMsgHandler` send either the reply, or a -998 error when the
     * device id does not match, to the callback.
     */
    public void handleGetMsg(Bundle parmas, Context mContext) {
        final String callback = parmas.getString("callback");
        final String id = parmas.getString("deviceid");
        CzWebViewActivity cz = (CzWebViewActivity) mContext;
        final WebView mWebView = cz.getWebView();
        final UdpDiscovery discovery = new UdpDiscovery();
        GetMsgHandler back = new GetMsgHandler(discovery, id, mWebView, callback);

        String param = "{\"msg\":\"GET\",\"seq\":4294967295}";
        discovery.startSearch(param, back, 1);
        MobclickAgent.onEvent(mContext, "Mifi_getMsg");
    }
}
