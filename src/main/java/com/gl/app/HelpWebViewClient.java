/*
 * Intercepts navigation in the help page's web view. URLs in the app's own scheme are handed to
 * PayState instead of being loaded, a finish URL closes the activity, and any other URL goes to
 * the base client. SSL errors cancel the load, and load errors clear the view.
 */
package com.gl.app;

import com.dorlevel.me.CzHelpFeedActivity;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLDecoder;

public class HelpWebViewClient extends WebViewClient 
{
	final CzHelpFeedActivity activity;
	public HelpWebViewClient(final CzHelpFeedActivity activity)
	{
		this.activity = activity;
	}
    @Override
    public void onReceivedSslError( WebView view, SslErrorHandler handler, SslError error) 
    {
        super.onReceivedSslError(view, handler, error);
        // Cancelling tells the handler not to proceed, so a page with a certificate error does not
        // load.
        handler.cancel();
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) 
    {
        boolean handled = true;
        // Matching runs on the decoded URL, so a percent-encoded scheme prefix still matches.
        String decodedUrl = URLDecoder.decode(url);
        // This check must come before the general scheme check: a finish URL also starts with the
        // scheme and would otherwise be sent to PayState.
        if (decodedUrl.startsWith(AppConfig.scheme + "finish"))
        {
            // the page asks to be closed
        	CzHelpFeedActivity.getWebView(activity).stopLoading();
        	activity.finish();
        }
        else if (decodedUrl.startsWith(AppConfig.scheme))
        {
            // app scheme URLs are handled natively
        	PayState.handleSchemeUrl(decodedUrl, CzHelpFeedActivity.getHostActivity(activity), 0, null);
            // Stopping after the native dispatch keeps the web view from also trying to load the
            // scheme URL, and handled stays true.
            CzHelpFeedActivity.getWebView(activity).stopLoading();
        }
        else
        {
            handled = super.shouldOverrideUrlLoading(view, url);
        }
        return handled;
    }
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
	{
		CzHelpFeedActivity.getWebView(activity).clearView();
	}
}
