/*
 * Turns each camera preview frame into a portrait grayscale image, scans only the crop rectangle
 * with the screen's shared ZBar scanner, and on a hit stops the preview and hands the decoded text
 * to the screen's UI handler. A decoding flag on the screen is set around each scan, and frames
 * that arrive meanwhile are dropped.
 */
package com.gl.app;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cytetec.zbar.CzCaptureActivity;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

/**
 * Decodes each preview frame inside the crop rectangle. On the first code found it stops the
 * preview and sends the code's text to the screen's UiHandler (msg.obj).
 */
public class CzPreviewCallback implements Camera.PreviewCallback {
	final CzCaptureActivity activity;

	public CzPreviewCallback(CzCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (CzCaptureActivity.isDecoding(activity)) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		int width = size.width;
		int height = size.height;
		// Only the luminance plane is used, which is the first width × height bytes of the frame,
		// so any shorter buffer is ignored.
		if (data == null || data.length < width * height) {
			return;
		}
		// 预览帧是横向的，把亮度平面顺时针转90度，与竖屏显示一致
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Example with width 4 and height 2: source pixel x=1, y=0 lands at 1*2+2-0-1 = 3,
				// so each source column becomes a row of the rotated image.
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		if (CzCaptureActivity.getCropRect(activity) == null) {
			try {
				CzCaptureActivity.updateCropRect(activity);
			} catch (ArithmeticException e) {
				// The layout is not measured yet; try again with the next frame.
				return;
			}
		}
		Rect rect = CzCaptureActivity.getCropRect(activity);
		// The rotated image is height pixels wide and width pixels tall, hence the swapped
		// arguments.
		Image barcode = new Image(height, width, "Y800");
		barcode.setData(rotated);
		barcode.setCrop(rect.left, rect.top, rect.width(), rect.height());

		CzCaptureActivity.setDecoding(activity, true);
		ImageScanner scanner = CzCaptureActivity.getImageScanner(activity);
		int result = scanner.scanImage(barcode);
		if (result > 0) {
			CzCaptureActivity.setPreviewActive(activity, false);
			camera.setPreviewCallback(null);
			camera.stopPreview();
			String text = null;
			// The first non-empty symbol's data is sent. If every symbol is empty, the last one's
			// value is sent.
			for (Symbol symbol : scanner.getResults()) {
				text = symbol.getData();
				if (!TextUtils.isEmpty(text)) {
					break;
				}
			}
			Handler handler = CzCaptureActivity.getUiHandler(activity);
			Message msg = handler.obtainMessage();
			msg.obj = text;
			handler.sendMessage(msg);
		}
		CzCaptureActivity.setDecoding(activity, false);
	}
}
