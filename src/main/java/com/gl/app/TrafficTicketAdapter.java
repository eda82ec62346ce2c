/*
 * ListView adapter over a list of CztrafficTicketItem that the screen hands in through setData.
 * getView reuses row views through a ViewHolder kept in the row's tag, then picks one of three
 * looks from the item's status text. Both click listeners act on the item object itself: the use
 * button opens CzTrafficTicketUseActivity for the ticket's id, and a row tap flips the item's
 * expanded flag and redraws all rows.
 */
package com.gl.app;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dorlevel.item.CztrafficTicketItem;
import com.dorlevel.me.CzTrafficTicketUseActivity;
import com.ralronia.R;

import java.util.ArrayList;

/**
 * Traffic ticket rows: name, validity, state and the use button of an unused ticket; a row tap
 * shows or hides the ticket's description.
 */
public class TrafficTicketAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount is 0 until setData is called; setData swaps in the caller's list,
	 * so later changes to that list show after the next redraw.
	 */
	private ArrayList<CztrafficTicketItem> tickets = new ArrayList<CztrafficTicketItem>();
	private Activity activity;

	class ViewHolder {
		View itemLayout;
		TextView name;
		TextView time;
		TextView status;
		TextView desc;
		Button useBtn;
	}

	public TrafficTicketAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A null list is ignored; otherwise the list is kept and the rows are redrawn.
	 */
	public void setData(ArrayList<CztrafficTicketItem> tickets) {
		if (tickets != null) {
			this.tickets = tickets;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return tickets.size();
	}

	@Override
	public Object getItem(int position) {
		return tickets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row to reuse: the row is inflated without a parent and its
		// views are looked up once and stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.traffic_ticket_item, null);
			holder.itemLayout = convertView.findViewById(R.id.traffic_ticket_item_ll);
			holder.name = (TextView) convertView.findViewById(R.id.traffic_ticket_name);
			holder.time = (TextView) convertView.findViewById(R.id.traffic_ticket_time);
			holder.status = (TextView) convertView.findViewById(R.id.traffic_ticket_status);
			holder.desc = (TextView) convertView.findViewById(R.id.traffic_ticket_desc);
			holder.useBtn = (Button) convertView.findViewById(R.id.traffic_ticket_use_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CztrafficTicketItem item = tickets.get(position);
		holder.name.setText(item.name);
		// Status "1" is used, "0" is unused and shows the use button; any other value, null
		// included, is shown as expired.
		if ("1".equals(item.status)) {
			// 已使用: 使用时间和手机号
			holder.time.setText("使用时间：" + item.usedTime);
			// The used label stands alone when usedPhone is empty and is followed by the phone
			// otherwise, e.g. "已使用 13800000001".
			holder.status.setText(TextUtils.isEmpty(item.usedPhone) ? "已使用" : "已使用 " + item.usedPhone);
			holder.status.setVisibility(View.VISIBLE);
			holder.useBtn.setVisibility(View.GONE);
		} else if ("0".equals(item.status)) {
			holder.time.setText("有效期至：" + item.expTime);
			holder.status.setVisibility(View.GONE);
			holder.useBtn.setVisibility(View.VISIBLE);
		} else {
			holder.time.setText("有效期至：" + item.expTime);
			holder.status.setText("已过期");
			holder.status.setVisibility(View.VISIBLE);
			holder.useBtn.setVisibility(View.GONE);
		}
		holder.desc.setText(item.desc);
		// Shown only when both hold: expanded "1" with an empty desc stays hidden, and a desc with
		// expanded "0" or null stays hidden.
		holder.desc.setVisibility("1".equals(item.expanded) && !TextUtils.isEmpty(item.desc) ? View.VISIBLE : View.GONE);

		// Listeners are set on every bind so a recycled row acts on the ticket it shows.
		holder.useBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list reloads in the activity's onActivityResult.
				Intent intent = new Intent(activity, CzTrafficTicketUseActivity.class);
				intent.putExtra("couponId", item.id);
				// The result returns to the activity passed to the constructor under request code
				// 2.
				activity.startActivityForResult(intent, 2);
			}
		});
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "1" becomes "0" and any other value, null included, becomes "1"; the item is the
				// same object held in tickets, so the redraw reads the new value.
				item.expanded = "1".equals(item.expanded) ? "0" : "1";
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
