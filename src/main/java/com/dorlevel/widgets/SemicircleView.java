/*
 * Draws a semicircular gauge: setProgress clamps a percentage and asks for a redraw, and onDraw
 * fits the largest upper half circle into the padded area, strokes the full grey track, then lays
 * a theme-coloured arc over it whose sweep follows the progress.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralronia.R;

/**
 * Half-ring gauge: the upper half circle, filled from the left by progress percent.
 */
public class SemicircleView extends View {

	private Paint bgPaint;
	private Paint progressPaint;
	private final RectF oval = new RectF();
	private int progress = 0;

	public SemicircleView(Context context) {
		super(context);
		init();
	}

	public SemicircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The stroke is 10 dp in pixels, for example 30 px at density 3, and onDraw reads it back
		// to inset the arc.
		float strokeWidth = 10 * getResources().getDisplayMetrics().density;
		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setStrokeCap(Paint.Cap.ROUND);
		bgPaint.setStrokeWidth(strokeWidth);
		bgPaint.setColor(getResources().getColor(R.color.widgets_line));
		// Copying bgPaint gives the progress arc the same stroke width, style and round cap, so
		// only the colour differs.
		progressPaint = new Paint(bgPaint);
		progressPaint.setColor(getResources().getColor(R.color.theme_color));
	}

	/**
	 * 设置百分比，超出0到100的值按边界处理
	 */
	public void setProgress(int percent) {
		if (percent < 0) {
			percent = 0;
		} else if (percent > 100) {
			percent = 100;
		}
		progress = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = bgPaint.getStrokeWidth();
		float width = getWidth() - getPaddingLeft() - getPaddingRight() - stroke;
		float height = getHeight() - getPaddingTop() - getPaddingBottom() - stroke / 2;
		// 半圆的半径受宽度的一半和高度限制
		float radius = Math.min(width / 2, height);
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + stroke / 2 + width / 2;
		float cy = getPaddingTop() + stroke / 2 + radius;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(oval, 180, 180, false, bgPaint);
		if (progress > 0) {
			// The sweep is 180 times the fraction, so 50 gives 90 degrees and ends the arc at the
			// top.
			canvas.drawArc(oval, 180, 180 * progress / 100f, false, progressPaint);
		}
	}
}
