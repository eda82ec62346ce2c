/*
 * Handles the result message of an unbind request for the MiFi list adapter. The progress
 * indicator is dismissed first and the "reason" text from the message bundle is toasted for every
 * outcome. Only the success code also notifies the owning activity.
 */
package com.gl.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class UnbindResultHandler extends Handler {
	final MifiListAdapter owner;

	UnbindResultHandler(MifiListAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void handleMessage(final Message msg) {
		owner.activity.dismissProgress();
		final Bundle b = msg.getData();
		final String reason = b.getString("reason");
		switch (msg.what) {
		// On success the list leaves unbind mode and is fetched again.
		case ApiRequest.SUCCESS_WHAT:
			CzUtil.showToast(reason);
			owner.activity.onUnbindSuccess();
			break;
		default:
			CzUtil.showToast(reason);
		}
	}
}
