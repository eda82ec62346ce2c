package com.gl.app;

import android.content.Context;

class RequestTask implements Runnable {

    final RequestManager manager;
    private final Context context;
    private final ApiRequest callback;

    RequestTask(RequestManager manager, Context context, ApiRequest callback) {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            manager.executeRequest(context, RequestManager.MODE_STANDARD, callback);
        } catch (Exception e) {
            e.printStackTrace();
            manager.answerFailure(context, callback);
        }
    }
}
