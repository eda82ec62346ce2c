/*
 * Retry click handler: unless CzUtil flags a double click, it hides the error view, reloads the
 * WebView and shows the loading view.
 */
package com.gl.app;

import android.view.View;

import com.dorlevel.html.CzWebViewActivity;

public class WebViewReloadClickListener implements View.OnClickListener {
	
	final CzWebViewActivity activity;
	public WebViewReloadClickListener(CzWebViewActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if(!CzUtil.isDoubleClick()){
			activity.hideLoadError();
			activity.webView.reload();
			activity.showLoading();
		}
	}

}
