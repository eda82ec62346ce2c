/*
 * ScrollView that passes each change of scroll position to the single listener set by
 * setOnScrollChangedListener, after the framework has applied the change.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change to one listener.
 */
public class PullableScrollView extends ScrollView {

	/**
	 * Only one listener is kept: setting another replaces it, and null stops the callbacks.
	 */
	private OnScrollChangedListener onScrollChangedListener;

	public PullableScrollView(Context context) {
		super(context);
	}

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
		this.onScrollChangedListener = onScrollChangedListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangedListener != null) {
			// Passes the new and the previous offsets in pixels, so the listener can tell the
			// scroll direction; a y of 0 means the content is at its top.
			onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	public interface OnScrollChangedListener {
		void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY);
	}
}
