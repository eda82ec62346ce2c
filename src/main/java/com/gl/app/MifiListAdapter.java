/*
 * Backs the bound-device list on CzMeMifiActivity, one row per DeviceTag showing its id, online
 * state and tag. setMifiList swaps the data and also switches the activity's empty hint, list and
 * bind/unbind buttons, while setUnbindMode toggles each row between its tag and an unbind button.
 * Tapping a row opens CzMifiManageActivity for that device; the unbind button asks for
 * confirmation through DialogHelper with UnbindConfirmListener and UnbindCancelListener. The list
 * is held by reference, not copied.
 */
package com.gl.app;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevel.me.CzMeMifiActivity;
import com.dorlevel.mifi.CzMifiManageActivity;
import com.ralronia.R;

import java.util.ArrayList;

/**
 * MiFi List
 * 
 */
public class MifiListAdapter extends BaseAdapter {

	private ArrayList<DeviceTag> mifiList = new ArrayList<DeviceTag>();
	
	public void setMifiList(ArrayList<DeviceTag> mifiList) {
		
		// A null list keeps the current data and skips the refresh, yet still falls into the
		// empty-state branch below.
		if (null != mifiList) {
			this.mifiList  = mifiList;
			
			notifyDataSetChanged();
		}
		
		
		// 有产品,才有操作
		if (null != mifiList && mifiList.size() != 0) {
			activity.emptyHint.setVisibility(View.GONE);
			activity.unbindButton.setVisibility(View.VISIBLE);
			activity.cancelUnbindButton.setVisibility(View.GONE);
			activity.devicesList.setVisibility(View.VISIBLE);
		} else {
			// The empty state shows the bind button; the non-empty branch leaves it as it was.
			activity.unbindButton.setVisibility(View.GONE);
			activity.cancelUnbindButton.setVisibility(View.GONE);
			activity.bindButton.setVisibility(View.VISIBLE);
			activity.emptyHint.setVisibility(View.VISIBLE);
			activity.devicesList.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Read in getView, so changing it needs the notifyDataSetChanged that setUnbindMode performs.
	 */
	private boolean unbindMode = false;
	
	public void setUnbindMode(boolean unbindMode) {
		this.unbindMode = unbindMode;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mifiList.size();
	}

	@Override
	public Object getItem(int position) {
		return mifiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list is replaced.
		return position;
	}
	
	CzMeMifiActivity activity;
	
	public MifiListAdapter(CzMeMifiActivity activity) {
		this.activity = activity;
	}

	/**
	 * 稍微封装已绑定列表
	 * 
	 */
	class ViewHolder {
		TextView mifiIdText;
		
		ImageView onlineIcon;
		
		TextView onlineText;
		
		View unbindButton;
		
		TextView zumaiFlag;
		
		View itemLayout;
	}
	
	/**
	 * A fresh listener is made on each bind so it holds the DeviceTag of the row's current
	 * position; the same class serves both the row and its unbind button and tells them apart by
	 * view id.
	 */
	class ItemClickListener implements View.OnClickListener {
		
		DeviceTag item;
		
		public ItemClickListener(DeviceTag item) {
			this.item = item;
		};
		
		MifiListAdapter getAdapter() {
			return MifiListAdapter.this;
		}
		
		@Override
		public void onClick(View v) {

			// One Intent is created lazily and reused for every row tap; each use overwrites the
			// same two extras.
			if (null == manageIntent) {
				manageIntent = new Intent();
			}

			switch (v.getId()) {
			case R.id.mifi_item_ll:
				manageIntent.setClass(activity, CzMifiManageActivity.class);
				manageIntent.putExtra("onlineStatus", item.online);
				manageIntent.putExtra("mifiId", item.deviceId);
				activity.startActivity(manageIntent);
				
				break;

			case R.id.mifi_unbind_item_btn:
				
				// 解绑按钮
				DialogHelper.getInstance(activity)
				.showConfirmDialogText(null,
						AppConfig.appContext.getString(R.string.und_bind_promt),
						new UnbindConfirmListener(this),
						new UnbindCancelListener(this));
				
				break;
			default:
				break;
			}
		}
	
	}
	
	Handler handler = new UnbindResultHandler(this);
	
	Intent manageIntent = null;
	
	/**
	 * MiFi 列表项的UI展示
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		// Rows are inflated once and their child views cached in a ViewHolder stored as the view's
		// tag; recycled rows read that holder back.
		if (null == convertView) {
			
			convertView = LayoutInflater
					.from(activity).inflate(
							R.layout.cz_mifi_item, null);
			
			holder = new ViewHolder();
			
			holder.mifiIdText = (TextView) convertView.findViewById(R.id.mifi_id_tv); // MiFi ID
			
			holder.onlineIcon = (ImageView) convertView.findViewById(R.id.online_status_img); // 在线状态图标
			
			holder.onlineText = (TextView) convertView.findViewById(R.id.online_status_tv); // 在线状态文字
			
			holder.unbindButton = convertView.findViewById(R.id.mifi_unbind_item_btn); // 解绑按钮
			
			holder.zumaiFlag = (TextView) convertView.findViewById(R.id.mifi_zumai_flag); // 租/卖 标志
			
			holder.itemLayout = convertView.findViewById(R.id.mifi_item_ll);
			
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		// Both branches set both views because a recycled row keeps the visibility it had for its
		// previous item.
		if (unbindMode) {
			holder.unbindButton.setVisibility(View.VISIBLE);
			holder.zumaiFlag.setVisibility(View.GONE);
		} else {
			holder.unbindButton.setVisibility(View.GONE);
			holder.zumaiFlag.setVisibility(View.VISIBLE);
		}

		DeviceTag item = mifiList.get(position);
		
		// 设置 miFi ID
		holder.mifiIdText.setText(item.deviceId);
		
		// 设置miFi 在线状态
		if (item.online) {
			holder.onlineIcon.setImageResource(R.drawable.mifi_online_img);
			holder.onlineText.setText(AppConfig.appContext
					.getString(R.string.mifi_online));
		} else {
			holder.onlineIcon.setImageResource(R.drawable.mifi_offline_img);
			holder.onlineText.setText(AppConfig.appContext
					.getString(R.string.mifi_unline));
		}

		// 产品租/卖 标识
		holder.zumaiFlag.setText(item.tag);

		// New listeners on every bind keep a recycled row from acting on the device it showed
		// before.
		holder.unbindButton.setOnClickListener(new ItemClickListener(item));
		
		holder.itemLayout.setOnClickListener(new ItemClickListener(item));
		
		return convertView;
	}

}
