package com.gl.app;

import android.content.Context;

import java.util.List;

/**
 * The same one-layout list adapter as CommonAdapter, under the name some screens use.
 */
public abstract class BaseListAdapter<T> extends CommonAdapter<T> {

	public BaseListAdapter(Context context, int layoutId, List<T> items) {
		super(context, layoutId, items);
	}
}
