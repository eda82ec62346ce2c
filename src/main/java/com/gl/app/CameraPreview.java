package com.gl.app;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera preview, turned for the portrait screen, and starts frame delivery and focusing
 * once the surface exists. A null camera (open failed) leaves the surface empty.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private final Camera camera;
	private final Camera.PreviewCallback previewCallback;
	private final Camera.AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb,
			Camera.AutoFocusCallback autoFocusCb) {
		super(context);
		this.camera = camera;
		this.previewCallback = previewCb;
		this.autoFocusCallback = autoFocusCb;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			Logger.error("CameraPreview", "setPreviewDisplay: " + e.getMessage());
		}
	}

	/**
	 * Restarts the preview on the new surface. The camera may already be released by the screen's
	 * onPause; that is logged and ignored.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null || holder.getSurface() == null) {
			return;
		}
		try {
			camera.stopPreview();
		} catch (Exception e) {
			// 预览尚未开始
		}
		try {
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			camera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			Logger.error("CameraPreview", "startPreview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The screen releases the camera itself (CzCaptureActivity.onPause).
	}
}
