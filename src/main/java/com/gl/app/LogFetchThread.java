package com.gl.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * LogFetchThread：发送日志并把结果码交给Handler
 */
class LogFetchThread extends Thread {
    private final LogUploader reader;
    private final Context context;
    private final Handler handler;

    LogFetchThread(LogUploader reader, Context context, Handler handler) {
        this.reader = reader;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        int code = reader.sendLogMail(context, "");
        Message msg = new Message();
        msg.what = 982;
        msg.arg1 = code;
        handler.sendMessage(msg);
    }
}
