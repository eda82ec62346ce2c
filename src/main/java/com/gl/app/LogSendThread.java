/*
 * Worker thread that calls LogUploader.sendLogMail with an empty second argument off the caller's
 * thread, then posts the returned code to the handler as a message with what 982 and arg1 set to
 * the code.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * LogSendThread：发送日志并把结果码交给Handler
 */
class LogSendThread extends Thread {
    private final LogUploader uploader;
    private final Context context;
    private final Handler handler;

    LogSendThread(LogUploader uploader, Context context, Handler handler) {
        this.uploader = uploader;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        int code = uploader.sendLogMail(context, "");
        Message msg = new Message();
        msg.what = 982;
        msg.arg1 = code;
        handler.sendMessage(msg);
    }
}
