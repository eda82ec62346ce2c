/*
 * Password-setting screen that takes a phone number and verification code from the starting
 * Intent, asks for the new password twice and submits it with ApiClient.resetPwd. When the phone
 * extra is empty, the stored PREFS_PHONE_NUMBER is used instead. Input is checked locally before
 * anything is sent. The reply reaches handleMessage through the inherited handler: success stores
 * the password and phone and closes two activities, and failure shows the server's reason.
 */
package com.dorlevel.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.CipherUtil;
import com.gl.app.CzUtil;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

/**
 *  设置密码界面
 */
public class CzResetPwdActivity extends CzBaseActivity implements TextWatcher,View.OnClickListener {

	private EditText newPwdEdit, confirmPwdEdit;
	private Button submitButton;
	/**
	 * Holds the submitted password so that handleResetResult can store it when the reply arrives.
	 */
	private String newPassword;
	private String phoneNum, verifyCode;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLayout(R.layout.cz_setpwd_layout);
		titleText.setText(resources.getString(R.string.cz_set_pwd));
		setupViews();
		showLeftImage(R.drawable.cz_back_selecter);
	}

	private void setupViews() {
		Intent intent = getIntent();
		phoneNum = intent.getStringExtra("phoneNum");
		verifyCode = intent.getStringExtra("verifycode");
		// TextUtils.isEmpty is true both for a missing extra and for an empty one.
		if (TextUtils.isEmpty(phoneNum)){
			phoneNum = AppPrefs.getString("PREFS_PHONE_NUMBER");
		}
		newPwdEdit = (EditText)findViewById(R.id.set_pwd_one);
		confirmPwdEdit = (EditText)findViewById(R.id.set_pwd_two);
		submitButton = (Button)findViewById(R.id.cz_setpwd_btn);

		submitButton.setOnClickListener(this);
		focusEditText(newPwdEdit);
		newPwdEdit.addTextChangedListener(this);
		// Submit starts disabled; afterTextChanged on the first field enables it at 6 or more
		// characters.
		setMainButtonState(submitButton, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.cz_setpwd_btn:
				submitNewPassword();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(activity);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(activity);
	}

	private void submitNewPassword(){
		String pwdOne = newPwdEdit.getText().toString();
		String pwdTwo = confirmPwdEdit.getText().toString();
		// Checks run in order: empty field, length under 6, mismatch. For example, '12345' twice
		// fails on length, and '123456' with '123457' fails on the mismatch.
		if (TextUtils.isEmpty(pwdOne)||TextUtils.isEmpty(pwdTwo)){
			CzUtil.showToast(resources.getString(R.string.setpwd_errer_promt1));
		}else if (pwdOne.length()<6){
			CzUtil.showToast(resources.getString(R.string.setpwd_errer_promt2));
		}else if (!pwdOne.equals(pwdTwo)){
			CzUtil.showToast(resources.getString(R.string.setpwd_errer_promt3));
		}else {
			resetPassword(pwdOne);
			newPassword = pwdOne;
		}
	}
	private void resetPassword(String pwd){
		Hashtable<String,String> params = new Hashtable<String,String>();
		params.put("account", phoneNum);
		params.put("code", verifyCode);
		// The password is sent encrypted with AppConfig.secretKey, while handleResetResult stores
		// it locally encrypted with AppConfig.cipherKey.
		params.put("passwd", CipherUtil.encrypt(pwd, AppConfig.secretKey));
		ApiClient.getInstance().resetPwd(params,handler);
		showLoading();
	}
	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		dismissProgress();
		switch (msg.what) {
			case ApiRequest.SUCCESS_WHAT:
				handleResetResult(data);
				break;
			case ApiRequest.FAILURE_WHAT:
				CzUtil.showToast(data.getString("reason"));
				break;
		}
	}

	/**
	 * 处理重置密码的结果
	 * @param data
	 */
	private void handleResetResult(Bundle data) {
		// Stored before the flag is checked, so every successful reply saves the password and
		// phone, even when the flag matches neither branch.
		AppPrefs.putString("jkey_user_password", CipherUtil.encrypt(newPassword, AppConfig.cipherKey));
		AppPrefs.putString("PREFS_PHONE_NUMBER", phoneNum);

		String flag = data.getString("flag");
		if ("action.setregpwd".equals(flag)) {
			CzUtil.showToast("设置密码成功");
			// Both known flags show the same toast and close two activities through
			// CzUtil.finishTopActivities(2).
			CzUtil.finishTopActivities(2);
		}else if ("com.kc.logic.reset_pwd".equals(flag)){
			CzUtil.showToast("设置密码成功");
			CzUtil.finishTopActivities(2);
		}

	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
	                              int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only the first field's length controls the button; the confirmation field is compared
		// only on submit.
		if (s.length()>=6){
			setMainButtonState(submitButton, true);
		}else {
			setMainButtonState(submitButton, false);
		}
	}
}
