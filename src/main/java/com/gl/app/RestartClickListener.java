/*
 * The scan screen's retry button. It clears the shown result and, when a camera is open, restarts
 * scanning.
 */
package com.gl.app;

import android.hardware.Camera;
import android.view.View;

import com.cytetec.zbar.CzCaptureActivity;

/**
 * Clears the last result and starts scanning again.
 */
public class RestartClickListener implements View.OnClickListener {
	final CzCaptureActivity activity;

	public RestartClickListener(CzCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CzCaptureActivity.getScanResultView(activity).setText("");
		Camera camera = CzCaptureActivity.getCamera(activity);
		// Without a camera only the text is cleared. With one, the preview callback and autofocus
		// are attached again around startPreview.
		if (camera != null) {
			CzCaptureActivity.setPreviewActive(activity, true);
			camera.setPreviewCallback(activity.previewCallback);
			camera.startPreview();
			camera.autoFocus(activity.autoFocusCallback);
		}
	}
}
