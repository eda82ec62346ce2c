package com.gl.app;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

/**
 * Hands the user's answer to a web page's location request back to the page, for this time only.
 */
class GeolocationAnswerListener implements DialogInterface.OnClickListener {
	private final GeolocationPermissionsCallback callback;
	private final String origin;

	GeolocationAnswerListener(GeolocationPermissionsCallback callback, String origin) {
		this.callback = callback;
		this.origin = origin;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
	}
}
