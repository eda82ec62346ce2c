/*
 * Starts log collection once a device search replies, ignoring the reply's contents. The
 * `LogUploader` reports progress to the stored handler, while the callback name is only logged.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

class WifiMsgHandler extends Handler {
    private final LogUploader uploader;
    private final Handler handler;
    private final Context context;
    private final String callback;

    WifiMsgHandler(LogUploader uploader, Handler handler, Context context, String callback) {
        this.uploader = uploader;
        this.handler = handler;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        //启动开始收集日志
        uploader.startCollecting(handler, context);
        Logger.info("KBLL", "getWifiMsg\t\t\t\t" + callback);
    }
}
