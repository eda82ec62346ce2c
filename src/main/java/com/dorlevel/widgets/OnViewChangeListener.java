package com.dorlevel.widgets;

/**
 * Page events of ScrollLayout. isItemCenterState true: page viewIndex has settled on screen;
 * false: the user dragged past the last page.
 */
public interface OnViewChangeListener {
	void onViewChange(int viewIndex, boolean isItemCenterState);
}
