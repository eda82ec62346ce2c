/*
 * Builds a 4 by 3 keypad in code. KEYS is read row by row at index row * 3 + col, and each key's
 * string is stored as its view tag. onClick reads the tag back and calls either click(key) for a
 * digit or delete() on the registered listener. The 1 px margins between keys let the line-colored
 * background of the container show through as grid lines.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralronia.R;

/**
 * Digit keypad for the pay password: keys 1 to 9, 0 and delete, in four rows of three. It never
 * takes focus, so the system keyboard stays closed.
 */
public class CustomerKeyboard extends LinearLayout implements View.OnClickListener {

	/**
	 * Twelve entries, one per cell. The empty string at index 9 is the blank bottom-left cell, and
	 * "delete" at index 11 is the bottom-right key.
	 */
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "delete" };

	private CustomerKeyboardClickListener listener;

	public CustomerKeyboard(Context context) {
		super(context);
		initView(context);
	}

	public CustomerKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		setFocusable(false);
		setBackgroundColor(getResources().getColor(R.color.widgets_line));
		// At density 2 each row is 104 px tall.
		int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
				getResources().getDisplayMetrics());
		int gap = 1;
		for (int row = 0; row < 4; row++) {
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(HORIZONTAL);
			LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight);
			rowParams.topMargin = gap;
			for (int col = 0; col < 3; col++) {
				String key = KEYS[row * 3 + col];
				TextView keyView = new TextView(context);
				keyView.setGravity(Gravity.CENTER);
				keyView.setTextColor(getResources().getColor(R.color.widgets_text_dark));
				keyView.setFocusable(false);
				if ("delete".equals(key)) {
					keyView.setText(R.string.widgets_key_delete);
					keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				} else {
					keyView.setText(key);
					keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				}
				// onClick sends the raw KEYS string, not the shown label. The delete key's tag is
				// "delete" even though it shows a string resource.
				keyView.setTag(key);
				// 空白键不可点击
				if (key.length() > 0) {
					keyView.setBackgroundResource(R.drawable.widgets_key_bg);
					keyView.setOnClickListener(this);
				} else {
					// Same color as the gaps, so the blank cell blends into the grid, and it gets
					// no click listener.
					keyView.setBackgroundColor(getResources().getColor(R.color.widgets_line));
				}
				// Zero width with weight 1 splits the row width equally among its three keys.
				LayoutParams keyParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
				if (col > 0) {
					keyParams.leftMargin = gap;
				}
				rowLayout.addView(keyView, keyParams);
			}
			addView(rowLayout, rowParams);
		}
	}

	public void setOnCustomerKeyboardClickListener(CustomerKeyboardClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Taps made before a listener is set are ignored.
		if (listener == null) {
			return;
		}
		String key = (String) v.getTag();
		if ("delete".equals(key)) {
			listener.delete();
		} else {
			listener.click(key);
		}
	}

	public interface CustomerKeyboardClickListener {
		void click(String data);

		void delete();
	}
}
