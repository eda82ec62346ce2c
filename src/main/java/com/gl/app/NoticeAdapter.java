/*
 * List adapter for notice rows. Each row view is reused with a ViewHolder stored in its tag, so
 * the id lookups happen only when a row is inflated. setNotices keeps the caller's list object
 * itself and refreshes the list. A tap on a row goes to an AdItemClickListener built with the
 * shared AdManager.
 */
package com.gl.app;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevel.item.CzAdConfigItem;
import com.ralronia.R;

import java.util.ArrayList;

/**
 * Notice rows of the message centre: title, time, text and an optional picture. A tap opens the
 * notice like an ad (AdManager.handleClick).
 */
public class NoticeAdapter extends BaseAdapter {
	Activity activity;
	private LayoutInflater inflater;
	/**
	 * The list starts empty and setNotices never stores null, so getCount and getItem need no null
	 * check.
	 */
	private ArrayList<CzAdConfigItem> notices = new ArrayList<CzAdConfigItem>();

	public NoticeAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Replaces the rows; null empties the list.
	 */
	public void setNotices(ArrayList<CzAdConfigItem> notices) {
		this.notices = notices == null ? new ArrayList<CzAdConfigItem>() : notices;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay tied to a notice across setNotices
		// calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with false gives the row the parent's layout params without
			// attaching it; the list view attaches the row itself.
			convertView = inflater.inflate(R.layout.cz_notice_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.notice_item_title);
			holder.time = (TextView) convertView.findViewById(R.id.notice_item_time);
			holder.desc = (TextView) convertView.findViewById(R.id.notice_item_desc);
			holder.image = (ImageView) convertView.findViewById(R.id.notice_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CzAdConfigItem item = notices.get(position);
		holder.title.setText(item.name);
		holder.time.setText(item.startTime);
		holder.desc.setText(item.desc);
		// A recycled view may still show the last row's picture.
		if (TextUtils.isEmpty(item.img)) {
			holder.image.setVisibility(View.GONE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			AdManager.getInstance().loadImage(activity, holder.image, item.img);
		}
		// A new listener is set on each bind and replaces the one from the row this view showed
		// before, so a recycled view opens its current notice.
		convertView.setOnClickListener(new AdItemClickListener(AdManager.getInstance(), item, activity));
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView time;
		TextView desc;
		ImageView image;
	}
}
