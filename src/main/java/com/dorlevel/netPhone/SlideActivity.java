/*
 * Shows a fullscreen set of swipeable intro pages inside a ScrollLayout, with one indicator image
 * per page and three buttons that close the screen. initViews loads the three splash images,
 * builds the indicator array from the indicator layout's children and wires the listeners.
 * ScrollLayout then reports page changes through onViewChange, which moves the disabled indicator
 * to the current page, logs an analytics event for pages 1 and 2, and finishes the activity when a
 * change is reported off-center. finishAfterSlides, read once from the login state, decides
 * whether every off-center event finishes the activity or only the first.
 */
package com.dorlevel.netPhone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlevel.widgets.OnViewChangeListener;
import com.dorlevel.widgets.ScrollLayout;
import com.gl.app.CzUtil;
import com.gl.app.PictureHelper;
import com.gl.app.SlideActivityCallback;
import com.gl.app.SlideManager;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

public class SlideActivity extends Activity implements View.OnClickListener, OnViewChangeListener{
	private ScrollLayout scrollLayout;
	private LinearLayout indicatorLayout;
	
	/**
	 * One indicator per ScrollLayout child, indexed by page; the disabled one marks the current
	 * page.
	 */
	private ImageView[] pageIndicators;
	private int pageCount;
	private int currentPage;
	
	private Button skipButton;
	private Button skipButton2;
	private Button experienceButton;
	
	private ImageView splashPage1;
	private ImageView splashPage2;
	private ImageView splashPage3;
	
	private Context context;
	/**
	 * Set from the login state in onCreate; when true, every off-center page event finishes the
	 * activity instead of only the first.
	 */
	private boolean finishAfterSlides = false;
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the window throws because its
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.vs_viewpager_image);
		context = this;
		initViews();
		MobclickAgent.onEvent(context, "Sta_StartScreen1");// 统计引导屏1
		finishAfterSlides = CzUtil.isLoggedIn();
		
		if (Build.VERSION.SDK_INT >= 20) {
			SlideManager.getInstance().register(this, new SlideActivityCallback(this));
		}
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
	
	private void initViews(){
		scrollLayout =  (ScrollLayout)findViewById(R.id.ScrollLayout);
		indicatorLayout =  (LinearLayout)findViewById(R.id.llayout);
		
		scrollLayout.setOnViewChangeListener(this);
		
		splashPage1 = (ImageView)findViewById(R.id.vs_splash_page1);
		splashPage2 = (ImageView)findViewById(R.id.vs_splash_page2);
		splashPage3 = (ImageView)findViewById(R.id.vs_splash_page3);

		// Any failure while loading the images, including running out of memory, is caught so the
		// screen still opens; images after the failing one keep their layout image and their scale
		// type is not set.
		try {
			PictureHelper.setSplashImage(R.drawable.vs_splash_page1, splashPage1);
			splashPage1.setScaleType(ImageView.ScaleType.FIT_XY);
			PictureHelper.setSplashImage(R.drawable.vs_splash_page2, splashPage2);
			splashPage2.setScaleType(ImageView.ScaleType.FIT_XY);
			PictureHelper.setSplashImage(R.drawable.vs_splash_page3, splashPage3);
			splashPage3.setScaleType(ImageView.ScaleType.FIT_XY);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		
		// The indicator layout needs at least as many ImageView children as the scroll layout has
		// pages, since the loop reads one per page; with zero pages, pageIndicators[0] below
		// cannot be reached.
		pageCount =  scrollLayout.getChildCount();
		pageIndicators =  new ImageView[pageCount];
		
		for(int i=0; i<pageCount; ++i){
			pageIndicators[i] = (ImageView)indicatorLayout.getChildAt(i);
			pageIndicators[i].setEnabled(true);
			// Each indicator carries its own page index as a tag.
			pageIndicators[i].setTag(Integer.valueOf(i));
		}
		
		currentPage = 0;
		pageIndicators[currentPage].setEnabled(false);
		
		scrollLayout.setOnViewChangeListener(this);
		
		skipButton = (Button)findViewById(R.id.go_to_btn_11);
		skipButton2 = (Button)findViewById(R.id.go_to_btn_12);
		experienceButton = (Button)findViewById(R.id.go_to_btn_13);

		skipButton.setOnClickListener(this);
		skipButton2.setOnClickListener(this);
		experienceButton.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the static bitmap kept by PictureHelper and nulls the field, so later code sees
		// no bitmap rather than a recycled one.
		if (PictureHelper.cachedBitmap != null) {
			PictureHelper.cachedBitmap.recycle();
			PictureHelper.cachedBitmap = null;
			System.gc();
		}
	}
	
	@Override
	public void onViewChange(int viewIndex, boolean isItemCenterState) {
		handlePageChange(viewIndex, isItemCenterState);
	}
	
	/**
	 * Counts off-center page events; finishSlides runs only while the count is still 0.
	 */
	int viewChangeCount = 0;
	
	private void handlePageChange(int index, boolean isItemCenterState)
	{
		// Index 2, the third page, hides the indicator row; any other index shows it again.
		if (index == 2) {
			findViewById(R.id.llayout).setVisibility(View.GONE);
		}else{
			findViewById(R.id.llayout).setVisibility(View.VISIBLE);
		}
		if (isItemCenterState == true) 
		{
			// Out-of-range indexes and repeats of the current page are ignored, so each real move
			// logs once. Example: moving from page 0 to 2 re-enables indicator 0, disables
			// indicator 2 and sets currentPage to 2.
			if (index >= 0 && index <= pageCount-1 && currentPage != index)
			{
				if (index == 1) {
					MobclickAgent.onEvent(context, "Sta_StartScreen2");// 统计引导屏2 
				}else if(index == 2){
					MobclickAgent.onEvent(context, "Sta_StartScreen3");// 统计引导屏3
				}
				pageIndicators[currentPage].setEnabled(true);
				pageIndicators[index].setEnabled(false);
				currentPage = index;
			}
		}else{
			if (finishAfterSlides) {
				this.finish();
			}else if (viewChangeCount < 1) {// Only the first such event finishes the slides.
				finishSlides();
			}
			viewChangeCount++;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId())
		{
		    // All three buttons close the screen the same way; only the analytics event differs.
		    case R.id.go_to_btn_11:
		    case R.id.go_to_btn_12:
			finishSlides();
			MobclickAgent.onEvent(context, "SLIDE_SKIP");
			break;
		case R.id.go_to_btn_13:
			finishSlides();
			MobclickAgent.onEvent(context, "SLIDE_EXPERIENCE");
			break;
		}
	}
	
	private void finishSlides() {
		this.finish();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
