/*
 * Shows a pager of guide pages built from ad entries parsed from the "JEKY_AD_GUIDE" preference
 * string. Each entry gets an inflated page whose image AdManager loads. The last entry instead
 * becomes a recharge page that lists goods. Dot indicators are created only when there are two or
 * more entries, and onPageSelected keeps them in step with the pager. pageViews is built once in
 * initData, and the adapter, the dots and selectPoint all index into it. Both the close button and
 * the recharge page's button finish the activity.
 */
package com.dorlevel.netPhone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorlevel.item.CzAdConfigItem;
import com.dorlevel.item.CzGoodsItem;
import com.dorlevel.widgets.RoundCornersImageView;
import com.gl.app.AdManager;
import com.gl.app.AppPrefs;
import com.gl.app.DisplayUtil;
import com.gl.app.GoodsAdapter;
import com.ralronia.R;

import java.util.ArrayList;

public class CzGuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener
{
	private ArrayList<CzAdConfigItem> adItems = null;
	private ViewPager viewPager;
	private ImageView[] pointViews;
	private ImageView closeButton;
	private Context context;
	private LinearLayout pointLayout;
	private ArrayList<View> pageViews = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cz_guide);
		// The window's decor background is made transparent so only the guide layout itself is
		// drawn.
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		context = this;
		initViews();
		initData();
	}

	private void initViews()
	{
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		pointLayout = (LinearLayout) findViewById(R.id.guide_point_ll);
		closeButton = (ImageView) findViewById(R.id.guide_close_btn);
		closeButton.setOnClickListener(this);
	}

	private void initData()
	{
		String jsonString = AppPrefs.getString("JEKY_AD_GUIDE");
		adItems = AdManager.getInstance().parseAdItems(jsonString);
		// A null parse result becomes an empty list, which gives a pager with no pages and no
		// dots.
		if (adItems == null)
			adItems = new ArrayList<CzAdConfigItem>();
		pageViews = createPageViews();
		// With a single page no dots are made and pointViews stays null; onPageSelected repeats
		// this size check before calling selectPoint.
		if (adItems.size() > 1)
			initPoints();
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Builds one view per ad item, in order. For the last item, the inflated rounded-image page is
	 * dropped and the recharge page built from the same item is used instead. So three items give
	 * two image pages followed by one recharge page.
	 */
	private ArrayList<View> createPageViews()
	{
		ArrayList<View> views = new ArrayList<View>();
		int size = adItems.size();
		if (size > 0)
		{
			for (int i = 0; i < size; i++)
			{
				CzAdConfigItem adItem = adItems.get(i);
				View pageView = LayoutInflater.from(context).inflate(R.layout.guide_image_item, null);
				RoundCornersImageView roundImage = (RoundCornersImageView) pageView.findViewById(R.id.guide_item_img);
				// Corners are rounded with a 10dp radius, converted to pixels for the current
				// screen.
				int radius = DisplayUtil.dip2px(context, 10.0F);
				roundImage.setRadius(radius, radius);
				AdManager.getInstance().loadImage(context, roundImage, adItem.img);
				if (i == size - 1)
				{
					View rechargeView = createRechargePage(adItem);
					views.add(rechargeView);
				}
				else
				{
					views.add(pageView);
				}
			}
		}
		return views;
	}

	private void initPoints()
	{
		if (pageViews.size() == 0)
			return;
		// One dot per page, with the first dot drawn as selected to match the pager's starting
		// position.
		pointViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++)
		{
			ImageView imageview = new ImageView(context);
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(10, 10);
			imageview.setLayoutParams(param);
			pointViews[i] = imageview;
			if (i == 0)
			{
				pointViews[i].setBackgroundResource(R.drawable.guide_point_selecter);
			}
			else
			{
				pointViews[i].setBackgroundResource(R.drawable.guide_point);
			}
			int width = DisplayUtil.dip2px(context, 10.0F);
			int margin = DisplayUtil.dip2px(context, 12.0F);
			LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(width, width));
			// The first dot has no left margin, and each later dot sits 12dp after the previous
			// one.
			pointParams.leftMargin = (i == 0 ? 0 : margin);
			pointLayout.addView(imageview, pointParams);
		}
	}

	/**
	 * Gives the dot at index the selected drawable and resets every other dot. The pager position
	 * lines up with pointViews because both are sized from pageViews.
	 */
	private void selectPoint(int index)
	{
		for (int i = 0; i < pointViews.length; i++)
		{
			if (i == index)
			{
				pointViews[i].setBackgroundResource(R.drawable.guide_point_selecter);
			}
			else
			{
				pointViews[i].setBackgroundResource(R.drawable.guide_point);
			}
		}
	}

	private View createRechargePage(CzAdConfigItem adItem)
	{
		// The goods for the list come from CzGoodsItem.parseItemList(3). guideStyle is set on the
		// adapter before the goods are handed to it.
		ArrayList<CzGoodsItem> datas = CzGoodsItem.parseItemList(3);
		GoodsAdapter adapter = new GoodsAdapter(context);
		View pageView = LayoutInflater.from(context).inflate(R.layout.guide_recharge_item, null);
		ListView listView = (ListView) pageView.findViewById(R.id.cz_guide_list);
		ImageView bgImage = (ImageView) pageView.findViewById(R.id.guide_recharge_bg);
		AdManager.getInstance().loadImage(context, bgImage, adItem.img);
		adapter.guideStyle = true;
		listView.setAdapter(adapter);
		adapter.setGoods(datas);
		Button button = (Button) pageView.findViewById(R.id.guide_recharge_btn);
		button.setOnClickListener(this);
		return pageView;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int index)
	{
		if (adItems.size() > 1)
			selectPoint(index);
	}

	/**
	 * Pages are built ahead of time and reused. instantiateItem adds the stored view and returns
	 * it as the page key, so isViewFromObject compares by identity. destroyItem only detaches the
	 * view from the container.
	 */
	class GuidePagerAdapter extends PagerAdapter
	{

		@Override
		public int getCount()
		{
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// Closing the guide and tapping the recharge button both end the activity.
			case R.id.guide_close_btn:
			case R.id.guide_recharge_btn:
				finish();
				break;
		}
	}
}
