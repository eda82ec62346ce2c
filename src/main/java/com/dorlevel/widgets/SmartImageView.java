package com.dorlevel.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with rounded corners and an optional fixed aspect ratio. rids holds the corner radii
 * in px: top-left, top-right, bottom-right, bottom-left.
 */
public class SmartImageView extends ImageView {

	public float[] rids = new float[4];

	/**
	 * Width divided by height; 0 keeps the normal measuring.
	 */
	private float ratio = 0;

	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratio > 0) {
			// 高度 = 宽度 / 比例
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) (width / ratio);
			setMeasuredDimension(width, height);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (rids[0] > 0 || rids[1] > 0 || rids[2] > 0 || rids[3] > 0) {
			clipPath.reset();
			rect.set(0, 0, getWidth(), getHeight());
			clipPath.addRoundRect(rect, new float[] { rids[0], rids[0], rids[1], rids[1],
					rids[2], rids[2], rids[3], rids[3] }, Path.Direction.CW);
			canvas.clipPath(clipPath);
		}
		super.onDraw(canvas);
	}
}
