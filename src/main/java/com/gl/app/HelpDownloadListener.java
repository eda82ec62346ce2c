/*
 * Download listener for the help page's Tencent web view: instead of downloading inside the app,
 * it opens the link with an ACTION_VIEW intent and lets the system choose the app.
 */
package com.gl.app;

import android.content.Intent;
import android.net.Uri;

import com.dorlevel.me.CzHelpFeedActivity;
import com.tencent.smtt.sdk.DownloadListener;

/**
 * Hands a download link of the help page to the browser.
 */
public class HelpDownloadListener implements DownloadListener {
	final CzHelpFeedActivity activity;

	public HelpDownloadListener(CzHelpFeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// This catches the ActivityNotFoundException thrown when no app can handle the link; the
		// tap then does nothing beyond printing a stack trace.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
