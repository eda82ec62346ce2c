/*
 * Verifies the current payment password before it may be changed. Digits come only from the custom
 * keypad into the password field. Once six are entered, the text is hashed with MD5 and sent to
 * the server check, whose reply arrives in handleMessage. On success the hash is handed to
 * CzPayPwdUpdateActivity and this screen closes; on failure a retry/forgot dialog is shown and the
 * entry is cleared.
 */
package com.dorlevel.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.widgets.CustomerKeyboard;
import com.dorlevel.widgets.PasswordEditText;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.DialogHelper;
import com.gl.app.Md5Util;
import com.gl.app.OldPayPwdConfirmListener;
import com.gl.app.OldPayPwdDismissListener;
import com.ralronia.R;

import java.util.Hashtable;

/**
 * 验证旧密码
 */
public class CzOldPayPwdCheckActivity extends CzBaseActivity implements TextWatcher, CustomerKeyboard.CustomerKeyboardClickListener{
	private PasswordEditText passwordEdit;
	private CustomerKeyboard keyboard;
	private TextView infoText;
	private LinearLayout promptLayout;
	/**
	 * MD5 of the last six-digit entry, kept so a successful check can forward it; reset to empty
	 * on failure.
	 */
	private String oldPwd = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addLayout(R.layout.cz_paysetpwd_layout);
		initViews();
		setupViews();
	}

	private void setupViews() {
		showLeftImage(R.drawable.cz_back_selecter);
		titleText.setText("修改密码");
		
		infoText = (TextView) findViewById(R.id.pay_password_info);
		passwordEdit = (PasswordEditText) findViewById(R.id.pay_password_ed);
		keyboard = (CustomerKeyboard) findViewById(R.id.password_customerKeyboard);
		promptLayout = (LinearLayout) findViewById(R.id.pay_password_promt_layout);
		
		// TYPE_NULL keeps the system keyboard from opening, so input arrives only through click
		// and delete below.
		passwordEdit.setInputType(InputType.TYPE_NULL);
		passwordEdit.addTextChangedListener(this);
		keyboard.setOnCustomerKeyboardClickListener(this);
		infoText.setText("请输入支付密码，验证身份");
	}

	@Override
	public void click(String data)
	{
		passwordEdit.addPassword(data);
	}

	@Override
	public void delete()
	{
		passwordEdit.deleteLastPassword();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		String pwd = s.toString();
		if(pwd.length() > 0)
		{
			promptLayout.setVisibility(android.view.View.GONE);
		}
		
		// Fires at exactly six characters; shorter input waits, and clearing the field to empty
		// after a failure sends nothing.
		if(pwd.length() == 6)
		{
			oldPwd = Md5Util.md5(pwd);
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("pay_pwd", oldPwd);
			ApiClient.getInstance().payPasswordCheck(handler, params);
		}
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch(msg.what)
		{		
			case ApiRequest.SUCCESS_WHAT:
				
				Intent revertIntent = new Intent(activity, CzPayPwdUpdateActivity.class);
				revertIntent.putExtra("oldPwd", oldPwd);
				startActivity(revertIntent);
				finish();
				break;
				
			case ApiRequest.FAILURE_WHAT:
			{
				String reason = msg.getData().getString("reason");
				DialogHelper.getInstance(activity).showCustomDialog("密码错误", reason, "重试", "忘记密码", new OldPayPwdDismissListener(this), new OldPayPwdConfirmListener(this));
				oldPwd = "";
				// Emptying the field re-runs afterTextChanged with length zero, which sends no
				// request, so the user starts a fresh six-digit entry.
				passwordEdit.setText(oldPwd);
			}
			break;
		}
	}

}
