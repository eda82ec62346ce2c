package com.gl.app;

import android.content.Context;

import org.json.JSONObject;

class RequestModeTask implements Runnable {

    final RequestManager manager;
    private final Context context;
    private final int     mode;
    private final ApiRequest callback;

    RequestModeTask(RequestManager manager, Context context, int mode, ApiRequest callback) {
        this.manager = manager;
        this.context = context;
        this.mode    = mode;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            manager.executeRequest(context, mode, callback);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                callback.onResponse(new JSONObject("{\"result\":-99,\"reason\":\"\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc!\"}"), context);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
