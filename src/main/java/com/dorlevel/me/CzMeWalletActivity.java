/*
 * Shows the wallet balance and deposit, a wallet ad, and links to the recharge, deposit and
 * details pages. Amounts are read from AppPrefs as integers in hundredths, shown at once, and
 * redrawn when the walletAccount or deposit request reports success with its path in the "flag"
 * extra. The deposit and details targets are stored strings handed to PayState.openPage.
 */
package com.dorlevel.me;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.item.CzAdConfigItem;
import com.dorlevel.recharge.logic.CzRechargeWalletActivity;
import com.dorlevel.widgets.CzNoticeView;
import com.dorlevel.widgets.SmartImageView;
import com.gl.app.AdManager;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppPrefs;
import com.gl.app.ExchangeRateConverter;
import com.gl.app.PayState;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 钱包信息
 */
public class CzMeWalletActivity extends CzBaseActivity implements View.OnClickListener {
	
	// 幻灯片广告
	private CzNoticeView noticeView;
	private SmartImageView adImage;

	// 余额
	private TextView balanceText;
	// 押金
	private TextView depositText;
	private RelativeLayout depositLayout;
	
	private Button rechargeButton;
	
	private ExchangeRateConverter walletHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addLayout(R.layout.cz_me_wallet);
		
		walletHelper = new ExchangeRateConverter();
		
		setupViews();
		
		// refreshBalances also runs in onResume, so the first display sends both requests twice.
		refreshBalances();
	}

	/**
	 * 初始化控件
	 */
	
	private void setupViews() {
		initViews();
		
		showLeftImage(R.drawable.cz_back_selecter);
		
		showRightText(getResources().getString(R.string.the_detail));
		
		// 修改标题
		titleText.setText(getResources().getString(R.string.paytype_money_package));
		
		noticeView = (CzNoticeView)this.findViewById(R.id.wallet_notice_view);
		
		balanceText = (TextView)this.findViewById(R.id.me_wallet_num);
		depositText = (TextView)this.findViewById(R.id.set_deposit_tv);
		adImage = (SmartImageView)this.findViewById(R.id.wallet_ad_image);
		depositLayout = (RelativeLayout)this.findViewById(R.id.me_deposit_rl);
		
		rechargeButton = (Button)this.findViewById(R.id.walle_recharge_btn);
		rechargeButton.setOnClickListener(this);
		depositLayout.setOnClickListener(this);
		
		String data = AppPrefs.getString("JKEY_AD_WALLET");
		AdManager manager = AdManager.getInstance();
		// showFirstAd receives the stored ad JSON and the image view. A null result hides both ad
		// views.
		CzAdConfigItem item = manager.showFirstAd(activity, adImage, data);
		if (item != null) {
			noticeView.setData(item);
			
			// An img value shorter than 5 characters hides only the image; the notice view still
			// shows the item.
			if (item.img.length() < 5) {
				adImage.setVisibility(View.GONE);
			}
		} else {
			noticeView.setVisibility(View.GONE);
			adImage.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		MobclickAgent.onEvent(activity, "Me_Wallet_Show");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		refreshBalances();
	}
	
	/**
	 * 刷新钱包余额和押金金额
	 */
	private void refreshBalances() {
		// Both requests are asynchronous. The cached values below appear first, and handleMessage
		// replaces them when the replies arrive.
		ApiClient.getInstance().walletAccount(handler);
		
		ApiClient.getInstance().deposit(handler);
		
		int depositInt = AppPrefs.getInt("JKEY_MIFIDEPOSIT_MONEY");
		// Example: a stored 1234 becomes 12.34 before formatting. Dividing by 100.0 keeps the
		// fraction that integer division would drop.
		double deposit = depositInt / 100.0;
		// Only the deposit text gets the 元 suffix; the balance is shown as a bare number.
		depositText.setText(walletHelper.formatAmount(deposit) + "元");
		
		int balance = AppPrefs.getInt("JKEY_WALLET_ACCOUNT");
		double balanceDouble = balance / 100.0;
		balanceText.setText(walletHelper.formatAmount(balanceDouble));
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.walle_recharge_btn:
			// 钱包充值
			openActivity(activity, CzRechargeWalletActivity.class);
			MobclickAgent.onEvent(activity, "Me_Wallet_Recharge");
			break;
		case R.id.me_deposit_rl:
			String data = AppPrefs.getString("JKEY_DATA_MY_CASH");
			PayState.openPage(activity, data);
			MobclickAgent.onEvent(activity, "Me_Wallet_Deposit");
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		Bundle data = msg.getData();
		// flag names which request succeeded. Any other path, and any other message code, leaves
		// both texts unchanged.
		String flag = data.getString("flag");
		
		switch (msg.what) {
		case ApiRequest.SUCCESS_WHAT:
			if ("/flow/account".equals(flag)) {
				int balance = AppPrefs.getInt("JKEY_WALLET_ACCOUNT");
				double balanceDouble = balance / 100.0;
				balanceText.setText(walletHelper.formatAmount(balanceDouble));
			} else if ("/flowapp3/mifideposit".equals(flag)) {
				int depositInt = AppPrefs.getInt("JKEY_MIFIDEPOSIT_MONEY");
				double deposit = depositInt / 100.0;
				depositText.setText(walletHelper.formatAmount(deposit) + "元");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		
		String data = AppPrefs.getString("JKEY_WALLET_DETAILS");
		// Opens the page described by the JSON stored under JKEY_WALLET_DETAILS.
		PayState.openPage(activity, data);
		
		MobclickAgent.onEvent(activity, "Me_Wallet_Details");
	}
}
