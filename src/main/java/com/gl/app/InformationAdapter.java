/*
 * Binds message rows for a list view, where each item is a list holding a UserProfile at index 0
 * and a list of RichMessage at index 1. getView inflates one layout that holds four sub-layouts,
 * caches their views in a ViewHolder kept as the row's tag, and shows the sub-layout chosen by the
 * profile's message style, filled from the first RichMessage; style 4 also adds the remaining
 * messages as small tiles. Click and long-click listeners are built per row from this adapter, the
 * profile and the message. updateItems refills the same list instance and asks the view to redraw.
 */
package com.gl.app;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevel.widgets.SmartImageView;
import com.ralronia.R;

import java.util.ArrayList;

public class InformationAdapter extends BaseAdapter {
	public final String tag = "KcInformationAdapter";
	Activity activity = null;
	private LayoutInflater inflater;
	/**
	 * getView casts index 0 and index 1 of each entry without checks, so any other shape fails
	 * there.
	 */
	private ArrayList<ArrayList<Object>> items = null;
	Handler handler;
	Resources resources;

	public InformationAdapter(Activity activity,
			ArrayList<ArrayList<Object>> items, Handler handler) {
		this.activity = activity;
		this.items = items;
		inflater = LayoutInflater.from(this.activity);
		this.handler = handler;
		resources = activity.getResources();
	}

	
	/**
	 * Copies into the list given to the constructor rather than swapping the reference; passing
	 * that same list empties it, since clear runs before addAll. A null argument only triggers a
	 * redraw.
	 */
	public void updateItems(ArrayList<ArrayList<Object>> items){
		if (items != null) {
			this.items.clear();
			this.items.addAll(items);
		}
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		// getCount and getItem allow a null list, but getView reads items directly.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id names a different row after updateItems reorders
		// the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ArrayList<Object> item = items.get(position);
		// A null or empty item skips all binding and returns convertView as passed, which is null
		// when no recycled view was offered.
		if (item != null && item.size() > 0) {
			final UserProfile user = (UserProfile) item.get(0);
			final ArrayList<RichMessage> arrayList = (ArrayList<RichMessage>) item
					.get(1);
			String time = CzUtil.formatChineseDate(user.getCreateTime());
			// A style of 0 is shown as style 1. Only 1 to 4 select a layout; any other value
			// changes none of them.
			int typeId = user.getMsgStyle() == 0 ? 1 : user.getMsgStyle();
			final MessageLongClickListener longListener = new MessageLongClickListener(this, user);
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.cz_information_content,
						null);
				holder.singleTextLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_information_single_text);
				holder.typeIcon1 = (ImageView) convertView
						.findViewById(R.id.tv_information_type_name1);
				holder.time1 = (TextView) convertView
						.findViewById(R.id.tv_information_time1);
				holder.content1 = (TextView) convertView
						.findViewById(R.id.tv_information_content1);
				// Times set while inflating are set again in each style case, because a recycled
				// holder still shows an earlier row's time.
				holder.time1.setText(time);
				holder.textLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_information_text);
				holder.typeIcon2 = (ImageView) convertView
						.findViewById(R.id.tv_information_type_name2);
				holder.time2 = (TextView) convertView
						.findViewById(R.id.tv_information_time2);
				holder.content2 = (TextView) convertView
						.findViewById(R.id.tv_information_content2);
				holder.title2 = (TextView) convertView
						.findViewById(R.id.tv_information_title2);
				holder.time2.setText(time);

				holder.singleIconLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_information_singleicon_item);
				holder.typeIcon3 = (ImageView) convertView
						.findViewById(R.id.tv_information_type_name3);
				holder.typeText3 = (TextView) convertView
						.findViewById(R.id.tv_information_type_tv);
				holder.time3 = (TextView) convertView
						.findViewById(R.id.tv_information_time3);
				holder.content3 = (TextView) convertView
						.findViewById(R.id.tv_information_content3);
				holder.title3 = (TextView) convertView
						.findViewById(R.id.tv_information_title3);
				holder.timeNow3 = (TextView) convertView
						.findViewById(R.id.tv_information_time_now3);
				holder.jumpButton3 = (Button) convertView
						.findViewById(R.id.tv_jumpbtn_title3);
				holder.image3 = (SmartImageView) convertView
						.findViewById(R.id.tv_information_image3);
				holder.outImage = (SmartImageView) convertView
						.findViewById(R.id.information_image_out);
				holder.time3.setText(time);

				holder.multiIconLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_information_multiicon_item);
				holder.typeIcon4 = (ImageView) convertView
						.findViewById(R.id.tv_information_type_name4);
				holder.time4 = (TextView) convertView
						.findViewById(R.id.tv_information_time4);
				holder.title4 = (TextView) convertView
						.findViewById(R.id.tv_information_title4);
				holder.image4 = (ImageView) convertView
						.findViewById(R.id.tv_information_image4);
				holder.icons4Layout = (LinearLayout) convertView
						.findViewById(R.id.ll_information_icons4);
				holder.time4.setText(time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The outImage is shown only once the valid time has passed, and hidden while it has
			// not.
			if (CzUtil.isDateNotPassed(user.getValidTime())) {
				holder.outImage.setVisibility(View.GONE);
			} else {
				holder.outImage.setVisibility(View.VISIBLE);
			}
			// With an empty message list, visibility and click listeners stay as the recycled view
			// last had them; only the long-click listener below is refreshed.
			if (arrayList.size() > 0) {
				RichMessage message = arrayList.get(0);
				final CampaignClickListener listener = new CampaignClickListener(
						this, user, message);

				String typeName = user.getMsgTypeName();
				// Unknown type names keep the activity icon, and typeText3 then keeps whatever
				// text a recycled view last held.
				int typeIconId = R.drawable.activity_icon;
				if ("活动".equals(typeName)) {
					typeIconId = R.drawable.activity_icon;
					holder.typeText3.setText("活动福利");
				} else if ("广告".equals(typeName)) {
					typeIconId = R.drawable.ad_icon;
					holder.typeText3.setText("广告");
				} else if ("游戏".equals(typeName)) {
					typeIconId = R.drawable.game_icon;
					holder.typeText3.setText("游戏");
				}
				String effectTime = "";
				String timeNow = "";
				// One view holds all four layouts. Each case shows its own layout and hides the
				// other three, since a recycled view may have shown any of them; only style 3
				// listens on the whole row.
				convertView.setOnClickListener(null);
				switch (typeId) {
				case 1:
					holder.singleTextLayout.setVisibility(View.VISIBLE);
					holder.textLayout.setVisibility(View.GONE);
					holder.singleIconLayout.setVisibility(View.GONE);
					holder.multiIconLayout.setVisibility(View.GONE);
					holder.typeIcon1.setImageResource(typeIconId);
					holder.content1.setText(message.getContent());
					holder.time1.setText(time);
					break;
				case 2:
					holder.typeIcon2.setImageResource(typeIconId);
					holder.textLayout.setVisibility(View.VISIBLE);
					holder.singleTextLayout.setVisibility(View.GONE);
					holder.singleIconLayout.setVisibility(View.GONE);
					holder.multiIconLayout.setVisibility(View.GONE);
					holder.title2.setText(message.getName());
					holder.content2.setText(message.getContent());
					holder.time2.setText(time);
					Logger.info(tag, "jumpBtnTitle2============="
							+ message.getJumpButtonTitle());
					// Style 2 listens on its text block only; the row itself was cleared of click
					// listeners just above.
					holder.textLayout.setOnClickListener(listener);
					break;
				case 3:
					holder.typeIcon3.setImageResource(typeIconId);
					holder.time3.setText(time);	    
					holder.singleIconLayout.setVisibility(View.VISIBLE);
					holder.textLayout.setVisibility(View.GONE);
					holder.singleTextLayout.setVisibility(View.GONE);
					holder.multiIconLayout.setVisibility(View.GONE);
					// The trimmed effect time must hold at least ten characters, or substring
					// throws and the exception leaves getView.
					effectTime = user.getEffectTime().trim();
					// month and day taken from a "yyyy-MM-dd..." string
					timeNow = effectTime.substring(5, 7) + "月"
							+ effectTime.substring(8, 10) + "日";
					holder.timeNow3.setText(timeNow);
					holder.title3.setText(message.getName());
					holder.content3.setText(message.getContent());
					String url = message.getImageUrl();
					holder.image3.setRatio(2.2f);
					// The same 5 dp radius, in pixels, goes into the first four rids entries of
					// both the image and the outImage.
					float radius = DisplayUtil.dpToPx(activity, 5.0f);
					holder.image3.rids[0] = radius;
					holder.image3.rids[1] = radius;
					holder.image3.rids[2] = radius;
					holder.image3.rids[3] = radius;
					holder.outImage.rids[0] = radius;
					holder.outImage.rids[1] = radius;
					holder.outImage.rids[2] = radius;
					holder.outImage.rids[3] = radius;
					holder.image3.setOnClickListener(listener);
					// Image tap and row tap share one listener, so both lead to the same campaign
					// action for the first message.
					convertView.setOnClickListener(listener);
					holder.image3.setOnLongClickListener(longListener);  
					AdManager.getInstance().loadImage(activity, holder.image3,
							url);
					String jumpBtnTitle = message.getJumpButtonTitle();
					// A null or empty title leaves the button with the text of whichever row last
					// used this view.
					if (jumpBtnTitle != null && !"".equals(jumpBtnTitle)) {
						holder.jumpButton3.setText(jumpBtnTitle);
					}
					break;
				case 4:
					holder.typeIcon4.setImageResource(typeIconId);
					holder.multiIconLayout.setVisibility(View.VISIBLE);
					holder.singleIconLayout.setVisibility(View.GONE);
					holder.textLayout.setVisibility(View.GONE);
					holder.singleTextLayout.setVisibility(View.GONE);
					holder.time4.setText(time);
					holder.title4.setText(message.getName());
					// Clearing first keeps tiles from an earlier row from piling up in a recycled
					// view.
					holder.icons4Layout.removeAllViews();
					String fullImgUrl = message.getImageUrl();
					AdManager.getInstance().loadImage(activity, holder.image4,
							fullImgUrl);

					// Index 0 already supplied the title and large image, so three messages give
					// two tiles, and a single message gives none.
					for (int i = 1; i < arrayList.size(); i++) {
						RichMessage content = arrayList.get(i);
						View view = inflater.inflate(
								R.layout.cz_information_multiicon_item_smale,
								null);
						ImageView image = (ImageView) view
								.findViewById(R.id.iv_information_img);
						TextView text = (TextView) view
								.findViewById(R.id.tv_information_content);
						text.setText(content.getName());
						String imgurl = content.getImageUrl();
						AdManager.getInstance().loadImage(activity, image,
								imgurl);
						holder.icons4Layout.addView(view);

						ItemClickListener itemListener = new ItemClickListener(
								this, user, content);
						// Each tile gets its own listener, bound to that tile's message rather
						// than the first one.
						view.setOnClickListener(itemListener);
					}
					break;
				default:
					break;
				}		
			}
			// Every bound item gets the long-click listener, whatever its style and whether it has
			// messages.
			convertView.setOnLongClickListener(longListener);		
		}
		return convertView;
	}

	/**
	 * Fields ending in 1 to 4 belong to the sub-layout the switch shows for that style number.
	 */
	class ViewHolder {
		private LinearLayout singleTextLayout;
		private ImageView typeIcon1;
		private TextView time1;
		private TextView content1;

		private LinearLayout textLayout;
		private ImageView typeIcon2;
		private TextView time2;
		private TextView content2;
		private TextView title2;

		private LinearLayout singleIconLayout;
		private ImageView typeIcon3;
		private TextView typeText3;
		private TextView time3;
		private TextView content3;
		private TextView title3;
		private TextView timeNow3;
		private Button jumpButton3;
		private SmartImageView image3;
		private SmartImageView outImage;

		private LinearLayout multiIconLayout;
		private ImageView typeIcon4;
		private TextView time4;
		private TextView title4;
		private ImageView image4;
		private LinearLayout icons4Layout;

		private ViewHolder() {}
	}
}
