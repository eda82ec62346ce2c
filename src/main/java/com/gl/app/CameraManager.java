package com.gl.app;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

/**
 * Opens the back camera for the scan screen and picks the preview size closest to the screen.
 * The resolution is in the camera's landscape orientation.
 */
public class CameraManager {
	private final Context context;
	private Camera camera;
	private Point cameraResolution;

	public CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开后置摄像头并设置预览尺寸
	 */
	public void openCamera() throws Exception {
		camera = Camera.open();
		if (camera == null) {
			throw new Exception("没有可用的后置摄像头");
		}
		Camera.Parameters parameters = camera.getParameters();
		// The screen is portrait, the camera landscape: compare long side with long side.
		Point screen = new Point();
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getSize(screen);
		Camera.Size best = findBestPreviewSize(parameters.getSupportedPreviewSizes(),
				Math.max(screen.x, screen.y), Math.min(screen.x, screen.y));
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
		}
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		camera.setParameters(parameters);
		Camera.Size size = camera.getParameters().getPreviewSize();
		cameraResolution = new Point(size.width, size.height);
	}

	/**
	 * The size whose aspect ratio is nearest the screen's; of equal ratios the larger one.
	 */
	private Camera.Size findBestPreviewSize(List<Camera.Size> sizes, int screenWidth, int screenHeight) {
		if (sizes == null || screenHeight == 0) {
			return null;
		}
		float screenRatio = (float) screenWidth / screenHeight;
		Camera.Size best = null;
		float bestDiff = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			if (size.height == 0) {
				continue;
			}
			float diff = Math.abs((float) size.width / size.height - screenRatio);
			if (best == null || diff < bestDiff
					|| (diff == bestDiff && size.width * size.height > best.width * best.height)) {
				best = size;
				bestDiff = diff;
			}
		}
		return best;
	}

	public Camera getCamera() {
		return camera;
	}

	public Point getCameraResolution() {
		return cameraResolution;
	}
}
