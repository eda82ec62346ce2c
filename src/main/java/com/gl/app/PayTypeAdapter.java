/*
 * Feeds PayTypeItem rows into a list view. setData swaps in the list, and getView binds each item
 * to a row that is reused through a ViewHolder, hiding the desc and tag views when their text is
 * empty. The wallet tag text is parsed as a JSON array and its non-empty entries are joined with
 * spaces.
 */
package com.gl.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralronia.R;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Pay type rows: icon, name, desc (wallet balance), wallet tags and the selected mark.
 */
public class PayTypeAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount is 0 before setData. setData keeps the caller's list object
	 * itself.
	 */
	private ArrayList<PayTypeItem> payTypes = new ArrayList<PayTypeItem>();
	private Context context;

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView desc;
		TextView tag;
		ImageView select;
	}

	public PayTypeAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null list is ignored; otherwise the list is kept and the rows are redrawn.
	 */
	public void setData(ArrayList<PayTypeItem> payTypes) {
		if (payTypes != null) {
			this.payTypes = payTypes;
		}
		// Also runs for a null list, so the current rows are still redrawn.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return payTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return payTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id can point to a different item after setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up once. A recycled row gets its holder
		// back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.paytype_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.paytype_icon);
			holder.name = (TextView) convertView.findViewById(R.id.paytype_name);
			holder.desc = (TextView) convertView.findViewById(R.id.paytype_desc);
			holder.tag = (TextView) convertView.findViewById(R.id.paytype_tag);
			holder.select = (ImageView) convertView.findViewById(R.id.paytype_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PayTypeItem item = payTypes.get(position);
		holder.icon.setImageResource(item.iconRes);
		holder.name.setText(item.name);
		// Visibility is set in both branches because a recycled row may still carry the previous
		// item's state.
		if (TextUtils.isEmpty(item.balanceText)) {
			holder.desc.setVisibility(View.GONE);
		} else {
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setText(item.balanceText);
		}
		String tags = tagText(item.walletTag);
		if (TextUtils.isEmpty(tags)) {
			holder.tag.setVisibility(View.GONE);
		} else {
			holder.tag.setVisibility(View.VISIBLE);
			holder.tag.setText(tags);
		}
		// Shows the checked drawable for the selected item and the unchecked one for the others.
		holder.select.setImageResource(item.selected ? R.drawable.cz_set_checked : R.drawable.cz_set_check);
		return convertView;
	}

	// The tags of a JSON array text joined by spaces; text that is no array is shown as it is.
	private String tagText(String walletTag) {
		if (TextUtils.isEmpty(walletTag)) {
			return "";
		}
		try {
			// Example: ["95折","","new"] gives "95折 new". Text that fails to parse as an array,
			// such as 95折, comes back unchanged from the catch.
			JSONArray array = new JSONArray(walletTag);
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < array.length(); i++) {
				String tag = array.optString(i);
				if (!TextUtils.isEmpty(tag)) {
					if (builder.length() > 0) {
						builder.append(' ');
					}
					builder.append(tag);
				}
			}
			return builder.toString();
		} catch (Exception e) {
			return walletTag;
		}
	}
}
