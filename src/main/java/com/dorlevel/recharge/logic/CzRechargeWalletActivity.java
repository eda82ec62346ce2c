/*
 * Tops up the wallet. The user types an amount, picks one of two pay types and sends an order for
 * a fixed goods id whose number is the amount in hundredths. The action stored with the pay type
 * makes the success reply's flag choose WeChatPayment or AlipayPayment. A receiver for
 * com.pay.result is registered in initView and removed in onDestroy. The recharge button is
 * enabled only for a positive amount and slides up above the soft keyboard while it is open.
 */
package com.dorlevel.recharge.logic;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlevel.application.CzApplication;
import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.widgets.MoneyEditText;
import com.dorlevel.widgets.SoftKeyboardStateHelper;
import com.gl.app.AlipayPayment;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.gl.app.ExchangeRateConverter;
import com.gl.app.PayResultReceiver;
import com.gl.app.PayState;
import com.gl.app.WeChatPayment;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

public class CzRechargeWalletActivity extends CzBaseActivity implements View.OnClickListener,
		Animation.AnimationListener, MoneyEditText.OnTextChangedListener,
		SoftKeyboardStateHelper.SoftKeyboardStateListener {

	private ExchangeRateConverter moneyFormat;
	private SoftKeyboardStateHelper softKeyboardHelper;

	private RelativeLayout alipayItemLayout, weixinItemLayout;
	private ImageView alipaySelectImage, weixinSelectImage;
	private String payType, payAction;
	private Button rechargeBtn;
	private MoneyEditText moneyEditText;
	/**
	 * Fixed goods id for a top-up. The amount travels as its number.
	 */
	private String goodsId = "2017122508";

	private Animation slideAnimation = null;

	/**
	 * Created with the activity and registered in initView.
	 */
	private BroadcastReceiver payResultReceiver = new PayResultReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cz_recharge_wallet);
		initView();
		initData();
	}

	private void initView() {
		initViews();
		titleText.setText(getResources().getString(R.string.wallet_recharge));
		showLeftImage(R.drawable.cz_back_selecter);
		alipayItemLayout = (RelativeLayout) findViewById(R.id.alipay_item_rl);
		weixinItemLayout = (RelativeLayout) findViewById(R.id.weixin_item_rl);
		alipaySelectImage = (ImageView) findViewById(R.id.alipay_select_image);
		weixinSelectImage = (ImageView) findViewById(R.id.weixin_select_image);
		rechargeBtn = (Button) findViewById(R.id.recharge_wallet_btn);
		moneyEditText = (MoneyEditText) findViewById(R.id.rec_wallet_et);
		alipayItemLayout.setOnClickListener(this);
		weixinItemLayout.setOnClickListener(this);
		rechargeBtn.setOnClickListener(this);
		// Registered here and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("com.pay.result");
		registerReceiver(payResultReceiver, filter);
		// Stays disabled until afterTextChanged sees a positive amount.
		setMainButtonState(rechargeBtn, false);
		moneyEditText.setOnTextChangedListener(this);
		focusEditText(moneyEditText);
		softKeyboardHelper = new SoftKeyboardStateHelper(findViewById(R.id.rechage_wallet_boot));
		softKeyboardHelper.addSoftKeyboardStateListener(this);
	}

	private void initData() {
		// Pay type 239 is chosen at start, so payType and payAction are set before any order.
		selectPayType("239");
		// afterTextChanged and submitRecharge both use it.
		moneyFormat = new ExchangeRateConverter();
	}

	@Override
	protected void onStart() {
		super.onStart();
		MobclickAgent.onEvent(activity, "Recharge_Wallet_Show");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alipay_item_rl: {
			selectPayType("239");
			break;
		}
		case R.id.weixin_item_rl: {
			selectPayType("801");
			break;
		}
		case R.id.recharge_wallet_btn: {
			// An empty field sends nothing.
			if (!TextUtils.isEmpty(moneyEditText.getText().toString())) {
				showLoading();
				submitRecharge();
			}
			break;
		}
		}
	}

	/**
	 * Codes 800 and 801 both store 801, and any other code leaves the current choice unchanged.
	 */
	private void selectPayType(String payType) {
		if ("239".equals(payType)) {
			alipaySelectImage.setImageResource(R.drawable.cz_set_checked);
			weixinSelectImage.setImageResource(R.drawable.cz_set_check);
			this.payType = "239";
			this.payAction = "action_rechargealipay";
		} else if ("801".equals(payType) || "800".equals(payType)) {
			alipaySelectImage.setImageResource(R.drawable.cz_set_check);
			weixinSelectImage.setImageResource(R.drawable.cz_set_checked);
			this.payType = "801";
			this.payAction = "action_recharge_wei_xin";
		}
	}

	private void submitRecharge() {
		if ("239".equals(payType)) {
			MobclickAgent.onEvent(activity, "Recharge_Wallet_Alipay");
		} else if ("801".equals(payType) || "800".equals(payType)) {
			MobclickAgent.onEvent(activity, "Recharge_Wallet_Weixin");
		}
		// Marks this order as a wallet top-up. CzrechargeTypeActivity clears the value before its
		// own orders.
		PayState.source = "recharge_wallet";
		String phone = AppPrefs.getString("PREFS_PHONE_NUMBER");
		String priceString = moneyEditText.getText().toString();
		double price = moneyFormat.roundToCents(moneyFormat.parseDoubleSafe(priceString));
		// For example, an amount of 12.5 gives money 1250.
		int money = (int) Math.round(price * 100);
		Hashtable<String, String> params = new Hashtable<String, String>();
		// balance and integral are always zero here, and the number field carries the amount in
		// hundredths.
		String param = "{\"balance\":0,\"integral\":0,\"phone\":" + phone + ",\"goodsinfo\":[{\"goodsid\":" + goodsId
				+ ",\"number\":" + money + "}]}";
		params.put("phone", phone);
		params.put("param", param);
		params.put("paytype", payType);
		params.put("packageName", AppConfig.packageName);
		ApiClient.getInstance().order(params, handler, payAction);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The loading view shown before submitRecharge is dismissed for every reply.
		dismissProgress();
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case ApiRequest.SUCCESS_WHAT: {
			handleResult(bundle);
			break;
		}
		case ApiRequest.FAILURE_WHAT: {
			CzUtil.showToast(bundle.getString("reason"));
			break;
		}
		}
	}

	private void handleResult(Bundle bundle) {
		String flag = bundle.getString("flag");
		if ("action_recharge_wei_xin".equals(flag)) {
			new WeChatPayment(activity, bundle);
		} else if ("action_rechargealipay".equals(flag)) {
			new AlipayPayment(activity, bundle);
		} else if ("/flow/account".equals(flag)) {
			// On /flow/account, the last entry of the app's activity list is removed, but only
			// when the list is not empty, before the screen finishes.
			if (CzApplication.getInstance().activities.size() > 0) {
				CzApplication.getInstance().activities.removeLast();
			}
			finish();
		}
	}

	@Override
	public void afterTextChanged(Editable s, int viewIdType) {
		String priceString = moneyEditText.getText().toString();
		double price = moneyFormat.roundToCents(moneyFormat.parseDoubleSafe(priceString));
		// An amount that rounds to zero or less keeps the button disabled.
		if (price > 0) {
			setMainButtonState(rechargeBtn, true);
		} else {
			setMainButtonState(rechargeBtn, false);
		}
	}

	/**
	 * Height from the most recent opening. onAnimationEnd turns it into a bottom margin.
	 */
	int keyboardHeight = 0;
	boolean keyboardOpened = false;

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
		// keyboardOpened stops a repeated open callback from starting a second slide.
		if (!keyboardOpened) {
			keyboardHeight = keyboardHeightInPx;
			// Moves the button up by the keyboard height over 200 ms. fillAfter holds it there
			// until onAnimationEnd swaps the offset for a real margin.
			slideAnimation = new TranslateAnimation(0, 0, 0, -keyboardHeight);
			keyboardOpened = true;
			if (slideAnimation != null) {
				slideAnimation.setFillAfter(true);
				slideAnimation.setDuration(200);
				rechargeBtn.startAnimation(slideAnimation);
				slideAnimation.setAnimationListener(this);
			}
		}
	}

	@Override
	public void onSoftKeyboardClosed() {
		keyboardOpened = false;
		// Stops any slide and resets the margin, so the button returns to the bottom.
		rechargeBtn.clearAnimation();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rechargeBtn.getLayoutParams();
		layoutParams.bottomMargin = 0;
		rechargeBtn.setLayoutParams(layoutParams);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The animated offset is replaced by a margin of the same height. The button stays in
		// place, and its touch area now moves with it.
		rechargeBtn.clearAnimation();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rechargeBtn.getLayoutParams();
		layoutParams.bottomMargin = keyboardHeight;
		rechargeBtn.setLayoutParams(layoutParams);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView.
		if (payResultReceiver != null) {
			unregisterReceiver(payResultReceiver);
		}
	}
}
