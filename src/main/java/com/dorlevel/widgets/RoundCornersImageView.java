/*
 * ImageView that clips its drawing to a rounded rectangle covering the whole view, once setRadius
 * has given a positive radius.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a rounded rectangle with the radii given to setRadius.
 */
public class RoundCornersImageView extends ImageView {

	private int radiusX = 0;
	private int radiusY = 0;

	/**
	 * Reused on every draw, so onDraw allocates nothing.
	 */
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundCornersImageView(Context context) {
		super(context);
	}

	public RoundCornersImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundCornersImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRadius(int rx, int ry) {
		radiusX = rx;
		radiusY = ry;
		// Redraws at once, so the new corners show without waiting for a layout or image change.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (radiusX > 0 || radiusY > 0) {
			clipPath.reset();
			rect.set(0, 0, getWidth(), getHeight());
			clipPath.addRoundRect(rect, radiusX, radiusY, Path.Direction.CW);
			// The clip is set before super.onDraw, so the image itself is drawn inside the rounded
			// shape.
			canvas.clipPath(clipPath);
		}
		super.onDraw(canvas);
	}
}
