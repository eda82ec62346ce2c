/*
 * Pull-to-refresh layout that lets SwipeRefreshLayout intercept touches only while the watched
 * viewGroup, if one is set, is scrolled to within 1 pixel of its top. For moves, it also waits
 * until the finger has gone down by at least mTouchSlop since ACTION_DOWN.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ralronia.R;

/**
 * 仅在子视图滚动到顶部且下拉距离超过阈值时才拦截触摸事件的下拉刷新控件
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

	// 需检查滚动位置的父控件
	private ViewGroup viewGroup;

	// 触发下拉刷新的最小下拉距离
	private int mTouchSlop;
	private float mInitialDownY;

	public ViewGroup getViewGroup() {
		return viewGroup;
	}

	public void setViewGroup(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}

	public MySwipeRefreshLayout(Context context) {
		super(context);

		setColorSchemeResources(R.color.theme_color);
	}

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColorSchemeResources(R.color.theme_color);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean isTouch = false;

		if (viewGroup == null || viewGroup.getScrollY() <= 1) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInitialDownY = ev.getY();
				break;

			case MotionEvent.ACTION_MOVE:

				final float y = ev.getY();
				final float yDiff = y - mInitialDownY;
				// With a slop of 50 and a down at y 100, a move to 130 is not intercepted and a
				// move to 160 goes to the superclass. Upward moves always stay below a
				// non-negative slop. The slop is 0 until setTouchSlop is called.
				if (yDiff < mTouchSlop) {
					return isTouch;
				}

				break;

			}

			isTouch = super.onInterceptTouchEvent(ev);
		}

		return isTouch;

	}

	public int getTouchSlop() {
		return mTouchSlop;
	}

	public void setTouchSlop(int touchSlop) {
		this.mTouchSlop = touchSlop;
	}

}
