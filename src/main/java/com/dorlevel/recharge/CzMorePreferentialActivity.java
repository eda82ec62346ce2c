/*
 * Lists discount goods packages. The cached list is shown at once from preferences, then
 * ApiClient.packageList refreshes it in the background and the result arrives in handleMessage. An
 * empty-state prompt is shown or hidden by the list size after both steps. The ad carousel is
 * filled from the cached JKEY_AD_DISCOUNTS string and hidden when that string is empty.
 */
package com.dorlevel.recharge;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.item.CzAdConfigItem;
import com.dorlevel.item.CzGoodsItem;
import com.dorlevel.widgets.AdWidget;
import com.gl.app.AdManager;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.gl.app.GoodsAdapter;
import com.ralronia.R;

import java.util.ArrayList;

public class CzMorePreferentialActivity extends CzBaseActivity {
	private ListView listView;
	private GoodsAdapter adapter;
	private AdWidget adWidget;
	private ScrollView scrollView;
	/**
	 * Starts empty so that the adapter has a non-null list before any data is loaded.
	 */
	private ArrayList<CzGoodsItem> goodsList = new ArrayList<CzGoodsItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLayout(R.layout.cz_more_preferntial);
		initPreferentialViews();
		//创建更多优惠再本地加载缓存的数据
		loadGoods();
		//创建更多优惠的广告
		initAd();
	}

	private void initPreferentialViews() {
		initViews();
		showLeftTextAndImage(getResources().getString(R.string.back_text), R.drawable.cz_back_selecter);
		titleText.setText(getResources().getString(R.string.more_pre));
		listView = (ListView) findViewById(R.id.more_pre_listview);
		adWidget = (AdWidget) findViewById(R.id.more_pre_adwidget);
		scrollView = (ScrollView) findViewById(R.id.more_pre_sc);
		scrollView.smoothScrollTo(0, 0);
		adapter = new GoodsAdapter(this);
		listView.setAdapter(adapter);
		adapter.setGoods(goodsList);
	}
	

	private void loadGoods() {
		if (!TextUtils.isEmpty(AppPrefs.getString("JKEY_GOODS_PACKLIST"))) {
			// The list is rebuilt only when the cached package string is non-empty; otherwise the
			// empty initial list stays.
			goodsList=CzGoodsItem.parseItemList(2);
			adapter.setGoods(goodsList);
		}
		// The empty prompt is decided from the cached list here and again after the refresh.
		if (goodsList != null && goodsList.size() != 0) {
			findViewById(R.id.no_dev_promt).setVisibility(View.GONE);
		} else {
			findViewById(R.id.no_dev_promt).setVisibility(View.VISIBLE);
		}
		
		// 啟用線程去讀取網絡數據
		ApiClient.getInstance().packageList(null, handler);
	}

	/**
	 * Receives the packageList result. On success with flag "/flowapp3/packlist", the list is
	 * rebuilt with parseItemList(2), which takes nothing from the message. A success with any
	 * other flag sends the request again. A failure only shows the "reason" text as a toast and
	 * leaves the list as it was.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bd=msg.getData();
		switch (msg.what) {
			case ApiRequest.SUCCESS_WHAT:
				String flag=bd.getString("flag");
				if ("/flowapp3/packlist".equals(flag)) {
					goodsList=CzGoodsItem.parseItemList(2);
					adapter.setGoods(goodsList);
					findViewById(R.id.no_dev_promt).setVisibility(goodsList.size() != 0 ? View.GONE : View.VISIBLE);
				} else {
					ApiClient.getInstance().packageList(null,handler);
				}
				break;
			case ApiRequest.FAILURE_WHAT:
		     	CzUtil.showToast(bd.getString("reason"));
			    break;
			default:
				break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initAd() {
		String adUrl = AppPrefs.getString("JKEY_AD_DISCOUNTS");
		// Set before the visibility check, so it applies whether or not ads are shown.
		adWidget.ratio = 2.2f;
		if (TextUtils.isEmpty(adUrl)) {
			adWidget.setVisibility(View.GONE);
		} else {
			adWidget.setVisibility(View.VISIBLE);
			AdManager aman = AdManager.withPosition("RECHARGE");
			ArrayList<CzAdConfigItem> adConfigList = aman.parseAdItems(adUrl);
			// Old slides are cleared and auto-play stopped before new data is added, so slides
			// never stack.
			if (adWidget.getChildCount() > 0) {
				adWidget.removeAllViews();
				adWidget.stopAuto();
			}
			adWidget.addAdData(adConfigList);
			adWidget.showPointBackground(false);
			adWidget.startAuto();
			adWidget.startAutoScroll();
		}
	}
	
	

}
