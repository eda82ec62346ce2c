/*
 * Shows one purchasable item with quantity, an optional deposit, a delivery address and two
 * deductions, one paid with points and one with balance, and keeps the amount to pay current while
 * the user edits them. loadGoodsData finds the item from the intent or from the parsed item lists,
 * sets visibility by item type, computes the deduction caps from the item and the user's stored
 * balance and points, and fills the price texts. onNumberChange, afterTextChanged and
 * handleMessage update the shared amount fields, and each change recomputes payableAmount as the
 * total plus the deposit minus both deductions. The pay button checks the address when delivery is
 * needed and passes the figures to CzrechargeTypeActivity.
 */
package com.dorlevel.recharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.item.CzGoodsItem;
import com.dorlevel.widgets.MoneyEditText;
import com.dorlevel.widgets.NumberControlView;
import com.gl.app.AddressPanel;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.ContactNameResolver;
import com.gl.app.ContactRegistry;
import com.gl.app.CzUtil;
import com.gl.app.DialogHelper;
import com.gl.app.ExchangeRateConverter;
import com.gl.app.GoodsAddressClickListener;
import com.gl.app.GoodsDismissClickListener;
import com.gl.app.Logger;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CzGoodsDetailsActivity extends CzBaseActivity implements View.OnClickListener
, MoneyEditText.OnTextChangedListener, NumberControlView.NumberChangeListener {
	
	// 商品信息
	private TextView goodsName;
	private TextView goodsPrice;
	
	// 商品数量
	private NumberControlView numberControl;
	// 支付按钮
	private Button payButton;
	
	/**
	 * Points cap: it starts at the item's points and is then lowered to the user's stored points.
	 */
	private int maxIntegral;

	private ExchangeRateConverter moneyFormatter;
	
	// 地址信息
	private AddressPanel addressPanel;
	
	public TextView localPhoneLabel;
	public EditText phoneInput;
	public ImageView selectPhoneButton;
	public ImageView deletePhoneButton;
	
	private double integralUsed = 0.0;// 积分抵扣
	/**
	 * Balance cap: clamped to the user's stored balance, then divided by 100 in loadGoodsData.
	 */
	private double maxBalanceDeduction = 0.0;// KC余额抵扣
	private double phoneBalanceUsed = 0.0;// 手机余额抵扣
	private double payableAmount = 0.0;// 需要支付的钱
	private double unitPrice = 0.0;// 商品单价
	private double depositAmount = 0.0;// 押金金额
	private double unitTotal;// 商品总价
	
	private int goodsNum = 1;// 商品购买数量
	
	private CzGoodsItem goodsItem;
	private MoneyEditText phoneDeductionEt;
	private TextView payAmountText;// 应支付金额
	
	private MoneyEditText integralDeductionEt;
	
	private TextView detailInfo;
	
	private View phoneSelectLayout;
	private View integralDeductionLayout;
	private View phoneDeductionLayout;
	private View depositLayout;
	private TextView depositPrice;// 押金
	/**
	 * These codes are compile-time constants in the same switch as ApiRequest.SUCCESS_WHAT and
	 * 1030 in handleMessage, so all four values must differ or that switch will not compile.
	 */
	private final char integralCappedMessage = 100;
	private final char balanceCappedMessage = 200;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLayout(R.layout.goods_details);
		initGoodsViews();
		loadGoodsData();
	}

	private void initGoodsViews() {
		initViews();
		moneyFormatter = new ExchangeRateConverter();
		// The address panel shares this activity's handler.
		addressPanel = new AddressPanel(this, handler);
		showLeftImage(R.drawable.cz_back_selecter);
		titleText.setText(getResources().getString(R.string.recharge_detail));
		
		phoneSelectLayout = findViewById(R.id.select_pay_phone_rl);
		integralDeductionLayout = findViewById(R.id.integral_deduction_ll);
		phoneDeductionLayout = findViewById(R.id.phone_deduction_ll);
		depositLayout = findViewById(R.id.goods_deposit_rl);
		phoneInput = (EditText) findViewById(R.id.selected_phone_ed);
		localPhoneLabel = (TextView) findViewById(R.id.phone_local);
		integralDeductionEt = (MoneyEditText) findViewById(R.id.integral_deduction_et);
		phoneDeductionEt = (MoneyEditText) findViewById(R.id.phone_deduction_et);
		selectPhoneButton = (ImageView) findViewById(R.id.select_phone_btn);
		numberControl = (NumberControlView) findViewById(R.id.number_control_view);
		payButton = (Button) findViewById(R.id.goods_immediately_pay);
		payAmountText = (TextView) findViewById(R.id.goods_pay_amount);
		integralDeductionPrompt = (TextView) findViewById(R.id.integral_deduction_promt);
		integralDeductionDetail = (TextView) findViewById(R.id.integral_deduction_detail);
		phoneDeductionPrompt = (TextView) findViewById(R.id.phone_deduction_promt);
		phoneDeductionDetail = (TextView) findViewById(R.id.phone_deduction_detail);
		depositPrice = (TextView) findViewById(R.id.goods_deposit_price);
		goodsName = (TextView) findViewById(R.id.goods_name_tv);
		goodsPrice = (TextView) findViewById(R.id.goods_price_tv);
		detailInfo = (TextView) findViewById(R.id.goods_detail_info);
		
		deletePhoneButton = (ImageView) findViewById(R.id.del_phone_btn);

		numberControl.setOnNumberChangeListener(this);
		payButton.setOnClickListener(this);
		selectPhoneButton.setOnClickListener(this);
		integralDeductionEt.setOnTextChangedListener(this);
		phoneDeductionEt.setOnTextChangedListener(this);
		

		phoneInput.addTextChangedListener(addressPanel.phoneWatcher);
		phoneInput.setOnClickListener(this);
		deletePhoneButton.setOnClickListener(this);
		
		addressPanel.bindViews();
		
		// Prefills the stored phone number. The label gets a " (location carrier)" suffix only
		// when CzUtil.carrierName returns more than one character, and spaces are removed from the
		// location.
		String phoneNumber = AppPrefs.getString("PREFS_PHONE_NUMBER");
		phoneInput.setText(phoneNumber);
		phoneInput.setSelection(phoneInput.length());
		String carrierName = "";
		if (CzUtil.carrierName(phoneNumber).length() > 1) {
			carrierName = " (" + ContactNameResolver.resolveLocation(phoneNumber, false, activity).replace(" ", "") + CzUtil.carrierName(phoneNumber) + ")";
		}
		localPhoneLabel.setText(getResources().getString(R.string.default_phone) + carrierName);
		// The cursor stays hidden until the field is tapped; onClick shows it and message 1030
		// hides it again.
		phoneInput.setCursorVisible(false);
	}

	private void loadGoodsData() {
		// When the parcelable extra is absent, the item is looked up by id: with no mifiId,
		// goodsId is searched in parseItemList(0); otherwise mifiId is searched in the pack list.
		// getExtras() must be non-null here.
		goodsItem = getIntent().getParcelableExtra("goodsItem");
		String wantedId = getIntent().getExtras().getString("mifiId");
		String goodsId = getIntent().getExtras().getString("goodsId");
		if (goodsItem == null) {
			ArrayList<CzGoodsItem> packItems = null;
			if (TextUtils.isEmpty(wantedId)) {
				packItems = CzGoodsItem.parseItemList(0);
				wantedId = goodsId;
			}else {
				packItems = CzGoodsItem.parsePackItem();
			}
			for (CzGoodsItem packItem : packItems) {
				if (packItem.goodsId.equals(wantedId)) {
					goodsItem = packItem;
					break;
				}
			}
		}
		// With no match the screen keeps no item, and the pay button shows the same toast later.
		if (goodsItem == null) {
			CzUtil.showToast(getResources().getString(R.string.not_goods));
			return;
		}
		// Types 3, 4 and 5 are treated as MiFi: the quantity row is hidden and the address panel
		// is shown.
		if ("3".equals(goodsItem.type) ||
				"4".equals(goodsItem.type) || 
				"5".equals(goodsItem.type)) {
			isMifi = true;
			findViewById(R.id.goods_num_rl).setVisibility(View.GONE);
		}else {
			findViewById(R.id.goods_num_rl).setVisibility(View.VISIBLE);
		}
		addressPanel.setAddressVisible(isMifi);
		
		maxBalanceDeduction = goodsItem.balance;
		maxIntegral = goodsItem.integral;
		
		String depositMoney = AppPrefs.getString("JKEY_MIFIDEPOSIT_MONEY_HAVE");
		String bindNumber = AppPrefs.getString("JKEY_MIFIBIND_NUMBER");
		if ("1".equals(goodsItem.type)) {
			phoneSelectLayout.setVisibility(View.VISIBLE);
		}else{
			phoneSelectLayout.setVisibility(View.GONE);
		}
		
		// The deposit branch applies only to non-MiFi type 2 items whose stored deposit and bind
		// values are both "0". The first pack item's price in cents becomes the deposit (9900
		// gives 99.00), both caps grow by the package balance and by the item's points once more,
		// and the address panel is shown.
		if ("0".equals(depositMoney) && 
				"2".equals(goodsItem.type) && 
				"0".equals(bindNumber) && !isMifi) {
			ArrayList<CzGoodsItem> packlists = CzGoodsItem.parsePackItem();
			CzGoodsItem depositItem = null;
			if (packlists.size() > 0) {
				depositItem = packlists.get(0);
			}
			if (depositItem != null) {
				depositAmount = moneyFormatter.roundToCents(depositItem.price / 100.0);
			}
			
			maxBalanceDeduction +=goodsItem.packageBalance;
			maxIntegral += goodsItem.integral;
			
			depositPrice.setText("¥" + moneyFormatter.formatAmount(depositAmount));
			depositLayout.setVisibility(View.VISIBLE);
			addressPanel.setAddressVisible(true);
		}else {
			depositAmount = 0;
			depositLayout.setVisibility(View.GONE);
		}
		
		String amount = AppPrefs.getString("JKEY_USER_BALANCE");
		String integral = AppPrefs.getString("JKEY_USER_INTEGRAL");
		
		double balanceDouble = moneyFormatter.parseDoubleSafe(amount);
		int integralInt = moneyFormatter.parseIntSafe(integral);
		
		if (maxBalanceDeduction > balanceDouble) {
			maxBalanceDeduction = balanceDouble;
		}if (maxIntegral > integralInt) {
			maxIntegral = integralInt;
		}
		
		// Only the balance cap is divided by 100 here, like the price; the points cap stays in
		// points and goes through integralToAmount when it is displayed or compared.
		maxBalanceDeduction /= 100.0;
		
		// The price is stored in cents, so 1990 gives 19.90. The quantity starts at 1, so the
		// total equals the unit price until onNumberChange runs.
		unitPrice = goodsItem.price / 100.0;
		unitTotal = unitPrice;
		payableAmount = unitTotal + depositAmount - phoneBalanceUsed - integralUsed;
		
		goodsName.setText(goodsItem.name);
		goodsPrice.setText("¥" + moneyFormatter.formatAmount(unitTotal));
		payAmountText.setText(getResources().getString(R.string.must_pay) + "¥" + moneyFormatter.formatAmount(payableAmount));
		phoneDeductionPrompt.setText(this.getResources().getString(R.string.input_max_info) + ""+moneyFormatter.formatAmount(moneyFormatter.balanceToAmount(maxBalanceDeduction))+"元");
		integralDeductionPrompt.setText(getResources().getString(R.string.input_max_info) +""+moneyFormatter.formatAmount(moneyFormatter.integralToAmount(maxIntegral))+"元");
		
		if ("1".equals(goodsItem.type)) {
			phoneSelectLayout.setVisibility(View.VISIBLE);
		}else{
			phoneSelectLayout.setVisibility(View.GONE);
		}
		
		// 说明信息
		String depositExchangeDes = AppPrefs.getString("JKEY_BALANCE_EXCHANGE_DES");
		String integralExchangeDes = AppPrefs.getString("JKEY_INTEGRAL_EXCHANGE_DES");
		
		// detailInfo may be set up to three times; the last step that applies wins, so when both
		// caps are positive it shows both descriptions.
		if(maxBalanceDeduction <= 0){
			phoneDeductionLayout.setVisibility(View.GONE);
		}else{
			detailInfo.setText(this.getResources().getString(R.string.instructions)+depositExchangeDes);
			phoneDeductionLayout.setVisibility(View.VISIBLE);
		}
		
		if(maxIntegral <= 0){
			integralDeductionLayout.setVisibility(View.GONE);
		}else{
			detailInfo.setText(this.getResources().getString(R.string.instructions)+integralExchangeDes);
			integralDeductionLayout.setVisibility(View.VISIBLE);
		}
		
		if(maxBalanceDeduction > 0 && maxIntegral > 0){
			detailInfo.setText(this.getResources().getString(R.string.instructions)+depositExchangeDes+integralExchangeDes);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		MobclickAgent.onEvent(activity, "OrderDetail_Show");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Requests the saved address on every resume and passes the handler for the reply, which
		// handleMessage turns into an address display on ApiRequest.SUCCESS_WHAT.
		ApiClient.getInstance().mifiAddress(handler);
	}

	/**
	 * Example: a unit price of 19.90 and 3 items give a total of 59.70; with no deposit, 5.00 of
	 * balance and 2.00 of points used, payable is 52.70. The deductions are not clamped again when
	 * the total drops.
	 */
	@Override
	public void onNumberChange(int numbers, boolean increase) {
		goodsNum = numbers;
		unitTotal = unitPrice * numbers;
		goodsPrice.setText("¥" + moneyFormatter.formatAmount(unitTotal));
		payableAmount = unitTotal + depositAmount - phoneBalanceUsed - integralUsed;
		payAmountText.setText(getResources().getString(R.string.must_pay) + "¥" + moneyFormatter.formatAmount(payableAmount));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		
		switch (v.getId()) {
			case R.id.selected_phone_ed://Choosing a phone number
				// phoneEditing lets message 1030 close this editing state once.
				phoneEditing = true;
				phoneInput.setCursorVisible(true);
				addressPanel.toggleContactViews(true);
				focusEditText(phoneInput);
				MobclickAgent.onEvent(activity, "OrderDetail_Selected_Phone_ed");//购买商品页，弹出输入手机号框按钮
				break;
			case R.id.select_phone_btn:// 选择联系人
				Intent phoneIntent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
				// Request code 1 is matched in onActivityResult.
				startActivityForResult(phoneIntent, 1);
				MobclickAgent.onEvent(activity, "OrderDetail_Select_phone");//选择通讯录联系人
				break;
			case R.id.del_phone_btn:
				phoneInput.setText("");
				addressPanel.toggleContactViews(false);
				break;
		case R.id.goods_immediately_pay:
			// Orders that need delivery, either MiFi or with the deposit row shown, stop here and
			// open a dialog while the stored address is shorter than 10 characters.
			if (isMifi || depositLayout.getVisibility() == View.VISIBLE) {
				// 地址不能少于10个字符
				String address = AppPrefs.getString("JKEY_MIFI_ADRESSINFO");
				if (address.length() < 10) {
					DialogHelper.getInstance(activity).showConfirmDialogText(null, AppConfig.appContext.getString(R.string.input_adrress),new GoodsAddressClickListener(this) , new GoodsDismissClickListener(this));
					return;
				}
			}
			if (goodsItem == null) {
				CzUtil.showToast(getResources().getString(R.string.not_goods));
				return;
			}
			
			// 跳转到支付页面
			intent.setClass(activity, CzrechargeTypeActivity.class);
			intent.putExtra("phone", phoneInput.getText().toString().trim());
			intent.putExtra("goodsItem", goodsItem);
			intent.putExtra("goodNum", goodsNum);
			intent.putExtra("isMIfiPay", isMifi);// 是否是mifi支付
			// totalMoney is in yuan, while both deductions are converted back to points and
			// balance units through moneyFormatter.
			intent.putExtra("totalMoney", payableAmount);
			intent.putExtra("dedIntegral", moneyFormatter.amountToIntegral(integralUsed));
			intent.putExtra("dedBalance", moneyFormatter.amountToBalance(phoneBalanceUsed));
			startActivity(intent);
			MobclickAgent.onEvent(activity, "OrderDetail_immediately_pay");
			break;
		}
	}
	
	private boolean phoneEditing = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 1:
			if (resultCode != RESULT_OK) break;
			// managedQuery ties the cursor to the activity's lifecycle.
			Cursor cursor = managedQuery(data.getData(), null, null, null, null);
			if (cursor == null) break;
				
			cursor.moveToFirst();
			
			String phoneNumberStr = "";
    		
    		try {
    			phoneNumberStr = ContactRegistry.getPhoneFromCursor(activity, cursor);
        	} catch(Exception e0) {
        		e0.printStackTrace();
        	}
    		
			// If the phone query failed, the field keeps its number.
			if (TextUtils.isEmpty(phoneNumberStr)) {
				CzUtil.showToast(getResources().getString(R.string.intput_phone_errer3));
				break;
			}
			// Dashes and spaces are removed after normalizePhone, so "12-34 5" becomes "12345".
			String phone = ContactRegistry.normalizePhone(phoneNumberStr).replaceAll("-", "").replaceAll(" ", "");
			Logger.info(getClass().getName(), "所选手机号为：" + phone);
			phoneInput.setText(phone);
			addressPanel.showPhoneContact(phone);
			break;

		default:
			break;
		}
	}
	private boolean isMifi = false;
	private TextView integralDeductionPrompt;
	private TextView integralDeductionDetail;
	private TextView phoneDeductionPrompt;
	private TextView phoneDeductionDetail;

	/**
	 * Both deduction fields report here with their view id, and the amount to pay is refreshed
	 * after either one changes.
	 */
	@Override
	public void afterTextChanged(Editable s, int viewIdType) {
		switch (viewIdType)
		{
		case R.id.integral_deduction_et:
			double integralDeductionAmount = moneyFormatter.integralToAmount(maxIntegral);
			integralUsed = moneyFormatter.parseDoubleSafe(s.toString());
			// Input above the cap is clamped, and integralCappedMessage rewrites the field with the cap
			// after 1 s. The rewritten value no longer exceeds the cap, so the rewrite does not
			// repeat.
			if (integralUsed > integralDeductionAmount) {
				integralUsed = integralDeductionAmount;
				handler.sendEmptyMessageDelayed(integralCappedMessage, 1000);
			}
			integralDeductionDetail.setText(getResources().getString(R.string.use_integral) +""+moneyFormatter.amountToIntegral(integralUsed));
			break;
		case R.id.phone_deduction_et:
			double phoneDeductionAmount = moneyFormatter.balanceToAmount(maxBalanceDeduction);
			phoneBalanceUsed = moneyFormatter.parseDoubleSafe(s.toString());
			// Same rule as for points: with a cap worth 2.50, typing 4 sets phoneBalanceUsed to
			// 2.50 and posts balanceCappedMessage.
			if (phoneBalanceUsed > phoneDeductionAmount) {
				phoneBalanceUsed = phoneDeductionAmount;
				handler.sendEmptyMessageDelayed(balanceCappedMessage, 1000);
			}
			phoneDeductionDetail.setText(this.getResources().getString(R.string.use_kc_balance) + moneyFormatter.formatAmount(moneyFormatter.amountToBalance(phoneBalanceUsed)) +"元");
			break;
		}
		payableAmount = unitTotal + depositAmount - phoneBalanceUsed - integralUsed;
		payAmountText.setText(getResources().getString(R.string.must_pay) + "¥" + moneyFormatter.formatAmount(payableAmount));
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case integralCappedMessage:
			CzUtil.showToast(getResources().getString(R.string.input_max_promt));
			double integralDeductionAmount = moneyFormatter.integralToAmount(maxIntegral);
			integralDeductionEt.setText("" + integralDeductionAmount);
			integralDeductionEt.setSelection(integralDeductionEt.length());
			break;
		// Unlike integralCappedMessage, the balance value is formatted before it goes back into the field.
		case balanceCappedMessage:
			CzUtil.showToast(getResources().getString(R.string.input_max_promt));
			double phoneDeductionAmount = moneyFormatter.balanceToAmount(maxBalanceDeduction);
			phoneDeductionEt.setText("" + moneyFormatter.formatAmount(phoneDeductionAmount));
			phoneDeductionEt.setSelection(phoneDeductionEt.length());
			break;
		// ApiRequest.SUCCESS_WHAT makes the address panel show the saved address.
		case ApiRequest.SUCCESS_WHAT:
			addressPanel.showSavedAddress();
			break;
		// Message 1030 closes the phone editing state opened in onClick, and only if it is open:
		// it hides the contact views, the cursor and the keyboard.
		case 1030:
			if (phoneEditing) {
				addressPanel.toggleContactViews(false);
				phoneInput.setCursorVisible(false);
				hideSoftInput(activity);
				phoneEditing = false;
			}
			break;
		}
	}
}
