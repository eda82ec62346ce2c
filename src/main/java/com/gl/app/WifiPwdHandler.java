/*
 * Passes the password-change reply text to the page's JavaScript callback, escaping backslashes
 * and then single quotes so it stays one single-quoted string; `msg.obj` must be non-null.
 */
package com.gl.app;

import android.os.Handler;
import android.os.Message;

import com.tencent.smtt.sdk.WebView;

/**
 * WifiPwdHandler
 */
class WifiPwdHandler extends Handler {
    private final WebView view;
    private final String callback;

    WifiPwdHandler(WebView mWebView, String callback) {
        this.view = mWebView;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        //刷新界面
        view.loadUrl("javascript:" + callback + "('" + msg.obj.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");
        Logger.info("KBLL", "setWifiPwd\t\t\t\t" + callback);
    }
}
