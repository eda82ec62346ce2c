/*
 * Shows a picture under a fixed square border. The picture can be dragged, pinched or zoomed
 * automatically, and its whole placement lives in one Matrix that only ever gets translations and
 * uniform scales. Every change goes through keepBorderCovered before setImageMatrix, so no gap
 * opens inside the border. centerImage sets the scale limits from the border and picture sizes.
 * getClipBorder supplies the square both for drawing and for the clip saved by ClipImageActivity.
 */
package com.dorlevel.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.gl.app.ClipImageCenterRunnable;
import com.gl.app.ClipImageGestureListener;

/**
 * Picture that is moved and pinched under a fixed square clip border. The picture always covers
 * the border; a double tap zooms between the initial and the middle scale.
 */
public class ClipImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	/** Smallest scale, at which the picture just covers the border. */
	private float initScale = 1.0f;
	/**
	 * Placeholder until centerImage sets it to twice initScale.
	 */
	private float midScale = 2.0f;
	/**
	 * Placeholder until centerImage sets it to four times initScale. onScale and AutoScaleRunnable
	 * never go past it.
	 */
	private float maxScale = 4.0f;
	/**
	 * While true, drags are ignored so they don't fight a running AutoScaleRunnable, which sets it
	 * back to false when it finishes.
	 */
	private boolean autoScaling = false;
	/** Gap between the view's left/right edges and the clip border. */
	private int borderDistance = 0;

	/**
	 * Package-private so that ClipImageActivity can map the clip border back to source-file
	 * pixels.
	 */
	final Matrix matrix = new Matrix();
	/**
	 * Scratch array for getScale, reused to avoid allocating on every gesture step.
	 */
	private final float[] values = new float[9];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	/**
	 * Centre of all fingers at the last event, in view pixels.
	 */
	private float lastX, lastY;
	private int lastPointerCount;

	public ClipImageView(Context context) {
		this(context, null);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new ClipImageGestureListener(this));
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	public static boolean isAutoScaling(ClipImageView view) {
		return view.autoScaling;
	}

	public static void setAutoScaling(ClipImageView view, boolean autoScaling) {
		view.autoScaling = autoScaling;
	}

	public static float getMidScale(ClipImageView view) {
		return view.midScale;
	}

	public static float getInitScale(ClipImageView view) {
		return view.initScale;
	}

	public void setBorderDistance(int borderDistance) {
		this.borderDistance = borderDistance;
		invalidate();
	}

	/**
	 * The square, centred vertically; empty until the view is laid out.
	 */
	public Rect getClipBorder() {
		// Example: a 1080x1600 view with borderDistance 60 gives side 960 and top 320, so the
		// border is (60, 320, 1020, 1280). Before layout the width is 0, so the side is clamped to
		// 0.
		int side = Math.max(getWidth() - 2 * borderDistance, 0);
		int top = (getHeight() - side) / 2;
		return new Rect(borderDistance, top, borderDistance + side, top + side);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (bm != null) {
			// Centring is queued on the view rather than done here.
			post(new ClipImageCenterRunnable(this));
		}
	}

	/**
	 * Centres the picture at the smallest scale that still covers the border.
	 */
	public void centerImage() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		Rect border = getClipBorder();
		// The larger of the two ratios lets both sides cover the border. Example: a 960 border and
		// a 1200x800 picture give max(0.8, 1.2) = 1.2, a 1440x960 picture.
		initScale = Math.max((float) border.width() / dw, (float) border.height() / dh);
		midScale = initScale * 2;
		maxScale = initScale * 4;
		matrix.reset();
		// First centre the unscaled picture in the view, then scale around the view's centre, so
		// it stays centred after scaling.
		matrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
		matrix.postScale(initScale, initScale, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(matrix);
	}

	public float getScale() {
		matrix.getValues(values);
		// X scale alone is enough because this class only ever applies uniform scales and no
		// rotation.
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (getDrawable() == null) {
			return true;
		}
		float scale = getScale();
		float factor = detector.getScaleFactor();
		// Clamp the step so the total scale stays in [initScale, maxScale]. Example: at 1.2 with
		// initScale 1.2, a factor of 0.9 becomes 1.0.
		if (scale * factor < initScale) {
			factor = initScale / scale;
		}
		if (scale * factor > maxScale) {
			factor = maxScale / scale;
		}
		matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		// Scaling around a finger focus can pull an edge inside the border, so the picture is
		// shifted back before it is shown.
		keepBorderCovered();
		setImageMatrix(matrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the gesture detector consumes the event (such as a double tap), the scale detector
		// and the drag logic don't see it.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		scaleDetector.onTouchEvent(event);
		// Drags follow the centre of all fingers; a change in their number restarts the drag.
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		// Re-anchoring when the finger count changes keeps the centre point from jumping and
		// moving the picture.
		if (count != lastPointerCount) {
			lastPointerCount = count;
			lastX = x;
			lastY = y;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!autoScaling && getDrawable() != null) {
				matrix.postTranslate(x - lastX, y - lastY);
				keepBorderCovered();
				setImageMatrix(matrix);
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resetting to 0 makes the next touch re-anchor lastX and lastY.
			lastPointerCount = 0;
			break;
		default:
			break;
		}
		// Always true, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * Moves the picture back so that no gap shows inside the border.
	 */
	private void keepBorderCovered() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// The picture's bounds in view pixels after the current matrix.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		Rect border = getClipBorder();
		float dx = 0, dy = 0;
		// Only one side per axis is checked. Because the scale never drops below initScale, the
		// picture is at least as large as the border, so it can't leave gaps on both sides at
		// once.
		if (rect.left > border.left) {
			dx = border.left - rect.left;
		} else if (rect.right < border.right) {
			dx = border.right - rect.right;
		}
		if (rect.top > border.top) {
			dy = border.top - rect.top;
		} else if (rect.bottom < border.bottom) {
			dy = border.bottom - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Dims everything outside the border and outlines it.
		Rect border = getClipBorder();
		paint.setStyle(Paint.Style.FILL);
		// Alpha 0xaa over black dims the area outside the border while leaving it visible.
		paint.setColor(0xaa000000);
		canvas.drawRect(0, 0, getWidth(), border.top, paint);
		canvas.drawRect(0, border.bottom, getWidth(), getHeight(), paint);
		canvas.drawRect(0, border.top, border.left, border.bottom, paint);
		canvas.drawRect(border.right, border.top, getWidth(), border.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);
		canvas.drawRect(border, paint);
	}

	/**
	 * Zooms step by step (one step each 16 ms) around (x, y) until targetScale is reached.
	 */
	public class AutoScaleRunnable implements Runnable {
		private final float targetScale;
		private final float x;
		private final float y;
		private final float step;

		public AutoScaleRunnable(float targetScale, float x, float y) {
			this.targetScale = targetScale;
			this.x = x;
			this.y = y;
			// The direction is fixed when the runnable is built, from the scale at that moment.
			step = getScale() < targetScale ? 1.07f : 0.93f;
		}

		@Override
		public void run() {
			matrix.postScale(step, step, x, y);
			keepBorderCovered();
			setImageMatrix(matrix);
			float scale = getScale();
			// Example: zooming from 1.2 to 2.4 takes 11 steps of 1.07 (1.07^11 ≈ 2.105), about 176
			// ms, and ends near 2.53.
			if ((step > 1f && scale < targetScale) || (step < 1f && scale > targetScale)) {
				postDelayed(this, 16);
			} else {
				// One correcting step lands on the target exactly. In the example above it is 2.4
				// / 2.53 ≈ 0.95.
				float last = targetScale / scale;
				matrix.postScale(last, last, x, y);
				keepBorderCovered();
				setImageMatrix(matrix);
				autoScaling = false;
			}
		}
	}
}
