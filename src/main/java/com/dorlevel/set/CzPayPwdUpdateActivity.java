/*
 * Sets a new payment password after the old one was verified, reading the old password's MD5 from
 * the oldPwd extra. The six-digit entry runs in rounds kept in firstPwd and secondPwd. A first
 * entry that is not on the simple list is stored, a second entry must match it, and a mismatch
 * resets both and starts again. A match sends the old hash and the MD5 of the new password;
 * success shows a toast and closes after a second, while failure resets the rounds.
 */
package com.dorlevel.set;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.widgets.CustomerKeyboard;
import com.dorlevel.widgets.PasswordEditText;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.CzUtil;
import com.gl.app.DialogHelper;
import com.gl.app.Md5Util;
import com.ralronia.R;

import java.util.Hashtable;

/**
 * 验证通过后重置支付密码
 */
public class CzPayPwdUpdateActivity extends CzBaseActivity implements TextWatcher, CustomerKeyboard.CustomerKeyboardClickListener
{
	private TextView infoText;
	private TextView promptText;
	private PasswordEditText passwordEdit;
	private CustomerKeyboard keyboard;
	private LinearLayout promptLayout;
	private String oldPwd = "";
	private String firstPwd = "";
	private String secondPwd = "";
	/**
	 * Char constants used as int message what codes on the shared handler; as switch labels beside
	 * the ApiRequest codes, they are necessarily distinct from them.
	 */
	private final char clearPasswordMessage = 'e';
	private final char closeMessage = 'ǹ';

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addLayout(R.layout.cz_paysetpwd_layout);
		initViews();
		setupViews();
	}

	private void setupViews()
	{
		showLeftImage(R.drawable.cz_back_selecter);
		titleText.setText("修改密码");

		infoText = (TextView) findViewById(R.id.pay_password_info);
		promptText = (TextView) findViewById(R.id.pay_password_promt);
		passwordEdit = (PasswordEditText) findViewById(R.id.pay_password_ed);
		keyboard = (CustomerKeyboard) findViewById(R.id.password_customerKeyboard);
		promptLayout = (LinearLayout) findViewById(R.id.pay_password_promt_layout);

		passwordEdit.setInputType(InputType.TYPE_NULL);
		passwordEdit.addTextChangedListener(this);
		keyboard.setOnCustomerKeyboardClickListener(this);
		infoText.setText("请输入新的支付密码");
		oldPwd = getIntent().getStringExtra("oldPwd");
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
		if (pwd.length() > 0) promptLayout.setVisibility(View.GONE);
		if (pwd.length() == 6)
		{
			// Round state: firstPwd empty means first entry, and firstPwd set with secondPwd empty
			// means confirmation. Once both are set after a match, further entries do nothing.
			if (TextUtils.isEmpty(firstPwd))
			{
				// 禁止设置简单密码，支付密码不能是全部相同或全部连续的数字
				if (isSimplePassword(pwd))
				{
					DialogHelper.getInstance(activity).showMessage(R.string.prompt, "禁止设置简单密码，支付密码不能是全部相同或全部连续的数字");
					// The clear is posted through the handler 100 ms later, so the field is not
					// edited from inside its own change callback.
					handler.sendEmptyMessageDelayed(clearPasswordMessage, 100);
				}
				else
				{
					firstPwd = pwd;
					infoText.setText("请再次输入确认");
					handler.sendEmptyMessageDelayed(clearPasswordMessage, 100);
				}
			}
			else if (TextUtils.isEmpty(secondPwd))
			{
				secondPwd = pwd;
				// 密码不同，则提示后重新输入
				if (!secondPwd.equals(firstPwd))
				{
					firstPwd = "";
					secondPwd = "";
					promptLayout.setVisibility(View.VISIBLE);
					promptText.setText("两次密码不一致，请重新输入");
					infoText.setText("请输入新的支付密码");
					handler.sendEmptyMessageDelayed(clearPasswordMessage, 100);
				}
				else
				{
					Hashtable<String, String> params = new Hashtable<String, String>();
					// oldPwd is sent as received, already hashed by the previous screen, while the
					// new password is hashed here.
					params.put("oldpwd", oldPwd);
					params.put("pay_pwd", Md5Util.md5(secondPwd));
					ApiClient.getInstance().setPayPassword(handler, params);
				}
			}
		}
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case closeMessage:
				// Posted 1000 ms after the success toast; closes the screen through the base
				// class.
				super.closeActivity();
				break;
			case ApiRequest.SUCCESS_WHAT:// 支付密码修改成功
				CzUtil.showToast(msg.getData().getString("reason"));
				handler.sendEmptyMessageDelayed(closeMessage, 1000);
				break;

			case ApiRequest.FAILURE_WHAT:
			{
				DialogHelper.getInstance(activity).showMessage(R.string.prompt, msg.getData().getString("reason"));
				firstPwd = "";
				secondPwd = "";
				infoText.setText("请输入新密码");
				passwordEdit.setText("");
			}
			break;

			case clearPasswordMessage:
				passwordEdit.setText("");
				break;
		}
	}

	private boolean isSimplePassword(String password)
	{
		String simplePasswords = "0123456789_" + "9876543210_" + "000000_" + "111111_" + "222222_" + "333333_" + "444444_" + "555555_" + "666666_"
				+ "777777_" + "888888_" + "999999";
		// Any six-digit run found in the joined string counts as simple. For example, 345678 lies
		// in 0123456789_ and 876543 in 9876543210_, so both are rejected, while 135790 is not
		// found and passes.
		if (simplePasswords.contains(password)) return true;
		return false;
	}
}
