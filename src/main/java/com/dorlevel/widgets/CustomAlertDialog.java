/*
 * Builds a bottom-anchored, full-width list chooser. The constructor inflates the layout, adds one
 * 50 dp row per label to the list container, pairs each row with the listener at the same index,
 * and then sizes the window. Labels and listeners are matched only by position. A listener list
 * that is shorter than the label list, or null, leaves the extra rows as close-only rows drawn in
 * gray.
 */
package com.dorlevel.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralronia.R;

import java.util.ArrayList;

/**
 * List chooser at the bottom of the screen: one row per label. Row i calls listener i and closes
 * the dialog; a row without a listener (the trailing cancel row) only closes it.
 */
public class CustomAlertDialog extends Dialog {

	/**
	 * Kept so setTitle can change the title row after construction.
	 */
	private TextView titleView;

	public CustomAlertDialog(Context context, ArrayList<String> labels,
			ArrayList<View.OnClickListener> listeners) {
		super(context, R.style.CommonDialogStyle);
		View layout = LayoutInflater.from(context).inflate(R.layout.widgets_alert_dialog, null);
		titleView = (TextView) layout.findViewById(R.id.widgets_alert_title);
		LinearLayout listLayout = (LinearLayout) layout.findViewById(R.id.widgets_alert_list);
		// 50 dp in pixels; at density 3 this is 150 px per row.
		int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				context.getResources().getDisplayMetrics());
		for (int i = 0; i < labels.size(); i++) {
			// An index past the end of listeners, or a null list, gives no listener, and that also
			// picks the gray text color below.
			final View.OnClickListener listener = listeners != null && i < listeners.size()
					? listeners.get(i) : null;
			TextView row = new TextView(context);
			row.setText(labels.get(i));
			row.setGravity(Gravity.CENTER);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			row.setTextColor(context.getResources().getColor(
					listener == null ? R.color.text_gray : R.color.widgets_text_dark));
			row.setBackgroundResource(R.drawable.widgets_key_bg);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(v);
					}
					// Runs after the listener, so the listener still sees the dialog showing.
					dismiss();
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
			// A one-pixel gap above each row, including the first.
			params.topMargin = 1;
			listLayout.addView(row, params);
		}
		setContentView(layout);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		// Full screen width in pixels, so the rows reach from edge to edge at the bottom.
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		window.setAttributes(lp);
	}

	/**
	 * The title row shows only when the title is not empty.
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}
}
