/*
 * Shows a dropdown menu in a PopupWindow whose rows come from a list of maps. Each map gives a
 * label under ITEM_NAME, an optional drawable resource id under ITEM_IMGID and a
 * View.OnClickListener under ITEM_ONCLICK. The constructor sizes the window from the ApiPaths
 * screen dimensions, with one fixed-height slot per row, and binds the list through the inner
 * adapter. moreTap then shows the window just below an anchor view, and a touch released above the
 * pop_layout area dismisses it.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gl.app.ApiPaths;
import com.ralronia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyPopupWindow extends PopupWindow {

	private Context context;

	/**
	 * Kept by reference and read by the adapter on each call. Each map needs a non-null ITEM_NAME
	 * value, since getView calls toString on it.
	 */
	private ArrayList<HashMap<String, Object>> dataList;
	View mMenuView;

	private ListView popListview;

	public static final String ITEM_NAME = "item_Name";
	public static final String ITEM_IMGID = "item_imgid";
	public static final String ITEM_ONCLICK = "item_onclick";

	public MyPopupWindow(Context context,
			ArrayList<HashMap<String, Object>> dataList) {
		super(context);
		this.context = context;
		this.dataList = dataList;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mMenuView = inflater.inflate(R.layout.cz_more_dialog, null);
		setContentView(mMenuView);

		int rowCount = dataList.size();

		setWidth(ApiPaths.screenWidth / 4);
		// The integer division happens before multiplying. A screenHeight of 1400 gives 100 per row,
		// so 5 rows are 500 tall.
		setHeight(rowCount * ((ApiPaths.screenHeight / 14)));
		setFocusable(true);

		setAnimationStyle(R.style.cz_more_dialogstyle);

		setBackgroundDrawable(new ColorDrawable(0x00000000));

		popListview = (ListView) mMenuView.findViewById(R.id.pop_listview);

		MyAdapter adapter = new MyAdapter();
		popListview.setAdapter(adapter);

		// 点击弹窗内容区域以上的位置时关闭弹窗
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Returns true for every event, so the content view consumes all touches that reach
			// it. Only an ACTION_UP whose y, in mMenuView coordinates, lies above the top of
			// pop_layout dismisses the window.
			public boolean onTouch(View view, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();

				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	/**
	 * The window is pinned 15 pixels in from the screen's right edge, with its top at the anchor's
	 * bottom. For example, an anchor whose top is at screen y 200 and whose height is 80 gives y
	 * 280.
	 */
	public void moreTap(View parent) {

		int screenY = getViewLocationOnScreen(parent)[1]
				+ parent.getHeight();

		showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 15, screenY);
	}

	/**
	 * Returns a new array holding the view's screen x and y, copied from the array that
	 * getLocationOnScreen fills.
	 */
	private int[] getViewLocationOnScreen(View view) {

		int[] location = new int[2];

		view.getLocationOnScreen(location);

		int[] locationWidth = new int[2];

		int x = location[0];
		int y = location[1];

		locationWidth[0] = x;
		locationWidth[1] = y;

		return locationWidth;

	}

	class ViewHolder {
		TextView nameTv;
		ImageView popImg;
		RelativeLayout popItemLayout;
	}

	class MyAdapter extends BaseAdapter {
		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			LayoutInflater layoutInflater = LayoutInflater.from(context);

			// Only a newly inflated row looks up its views and stores the holder as its tag. A
			// recycled row reuses the tag, so all per-item state is set again below.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = layoutInflater
						.inflate(R.layout.more_dialog_item, null);

				holder.nameTv = (TextView) convertView
						.findViewById(R.id.tv_pop_item);

				holder.popItemLayout = (RelativeLayout) convertView
						.findViewById(R.id.pop_item_layout);

				convertView.setTag(holder);

				holder.popImg = (ImageView) convertView
						.findViewById(R.id.pop_item_img);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameTv.setText(dataList.get(position).get(ITEM_NAME)
					.toString());

			if (dataList.get(position).get(ITEM_IMGID) != null) {

				int imgId = (Integer) dataList.get(position)
						.get(ITEM_IMGID);
				holder.popImg.setImageResource(imgId);
				// A recycled row may come from an item without an image.
				holder.popItemLayout.setGravity(Gravity.CENTER_VERTICAL);
				holder.nameTv.setGravity(Gravity.TOP | Gravity.START);
				holder.popImg.setVisibility(View.VISIBLE);

			} else {

				holder.popItemLayout.setGravity(Gravity.CENTER);
				holder.nameTv.setGravity(Gravity.CENTER);
				holder.popImg.setVisibility(View.GONE);
			}

			// The ITEM_ONCLICK value is cast to View.OnClickListener, so a value of another type
			// throws ClassCastException; a missing value leaves the row without a click listener.
			holder.popItemLayout.setOnClickListener((View.OnClickListener) dataList
					.get(position).get(ITEM_ONCLICK));

			return convertView;

		}
	}

}
