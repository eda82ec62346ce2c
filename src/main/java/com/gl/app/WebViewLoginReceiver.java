/*
 * When the com.vs.login.loading action arrives, reloads the activity's current page URL with
 * CzUtil's common parameters appended. Other actions are ignored.
 */
package com.gl.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlevel.html.CzWebViewActivity;

public class WebViewLoginReceiver extends BroadcastReceiver {
	
	final CzWebViewActivity activity;
	public WebViewLoginReceiver(CzWebViewActivity activity){
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// equals is called on getAction's result, so the intent must carry an action.
		if (action.equals("com.vs.login.loading")) {
			String url = activity.webView.getUrl();
			activity.webView.loadUrl(CzUtil.appendCommonParams(url,
					CzWebViewActivity.getActivityContext(activity)));
		}

	}

}
