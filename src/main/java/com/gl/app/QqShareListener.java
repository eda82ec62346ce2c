/*
 * Receives QQ share results for ShareHelper; the three callbacks have empty bodies, so every
 * outcome is ignored.
 */
package com.gl.app;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QqShareListener implements IUiListener {

	final ShareHelper helper;

	QqShareListener(final ShareHelper shareHelper) {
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
