/*
 * Sets a first payment password using the custom keypad, in two entry rounds tracked by firstPwd
 * and secondPwd. A first entry of six or more characters is checked against the simple list and
 * stored, and the next entry is compared with it. A mismatch clears both and restarts; a match
 * sends the MD5 of the entry to setPayPassword. Replies arrive in handleMessage: success toasts
 * and closes after 100 ms, while failure shows a dialog, resets both rounds and clears the field.
 */
package com.dorlevel.set;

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
import com.gl.app.CzUtil;
import com.gl.app.DialogHelper;
import com.gl.app.Md5Util;
import com.ralronia.R;

import java.util.Hashtable;

/**
 * 设置支付密码，使用自定义键盘避免系统键盘弹出
 */
public class CzPaySetPasswordActivity extends CzBaseActivity implements TextWatcher, CustomerKeyboard.CustomerKeyboardClickListener{
	private PasswordEditText passwordEdit;
	private CustomerKeyboard keyboard;
	private TextView infoText;
	private TextView promptText;
	private LinearLayout promptLayout;
	private String firstPwd = "";
	private String secondPwd = "";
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
	
	private void setupViews() {
		setLayoutBackground(getResources().getColor(R.color.cz_gray));
		titleText.setText(getResources().getString(R.string.paypwd_set));
		showLeftImage(R.drawable.cz_back_selecter);
		passwordEdit = (PasswordEditText) findViewById(R.id.pay_password_ed);
    	keyboard = (CustomerKeyboard) findViewById(R.id.password_customerKeyboard);
    	infoText = (TextView) findViewById(R.id.pay_password_info);
    	promptText = (TextView) findViewById(R.id.pay_password_promt);
    	promptLayout = (LinearLayout) findViewById(R.id.pay_password_promt_layout);
    	
		// TYPE_NULL keeps the system keyboard closed; digits reach the field only through click
		// and delete.
		passwordEdit.setInputType(InputType.TYPE_NULL);
    	passwordEdit.addTextChangedListener(this);
    	keyboard.setOnCustomerKeyboardClickListener(this);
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
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		if(s.length() > 0)
    	{
    		promptLayout.setVisibility(android.view.View.GONE);
    		// firstPwd is empty until the first round completes, so the setting hint is shown only
    		// while the first entry is typed. In the confirm round firstPwd has six characters,
    		// and the again-input hint stays.
    		if(firstPwd.length() < 2)
    		{
    			infoText.setText(getResources().getString(R.string.paypwd_set_info));
    		}
    	}
		
		String pwd = s.toString();
    	if(pwd.length() >= 6)
    	{
    		// The round is chosen by firstPwd length: under six means the first entry. At six or
    		// more, every later entry of six or more characters is taken as the confirmation,
    		// including after a matching entry was already sent.
    		if(firstPwd.length() < 6)
    		{
    			//禁止设置简单密码，支付密码不能是全部相同或全部连续的数字
    			if(isSimplePassword(pwd))
    			{
    				DialogHelper.getInstance(activity).showMessage(R.string.prompt, getResources().getString(R.string.paypwd_set_promt));
    				// Delayed 100 ms through the handler, so the field is not cleared from inside
    				// its own afterTextChanged call. The emptied text then re-enters here with
    				// length zero and does nothing.
    				handler.sendEmptyMessageDelayed(clearPasswordMessage, 100);
    			}else
    			{
    				firstPwd = pwd;
    				infoText.setText(getResources().getString(R.string.paypwd_again_input));
    				handler.sendEmptyMessageDelayed(clearPasswordMessage, 100);
    			}
    		}
    		else
    		{
    			secondPwd = pwd;
    			//密码不同，则提示后重新输入
    			if(!firstPwd.equals(secondPwd))
    			{
    				infoText.setText(getResources().getString(R.string.paypwd_set_promt1));
    				promptLayout.setVisibility(android.view.View.VISIBLE);
    				promptText.setText(getResources().getString(R.string.paypwd_set_promt2));
    				firstPwd = "";
    				secondPwd = "";
    				
    				handler.sendEmptyMessageDelayed(clearPasswordMessage, 100);
    			}else
    			{
    				Hashtable<String, String> params = new Hashtable<String, String>();
    				params.put("pay_pwd", Md5Util.md5(pwd));
    				ApiClient.getInstance().setPayPassword(handler, params);
				}
    		}
    	}
	}
	
	/**
	 * Example: 234567 is a substring of 0123456789_ and 555555 of 555555_, so both return true;
	 * 246810 appears nowhere and returns false.
	 */
	private boolean isSimplePassword(String password){
		//判断是否有重复的和连续的数字
		String simplePasswords = "0123456789_" + "9876543210_"
						+ "000000_" +"111111_" + "222222_" + "333333_" + "444444_" + "555555_"
						+ "666666_" + "777777_" + "888888_" + "999999";
		if(simplePasswords.contains(password)){
			return true;
		}
		return false;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle data = msg.getData();
		switch(msg.what){
			case closeMessage:
				finish();
				break;
			case ApiRequest.SUCCESS_WHAT: //支付密码设置成功
				CzUtil.showToast(msg.getData().getString("reason"));
				// closeMessage is posted 100 ms after the success toast and finishes the activity.
				handler.sendEmptyMessageDelayed(closeMessage, 100);
				break;
			case ApiRequest.FAILURE_WHAT:{
				DialogHelper.getInstance(activity).showOkDialog(getResources().getString(R.string.prompt), data.getString("reason"));
				firstPwd = "";
				secondPwd = "";
				infoText.setText(getResources().getString(R.string.paypwd_set_promt1));
				handler.sendEmptyMessageDelayed(clearPasswordMessage, 100);
				}
				break;
			case clearPasswordMessage:
				passwordEdit.setText("");
				break;
		}
	}
	
}
