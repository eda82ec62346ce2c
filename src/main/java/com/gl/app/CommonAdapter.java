/*
 * Backs a list view with a List: getCount and getItem read the list, and getView gets a row holder
 * from ViewHolder.get, passes it with the item to convert, and returns the holder's view.
 */
package com.gl.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for one row layout; subclasses fill each row in convert. A null list shows no rows.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> items;
	protected final int layoutId;

	public CommonAdapter(Context context, int layoutId, List<T> items) {
		this.context = context;
		this.layoutId = layoutId;
		// The list is stored as passed, not copied, so changes made outside show after
		// notifyDataSetChanged.
		this.items = items == null ? new ArrayList<T>() : items;
	}

	/**
	 * Replaces the rows; null clears them.
	 */
	public void setItems(List<T> items) {
		this.items = items == null ? new ArrayList<T>() : items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id changes when rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	protected abstract void convert(ViewHolder holder, T item, int position);
}
