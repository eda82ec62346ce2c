package com.dorlevel.widgets;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Watches a root view's layouts and tells the listeners when the soft keyboard opens or closes.
 * The keyboard counts as open while it covers more than a quarter of the root view.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}

	private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
	private final View activityRootView;
	private boolean isSoftKeyboardOpened;

	public SoftKeyboardStateHelper(View activityRootView) {
		this.activityRootView = activityRootView;
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		activityRootView.getWindowVisibleDisplayFrame(r);
		int rootHeight = activityRootView.getRootView().getHeight();
		int heightDiff = rootHeight - (r.bottom - r.top);
		// 状态变化时才通知
		if (!isSoftKeyboardOpened && heightDiff > rootHeight / 4) {
			isSoftKeyboardOpened = true;
			for (SoftKeyboardStateListener listener : listeners) {
				listener.onSoftKeyboardOpened(heightDiff);
			}
		} else if (isSoftKeyboardOpened && heightDiff <= rootHeight / 4) {
			isSoftKeyboardOpened = false;
			for (SoftKeyboardStateListener listener : listeners) {
				listener.onSoftKeyboardClosed();
			}
		}
	}

	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		listeners.add(listener);
	}
}
