/*
 * Runnable that performs one request in MODE_STANDARD, the mode sendRequest uses, and falls back
 * to answerFailure when executeRequest throws.
 */
package com.gl.app;

import android.content.Context;

class RequestTask implements Runnable {

    final RequestManager manager;
    private final Context context;
    private final ApiRequest request;

    RequestTask(RequestManager manager, Context context, ApiRequest request) {
        this.manager = manager;
        this.context = context;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            // MODE_STANDARD is read when run executes, not when the task is built.
            manager.executeRequest(context, RequestManager.MODE_STANDARD, request);
        } catch (Exception e) {
            e.printStackTrace();
            manager.answerFailure(context, request);
        }
    }
}
