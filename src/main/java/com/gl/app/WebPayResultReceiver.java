/*
 * Receives one payment result broadcast and hands it to the web page shown by the
 * CzWebViewActivity it was created with. It calls the page's clientCallback with the broadcast's
 * result, the callback name held in LinkRouter.payCallback and the order id, then unregisters
 * itself and clears that name, so each registration serves a single result.
 */
package com.gl.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlevel.html.CzWebViewActivity;
import com.tencent.smtt.sdk.WebView;

class WebPayResultReceiver extends BroadcastReceiver {
    private final Context context;

    WebPayResultReceiver(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String result = intent.getStringExtra("result");
        String orderId = intent.getStringExtra("orderId");
        WebView mWebView = null;
        if (this.context instanceof CzWebViewActivity) {
            CzWebViewActivity cz = (CzWebViewActivity) this.context;
            mWebView = cz.getWebView();
        }
        // E.g. result "0", callback "cb" and orderId "7" load
        // javascript:clientCallback('0','cb','7').
        mWebView.loadUrl("javascript:clientCallback('" + result + "','" + LinkRouter.payCallback + "','" + orderId + "')");
        Logger.info("payReceiver", "javascript:clientCallback('" + result + "','" + LinkRouter.payCallback + "','" + orderId + "')");
        // Unregisters through the context given to the constructor, so the receiver must have been
        // registered on that same context.
        this.context.unregisterReceiver(this);

        // Cleared after use so that a later payment does not call the old callback.
        LinkRouter.payCallback = "";
    }
}
