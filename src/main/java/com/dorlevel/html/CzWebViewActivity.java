/*
 * Hosts one web page with a progress view, an error view with a reload button, and
 * pull-to-refresh. onCreate builds the views, gives the web view its page, progress and scroll
 * clients, registers a login broadcast receiver and loads the URL from the intent. When
 * MSG_PAGE_TIMEOUT arrives while the progress view still shows, the error view replaces the page.
 * The static accessors let code holding an instance read and change the private state. A
 * contact-picker result is handed back to the page script named by contactCallback.
 */
package com.dorlevel.html;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.widgets.MyWebView;
import com.gl.app.ContactRegistry;
import com.gl.app.Logger;
import com.gl.app.UnionPayment;
import com.gl.app.WebPageClient;
import com.gl.app.WebProgressClient;
import com.gl.app.WebViewLoginReceiver;
import com.gl.app.WebViewReloadClickListener;
import com.gl.app.WebViewScrollListener;
import com.ralronia.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Timer;

/**
 * 应用内网页. extra "AboutBusiness" = {标题, "", url}.
 * 网页里的应用内链接 (AppConfig.appLinkPrefix) 由 WebPageClient 交给 LinkRouter, 桥接调用再到 JsBridgeHandler.
 */
public class CzWebViewActivity extends CzBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	private static final String TAG = "CzWebViewActivity";
	// 网页加载超时 (毫秒)
	private static final long PAGE_TIMEOUT = 20000;
	// 选联系人的请求码
	private static final int REQUEST_CONTACT = 1;
	// 网页加载超时的消息
	public static final int MSG_PAGE_TIMEOUT = 101;

	public MyWebView webView;
	public TextView titleView;
	// 选中联系人后回调的 js 函数名
	public String contactCallback;

	private View progressView;
	private View errorView;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Starts as "" and setErrorUrl maps null to "", so getErrorUrl never returns null.
	 */
	private String errorUrl = "";
	private Timer timer;
	private boolean loadFailed = false;
	private WebViewLoginReceiver loginReceiver;

	public static String getLogTag() {
		return TAG;
	}

	public static View getProgressView(CzWebViewActivity a) {
		return a.progressView;
	}

	public static Context getActivityContext(CzWebViewActivity a) {
		return a;
	}

	public static String getErrorUrl(CzWebViewActivity a) {
		return a.errorUrl;
	}

	public static void setErrorUrl(CzWebViewActivity a, String url) {
		a.errorUrl = url == null ? "" : url;
	}

	public static Timer getTimer(CzWebViewActivity a) {
		return a.timer;
	}

	// 新页面开始加载时换计时器, 旧的作废
	public static void setTimer(CzWebViewActivity a, Timer timer) {
		// Timer.cancel discards the old timer's scheduled tasks, so a timeout from an earlier page
		// cannot fire for the new one.
		if (a.timer != null) {
			a.timer.cancel();
		}
		a.timer = timer;
	}

	public static long getTimeout(CzWebViewActivity a) {
		// Ignores the instance and always returns the 20000 ms constant.
		return PAGE_TIMEOUT;
	}

	public static boolean isLoadFailed(CzWebViewActivity a) {
		return a.loadFailed;
	}

	public static View getRefreshLayout(CzWebViewActivity a) {
		return a.refreshLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated into bootLayout first, because setupViews looks its views up
		// by id.
		getLayoutInflater().inflate(R.layout.cz_webview_layout, bootLayout);
		setupViews();
		configureWebView();

		loginReceiver = new WebViewLoginReceiver(this);
		// Registered here for the whole life of the activity and unregistered in onDestroy, so the
		// two calls must stay paired.
		registerReceiver(loginReceiver, new IntentFilter("com.vs.login.loading"));

		String[] about = getIntent().getStringArrayExtra("AboutBusiness");
		// Needs at least three entries: index 0 is the title and index 2 the URL. Index 1 is not
		// read here. A missing or shorter array leaves the page empty.
		if (about != null && about.length > 2) {
			titleView.setText(about[0]);
			Logger.info(TAG, "url=" + about[2]);
			webView.loadUrl(about[2]);
		}
	}

	private void setupViews() {
		titleView = titleText;
		showLeftImage(R.drawable.cz_back_selecter);
		webView = (MyWebView) findViewById(R.id.web_view);
		progressView = findViewById(R.id.web_progress);
		errorView = findViewById(R.id.web_error);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.web_refresh);
		refreshLayout.setOnRefreshListener(this);
		findViewById(R.id.web_reload_btn).setOnClickListener(new WebViewReloadClickListener(this));
	}

	private void configureWebView() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLoadsImagesAutomatically(true);
		webView.setWebViewClient(new WebPageClient(this));
		webView.setWebChromeClient(new WebProgressClient(this));
		webView.setScrollViewListener(new WebViewScrollListener(this));
	}

	public WebView getWebView() {
		return webView;
	}

	@Override
	public void showLoading() {
		progressView.setVisibility(View.VISIBLE);
	}

	public void showLoadError() {
		// isLoadFailed reports this flag until hideLoadError clears it.
		loadFailed = true;
		progressView.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the web view's place in the layout while the error view
		// covers it.
		webView.setVisibility(View.INVISIBLE);
		errorView.setVisibility(View.VISIBLE);
	}

	public void hideLoadError() {
		loadFailed = false;
		errorView.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh() {
		// The error view is cleared before the reload starts, and the progress view is shown again
		// so a later timeout can still be detected.
		hideLoadError();
		webView.reload();
		showLoading();
		// Stops the swipe spinner at once; the progress view shows loading from here on.
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 超时时进度条还在 (页面没加载完) 才算失败
		if (msg.what == MSG_PAGE_TIMEOUT && progressView.getVisibility() == View.VISIBLE) {
			showLoadError();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result, before the request-code check, so payment results are handled
		// whatever the request code.
		UnionPayment.onPayResult(this, data);
		if (requestCode != REQUEST_CONTACT || resultCode != RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		// Stays "" if the query fails or finds no row, so the callback still runs, with an empty
		// argument.
		String phone = "";
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(data.getData(), null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				phone = ContactRegistry.getPhoneFromCursor(this, cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		phone = ContactRegistry.normalizePhone(phone);
		webView.loadUrl("javascript:" + contactCallback + "('" + phone + "')");
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops a pending timeout task from running after the activity is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		unregisterReceiver(loginReceiver);
		super.onDestroy();
	}
}
