/*
 * Shows a help page in a Tencent X5 WebView and offers a feedback entry from the title bar.
 * onCreate adds the layout, finds the WebView and applies its settings. onResume then loads the
 * URL stored in AppPrefs under urlHelp and attaches download, page and chrome handlers built with
 * this activity. The right title button opens the Alibaba feedback screen, and onResume and
 * onPause report the page to Umeng analytics.
 */
package com.dorlevel.me;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.app.FileUtils;
import com.gl.app.HelpDownloadListener;
import com.gl.app.HelpWebChromeClient;
import com.gl.app.HelpWebViewClient;
import com.gl.app.NetworkUtil;
import com.gl.app.AppPrefs;
import com.ralronia.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

public class CzHelpFeedActivity extends CzBaseActivity {
	
	private WebView webView;
	
	private static final String WEBVIEW_CACHE_DIR = "cache/webview";
	
	/**
	 * These static accessors let code that holds an instance reach the title view, the host
	 * activity and the WebView, which are otherwise private or inherited fields.
	 */
	public static TextView getTitleView(CzHelpFeedActivity app)
	{
		return app.titleText;
	}
	
	public static Activity getHostActivity(CzHelpFeedActivity app)
	{
		return app.activity;
	}
	
	public static WebView getWebView(CzHelpFeedActivity app)
	{
		return app.webView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addLayout(R.layout.cz_help_feed_layout);
		
		setupViews();
		
		configureWebView();
	}
	
	/**
	 * 初始化控件
	 */
	private void setupViews() {
		// 修改标题
		titleText.setText(resources.getString(R.string.help_title));
		
		//设置左右按钮
		showLeftImage(R.drawable.cz_back_selecter);
		showRightText(resources.getString(R.string.feed));
		
		// This has to run before configureWebView and loadHelpUrl, because both of them
		// dereference webView.
		webView = (WebView)findViewById(R.id.help_web);
	}
	
	private void configureWebView()
	{
		WebSettings settings = webView.getSettings();
		
		webView.getSettings().setDomStorageEnabled(true);
	
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUserAgentString(null);
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        //运行时最小的字号
        settings.setMinimumFontSize(8);
        settings.setMinimumLogicalFontSize(8);
        settings.setDefaultFixedFontSize(13);// 固定字体大小
        settings.setSaveFormData(true);
        settings.setLoadWithOverviewMode(true);
        settings.setNeedInitialFocus(false); // true if the WebView should need to be focused when the page is loaded.
        settings.setSupportMultipleWindows(true); // set to support multiple windows.
        
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);

        // 缓存策略
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The data directory and cache/webview are joined by plain concatenation, with no
        // separator added between them.
        settings.setAppCachePath(FileUtils.getDataDirectory() + WEBVIEW_CACHE_DIR);

        // 按网络类型选择缓存模式
        switch (NetworkUtil.getNetworkType()) {
            case 0:
            	settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                break;

            case 1:
            	settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                break;

            default:
            	settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                break;
        }
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		
		// The feedback screen opens after the base class has handled the right click.
		FeedbackAPI.openFeedbackActivity();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// This runs on every resume, so the page is reloaded and new download and client handlers
		// are attached each time the activity comes back to the front.
		loadHelpUrl();
		
		MobclickAgent.onResume(activity);
	}
	
	private void loadHelpUrl()
	{
		String helpUrl = AppPrefs.getString(AppPrefs.urlHelp);
		webView.loadUrl(helpUrl);
		
		webView.setDownloadListener(new HelpDownloadListener(this));
		webView.setWebViewClient(new HelpWebViewClient(this));
		webView.setWebChromeClient(new HelpWebChromeClient(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(activity);
	}
	
	
}
