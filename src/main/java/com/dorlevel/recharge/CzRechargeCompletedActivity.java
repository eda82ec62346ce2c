/*
 * Confirmation screen after a recharge. It starts a background package-list request, shows an ad
 * carousel from the cached "jkey_addata_regchagepage" string, and logs analytics events. Leaving
 * by the OK button, the back key or closeActivity finishes the top activities. When the
 * "isMIfiPay" extra is true it finishes three and opens the JKEY_DATA_MY_CASH web page; otherwise
 * it finishes two. Each exit path logs its own event, except the back key, which logs none.
 */
package com.dorlevel.recharge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.item.CzAdConfigItem;
import com.dorlevel.widgets.AdWidget;
import com.gl.app.AdManager;
import com.gl.app.ApiClient;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.gl.app.LinkRouter;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 充值完成界面
 */
public class CzRechargeCompletedActivity extends CzBaseActivity implements View.OnClickListener {
	private AdWidget adWidget;
	private Button completeButton;
	/**
	 * Read once in initData from the "isMIfiPay" extra, with a default of false; the key spelling
	 * must match the sender's.
	 */
	private boolean isMifiPay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLayout(R.layout.cz_recharge_completed);
		initCompletedViews();
		initData();
	}

	private void initCompletedViews() {
		initViews();
		showLeftImage(R.drawable.cz_back_selecter);
		titleText.setText(getResources(). getString(R.string.recharge_completed));
		adWidget = (AdWidget) findViewById(R.id.register_adwidget);
		completeButton = (Button) findViewById(R.id.complete_ok_btn);
	
		completeButton.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		isMifiPay = getIntent().getBooleanExtra("isMIfiPay", false);
		// 啟用線程去讀取网络获取套餐数据
		ApiClient.getInstance().packageList(null, handler);
		// An empty or missing string hides the widget, so no ad parsing happens.
		String adUrl = AppPrefs.getString("jkey_addata_regchagepage");
		if (TextUtils.isEmpty(adUrl)) {
			adWidget.setVisibility(View.GONE);
		} else {
			adWidget.setVisibility(View.VISIBLE);
			ArrayList<CzAdConfigItem> adConfigList = AdManager.withPosition("RECHARGE").parseAdItems(adUrl);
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

	@Override
	protected void onStart() {
		super.onStart();
		
		// onStart runs each time the screen becomes visible, so this event can be logged more than
		// once per instance.
		MobclickAgent.onEvent(this.activity,"Recharge_Completed");
		
	}

	
	@Override
	public void closeActivity() {
		if(isMifiPay){
			// Closes one screen more than the plain recharge path before the cash web page opens
			// on top.
			CzUtil.finishTopActivities(3);
			LinkRouter.openWeb(AppPrefs.getString("JKEY_DATA_MY_CASH"), "", activity);
		}else{
			CzUtil.finishTopActivities(2);
		}
		MobclickAgent.onEvent(this.activity,"Recharge_Completed_Back");
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete_ok_btn:
						if(isMifiPay){
				CzUtil.finishTopActivities(3);
				LinkRouter.openWeb(AppPrefs.getString("JKEY_DATA_MY_CASH"), "", activity);
				// The two branches log different events, "Recharge_Completed_Cash" and
				// "Recharge_Completed_OK", so the choice can be told apart in analytics.
				MobclickAgent.onEvent(this.activity,"Recharge_Completed_Cash");
			}else{
				CzUtil.finishTopActivities(2);
				MobclickAgent.onEvent(this.activity,"Recharge_Completed_OK");
			}
			break;

		default:
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=true;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			handled=false;
			if(isMifiPay){
				CzUtil.finishTopActivities(3);
				LinkRouter.openWeb(AppPrefs.getString("JKEY_DATA_MY_CASH"), "", activity);
			}else{
				CzUtil.finishTopActivities(2);
			}
		}else{
			handled=super.onKeyDown(keyCode, event);
		}
		return handled;

	}

}
