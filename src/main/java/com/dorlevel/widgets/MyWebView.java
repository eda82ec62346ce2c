package com.dorlevel.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * X5 WebView that reports the page scroll to a ScrollViewListener (the web screen uses it to
 * allow pull-to-refresh only at the top).
 */
public class MyWebView extends WebView {

	private ScrollViewListener scrollViewListener;

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	public interface ScrollViewListener {
		void onScrollChanged(WebView webview, int l, int t, int oldl, int oldt);
	}
}
