/*
 * Sends broadcasts that stay inside the app and carry a text extra, and creates two shared thread
 * pools when the class first loads.
 */
package com.gl.app;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BroadcastHelper {
    public static String lastMessage;
    public static String lastAction;
    public static ExecutorService cachedThreadPool;
    public static ExecutorService fixedThreadPool;
    public static void sendBroadcastMessage(Context context, String action, String message) {
        Intent outboundIntent = new Intent();
        outboundIntent.setAction(action);
        // Limiting the intent to this app's own package keeps the broadcast inside the app.
        // Receivers read the text under the extra key "msg".
        outboundIntent.setPackage(context.getPackageName());
        outboundIntent.putExtra("msg", message);
        context.sendBroadcast(outboundIntent);
    }
    static {
        cachedThreadPool = Executors.newCachedThreadPool();
        // The fixed pool's size is the processor count at the moment the class loads. Nothing in
        // this class shuts down either pool.
        fixedThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    }


}
