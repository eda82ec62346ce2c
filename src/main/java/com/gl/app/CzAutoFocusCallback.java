package com.gl.app;

import android.hardware.Camera;
import android.os.Handler;

import com.cytetec.zbar.CzCaptureActivity;

/**
 * Focuses again one second after each focus pass, through the screen's FocusRunnable.
 */
public class CzAutoFocusCallback implements Camera.AutoFocusCallback {
	final CzCaptureActivity activity;

	public CzAutoFocusCallback(CzCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		Handler handler = CzCaptureActivity.getFocusHandler(activity);
		if (handler != null) {
			handler.postDelayed(CzCaptureActivity.getFocusRunnable(activity), 1000);
		}
	}
}
