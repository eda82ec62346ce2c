/*
 * List adapter that shows goods rows, each with an icon, name, description and a pay button.
 * getView reuses rows through a ViewHolder tag and binds one CzGoodsItem per position. Both the
 * row and its pay button get a GoodsClickListener, which picks the link and jump type by which
 * view was tapped and hands them to handleAction. handleAction then opens an in-app link, a page,
 * or a URL, depending on the jump type.
 */
package com.gl.app;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevel.item.CzGoodsItem;
import com.ralronia.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoodsAdapter extends BaseAdapter {
	private ArrayList<CzGoodsItem> goods = new ArrayList<CzGoodsItem>();
	private Context context;
	/**
	 * Read only when a row is inflated, so it must be set before the list first draws; rows that
	 * are already built keep their layout.
	 */
	public boolean guideStyle = false;
	Intent clickIntent = null;

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView desc;
		View rechargeBtn;
		View itemLayout;
		TextView rechargeText;
	}

	public GoodsAdapter(Context context) {
		this.context = context;

	}

	/**
	 * A null list is ignored and the old list kept; otherwise the passed list itself is held, so
	 * later changes to it show after the next refresh.
	 */
	public void setGoods(ArrayList<CzGoodsItem> goods) {
		if (goods != null) {
			this.goods = goods;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// init view
		if (convertView == null) {
			holder = new ViewHolder();
			if (guideStyle) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.guide_goods_item, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.main_goods_item, null);
			}

			holder.icon = (ImageView) convertView
					.findViewById(R.id.index_goodsitem_bg);
			holder.name = (TextView) convertView
					.findViewById(R.id.index_goods_name);
			holder.desc = (TextView) convertView
					.findViewById(R.id.index_goods_decs);

			holder.rechargeBtn = convertView
					.findViewById(R.id.index_recharge_btn);
			holder.itemLayout = convertView
					.findViewById(R.id.index_goodsitem_rl);
			holder.rechargeText =(TextView) convertView
					.findViewById(R.id.index_recharge_btn_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CzGoodsItem item = goods.get(position);

		// set view data

		if (!TextUtils.isEmpty(item.img)) {
			AdManager.getInstance().loadImage(context, holder.icon,
					item.img);
		}
		if(!TextUtils.isEmpty(item.payBtnText)){
			holder.rechargeText.setText(item.payBtnText);
		}
		holder.name.setText(Html.fromHtml(item.name));
		holder.desc.setText(Html.fromHtml(item.tips));
		// Both listeners wrap the same item and differ only in which view id onClick sees.
		holder.rechargeBtn.setOnClickListener(new GoodsClickListener(item));
		holder.itemLayout.setOnClickListener(new GoodsClickListener(item));

		return convertView;
	}

	/**
	 * Tapping the row uses the item's url and jumpType with an empty title; tapping the pay button
	 * uses payBtnUrl and payBtnType with the item name as title.
	 */
	class GoodsClickListener implements View.OnClickListener {
		private CzGoodsItem item;

		public GoodsClickListener (CzGoodsItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			if (null == clickIntent) {
				clickIntent = new Intent();
			}
			switch (v.getId()) {
			case R.id.index_goodsitem_rl:
				handleAction(item.url, item.jumpType, "", item);
				break;
			case R.id.index_recharge_btn:
				handleAction(item.payBtnUrl, item.payBtnType, item.name, item);
				break;
			default:
			}
		}
	}

	private void handleAction(String goodsurl, String jumpType,
			String goodsname, CzGoodsItem item) {

		// Handles the jump types "in", "wap" and "web"; any other value, including null, does
		// nothing.
		if ("in".equals(jumpType)) {
			if ("6002".equals(goodsurl)) {

				String mifiDepositMoney = AppPrefs
						.getString("JKEY_MIFIDEPOSIT_MONEY_HAVE");
				String mifiBindNumber = AppPrefs
						.getString("JKEY_MIFIBIND_NUMBER");

				// unpaid mifi deposit: open the deposit page first
				if ("0".equals(mifiDepositMoney) && "2".equals(item.type)
						&& "0".equals(mifiBindNumber)) {

					String payDepositUrl = AppPrefs
							.getString("JKEY_PAYDEPOSIT_URL");
					try {
						// The stored value is JSON holding a url and a title; for url "u" and
						// goodsId "7" the page opened is "u?goodsId=7". If parsing fails the error
						// is printed and nothing opens.
						JSONObject obj = new JSONObject(payDepositUrl);
						PayState.openPage(
								JsonUtils.getString(obj, "url") + "?goodsId="
										+ item.goodsId,
								JsonUtils.getString(obj, "title"), context,
								null);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {

					CzUtil.openLink(context, goodsurl, item);
				}

			} else {
				CzUtil.openLink(context, goodsurl, item);
			}

		} else if ("wap".equals(jumpType)) {
			// goodsname becomes the page title, so row taps pass an empty title.
			PayState.openPage(goodsurl, goodsname, context, null);
		} else if ("web".equals(jumpType)) {
			try {
				// If opening fails, the open_fail message is shown as a toast instead.
				PayState.openUrl(goodsurl, context);
			} catch (Exception e) {
				e.printStackTrace();
				CzUtil.showToast(AppConfig.context.getString(R.string.open_fail));
			}

		}
	}
}
