/*
 * SmartImageView whose constructors fill every entry of the inherited rids array with a 5 dp
 * radius.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SmartImageView with 5 dp rounded corners by default.
 */
public class RoundedImageView extends SmartImageView {

	public RoundedImageView(Context context) {
		super(context);
		initRadius();
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRadius();
	}

	private void initRadius() {
		// 5 dp in pixels: 10 at density 2 and 15 at density 3.
		float radius = 5 * getResources().getDisplayMetrics().density;
		for (int i = 0; i < rids.length; i++) {
			rids[i] = radius;
		}
	}
}
