/*
 * Reports the outcome of log collection and upload to the web page by calling its JavaScript
 * callback with a JSON object whose code field carries the result.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

/**
 * Handler：把日志处理结果回调到网页
 */
class LogHandler extends Handler {
    private final WebView webView;
    private final String callback;
    private final Context context;

    LogHandler(WebView mWebView, String callback, Context context) {
        this.webView = mWebView;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Collection done reports code 200. `what` 982 reports the code carried in `arg1` and
        // records an analytics event. Collection failure reports -999, and any other `what` is
        // ignored.
        switch (msg.what) {
            case LogUploader.COLLECT_DONE_WHAT:
                webView.loadUrl("javascript:" + callback + "('{\"msg\":\"ERROR\", \"code\":200}')");
                break;
            case 982:
                webView.loadUrl("javascript:" + callback + "('{\"msg\":\"ERROR\", \"code\":" + msg.arg1 + "}')");
                MobclickAgent.onEvent(context, "Mifi_sendLog");
                break;
            case LogUploader.COLLECT_FAILED_WHAT:
                webView.loadUrl("javascript:" + callback + "('{\"msg\":\"ERROR\", \"code\":-999}')");
                break;
        }
    }
}
