/*
 * Lets the user choose how to pay for a goods order whose total, deductions and phone come from
 * the launching intent, shows the amount to pay, and sends the order. Pay types come from a JSON
 * array saved in preferences. Each entry's code picks an icon and an action string. That action
 * travels with the order request, so the flag on the success reply chooses the matching payment
 * class. The wallet type (code 101) first asks whether a pay password exists, then shows a
 * six-digit pad, and a verified password sends the order. Every server reply arrives through
 * handleMessage and is dispatched by its flag.
 */
package com.dorlevel.recharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.item.CzGoodsItem;
import com.dorlevel.set.CzPayPwdSmsCodeActitity;
import com.dorlevel.widgets.CustomerKeyboard;
import com.dorlevel.widgets.CzMyListView;
import com.dorlevel.widgets.PasswordEditText;
import com.gl.app.AlipayPayment;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.gl.app.DialogHelper;
import com.gl.app.ExchangeRateConverter;
import com.gl.app.JsonUtils;
import com.gl.app.Logger;
import com.gl.app.Md5Util;
import com.gl.app.PayState;
import com.gl.app.PayTypeAdapter;
import com.gl.app.PayTypeItem;
import com.gl.app.RechargeTypeDismissListener;
import com.gl.app.UnionPayment;
import com.gl.app.WalletDialogClickListener;
import com.gl.app.WeChatPayment;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CzrechargeTypeActivity extends CzBaseActivity implements TextWatcher, View.OnClickListener,
		AdapterView.OnItemClickListener, CustomerKeyboard.CustomerKeyboardClickListener {

	private CzMyListView payTypeListView;
	private LinearLayout immediatePaymentLayout;
	private PayTypeAdapter payTypeAdapter;
	/**
	 * The pay type the order is sent with. It is set to the wallet entry while loading, if there
	 * is one, and replaced by any list tap. When it is null, pay() asks the user to choose.
	 */
	private PayTypeItem selectedPayType;
	private TextView needPayTv, payAmountTv;
	/**
	 * Filled once in initData in the saved order. List view positions index straight into it.
	 */
	private ArrayList<PayTypeItem> payTypes = new ArrayList<PayTypeItem>();
	private ExchangeRateConverter moneyFormat;
	private int goodsNum;
	/**
	 * Order total from the intent, before any pay-type rate is applied.
	 */
	private double totalMoney;
	private CzGoodsItem goodsItem;
	private int integralDeduction;
	private double balanceDeduction = 0;
	/**
	 * action is only scratch for the loop in initData. phone is sent both as a request parameter
	 * and inside the order JSON.
	 */
	private String action, phone;

	private View pwdPayInputLayout;
	private View closePwdPayImg;
	private View findPwdTv;
	private PasswordEditText pwdEditText;
	private CustomerKeyboard keyboard;
	/**
	 * Latest text of the password field. A check is sent when it reaches six characters.
	 */
	private String payPassword;
	/**
	 * Forwarded to the completion screen. When true, the combined order is never built.
	 */
	private boolean isMifiPay;

	/**
	 * Flag for the password-verify request, so its replies are told apart from those of the
	 * existence check, which use /paypwd/check.
	 */
	private final String passwordCheckedAction = "paypwd_checked_action";

	/**
	 * Shown on the pay button and compared with walletBalance in pay(). It is the total times the
	 * applicable rate.
	 */
	private double payableMoney = 0;
	/**
	 * Preferences hold it as an integer of hundredths, so 1234 becomes 12.34.
	 */
	private double walletBalance;
	/**
	 * When true, submitOrder adds a second goods entry for packageGoodsId.
	 */
	private boolean isMifiOrder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLayout(R.layout.cz_recharge_type);
		// Views must exist before initData, which writes into them and fills the list.
		initView();
		initData();
	}

	private void initView() {
		initViews();
		showLeftImage(R.drawable.cz_back_selecter);
		titleText.setText(getResources().getString(R.string.paytype_name));
		payTypeListView = (CzMyListView) findViewById(R.id.paytype_listview);
		immediatePaymentLayout = (LinearLayout) findViewById(R.id.immediate_payment_ll);
		needPayTv = (TextView) findViewById(R.id.need_pay_tv);
		payAmountTv = (TextView) findViewById(R.id.pay_amount);
		pwdPayInputLayout = findViewById(R.id.pwdpay_input_ll);
		closePwdPayImg = findViewById(R.id.close_pwdpay_img);
		findPwdTv = findViewById(R.id.find_pwd_tv);
		pwdEditText = (PasswordEditText) findViewById(R.id.pwdpay_ed);
		keyboard = (CustomerKeyboard) findViewById(R.id.password_customerKeyboard);
		// TYPE_NULL keeps the system keyboard away, so digits come only from CustomerKeyboard
		// through click and delete.
		pwdEditText.setInputType(InputType.TYPE_NULL);
		closePwdPayImg.setOnClickListener(this);
		findPwdTv.setOnClickListener(this);
		immediatePaymentLayout.setOnClickListener(this);
		payTypeListView.setOnItemClickListener(this);
		pwdEditText.addTextChangedListener(this);
		keyboard.setOnCustomerKeyboardClickListener(this);
		payTypeAdapter = new PayTypeAdapter(activity);
		moneyFormat = new ExchangeRateConverter();
		walletBalance = AppPrefs.getInt("JKEY_WALLET_ACCOUNT") / 100.0;
	}

	private void initData() {
		Intent intent = getIntent();
		goodsItem = intent.getParcelableExtra("goodsItem");
		// Missing extras default to one unit, a zero total and zero deductions.
		goodsNum = intent.getIntExtra("goodNum", 1);
		totalMoney = intent.getDoubleExtra("totalMoney", 0.0);
		integralDeduction = intent.getIntExtra("dedIntegral", 0);
		balanceDeduction = intent.getDoubleExtra("dedBalance", 0.000);
		isMifiPay = intent.getBooleanExtra("isMIfiPay", false);
		String deposit = AppPrefs.getString("JKEY_MIFIDEPOSIT_MONEY_HAVE");
		String num = AppPrefs.getString("JKEY_MIFIBIND_NUMBER");
		// A combined order needs both saved values to be exactly "0", isMIfiPay to be unset or
		// false, and goods type "2". Any other value gives a plain order.
		if ("0".equals(deposit) && "0".equals(num) && !isMifiPay && "2".equals(goodsItem.type)) {
			isMifiOrder = true;
		} else {
			isMifiOrder = false;
		}
		phone = intent.getStringExtra("phone");
		// The red label keeps the full total, while payAmountTv is overwritten below with the
		// payable amount.
		needPayTv.setText(Html.fromHtml("需支付：" + "<font color=" + "#F24343" + ">" + moneyFormat.formatAmount(totalMoney)
				+ "元" + "</font>"));
		payAmountTv.setText("¥" + moneyFormat.formatAmount(totalMoney));

		// Expected to be a JSON array of objects with paytype, name and desc fields.
		String paytypes = AppPrefs.getString("RechargePayTypesInfo");
		int iconRes;
		try {
			JSONArray array = new JSONArray(paytypes);
			for (int i = 0, len = array.length(); i < len; i++) {
				// The wallet icon is the default for any pay type not matched below; such a type has no
				// action, so its order reply goes to no pay handler.
				iconRes = R.drawable.pay_money_package;
				action = null;
				Object itemJson = array.get(i);
				// A null element ends the loop, so any entries after it are dropped.
				if (itemJson == null) {
					break;
				}
				JSONObject item = (JSONObject) itemJson;
				String strPayType = JsonUtils.getString(item, "paytype");
				String strPayName = JsonUtils.getString(item, "name");
				String desc_info = JsonUtils.getString(item, "desc");
				boolean packageSelected = false;
				// Types other than the wallet keep rate 1 and the tag "[]".
				double rate = 1;
				String walletTag = "[]";
				// Each pay type code picks the action string that the order reply's flag is later
				// matched against in handleSuccess.
				if ("239".equals(strPayType)) {
					iconRes = R.drawable.pay_alipay;
					action = "action_rechargealipay";
				} else if ("801".equals(strPayType) || "800".equals(strPayType)) {
					iconRes = R.drawable.pay_weixin;
					action = "action_recharge_wei_xin";
				} else if ("225".equals(strPayType)) {
					iconRes = R.drawable.paytype_unionpay;
					action = "action_rechargeonline";
				} else if ("101".equals(strPayType)) {
					action = "action_RechargeOnWallet";
					iconRes = R.drawable.pay_money_package;
					packageSelected = true;
					// Divided by 100, so a walletDiscount of 80 gives a rate of 0.8.
					rate = (goodsItem.walletDiscount / 100.0);
					walletTag = goodsItem.walletTag;
					// The balance, rounded to cents, is appended to the description text.
					desc_info += moneyFormat.roundToCents(walletBalance) + "元";
					// selectedPayType gets its own object with selected true, and the list gets a
					// second object with the same values. If several wallet entries exist, the
					// last one wins.
					selectedPayType = new PayTypeItem(R.drawable.pay_money_package, strPayName, strPayType,
							rate, walletTag, desc_info, action, true);
				}
				payTypes.add(new PayTypeItem(iconRes, strPayName, strPayType, rate, walletTag, desc_info, action,
						packageSelected));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// At start the rate applies only when it lies strictly between 0 and 1. If there is no
		// wallet entry, the whole total is payable.
		if (selectedPayType != null) {
			double mrate = selectedPayType.rate;
			if (mrate > 0 && mrate < 1) {
				// For example, a total of 50 with rate 0.8 gives 40.
				payableMoney = mrate * totalMoney;
			} else {
				payableMoney = totalMoney;
			}
		} else {
			payableMoney = totalMoney;
		}
		payAmountTv.setText("¥" + moneyFormat.formatAmount(payableMoney));
		// The adapter receives the list only after it is fully built.
		payTypeListView.setAdapter(payTypeAdapter);
		payTypeAdapter.setData(payTypes);
		payTypeListView.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		MobclickAgent.onEvent(activity, "Recharge_Type_Show");
		// Read again each time the screen becomes visible, and the wallet row's balance text is
		// rebuilt from it.
		walletBalance = AppPrefs.getInt("JKEY_WALLET_ACCOUNT") / 100.0;
		for (PayTypeItem p : payTypes) {
			if ("101".equals(p.payType)) {
				p.balanceText = "钱包余额：" + moneyFormat.formatAmount(walletBalance) + "元";
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its request code, goes to UnionPayment.
		UnionPayment.onPayResult(this, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Exactly one item ends up selected, and the adapter is refreshed afterwards so the list
		// shows it.
		for (int i = 0; i < payTypes.size(); i++) {
			if (i == position) {
				payTypes.get(i).selected = true;
				selectedPayType = payTypes.get(i);
			} else {
				payTypes.get(i).selected = false;
			}
		}
		double rate = selectedPayType.rate;
		// Here any positive rate applies, including 1 or more, so a total of 100 at rate 1 gives
		// 100. A rate of 0 or less keeps the previous payable amount.
		if (rate > 0) {
			payableMoney = rate * totalMoney;
			payAmountTv.setText("¥" + moneyFormat.formatAmount(payableMoney));
		}
		payTypeAdapter.setData(payTypes);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.immediate_payment_ll: {
			pay();
		}
			break;
		case R.id.close_pwdpay_img: {
			// Hiding the pad leaves any digits already typed in the field.
			pwdPayInputLayout.setVisibility(View.GONE);
		}
			break;
		case R.id.find_pwd_tv: {
			MobclickAgent.onEvent(activity, "ME_PAYPWD_SET");
			Intent intent = new Intent(activity, CzPayPwdSmsCodeActitity.class);
			startActivity(intent);
		}
			break;
		}
	}

	/**
	 * Wallet payments go through the password flow. Other types send the order at once, behind a
	 * loading view that handleMessage dismisses.
	 */
	private void pay() {
		MobclickAgent.onEvent(activity, "OrderDetail_UserPay");
		if (selectedPayType == null) {
			CzUtil.showToast(getResources().getString(R.string.paytype_name));
			return;
		}
		if ("101".equals(selectedPayType.payType)) {
			MobclickAgent.onEvent(activity, "OrderDetail_Wallet_Pay");
			// For example, a balance of 30 against 40 payable shows the top-up dialog instead of
			// the password check.
			if (walletBalance < payableMoney) {
				DialogHelper.getInstance(activity).showCustomDialog(
						null,
						"您的钱包余额不足",
						"钱包充值",
						"取消",
						new WalletDialogClickListener(this),
						new RechargeTypeDismissListener(this));
			} else {
				Hashtable<String, String> params = new Hashtable<String, String>();
				// Sent without an action string. The handlers treat the /paypwd/check flag as its
				// reply.
				params.put("query", "1");
				ApiClient.getInstance().payPasswordCheck(handler, params);
			}
		} else {
			showLoading();
			submitOrder();
			if ("801".equals(selectedPayType.payType) || "800".equals(selectedPayType.payType)) {
				// 微信支付
				MobclickAgent.onEvent(activity, "OrderDetail_Weixin_Pay");
			} else if ("239".equals(selectedPayType.payType)) {
				// 支付宝支付
				MobclickAgent.onEvent(activity, "OrderDetail_Alipay_Pay");
			}
		}
	}

	private void submitOrder() {
		// Cleared here because CzRechargeWalletActivity sets it to recharge_wallet before its own
		// orders.
		PayState.source = null;
		Hashtable<String, String> params = new Hashtable<String, String>();
		String param = "";
		if (isMifiOrder) {
			// balanceDeduction is sent in whole hundredths. A combined order always adds one unit of
			// packageGoodsId.
			param = "{\"balance\":" + (int) Math.round(balanceDeduction * 100) + ",\"integral\":" + integralDeduction + ",\"phone\":" + phone
					+ ",\"goodsinfo\":[{\"goodsid\":" + goodsItem.goodsId + ",\"number\":" + goodsNum + "}," +
					"{\"goodsid\":" + goodsItem.packageGoodsId + ",\"number\":1}]}";
		} else {
			// For example, goodsId 7 and goodsNum 2 give goodsinfo [{"goodsid":7,"number":2}].
			param = "{\"balance\":" + (int) Math.round(balanceDeduction * 100) + ",\"integral\":" + integralDeduction + ",\"phone\":" + phone
					+ ",\"goodsinfo\":[{\"goodsid\":" + goodsItem.goodsId + ",\"number\":" + goodsNum + "}]}";
		}
		Logger.info("RECHAEGER_TYPE", "recharge_type" + param);
		params.put("phone", phone);
		params.put("param", param);
		params.put("paytype", selectedPayType.payType);
		params.put("packageName", AppConfig.packageName);
		// Passing the action makes the success reply's flag name the chosen pay type.
		ApiClient.getInstance().order(params, handler, selectedPayType.action);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		// The progress view is dismissed for every message, before dispatch.
		dismissProgress();
		switch (msg.what) {
		case ApiRequest.SUCCESS_WHAT:
			handleSuccess(bundle);
			break;
		case ApiRequest.FAILURE_WHAT:
			handleFailure(bundle);
			break;
		default:
			break;
		}
	}



	/**
	 * A result of "-1" on the existence check opens the screen that sets a pay password. A failed
	 * verify clears the field, so typing six new digits sends a fresh check.
	 */
	private void handleFailure(Bundle bundle) {
		String flag = bundle.getString("flag");
		if ("/paypwd/check".equals(flag)) {
			String result = bundle.getString("result");
			if ("-1".equals(result)) {
				openActivity(activity, CzPayPwdSmsCodeActitity.class);
			} else {
				CzUtil.showToast(bundle.getString("reason"));
			}
		} else if (passwordCheckedAction.equals(flag)) {
			CzUtil.showToast(bundle.getString("reason"));
			pwdEditText.setText("");
		} else {
			CzUtil.showToast(bundle.getString("reason"));
		}
	}

	/**
	 * Each payment class is built from the activity and the reply bundle. A successful existence
	 * check shows the pad, and flags not listed here are ignored.
	 */
	private void handleSuccess(Bundle bundle) {
		String flag = bundle.getString("flag");
		if ("action_recharge_wei_xin".equals(flag)) {
			new WeChatPayment(activity, bundle);
		} else if ("action_rechargealipay".equals(flag)) {
			new AlipayPayment(activity, bundle);
		} else if ("action_rechargeonline".equals(flag)) {
			new UnionPayment(activity, bundle);
		} else if ("action_RechargeOnWallet".equals(flag)) {
			Intent intent = new Intent(activity, CzRechargeCompletedActivity.class);
			intent.putExtra("isMIfiPay", isMifiPay);
			startActivity(intent);
		} else if ("/paypwd/check".equals(flag)) {
			pwdPayInputLayout.setVisibility(View.VISIBLE);
		} else if (passwordCheckedAction.equals(flag)) {
			// selectedPayType is still the wallet entry, so the order goes out with the wallet
			// action.
			submitOrder();
		}
	}

	@Override
	public void click(String number) {
		// Each digit from the custom keyboard goes into the field, which fires afterTextChanged.
		pwdEditText.addPassword(number);
	}

	@Override
	public void delete() {
		pwdEditText.deleteLastPassword();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		payPassword = pwdEditText.getText().toString();
		// At exactly six characters, the MD5 of the password is sent for checking.
		if (payPassword.length() == 6) {
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("pay_pwd", Md5Util.md5(payPassword));
			ApiClient.getInstance().payPasswordCheck(handler, params, passwordCheckedAction);
			showLoading();
		}
	}
}
