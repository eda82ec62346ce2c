/*
 * Login screen with two modes, SMS code and password, where codeLoginMode decides which input
 * panel is shown and which request is sent. Every network call goes through ApiClient with the
 * inherited handler. handleMessage splits replies on what, and successful replies are routed by
 * their 'flag' string in handleLoginResult. Getting a code and logging in by password both start
 * with checkLimit: if its result is '1', CzVerifyDialog is shown and onVerifySuccess repeats the
 * step with verified=1; otherwise the step goes ahead with verified=0. A code login goes straight
 * to checkCode. The same handler drives the 60-second resend countdown and hides the outgoing
 * panel 300 ms after a mode switch.
 */
package com.dorlevel.start;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.widgets.CzVerifyDialog;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.CipherUtil;
import com.gl.app.CzUtil;
import com.gl.app.Md5Util;
import com.gl.app.NetworkUtil;
import com.gl.app.StatusBarUtil;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

@SuppressLint("NewApi")
public class CzLoginActivity extends CzBaseActivity implements TextWatcher,View.OnClickListener,CzVerifyDialog.VerifyImageListener{
	/**
	 * true shows the code panel. It is toggled by the login-type text, and it is read by submit,
	 * by the checkLimit reply and by onVerifySuccess to choose which request to send.
	 */
	private boolean codeLoginMode=true; // 验证码登陆方式
	private EditText phoneEdit,codeEdit,pwdEdit;
	private Button submitButton;
	private TextView loginTypeText,wayNameText,getCodeText;
	private String phone,password; //电话号码和密码
	private LinearLayout codeLayout,pwdLayout;
	private Animation slideOutAnim,slideInAnim;
	private ImageView backImage;
	private CzVerifyDialog verifyDialog;

	/**
	 * countdownSeconds is the reset value. remainingSeconds goes down by one on each countdownMsg
	 * tick and is shown on the get-code text.
	 */
	private final int countdownSeconds=60; //获取验证码倒计时时间 60s
	private int remainingSeconds=60; //登陆验证码剩余有效时间 60s

