/*
 * Ad banner built from a list of ad items. addAdData makes one ImageView page per item, a
 * ViewPager over them and a row of dots. Page changes move the selected dot. The timed advance
 * needs startAuto before startAutoScroll, pauses while touched and stops when the view is
 * detached. onMeasure keeps the height at width / ratio.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlevel.item.CzAdConfigItem;
import com.gl.app.AdManager;
import com.ralronia.R;

import java.util.ArrayList;

/**
 * Ad carousel: one picture page per ad, a dot strip, and a timed advance. The children are built
 * in addAdData, so callers can clear it with removeAllViews and fill it again. A tap on a page
 * goes through AdManager's click handler.
 */
public class AdWidget extends FrameLayout implements ViewPager.OnPageChangeListener {

	/**
	 * Width divided by height of the banner.
	 */
	public float ratio = 2.2f;

	/**
	 * Time between timed page advances, in milliseconds.
	 */
	private static final long AUTO_SCROLL_DELAY = 3000;

	private Context mContext;
	private ViewPager viewPager;
	private LinearLayout pointLayout;
	/**
	 * The page views; AdPagerAdapter hands out these same instances.
	 */
	private ArrayList<ImageView> pageViews = new ArrayList<ImageView>();
	private ImageView[] pointViews;
	/**
	 * Gate for the timed advance: startAuto sets it and stopAuto clears it.
	 */
	private boolean isAuto = false;
	private Handler autoHandler = new Handler();

	private Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			if (viewPager != null && pageViews.size() > 1) {
				// The modulo wraps the last page back to the first. Example: with 3 pages, page 2
				// goes to page 0. The task reposts itself only while there is more than one page.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pageViews.size(), true);
				autoHandler.postDelayed(this, AUTO_SCROLL_DELAY);
			}
		}
	};

	public AdWidget(Context context) {
		super(context);
		mContext = context;
	}

	public AdWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Builds one page per ad. A null or empty list builds nothing.
	 */
	public void addAdData(ArrayList<CzAdConfigItem> list) {
		// The lists are cleared before the empty check, so an empty list also drops the old pages
		// and dots.
		pageViews.clear();
		pointViews = null;
		if (list == null || list.isEmpty()) {
			return;
		}
		AdManager manager = AdManager.getInstance();
		for (CzAdConfigItem item : list) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			manager.loadImage(mContext, imageView, item.img);
			manager.setClickHandler(mContext, imageView, item);
			pageViews.add(imageView);
		}

		viewPager = new ViewPager(mContext);
		viewPager.setAdapter(new AdPagerAdapter());
		viewPager.addOnPageChangeListener(this);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Sizes are given in dp and converted to pixels. Example: at density 3, the padding is 12
		// px and each dot is 18 px.
		float density = getResources().getDisplayMetrics().density;
		pointLayout = new LinearLayout(mContext);
		pointLayout.setOrientation(LinearLayout.HORIZONTAL);
		pointLayout.setGravity(Gravity.CENTER);
		int padding = (int) (4 * density);
		pointLayout.setPadding(padding, padding, padding, padding);
		int size = (int) (6 * density);
		pointViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView point = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			// Every dot but the first gets a left margin of one dot width, so dots are separated
			// by their own size.
			params.leftMargin = i == 0 ? 0 : size;
			pointLayout.addView(point, params);
			pointViews[i] = point;
		}
		// 只有一页时不显示圆点
		pointLayout.setVisibility(pageViews.size() > 1 ? VISIBLE : GONE);
		LayoutParams pointParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		addView(pointLayout, pointParams);
		// Matches the pager's initial page 0.
		selectPoint(0);
	}

	/**
	 * Whether the dot strip gets a dark background.
	 */
	public void showPointBackground(boolean needBg) {
		// Has an effect only after addAdData has created the dot row.
		if (pointLayout != null) {
			if (needBg) {
				pointLayout.setBackgroundResource(R.color.widgets_point_bg);
			} else {
				pointLayout.setBackgroundResource(0);
			}
		}
	}

	/**
	 * Allows the timed advance; startAutoScroll starts it.
	 */
	public void startAuto() {
		isAuto = true;
	}

	public void startAutoScroll() {
		// Removing first means repeated calls never run two advance chains at once.
		autoHandler.removeCallbacks(autoScrollTask);
		if (isAuto && pageViews.size() > 1) {
			autoHandler.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
		}
	}

	public void stopAuto() {
		isAuto = false;
		autoHandler.removeCallbacks(autoScrollTask);
	}

	private void selectPoint(int index) {
		if (pointViews == null) {
			return;
		}
		for (int i = 0; i < pointViews.length; i++) {
			pointViews[i].setImageResource(i == index ? R.drawable.widgets_point_selected
					: R.drawable.widgets_point_normal);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度 = 宽度 / ratio
		if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Example: a width of 1080 with ratio 2.2 gives an exact height of 490. An unspecified
			// width mode or a ratio of 0 or less leaves the spec untouched.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按下时暂停轮播，抬起后继续
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// A press cancels the pending advance; lifting or cancelling re-posts it through
			// startAutoScroll, which still checks isAuto.
			autoHandler.removeCallbacks(autoScrollTask);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes the advance on attach; onDetachedFromWindow removes the pending task.
		startAutoScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		autoHandler.removeCallbacks(autoScrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	public void onPageSelected(int position) {
		selectPoint(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Adapter over the prebuilt pages. Each page object is its own view, so isViewFromObject
	 * compares by identity.
	 */
	class AdPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = pageViews.get(position);
			// The ViewPager container gets the prebuilt view itself, and destroyItem removes that
			// same view.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
