/*
 * Handles the reply to the first device search in a password change. If the reply passes
 * `client.checkDevice` for the stored id, it sends a SET message carrying the new password on the
 * same `UdpDiscovery` and hands that reply to the next handler. Otherwise it reports error -998 to
 * the page callback.
 */
package com.gl.app;

import android.os.Handler;
import android.os.Message;

import com.tencent.smtt.sdk.WebView;

/**
 * SetPwdHandler：更新回收后UI
 */
class SetPwdHandler extends Handler {
    private final UdpDiscovery client;
    private final String deviceId;
    private final String newPwd;
    private final Handler handler;
    private final WebView view;
    private final String callback;

    SetPwdHandler(UdpDiscovery discovery, String id, String pwd, Handler back, WebView mWebView, String callback) {
        this.client = discovery;
        this.deviceId = id;
        this.newPwd = pwd;
        this.handler = back;
        this.view = mWebView;
        this.callback = callback;
    }

    /**
     * The password is escaped for backslashes, then double quotes, to keep the JSON string valid;
     * `String.valueOf` turns a null password into the text null.
     */
    @Override
    public void handleMessage(Message msg) {
        //mifi回收成功，对比id
        //修改密码
        if (client.checkDevice(deviceId, msg.obj.toString())) {
            client.startSearch("{\"msg\":\"SET\",\"seq\":489654,\"wifipwd\":\"" + String.valueOf(newPwd).replace("\\", "\\\\").replace("\"", "\\\"") + "\"}", handler, 2);
        } else {
            //刷新界面
            view.loadUrl("javascript:" + callback + "('{\"msg\":\"ERROR\", \"code\":-998}')");
        }
        Logger.info("KBLL", "getWifiMsg\t\t\t\t" + callback);
    }
}
