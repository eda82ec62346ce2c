package com.gl.app;

import android.content.Context;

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
            manager.answerFailure(context, callback);
        }
    }
}
