/*
 * Identity check by SMS code for the phone number stored in preferences, working in one of two
 * modes chosen by the setpwd intent extra. With 3042 it uses the account reset-password requests
 * and, on a confirmed code, opens CzResetPwdActivity. Otherwise it first asks the pay-password
 * check whether a password exists, then uses the pay-password code requests and opens
 * CzPaySetPasswordActivity on success. Every server reply comes back through handleMessage, which
 * routes successes by their flag string in handleResult. A delayed self-message drives the
 * 60-second resend countdown on the button.
 */
package com.dorlevel.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlevel.application.CzApplication;
import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.start.CzResetPwdActivity;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.gl.app.DialogHelper;
import com.gl.app.SmsCodeTextWatcher;
import com.ralronia.R;

import java.util.Hashtable;

/**
 * 发送验证码给手机
 */
public class CzPayPwdSmsCodeActitity extends CzBaseActivity implements
		View.OnClickListener {
	private EditText codeEditText;
	private TextView phoneInfo;
	private TextView smsInfo;
	private Button getCodeButton;
	private String phone;
	private int setPwdFlag;
	/**
	 * What code of the countdown tick, sent to this activity's own handler; it shares the switch
	 * with the ApiRequest codes, so it must stay distinct from them.
	 */
	private final int countdownMessage = 1001;
	private final int countdownSeconds = 60;
	private int countdown = countdownSeconds;
	private TextWatcher codeWatcher = new SmsCodeTextWatcher(this);
	
	/**
	 * Static accessors expose the private phone and mode to code outside this class.
	 */
	public static String getPhone(CzPayPwdSmsCodeActitity activity){
		return activity.phone;
	}
	
	public static int getSetPwdFlag(CzPayPwdSmsCodeActitity activity){
		return activity.setPwdFlag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLayout(R.layout.cz_paypwd_smscode);
		initViews();

		setPwdFlag = getIntent().getIntExtra("setpwd", 0);
		setupViews();
	}

	private void setupViews() {
		setLayoutBackground(getResources().getColor(R.color.cz_gray));
		showLeftImage(R.drawable.cz_back_selecter);
		titleText.setText("身份验证");

		codeEditText = (EditText) findViewById(R.id.paypwd_code_ed);
		phoneInfo = (TextView) findViewById(R.id.send_phone_info);
		smsInfo = (TextView) findViewById(R.id.paypwd_sms_info);
		getCodeButton = (Button) findViewById(R.id.get_code);

		getCodeButton.setOnClickListener(this);
		codeEditText.addTextChangedListener(codeWatcher);

		phone = AppPrefs.getString("PREFS_PHONE_NUMBER");
		phoneInfo.setText("当前手机账号：" + phone);

		// In the non-3042 mode the query request checks for an existing pay password; a failure
		// reply with flag /paypwd/check changes the hint to say none is set.
		if (setPwdFlag == 3042) {
			smsInfo.setText("请验证身份后进行相关操作");
		} else {
			Hashtable<String, String> param = new Hashtable<String, String>();
			param.put("query", "1");
			ApiClient.getInstance().payPasswordCheck(handler, param);
		}

		// 获取焦点
		focusEditText(codeEditText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_code:
			// 发送验证码请求
			if (setPwdFlag == 3042) {
				sendCode();
			} else {
				Hashtable<String, String> params = new Hashtable<String, String>();
				params.put("phone", phone);
				ApiClient.getInstance().vcodeSend(handler, params);
			}
			break;
		}
	}

	/**
	 * Both request methods show the loading indicator, and handleMessage dismisses it on every
	 * message, countdown ticks included.
	 */
	public void sendCode() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("account", phone);
		ApiClient.getInstance().resetPwdApply(params, handler);
		showLoading();
	}

	public void verifyCode() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		String code = codeEditText.getText().toString();
		params.clear();
		params.put("account", phone);
		params.put("code", code);
		ApiClient.getInstance().resetPasswordCheck(params, handler);
		showLoading();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		dismissProgress();
		switch (msg.what) {
		case ApiRequest.SUCCESS_WHAT:
		{
			handleResult(msg.getData());
		}
			break;

		case ApiRequest.FAILURE_WHAT:
			if("/paypwd/check".equals(msg.getData().get("flag")))
			{
				smsInfo.setText("您当前还未设置支付密码，请验证身份后进行操作");
			}else
			{
				DialogHelper.getInstance(activity).showOkDialog(getResources().getString(R.string.prompt), msg.getData().getString("reason"));
			}
			break;		
		// Countdown trace: a code-request success shows 60 and posts a tick. Each tick above 1
		// decrements and reposts after 1000 ms, so the button reads 59 down to 1. The tick at 1
		// re-enables the button and resets the counter to 60 for the next request.
		case countdownMessage:
			if (countdown > 1) {
				countdown--;
				getCodeButton
						.setText(countdown
								+ resources.getString(R.string.getting_code));
				handler.sendEmptyMessageDelayed(countdownMessage, 1000);
			} else {
				getCodeButton.setClickable(true);
				getCodeButton.setText(resources.getString(R.string.get_code));
				countdown = countdownSeconds;
			}
			break;
		}
	}

	private void handleResult(Bundle data) {
		String flag = data.getString("flag");
		// 请求验证码
		if ("/paypwd/req_vcode".equals(flag) || "com.kc.logic.reset_pwd_apply".equals(flag)) {
			CzUtil.showToast(data.getString("reason"));
			getCodeButton.setClickable(false);
			getCodeButton.setText(countdown
					+ resources.getString(R.string.getting_code));
			handler.sendEmptyMessageDelayed(countdownMessage, 1000);
		} else if ("/paypwd/check_vcode".equals(flag)) {
			// 验证验证码通过，则跳转
			openActivity(activity, CzPaySetPasswordActivity.class);
			// The last entry of the application's activity list is removed before finishing,
			// guarded so removeLast never runs on an empty list.
			if(CzApplication.getInstance().activities.size() > 0)
			{
				CzApplication.getInstance().activities.removeLast();
			}
			finish();
		} else if ("/paypwd/check".equals(flag)) {
			smsInfo.setText("请验证身份后进行相关操作");
		}
		else if("com.kc.logic.reset_pwd_check".equals(flag))
		{
			// The code is trimmed before it is passed on together with the phone number.
			String code = codeEditText.getText().toString().trim();
			Intent intent = new Intent(activity, CzResetPwdActivity.class);
			intent.putExtra("verifycode", code);
			intent.putExtra("phoneNum", phone);
			startActivity(intent);
			if(CzApplication.getInstance().activities.size() > 0)
			{
				CzApplication.getInstance().activities.removeLast();
			}
			finish();
		}
	}
}
