package com.gl.app;

import android.hardware.Camera;

import com.cytetec.zbar.CzCaptureActivity;

/**
 * Starts the next focus pass while the preview is still scanning.
 */
public class FocusRunnable implements Runnable {
	final CzCaptureActivity activity;

	public FocusRunnable(CzCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Camera camera = CzCaptureActivity.getCamera(activity);
		if (CzCaptureActivity.isPreviewActive(activity) && camera != null) {
			camera.autoFocus(activity.autoFocusCallback);
		}
	}
}
