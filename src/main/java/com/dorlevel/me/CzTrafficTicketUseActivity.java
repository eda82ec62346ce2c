/*
 * Lets the user choose the phone number that a traffic ticket is used on. initData puts the user's
 * stored number in the field and sets its label. afterTextChanged enables the next button at 11
 * characters, then shows a contact or location label and schedules a delayed keyboard hide.
 * onClick handles tapping the field, opening the contacts picker (request code 1), clearing the
 * field, and sending couponUse with the couponId extra and the typed phone. On success it drops
 * the last entry of the app's activity list, sets result 100 and finishes.
 */
package com.dorlevel.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlevel.application.CzApplication;
import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.item.CzContactItem;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppPrefs;
import com.gl.app.ContactNameResolver;
import com.gl.app.ContactRegistry;
import com.gl.app.CzUtil;
import com.gl.app.Logger;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

@SuppressLint("NewApi")
public class CzTrafficTicketUseActivity extends CzBaseActivity implements TextWatcher, View.OnClickListener
{
	private View selectPhoneButton;
	private EditText phoneEdit;
	private TextView localPhoneText;
	private Button nextButton;
	private View deletePhoneButton;
	private String couponId;
	/**
	 * Message code for the delayed keyboard hide; it shares a switch with the ApiRequest codes, so
	 * it must differ from them for the switch to compile.
	 */
	private final char hideKeyboardMessage = '\u0407';
	private boolean selecting = false; // 标识是否选择手机号码

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addLayout(R.layout.cz_traffic_ticket_use);
		initPhoneViews();
		initData();
	}

	private void initPhoneViews()
	{
		initViews();
		showLeftImage(R.drawable.cz_back_selecter);
		titleText.setText(getResources().getString(R.string.traffic_ticket_use));

		selectPhoneButton = findViewById(R.id.tt_select_phone_btn);
		phoneEdit = (EditText) findViewById(R.id.tt_selected_phone_ed);
		localPhoneText = (TextView) findViewById(R.id.tt_phone_local);
		nextButton = (Button) findViewById(R.id.tt_next_btn);
		deletePhoneButton = findViewById(R.id.tt_del_phone_btn);

		nextButton.setOnClickListener(this);
		selectPhoneButton.setOnClickListener(this);
		phoneEdit.addTextChangedListener(this);
		deletePhoneButton.setOnClickListener(this);
		phoneEdit.setOnClickListener(this);
	}

	private void initData()
	{
		String tempPhone = AppPrefs.getString("PREFS_PHONE_NUMBER");
		localPhoneText.setText(Html.fromHtml(buildPhoneLabel(tempPhone)));
		couponId = getIntent().getStringExtra("couponId");
		// setText fires afterTextChanged, which sets the next button from the stored number's
		// length; the label it writes is replaced by the default-phone text below.
		phoneEdit.setText(tempPhone);
		phoneEdit.setSelection(phoneEdit.length());
		// The suffix is added only when the carrier name is longer than one character; it is the
		// location with spaces removed, followed by the carrier, in parentheses.
		final String phoneAddrTip = CzUtil.carrierName(tempPhone).length() > 1 ?
		" (" + ContactNameResolver.resolveLocation(tempPhone, false, activity).replace(" ", "") + CzUtil.carrierName(tempPhone) + ")" : "";
		localPhoneText.setText(getResources().getString(R.string.default_phone) + phoneAddrTip);
		phoneEdit.setCursorVisible(false);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		switch (v.getId())
		{
			case R.id.tt_selected_phone_ed:
				// hideKeyboardMessage only hides the keyboard while this is set, so it acts only after
				// the field was tapped.
				selecting = true;
				phoneEdit.setCursorVisible(true);
				switchPhoneButtons(true);
				focusEditText(phoneEdit);
				break;
			case R.id.tt_select_phone_btn:
				intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, 1);
				break;
			case R.id.tt_del_phone_btn:
				phoneEdit.setText("");
				switchPhoneButtons(false);
				break;
			case R.id.tt_next_btn:
				// handleMessage calls dismissProgress for every message, so both success and
				// failure close this loading view.
				showLoading();
				final String phoneStr = phoneEdit.getText().toString();
				Hashtable<String, String> params = new Hashtable<String, String>();
				params.put("coupon_id", couponId);
				params.put("phone", phoneStr);
				ApiClient.getInstance().couponUse(params, handler);

				MobclickAgent.onEvent(activity, "TrafficTicket_User_Next");
				break;
		}
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// This also runs for the keyboard-hide message, where no loading view may be showing.
		dismissProgress();
		final Bundle data = msg.getData();
		switch (msg.what)
		{
			case hideKeyboardMessage: // 延迟隐藏键盘
				if (selecting)
				{
					switchPhoneButtons(false);
					phoneEdit.setCursorVisible(false);
					hideSoftInput(activity);
					selecting = false;
				}
				break;
			case ApiRequest.SUCCESS_WHAT: // 请求成功
				// The size check keeps removeLast from being called on an empty list.
				if (CzApplication.getInstance().activities.size() > 0) CzApplication.getInstance().activities.removeLast();
				// The ticket list screen reloads its cache in onActivityResult whatever this code
				// is.
				setResult(100);
				finish();
				break;

			case ApiRequest.FAILURE_WHAT: // 请求失败
				final String reason = data.getString("reason");
				CzUtil.showToast(reason);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 1:
				if (resultCode == RESULT_OK)
				{
					Uri contactData = data.getData();
					// Only the first row of the picked contact is read.
					Cursor c = managedQuery(contactData, null, null, null, null);
					if (c != null)
					{
						c.moveToFirst();
						String phone = "";
						try
						{
							// If reading fails, phone stays "" and the field keeps its number.
							phone = ContactRegistry.getPhoneFromCursor(activity, c);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						if (TextUtils.isEmpty(phone))
						{
							CzUtil.showToast(getResources().getString(R.string.intput_phone_errer3));
							// This break leaves the switch, so an empty phone keeps the field's
							// current number.
							break;
						}
						// 手机规范化
						phone = ContactRegistry.normalizePhone(phone);
						// Hyphens and spaces are stripped after normalisation, e.g. "131-2345
						// 6789" becomes "13123456789".
						phone = phone.replaceAll("-", "").replaceAll(" ", "");
						Logger.info(getClass().getName(), "所选手机号为：" + phone);
						// setText fires afterTextChanged, which updates the button and label;
						// showPhoneInfo then sets the label again and moves the cursor to the end.
						phoneEdit.setText(phone);
						/*
						 * 在取到电话之后主动调showPhoneInfo()
						 */
						showPhoneInfo(phone);
					}
				}
			// Case 1 falls through to here, which only breaks.
			default:
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		String phone = s.toString();
		int length = s.length();
		// Under 11 characters, none included, the next button is disabled and the label cleared;
		// over 11 no branch runs, so the button keeps its last state.
		if (length < 11)
		{
			switchPhoneButtons(true);
			localPhoneText.setText(""); // 释放 是错误文字提示(不在通讯录)
			setThemeButtonState(nextButton, false);
		} else if (length == 11)
		{
			setThemeButtonState(nextButton, true); // 释放 立即领用

			String myphone = AppPrefs.getString("PREFS_PHONE_NUMBER");
			if (phone.equals(myphone))
			{ // 判断是否输入的是自己的号码
				final String phoneAddrTip = CzUtil.carrierName(myphone).length() > 1 ?
				" (" + ContactNameResolver.resolveLocation(myphone, false, activity).replace(" ", "") + CzUtil.carrierName(myphone) + ")" : "";
				localPhoneText.setText(getResources().getString(R.string.default_phone) + phoneAddrTip);
			} else
				showPhoneInfo(phone);

			// One second after a full number is entered, hideKeyboardMessage hides the keyboard.
			handler.sendEmptyMessageDelayed(hideKeyboardMessage, 1000);
			
		}
	}

	/**
	 * 显示号码对应的联系人标签
	 * 
	 * @param phone
	 */
	public void showPhoneInfo(String phone)
	{
		// Moves the cursor to the end so that further typing appends to the number.
		phoneEdit.setSelection(phoneEdit.length());
		// 释放 是错误文字提示(不在通讯录)
		localPhoneText.setText(Html.fromHtml(buildPhoneLabel(phone)));
	}

	/**
	 * 从内存找联系人的label
	 * 
	 * @param phone
	 */
	public String buildPhoneLabel(String phone)
	{
		// Every contact is scanned, and a later match overwrites an earlier one, so the last
		// contact holding the number gives the label.
		String name = "";
		// 内存找
		for (CzContactItem user : ContactRegistry.contacts)
		{
			int size = user.phoneNumbers.size();
			for (int i = 0; i < size; i++)
			{
				if (user.phoneNumbers.get(i).equals(phone))
				{
					// The location and carrier suffix is added when either part is longer than one
					// character; otherwise only the name is shown.
					name = (user.phoneLocations.get(i).length() > 1 || CzUtil.carrierName(phone).length() > 1) ?
					user.name
							+ " ("
							+ user.phoneLocations.get(i).replace(" ", "")
							+ CzUtil.carrierName(phone)
							+ ")"
							: user.name;
				}
			}
		}

		if (TextUtils.isEmpty(name))
		{
			String tip = "(" + ContactNameResolver.resolveLocation(phone, false, this).replace(" ", "") + CzUtil.carrierName(phone) + ")";
			// The tip is X wrapped in parentheses, where X is the location followed by the
			// carrier, so the tip's length is X's length plus 2; above 3 means X has more than one
			// character.
			if (tip.length() > 3)
				name = "<font color=#FF6600>不在通讯录 " + tip + "</font>";
			else
				name = "<font color=#FF6600>不在通讯录 " + "</font>";
		}
		return name;
	}

	/**
	 * 显示通讯录按钮
	 * 
	 * @param focused
	 */
	public void switchPhoneButtons(boolean focused)
	{
		// true shows the delete button and hides the contacts picker; false does the reverse.
		if (focused)
		{
			deletePhoneButton.setVisibility(View.VISIBLE);
			selectPhoneButton.setVisibility(View.GONE);
		} else
		{
			deletePhoneButton.setVisibility(View.GONE);
			selectPhoneButton.setVisibility(View.VISIBLE);
		}
	}
}
