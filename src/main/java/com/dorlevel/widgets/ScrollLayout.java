/*
 * Pages are this view's horizontal scroll offset. onMeasure makes each child exactly as large as
 * this view, and onLayout places child i at x = i * width. onInterceptTouchEvent takes over a
 * gesture once it moves past the touch slop, and onTouchEvent drags by the finger's movement. On
 * release a snap rule starts the Scroller, and computeScroll applies it frame by frame. mCurScreen
 * is the page the snap rules start from.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: the children are pages one screen wide, side by side. A drag or fling snaps
 * to a page and reports onViewChange(page, true); dragging on past the last page by a quarter of
 * its width reports onViewChange(page, false).
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * In pixels per second, because velocity is computed with a 1000 ms unit below.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen = 0;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mDownX;
	private boolean mIsBeingDragged = false;
	private OnViewChangeListener mOnViewChangeListener;

	public ScrollLayout(Context context) {
		super(context);
		init(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// After a size change, jumps straight to the current page at the new width, unless an
		// animation is still running.
		if (changed && mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	private void snapToScreen(int whichScreen) {
		// Clamped to the valid pages; with no children the range collapses to page 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// The duration equals the distance at one millisecond per pixel, so moving 540 px
			// takes 540 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
			invalidate();
		}
		mCurScreen = whichScreen;
		if (mOnViewChangeListener != null) {
			// Reported even when the view is already on the target page and nothing moves.
			mOnViewChangeListener.onViewChange(mCurScreen, true);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = ev.getX();
				mDownX = ev.getX();
				// A down during a running animation is intercepted at once, so the user can catch
				// the moving page.
				mIsBeingDragged = !mScroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					mIsBeingDragged = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				mLastMotionX = x;
				mDownX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				// A finger moving left gives a positive delta, which scrolls toward later pages.
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				scrollBy(deltaX, 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				int width = getWidth();
				int lastScreen = getChildCount() - 1;
				// 最后一页继续向左拖过四分之一屏，视为滑出引导页
				if (mCurScreen == lastScreen && width > 0
						&& getScrollX() - lastScreen * width > width / 4) {
					// Example with width 1080 and three pages: the last page sits at scrollX 2160.
					// A release at scrollX 2500 is 340 px past it, more than 270, so the view
					// snaps back and reports false, and mCurScreen stays 2.
					snapBack();
					if (mOnViewChangeListener != null) {
						mOnViewChangeListener.onViewChange(mCurScreen, false);
					}
				} else if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
					// A positive velocity means the finger moved right, so a fast fling goes to
					// the previous page.
					snapToScreen(mCurScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurScreen < lastScreen) {
					snapToScreen(mCurScreen + 1);
				} else if (width > 0) {
					// Otherwise the view snaps to the nearest page: scrollX 1700 with width 1080
					// gives (1700 + 540) / 1080 = 2.
					snapToScreen((getScrollX() + width / 2) / width);
				}
				// Recycled after every release; the next event obtains a new tracker.
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				mIsBeingDragged = false;
				break;
		}
		return true;
	}

	private void snapBack() {
		int delta = mCurScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
	}
}
