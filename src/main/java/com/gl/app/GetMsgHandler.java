/*
 * Handles the reply to a UDP device search. When `client.checkDevice` accepts the stored device id
 * against the reply text, it passes that text to the page's JavaScript callback. Otherwise it
 * calls the callback with an error object of code -998.
 */
package com.gl.app;

import android.os.Handler;
import android.os.Message;

import com.tencent.smtt.sdk.WebView;

/**
 * GetMsgHandler：更新回收后UI
 */
class GetMsgHandler extends Handler {
    private final UdpDiscovery client;
    private final String deviceId;
    private final WebView view;
    private final String callback;

    GetMsgHandler(UdpDiscovery discovery, String id, WebView mWebView, String callback) {
        this.client = discovery;
        this.deviceId = id;
        this.view = mWebView;
        this.callback = callback;
    }

    /**
     * `msg.obj` must be non-null, since its `toString()` feeds both the id check and the callback
     * argument. Backslashes are escaped before single quotes, so the reply stays a single
     * JavaScript string literal.
     */
    @Override
    public void handleMessage(Message msg) {
        //mifi回收成功，对比id
        if (client.checkDevice(deviceId, msg.obj.toString())) {
            //刷新界面
            view.loadUrl("javascript:" + callback + "('" + msg.obj.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");
        } else {
            //刷新界面
            view.loadUrl("javascript:" + callback + "('{\"msg\":\"ERROR\", \"code\":-998}')");
        }
        Logger.info("KBLL", "getWifiMsg\t\t\t\t" + callback);
    }
}