	/**
	 * These what codes share one switch in handleMessage with ApiRequest.SUCCESS_WHAT and
	 * FAILURE_WHAT, so their values must differ from those two.
	 */
	private final int countdownMsg = 1001;
	private final int hideCodeMsg = 102;
	private final int hidePwdMsg = 103;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cz_login_layout);
		StatusBarUtil.setStatusBar(this);
		titleText.setText(resources.getString(R.string.cz_login));
		setupViews();
		initAnimations();
	}

	private void setupViews() {
		wayNameText = (TextView)findViewById(R.id.login_way_name);
		phoneEdit = (EditText)findViewById(R.id.login_phone_ed);
		codeEdit = (EditText)findViewById(R.id.login_code_ed);
		pwdEdit = (EditText)findViewById(R.id.login_pwd_ed);
		getCodeText = (TextView)findViewById(R.id.get_code_tv);
		loginTypeText = (TextView)findViewById(R.id.user_login_type_tv);
		submitButton = (Button)findViewById(R.id.login_sumit_btn);
		codeLayout = (LinearLayout)findViewById(R.id.login_code_ll);
		pwdLayout = (LinearLayout)findViewById(R.id.login_pwd_ll);
		backImage = (ImageView)findViewById(R.id.cz_login_back);

		loginTypeText.setOnClickListener(this);
		getCodeText.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
		phoneEdit.addTextChangedListener(this);

		// The dialog gets the same handler. This activity registers as its listener, so
		// onVerifySuccess can resume the request that was held back.
		verifyDialog = new CzVerifyDialog(activity,handler);
		// Submit starts disabled. Only afterTextChanged enables it, once the phone field holds 11
		// characters.
		setMainButtonState(submitButton, false);
		focusEditText(phoneEdit); // 焦点默认是手机号
		verifyDialog.setVerifyImageListener(this);
	}

	private void initAnimations() {
		slideOutAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_left_out);
		slideInAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_left_in);
	}

	@Override
	protected void onStart() {
		super.onStart();
		MobclickAgent.onEvent(activity, "Login_Page_show");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(activity);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()){
			case R.id.cz_login_back:
				finish();
				MobclickAgent.onEvent(activity,"Login_Back");
				break;
			case R.id.get_code_tv:
				if (isPhoneValid()) requestCode();
				MobclickAgent.onEvent(activity,"Login_Get_Code");
				break;
			case R.id.user_login_type_tv:
				// The toggle is skipped on a double tap, as judged by CzUtil.isDoubleClick.
				if(!CzUtil.isDoubleClick()) {
					codeLoginMode=!codeLoginMode;
					switchLoginMode(codeLoginMode);
					MobclickAgent.onEvent(activity,"Login_login_type");
				}
				break;
			case R.id.login_sumit_btn:
				showProgress(AppConfig.context.getString(R.string.on_login));
				// In code mode the typed code is checked directly. In password mode the request
				// first goes through checkLimit, and its reply leads on to submitLogin.
				if (codeLoginMode){
					submitLogin(false);
				}else {
					requestCode();
				}
				MobclickAgent.onEvent(activity,"Login_sumit");
				break;
			default:
				break;
		}

	}

	private boolean isPhoneValid(){
		boolean flag = false;
		phone = phoneEdit.getText().toString();
		// Only the length is checked. Exactly 11 characters passes; anything else, including an
		// empty field, shows a toast and returns false. The text is also stored in phone for later
		// requests.
		if (phone.length()==11) {
			flag = true;
		}else {
			CzUtil.showToast(getResources().getString(R.string.intput_phone_errer3));
		}
		return flag;
	}

	/**
	 * 请求登陆验证码
	 */
	private void requestCode(){
		if (isPhoneValid()){
			Hashtable<String,String> params = new Hashtable<String,String>();
			params.put("phone",phone);
			showLoading();
			// The reply is handled in the checklimit branch of handleLoginResult, which decides
			// whether the image verification dialog must be shown first.
			ApiClient.getInstance().checkLimit(params,handler);
		}
	}

	/**
	 * @param isVerified  是否验证
	 */
	private void requestLoginCode(boolean isVerified){
		// verified is '1' only when this is called from onVerifySuccess, and '0' when the
		// checkLimit reply asked for no verification.
		String verified = "0";
		if (isVerified){
			verified = "1";
		}
		if (isPhoneValid()){
			Hashtable<String,String> params = new Hashtable<String,String>();
			params.put("phone",phone);
			params.put("verified",verified);
			ApiClient.getInstance().verifyCode(params,handler);
		}
	}

	/**
	 * Both panels stay visible during the slide animations. The outgoing panel is hidden by a
	 * delayed handler message 300 ms later, so it can slide out while the new one slides in.
	 */
	private void switchLoginMode(boolean codeMode){
		if (codeMode){
			codeLayout.setVisibility(View.VISIBLE);
			wayNameText.setText(getResources().getString(R.string.login_validation));
			loginTypeText.setText(getResources().getString(R.string.user_pwdlogin));
			submitButton.setText(getResources().getString(R.string.login_register_tv));
			pwdLayout.startAnimation(slideOutAnim);
			codeLayout.startAnimation(slideInAnim);
			handler.sendEmptyMessageDelayed(hidePwdMsg,300);
		}else {
			wayNameText.setText(getResources().getString(R.string.login_pwd_name));
			pwdLayout.setVisibility(View.VISIBLE);
			loginTypeText.setText(getResources().getString(R.string.user_codelogin));
			submitButton.setText(getResources().getString(R.string.lgoin_str));
			pwdLayout.startAnimation(slideInAnim);
			codeLayout.startAnimation(slideOutAnim);
			handler.sendEmptyMessageDelayed(hideCodeMsg,300);
		}
	}
	@Override
	public void handleMessage(Message msg) {
		// Runs for every message, including countdown ticks and panel-hide messages.
		dismissProgress();
		switch (msg.what) {
			case hideCodeMsg:
				codeLayout.setVisibility(View.GONE);
				break;
			case hidePwdMsg:
				pwdLayout.setVisibility(View.GONE);
				break;
			case countdownMsg:
				// Example: the verifycode branch shows 60, and each tick 1000 ms later lowers it,
				// so the text runs from 59 down to 1. The tick that finds 1 makes the text
				// clickable again, restores its label and resets the counter to 60.
				if (remainingSeconds>1){
					remainingSeconds--;
					getCodeText.setText(remainingSeconds+resources.getString(R.string.getting_code));
					handler.sendEmptyMessageDelayed(countdownMsg,1000);
				}else {
					getCodeText.setClickable(true);
					getCodeText.setText(resources.getString(R.string.get_code));
					remainingSeconds=countdownSeconds; //复位验证码剩余有效时间
				}
				break;
			case ApiRequest.SUCCESS_WHAT:
				handleLoginResult(msg.getData());
				break;
			case ApiRequest.FAILURE_WHAT:
				handleLoginFailure(msg.getData());
				break;
		}
	}

	private void handleLoginResult(Bundle data) {
		String flag = data.getString("flag");
		dismissProgress();
		if ("action.login".equals(flag)) {
			// Only the password-login reply stores the password, encrypted with
			// AppConfig.cipherKey, together with the phone. setPackage limits the broadcast to
			// this app's package.
			AppPrefs.putString("jkey_user_password", CipherUtil.encrypt(password, AppConfig.cipherKey));
			AppPrefs.putString("PREFS_PHONE_NUMBER", phone);
			activity.sendBroadcast(new Intent("com.vs.login.loading")
					.setPackage(AppConfig.packageName));
			finish();
		} else if ("/flowapp3/checklimit".equals(flag)) {
			String result = data.getString("result");
			// '1' means image verification is needed before going on. The dialog's images are
			// loaded first, and an exception is only printed, so the dialog is still shown.
			if ("1".equals(result)) {
				try {
					verifyDialog.getImages();
				} catch (Exception e) {
					e.printStackTrace();
				}
				verifyDialog.show();
			} else {
				// No verification needed, so the step continues with verified=0: an SMS code is
				// requested in code mode, otherwise the password login is sent.
				if (codeLoginMode){
					requestLoginCode(false);
				}else {
					submitLogin(false);
				}
			}
		} else if ("/flowapp3/checkcode".equals(flag)) {
			// A code login stores only the phone, since no password is entered in this mode.
			AppPrefs.putString("PREFS_PHONE_NUMBER", phone);
			activity.sendBroadcast(new Intent("com.vs.login.loading")
					.setPackage(AppConfig.packageName));
			CzUtil.showToast(getResources().getString(R.string.lgoin_success_promt));
			finish();
		} else if ("/flowapp3/verifycode".equals(flag)) {
			//显示验证码请求的结果
			CzUtil.showToast(data.getString("reason"));
			// While getCodeText is not clickable, afterTextChanged also skips its automatic code
			// request, until the countdown makes the text clickable again.
			getCodeText.setClickable(false);
			getCodeText.setText(remainingSeconds+resources.getString(R.string.getting_code));
			handler.sendEmptyMessageDelayed(countdownMsg, 1000);
		}
	}

	private void handleLoginFailure(Bundle data) {
		CzUtil.showToast(data.getString("reason"));
		// Every failure reply clears the stored password, whichever request it answers.
		AppPrefs.putString("jkey_user_password", "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(activity);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (verifyDialog!=null)
			verifyDialog.dismiss();
	}
	private void submitLogin(boolean isVerified){
		// phone is read again here because this method can be reached from onVerifySuccess or the
		// checkLimit reply without isPhoneValid running first.
		phone = phoneEdit.getText().toString();
		String code = codeEdit.getText().toString();
		String deviceId = CzUtil.getDeviceSid(activity);
		String netMode = NetworkUtil.getNetMode();
		
		Hashtable<String,String> params = new Hashtable<String,String>();
		String verifiedValue = "0";
		if (isVerified){
			verifiedValue = "1";
		}
		if (codeLoginMode){
			params.put("verified", verifiedValue);
			params.put("phone", phone);
			params.put("device_id", deviceId);
			params.put("code", code);
			params.put("netmode",netMode);
			params.put("ptype", Build.MODEL);
			ApiClient.getInstance().checkCode(params,handler);
		}else {
			password = pwdEdit.getText().toString();
			// Password mode checks locally that both fields are filled and the password has at
			// least 6 characters. Otherwise a toast is shown and no request is sent.
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)){
				CzUtil.showToast(resources.getString(R.string.login_errer_promt1));
			}else if (password.length()<6){
				CzUtil.showToast(resources.getString(R.string.login_errer_promt2));
			}else {
				// A leading '+86' is removed, so '+8613800000000' becomes '13800000000'.
				if (phone.indexOf("+86")==0){
					phone = phone.substring(3, phone.length());
				}
				params.put("account", phone);
				params.put("verified", verifiedValue);
				// The password is sent as an MD5 digest from Md5Util; the local copy is stored
				// encrypted only after a successful reply.
				params.put("passwd", Md5Util.md5(password));
				params.put("netmode",netMode);
				params.put("device_id", deviceId);
				params.put("ptype", Build.MODEL);
				ApiClient.getInstance().login(params,handler);
				// Written as soon as the login request is sent, before any reply arrives.
				AppPrefs.putBoolean("JKEY_FRIST_UPDATEPWD", false);
			}
		}
	}

	/**
	 * 手机号输入监听
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
	                              int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Exactly 11 characters enables submit and moves the focus. In code mode it also requests
		// a code automatically, unless the countdown has made getCodeText unclickable.
		if (s.length()==11) {
			setMainButtonState(submitButton, true);
			if (codeLoginMode){
				if (getCodeText.isClickable()) requestCode();
				focusEditText(codeEdit); // 焦点设置为验证码
			}else {
				focusEditText(pwdEdit); // 如果是密码登陆，焦点设置为密码
			}
		}else {
			setMainButtonState(submitButton, false);
		}
	}

	@Override
	public void onVerifySuccess() {
		// Repeats the step that checkLimit held back, now with verified=1.
		if (codeLoginMode){
			requestLoginCode(true);
		}else {
			submitLogin(true);
		}
	}

	@Override
	public void onVerifyFail() {

	}
}
