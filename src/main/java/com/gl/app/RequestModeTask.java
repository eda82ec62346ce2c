/*
 * Runnable that performs one request in a chosen mode on a worker thread, answering it with the
 * -99 failure reply if executeRequest throws.
 */
package com.gl.app;

import android.content.Context;

class RequestModeTask implements Runnable {

    final RequestManager manager;
    private final Context context;
    private final int     mode;
    private final ApiRequest request;

    RequestModeTask(RequestManager manager, Context context, int mode, ApiRequest request) {
        this.manager = manager;
        this.context = context;
        this.mode    = mode;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            manager.executeRequest(context, mode, request);
        } catch (Exception e) {
            e.printStackTrace();
            // Makes sure the request still receives a reply when sending or reading fails.
            manager.answerFailure(context, request);
        }
    }
}
