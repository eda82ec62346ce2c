/*
 * Shows one goods item taken from the intent extra "goodsItem": price and original price in cents
 * are shown as formatted amounts, along with the name, details, colored tag chips and the banner
 * images. The banner JSON array is parsed twice, once into URL strings for the image list and once
 * into ad config items for the auto-scrolling ad widget. The recharge button checks login state
 * and cached preference values, then opens a login link, a deposit payment web page or the goods
 * details activity. One Intent is created on the first click and reused.
 */
package com.dorlevel.recharge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.item.CzAdConfigItem;
import com.dorlevel.item.CzGoodsItem;
import com.dorlevel.widgets.AdWidget;
import com.gl.app.AdManager;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.CommonAdapter;
import com.gl.app.CzUtil;
import com.gl.app.DisplayUtil;
import com.gl.app.ExchangeRateConverter;
import com.gl.app.JsonUtils;
import com.gl.app.LinkRouter;
import com.gl.app.ViewHolder;
import com.ralronia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CzGoodsInfoActivity extends CzBaseActivity implements View.OnClickListener {
	private TextView priceView, originalPriceView, nameView, explainView;
	private ListView imageListView;
	private Button rechargeButton;
	/**
	 * Null when the intent has no "goodsItem" extra; then no view is filled, and onClick still
	 * takes the details branch with a null extra.
	 */
	private CzGoodsItem goodsItem;
	private ExchangeRateConverter priceFormatter;
	/**
	 * Stays null unless the banner array has at least one entry.
	 */
	private ArrayList<String> imageUrls;

	private AdWidget adWidget;
	private ScrollView scrollView;
	/**
	 * Starts empty; parseAdConfigs replaces it only when the banner has entries, so an empty or
	 * malformed banner gives the widget an empty list.
	 */
	private ArrayList<CzAdConfigItem> adConfigList=new ArrayList<CzAdConfigItem>();
	/**
	 * Created on the first click and reused; putExtra overwrites the "goodsItem" extra on each
	 * later click.
	 */
	Intent intent=null;

	
	private LinearLayout recommendTagLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLayout(R.layout.cz_goods_info);
		
		initGoodsInfoViews();
		
	}

	private void initGoodsInfoViews() {
		initViews();
		showLeftImage(R.drawable.cz_back_selecter);
		titleText.setText(getResources(). getString(R.string.goods_detail));

		priceView = (TextView) findViewById(R.id.goods_price);
		originalPriceView = (TextView) findViewById(R.id.goods_original);
		nameView = (TextView) findViewById(R.id.goods_info_name);
		explainView = (TextView) findViewById(R.id.goods_explain_tv);
		imageListView = (ListView) findViewById(R.id.goods_image_List);
		rechargeButton = (Button) findViewById(R.id.goods_recharge_btn);
		adWidget = (AdWidget) findViewById(R.id.goods_info_adwidget);
		recommendTagLayout = (LinearLayout) findViewById(R.id.goods_recommend_ll);
		scrollView=(ScrollView)findViewById(R.id.my_scr);

		rechargeButton.setOnClickListener(this);

		priceFormatter = new ExchangeRateConverter();
		goodsItem = getIntent().getParcelableExtra("goodsItem");
		if (goodsItem != null) {
			showGoodsInfo();
		}
		scrollView.smoothScrollTo(0, 0);
	}

	// 价格以分为单位，显示时换算为元
	private void showGoodsInfo() {
		// Dividing by 100.0 keeps the fraction, so a price of 1990 cents becomes 19.9 before
		// formatting, not 19.
		priceView.setText(priceFormatter.formatAmount(goodsItem.price / 100.0));
		originalPriceView
				.setText(priceFormatter.formatAmount(goodsItem.oldPrice / 100.0));
		// setFlags replaces the paint's whole flag set with only the strike-through flag.
		originalPriceView.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		nameView.setText(goodsItem.name);
		explainView.setText(goodsItem.details);
		// Must run before the adapter is built below, because it fills imageUrls.
		parseImageUrls();

		// Tag chips are appended to the layout and never removed, so this method is meant to run
		// once per created activity.
		addTagViews();
		
		imageListView.setAdapter(new GoodsImageAdapter(activity,
				R.layout.goods_info_img_item, imageUrls));
		initAd();
	}

	private void initAd() {
		parseAdConfigs();
		adWidget.ratio=2.2f;
		// Clears old slides and stops auto-play before new data is added, so repeated calls do not
		// stack slides.
		if(adWidget.getChildCount()>0){
			adWidget.removeAllViews();
			adWidget.stopAuto();
		}
		adWidget .addAdData(adConfigList);
		adWidget .showPointBackground(false);
		adWidget.startAuto();
		adWidget.startAutoScroll();
	}

	/**
	 * Reads goodsItem.banner as a JSON array of strings. On malformed text the exception is logged
	 * and imageUrls keeps its previous value.
	 */
	private void parseImageUrls() {
		JSONArray images;
		try {
			images = new JSONArray(goodsItem.banner);
			if (images.length() > 0) {
				imageUrls = new ArrayList<String>();
				for (int i = 0; i < images.length(); i++) {
					String url = images.getString(i);
					if (url == null) {
						url = "";
					}
					imageUrls.add(url);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses the same banner array as parseImageUrls, wrapping each entry in a CzAdConfigItem with
	 * only img set.
	 */
	private void parseAdConfigs() {
		JSONArray ads;
		try {
			ads = new JSONArray(goodsItem.banner);
			if (ads.length() > 0) {
				adConfigList = new ArrayList<CzAdConfigItem>();
				for (int i = 0; i < ads.length(); i++) {
					String url = ads.getString(i);
					if (url == null) {
						url = "";
					}
					CzAdConfigItem item=new CzAdConfigItem();
					item.img=url;
					adConfigList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns each tag string into an inflated chip. Even indices get the red border, odd ones the
	 * blue. Every chip after the first gets a 5dp left margin, so three tags get margins of 0, 5
	 * and 5 dp.
	 */
	private void addTagViews() {
		JSONArray tags;
		try {
			tags = new JSONArray(goodsItem.tag);
			if (tags.length() > 0) {
				for (int i = 0; i < tags.length(); i++) {
					String tag = tags.getString(i);
					LayoutInflater li=LayoutInflater.from(activity);
					// Inflated without a parent; the layout params are supplied at addView
					// instead.
					View tagView = li.inflate(R.layout.goods_info_tag, null);
					TextView tagtv = (TextView) tagView.findViewById(R.id.goods_recommend_flag);
					if (i % 2 == 0) { // 偶数
						tagtv.setBackgroundResource(R.drawable.cz_red_round2_bord);
						tagtv.setTextColor(AppConfig.appContext.getColor(R.color.goods_tag));
					} else {
						tagtv.setBackgroundResource(R.drawable.cz_blue_round2_bord);
						tagtv.setTextColor(AppConfig.appContext.getColor(R.color.blue));
					}
					tagtv.setText(tag);
					// Wraps the wrap-width, match-height params in LinearLayout params so that
					// leftMargin can be set below.
					LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
					if(i>0){
						layoutParams.leftMargin=DisplayUtil.dip2px(activity, 5.0f);
					}
					recommendTagLayout.addView(tagView,layoutParams);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Binds each banner URL to the row's image view through AdManager.loadImage.
	 */
	class GoodsImageAdapter extends CommonAdapter<String> {

		public GoodsImageAdapter(Context context, int layoutId,
				List<String> mDatas) {
			super(context, layoutId, mDatas);
		}

		@Override
		protected void convert(ViewHolder holder, String item, int position) {
			ImageView imageView = (ImageView) holder
					.getView(R.id.goods_info_image);
			AdManager.getInstance().loadImage(activity, imageView, item);
		}
	}

	@Override
	public void onClick(View v) {
		if(intent==null){
			intent=new Intent();
		}
		switch (v.getId()) {
		case R.id.goods_recharge_btn:
			// A user who is not logged in is handed to CzUtil.openLink with code "3013", and no
			// goods page opens.
			if (!CzUtil.isLoggedIn()) {
				CzUtil.openLink(activity,"3013",null);
			}else{
	              String depositMoney=AppPrefs.getString("JKEY_MIFIDEPOSIT_MONEY_HAVE");
				  String bindNumber=AppPrefs.getString("JKEY_MIFIBIND_NUMBER");
				  // 无押金、未绑定且商品类型为 2 时进入押金支付页
				  if("0".equals(depositMoney)&&goodsItem!=null&&"2".equals(goodsItem.type)&&"0".equals(bindNumber)){
					  String payDepositUrl=AppPrefs.getString("JKEY_PAYDEPOSIT_URL");
	         			try {
							// JKEY_PAYDEPOSIT_URL must hold a JSON object with "url" and "title".
							// The goods id is appended as a query parameter, so goodsId 12 gives
							// url + "?goodsId=12". If parsing fails, the error is caught and
							// nothing opens.
							JSONObject obj=new JSONObject(payDepositUrl);
							String url=JsonUtils.getString(obj,"url");
							String  title=JsonUtils.getString(obj,"title");
	         			LinkRouter.openWeb(url+"?goodsId="+goodsItem.goodsId, title, activity);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
	        		}else{
	        			intent.setClass(activity,CzGoodsDetailsActivity.class);
					intent.putExtra("goodsItem", goodsItem);
					activity.startActivity(intent);
	        		}
			}
			break;

		default:
			break;
		}
	}
	
}
