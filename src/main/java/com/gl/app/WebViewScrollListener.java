/*
 * Enables the activity's refresh layout only while the WebView's vertical scroll offset t is 0.
 * Any other offset, for example t = 120, disables it, so the pull gesture cannot trigger a refresh
 * mid-page.
 */
package com.gl.app;

import com.dorlevel.html.CzWebViewActivity;
import com.dorlevel.widgets.MyWebView;
import com.tencent.smtt.sdk.WebView;

public class WebViewScrollListener implements MyWebView.ScrollViewListener {
	
	final CzWebViewActivity activity;
	public WebViewScrollListener(CzWebViewActivity activity){
		this.activity = activity;
	}
	@Override
	public void onScrollChanged(WebView webview, int l, int t, int oldl, int oldt) {
		// 只有滚动到顶部时才允许下拉刷新
		if(t == 0){
			CzWebViewActivity.getRefreshLayout(activity).setEnabled(true);
		}else{
			CzWebViewActivity.getRefreshLayout(activity).setEnabled(false);
		}
		
	}

}
