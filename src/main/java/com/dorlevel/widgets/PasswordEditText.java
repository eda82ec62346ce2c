/*
 * Draws its own grid instead of text. onDraw skips the text drawing of EditText and paints six
 * equal cells plus one dot per entered character, while addPassword and deleteLastPassword edit
 * the underlying text.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ralronia.R;

/**
 * Six-digit pay password field. Digits come from addPassword (the CustomerKeyboard); it draws six
 * boxes with a dot for each digit instead of the text.
 */
public class PasswordEditText extends EditText {

	/**
	 * Sets both the input cap in addPassword and the cell count in onDraw.
	 */
	private static final int PASSWORD_LENGTH = 6;

	private Paint boxPaint;
	private Paint dotPaint;
	private final RectF rect = new RectF();

	public PasswordEditText(Context context) {
		super(context);
		init();
	}

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		boxPaint.setStyle(Paint.Style.STROKE);
		// A stroke of one dp. Half of it serves as the inset in onDraw, so the outer border is not
		// cut off at the view's edges.
		boxPaint.setStrokeWidth(density);
		boxPaint.setColor(getResources().getColor(R.color.text_gray));
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(getResources().getColor(R.color.widgets_text_dark));
		setBackgroundColor(Color.WHITE);
		setCursorVisible(false);
		setLongClickable(false);
	}

	/**
	 * 添加一位密码，满六位后不再添加
	 */
	public void addPassword(String digit) {
		// Null is ignored, and nothing is added once six characters are held.
		if (digit == null || getText().length() >= PASSWORD_LENGTH) {
			return;
		}
		append(digit);
	}

	/**
	 * 删除最后一位密码
	 */
	public void deleteLastPassword() {
		int length = getText().length();
		if (length > 0) {
			getText().delete(length - 1, length);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 文字滚动时格子不跟着移动
		canvas.translate(getScrollX(), getScrollY());
		// Example: a 2 px stroke on a 602 by 100 view gives half 1, width 600, height 98 and cells
		// 100 px wide.
		float half = boxPaint.getStrokeWidth() / 2;
		float width = getWidth() - half * 2;
		float height = getHeight() - half * 2;
		float cell = width / PASSWORD_LENGTH;
		rect.set(half, half, half + width, half + height);
		canvas.drawRect(rect, boxPaint);
		for (int i = 1; i < PASSWORD_LENGTH; i++) {
			canvas.drawLine(half + cell * i, half, half + cell * i, half + height, boxPaint);
		}
		// Capped at six, so no dot is drawn past the last cell.
		int length = Math.min(getText().length(), PASSWORD_LENGTH);
		// With the example above the radius is min(100, 98) / 8 = 12.25 px, and dot i is centered
		// at x = 51 + 100 * i.
		float radius = Math.min(cell, height) / 8;
		for (int i = 0; i < length; i++) {
			canvas.drawCircle(half + cell * i + cell / 2, half + height / 2, radius, dotPaint);
		}
	}
}
