/*
 * Runs when the page-load timeout set in WebPageClient.onPageStarted expires. It posts
 * MSG_PAGE_TIMEOUT to the activity's handler, then cancels and purges the activity's timer so it
 * fires only once.
 */
package com.gl.app;

import android.os.Message;

import com.dorlevel.html.CzWebViewActivity;

import java.util.TimerTask;

class PageLoadTimeoutTask extends TimerTask {
	
	final WebPageClient webPageClient;
	PageLoadTimeoutTask(WebPageClient webPageClient){
		this.webPageClient = webPageClient;
	}
	@Override
	public void run() {
		Message msg = new Message();
		msg.what = CzWebViewActivity.MSG_PAGE_TIMEOUT;
		webPageClient.activity.handler.sendMessage(msg);
		CzWebViewActivity.getTimer(webPageClient.activity).cancel();
		CzWebViewActivity.getTimer(webPageClient.activity).purge();
	}
}
