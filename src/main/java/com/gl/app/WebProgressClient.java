/*
 * Chrome client for CzWebViewActivity. It asks the user before answering a page's geolocation
 * request and hides the progress view once progress reaches 100, unless the load has failed. It
 * fills the title view from the page title only while that view is empty.
 */
package com.gl.app;

import android.text.TextUtils;

import com.dorlevel.html.CzWebViewActivity;
import com.ralronia.R;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class WebProgressClient extends WebChromeClient {
	
	final CzWebViewActivity activity;
	public WebProgressClient(CzWebViewActivity activity){
		this.activity = activity;
	}
	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissionsCallback callback) {
		// The page gets the location only if the user allows it (the super method allows it for good).
		GeolocationAnswerListener answer = new GeolocationAnswerListener(callback, origin);
		// The same GeolocationAnswerListener is passed as both the confirm and the cancel
		// listener, holding the callback and origin it answers for.
		DialogHelper.getInstance(activity).showCustomDialog(activity.getString(R.string.prompt),
				activity.getString(R.string.shell_web_geolocation, origin),
				activity.getString(R.string.cz_ok), activity.getString(R.string.cz_cancel), answer, answer);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100 && CzWebViewActivity.isLoadFailed(activity) == false) {
			CzWebViewActivity.getProgressView(activity).setVisibility(android.view.View.GONE);
		} 
		Logger.info(CzWebViewActivity.getLogTag(), "onProgressChanged方法被执行了,newProgress="
				+ newProgress + "");
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {

		super.onReceivedTitle(view, title);
		// A title already set keeps priority, so the page title appears only when the view's text
		// is empty.
		if (TextUtils.isEmpty(activity.titleView.getText().toString()))
			activity.titleView.setText(title);
	}

}
