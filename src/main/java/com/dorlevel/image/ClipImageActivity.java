package com.dorlevel.image;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.dorlevel.widgets.MyProgressdialog;
import com.gl.app.ClearClipImageRunnable;
import com.gl.app.ClipImageLoadRunnable;
import com.gl.app.SaveClipImageTask;
import com.ralronia.R;

import java.io.File;
import java.io.IOException;

/**
 * Avatar clip screen: shows the picture at EXTRA_SOURCE_PATH under a square border; OK writes the
 * square as JPEG to EXTRA_OUTPUT_PATH and returns RESULT_OK with the launching intent.
 */
public class ClipImageActivity extends Activity implements View.OnClickListener {
	public static final String EXTRA_SOURCE_PATH = "clip_source_path";
	public static final String EXTRA_OUTPUT_PATH = "clip_output_path";

	/** Longest side of the saved square is below twice this. */
	private static final int OUTPUT_SIZE = 640;

	private ClipImageView clipImageView;
	private int borderDistance;
	/** EXIF rotation of the source, 0/90/180/270. */
	private int degree;
	private String sourcePath;
	private String outputPath;
	/** Size of the source file as stored, before rotation. */
	private int sourceWidth;
	private int sourceHeight;
	private int sampleSize = 1;
	private Dialog progressDialog;

	public static ClipImageView getClipImageView(ClipImageActivity a) {
		return a.clipImageView;
	}

	public static int getBorderDistance(ClipImageActivity a) {
		return a.borderDistance;
	}

	public static void setDegree(ClipImageActivity a, int degree) {
		a.degree = degree;
	}

	public static int getDegree(ClipImageActivity a) {
		return a.degree;
	}

	public static String getSourcePath(ClipImageActivity a) {
		return a.sourcePath;
	}

	public static String getOutputPath(ClipImageActivity a) {
		return a.outputPath;
	}

	public static void setSourceWidth(ClipImageActivity a, int width) {
		a.sourceWidth = width;
	}

	public static void setSourceHeight(ClipImageActivity a, int height) {
		a.sourceHeight = height;
	}

	public static void setSampleSize(ClipImageActivity a, int sampleSize) {
		a.sampleSize = sampleSize;
	}

	public static int getSampleSize(ClipImageActivity a) {
		return a.sampleSize;
	}

	public static Dialog getProgressDialog(ClipImageActivity a) {
		return a.progressDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		sourcePath = getIntent().getStringExtra(EXTRA_SOURCE_PATH);
		outputPath = getIntent().getStringExtra(EXTRA_OUTPUT_PATH);
		// Nothing to clip (e.g. the camera was cancelled): leave without a result.
		if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(outputPath) || !new File(sourcePath).isFile()) {
			finish();
			return;
		}
		setContentView(R.layout.cz_clip_image);
		clipImageView = (ClipImageView) findViewById(R.id.clip_image_view);
		findViewById(R.id.clip_cancel_btn).setOnClickListener(this);
		findViewById(R.id.clip_ok_btn).setOnClickListener(this);
		borderDistance = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
		progressDialog = new MyProgressdialog(this, getString(R.string.clip_image_saving));
		// The border needs the view's size, so the picture is loaded after layout.
		clipImageView.post(new ClipImageLoadRunnable(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clip_ok_btn:
			if (clipImageView.getDrawable() == null) {
				return;
			}
			progressDialog.show();
			new SaveClipImageTask(this).execute();
			break;
		case R.id.clip_cancel_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (clipImageView != null) {
			new ClearClipImageRunnable(this).run();
		}
		super.onDestroy();
	}

	/**
	 * Rotation in degrees from the picture's EXIF orientation; 0 when unknown.
	 */
	public static int readDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Largest power of two that keeps srcWidth / sample at least targetWidth.
	 */
	public static int computeSampleSize(int srcWidth, int targetWidth) {
		int sample = 1;
		while (targetWidth > 0 && srcWidth / (sample * 2) >= targetWidth) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * The part of the source file under the clip border, decoded from the file itself (not from
	 * the smaller picture on screen) and turned upright.
	 */
	public static Bitmap createClippedBitmap(ClipImageActivity a) throws IOException {
		ClipImageView view = a.clipImageView;
		Drawable d = view.getDrawable();
		// source file -> upright -> shown picture -> view
		Matrix toView = new Matrix();
		toView.postRotate(a.degree);
		RectF bounds = new RectF(0, 0, a.sourceWidth, a.sourceHeight);
		toView.mapRect(bounds);
		toView.postTranslate(-bounds.left, -bounds.top);
		float scale = d.getIntrinsicWidth() / bounds.width();
		toView.postScale(scale, scale);
		toView.postConcat(view.matrix);
		Matrix toSource = new Matrix();
		toView.invert(toSource);
		RectF clip = new RectF(view.getClipBorder());
		toSource.mapRect(clip);
		Rect region = new Rect();
		clip.round(region);
		if (!region.intersect(0, 0, a.sourceWidth, a.sourceHeight)) {
			throw new IOException("clip border outside the picture");
		}
		BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(a.sourcePath, false);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = computeSampleSize(region.width(), OUTPUT_SIZE);
		Bitmap bm = decoder.decodeRegion(region, opts);
		decoder.recycle();
		if (bm == null) {
			throw new IOException("cannot decode " + a.sourcePath);
		}
		if (a.degree != 0) {
			Matrix m = new Matrix();
			m.postRotate(a.degree);
			Bitmap upright = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
			if (upright != bm) {
				bm.recycle();
			}
			bm = upright;
		}
		return bm;
	}
}
