package com.dorlevel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Side drawer. Its only child is a horizontal LinearLayout holding the menu first and the content
 * second; the menu is as wide as the screen less 60 dp and starts hidden to the left. A drag or
 * toggleMenu() opens and closes it.
 */
public class SlidingMenu extends HorizontalScrollView {

	private int mScreenWidth;
	private int mMenuWidth;
	private boolean isOpen = false;
	private boolean measured = false;

	public SlidingMenu(Context context) {
		super(context);
		init(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int rightPadding = (int) (60 * context.getResources().getDisplayMetrics().density);
		mMenuWidth = mScreenWidth - rightPadding;
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!measured && getChildCount() > 0) {
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			if (wrapper.getChildCount() > 1) {
				wrapper.getChildAt(0).getLayoutParams().width = mMenuWidth;
				wrapper.getChildAt(1).getLayoutParams().width = mScreenWidth;
			}
			measured = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// 初始隐藏菜单
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			super.onTouchEvent(ev);
			// 拖过菜单一半则打开，否则关闭
			if (getScrollX() > mMenuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void openMenu() {
		smoothScrollTo(0, 0);
		isOpen = true;
	}

	private void closeMenu() {
		smoothScrollTo(mMenuWidth, 0);
		isOpen = false;
	}

	/**
	 * 打开或关闭菜单
	 */
	public void toggleMenu() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}
}
