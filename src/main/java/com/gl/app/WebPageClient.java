/*
 * Drives the page-load lifecycle of CzWebViewActivity's WebView. onPageStarted shows the loading
 * view and arms a one-shot timer whose PageLoadTimeoutTask posts a timeout message, and
 * onPageFinished hides the progress view. onReceivedError shows the error view and records the
 * failing URL, which later stops onPageStarted from showing loading or arming a timer for that
 * same URL. URLs that start with AppConfig.appLinkPrefix are routed through LinkRouter instead of
 * being loaded.
 */
package com.gl.app;

import android.graphics.Bitmap;

import com.dorlevel.html.CzWebViewActivity;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

public class WebPageClient extends WebViewClient {
	
	final CzWebViewActivity activity;
	public WebPageClient(CzWebViewActivity activity){
		this.activity = activity;
	}
	@Override
	public void onPageFinished(WebView view, String url) {

		Logger.verbose(CzWebViewActivity.getLogTag(), "webview_onPageFinished," + "URL:"
				+ url + ",newProgress" + activity.webView.getProgress());
		CzWebViewActivity.getProgressView(activity).setVisibility(android.view.View.GONE);
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		super.onReceivedSslError(view, handler, error);
		// The load is cancelled after any SSL error, so a page with a certificate problem is not
		// shown.
		handler.cancel();

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		Logger.info(CzWebViewActivity.getLogTag(), "shouldOverrideUrlLoading方法被执行了参数：url="
				+ url);

		String originalUrl = url;
		try {
			// The decoded URL is used only for the prefix test and routing. If decoding fails, the
			// raw URL is tested instead, and the fallback to super always gets the undecoded
			// originalUrl. For example, %3A becomes ':' before the prefix check.
			url = URLDecoder.decode(url, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.verbose(CzWebViewActivity.getLogTag(), "wap_uri:" + url);
		if (url.startsWith(AppConfig.appLinkPrefix)) {
			LinkRouter.handleLink(url, CzWebViewActivity.getActivityContext(activity),
					0, null);
			activity.webView.stopLoading();
			// Returning true tells the WebView this navigation is handled, and stopLoading halts
			// the current load.
			return true;
		}

		return super.shouldOverrideUrlLoading(view, originalUrl);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap bitmap) {
		Logger.info(CzWebViewActivity.getLogTag(), "onPageStarted方法被执行了参数：url=" + url + ",Bitmap=" + bitmap
				+ "errorUrl=" + CzWebViewActivity.getErrorUrl(activity));
		// equals is called on the stored error URL, so that value must be non-null here.
		if (!CzWebViewActivity.getErrorUrl(activity).equals(url)) {
			activity.showLoading();
			// 启动页面加载超时的计时器
			CzWebViewActivity.setTimer(activity, new Timer());
			// 在倒计时器中放入一个线程
			TimerTask task = new PageLoadTimeoutTask(this);
			// A new Timer replaces the activity's timer each time a different URL starts. The task
			// fires once after getTimeout(activity) milliseconds.
			CzWebViewActivity.getTimer(activity).schedule(task, CzWebViewActivity.getTimeout(activity));
			super.onPageStarted(view, url, bitmap);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Logger.info(CzWebViewActivity.getLogTag(), "onReceivedError方法被执行了参数：errorCode="
				+ errorCode + "参数：description=" + description + "参数：failingUrl="
				+ failingUrl);
		activity.showLoadError();
		// Recorded so that a restart of this same URL, for example from a reload, skips the
		// loading screen and the timer in onPageStarted.
		CzWebViewActivity.setErrorUrl(activity, failingUrl);

	}
}
