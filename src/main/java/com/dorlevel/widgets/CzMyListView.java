/*
 * ListView that measures itself at the full height of all its rows instead of scrolling them.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures all its rows, so it can sit inside a ScrollView.
 */
public class CzMyListView extends ListView {

	public CzMyListView(Context context) {
		super(context);
	}

	public CzMyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CzMyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measure spec keeps its mode in the top two bits, so the size is shifted right by two
		// to fit. AT_MOST with this nearly unbounded size makes ListView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
