/*
 * Receives Qzone share results for ShareHelper; the three callbacks have empty bodies, so
 * completion, cancel and errors are ignored.
 */
package com.gl.app;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QzoneShareListener implements IUiListener {
	final ShareHelper helper;

	QzoneShareListener(final ShareHelper shareHelper) {
		helper = shareHelper;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(JSONObject response) {
	}

	@Override
	public void onError(UiError e) {
	}
}
