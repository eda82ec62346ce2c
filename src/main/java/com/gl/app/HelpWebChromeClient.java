/*
 * Web chrome client for the help page that ignores progress updates. A received page title fills
 * the activity's title view only while that view is still empty, so the first non-empty title
 * stays.
 */
package com.gl.app;

import android.text.TextUtils;

import com.dorlevel.me.CzHelpFeedActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class HelpWebChromeClient extends WebChromeClient 
{
	final CzHelpFeedActivity activity;
	public HelpWebChromeClient(final CzHelpFeedActivity activity)
	{
		this.activity = activity;
	}
    @Override
    public void onProgressChanged(WebView view, int progress) 
    {
    }

	@Override
	public void onReceivedTitle(WebView view, String title)
	{
		super.onReceivedTitle(view, title);
		if(TextUtils.isEmpty(CzHelpFeedActivity.getTitleView(activity).getText().toString()))
			CzHelpFeedActivity.getTitleView(activity).setText(title);
	}
}
