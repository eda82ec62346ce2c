/*
 * Settings screen that handles taps on the login-password, pay-password, about and exit rows, and
 * refreshes the auto-update checkbox and exit button text whenever the screen resumes. onCreate
 * adds the layout to the base activity, then setupViews binds the views and listeners. The
 * pay-password row opens no screen directly: it sends a query through ApiClient with the inherited
 * handler, and handleMessage opens the admin screen on success or the SMS-code screen on failure.
 * The login-password, pay-password and exit rows call CzUtil.openLink instead when no user is
 * logged in.
 */
package com.dorlevel.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.me.CzAboutActivity;
import com.dorlevel.start.CzLoginActivity;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppPrefs;
import com.gl.app.AutoUpdateCheckListener;
import com.gl.app.CzUtil;
import com.gl.app.LogUploader;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

/**
 * 设置界面
 */
public class CzSetActivity extends CzBaseActivity implements View.OnClickListener {

	private RelativeLayout loginPwdLayout, payPwdLayout, aboutLayout;
	private CheckBox autoUpdateCheckBox;  //设置自动更新
	private Button exitButton; //退出
	/**
	 * Attached to the checkbox in setupViews, so the setChecked calls in onResume can trigger it
	 * whenever they change the checked state.
	 */
	private CompoundButton.OnCheckedChangeListener autoUpdateListener = new AutoUpdateCheckListener(this);
	final LogUploader helper=new LogUploader();
	/**
	 * Static accessor that returns the activity field, inherited from the base class, of the given
	 * instance.
	 */
	public static Activity getActivity(CzSetActivity czSetActivity) {
		return czSetActivity.activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLayout(R.layout.cz_set_layout);
		titleText.setText(resources.getString(R.string.set_name));
		showLeftImage(R.drawable.cz_back_selecter);
		setLayoutBackground(resources.getColor(R.color.cz_gray));
		setupViews();
	}

	/**
	 * Must run after addLayout in onCreate, because findViewById can only find these ids once the
	 * settings layout has been added.
	 */
	private void setupViews() {
		payPwdLayout = (RelativeLayout)findViewById(R.id.paypwd_set_ly);
		aboutLayout = (RelativeLayout)findViewById(R.id.me_about_layout);
		autoUpdateCheckBox = (CheckBox)findViewById(R.id.set_update_cb);
		exitButton = (Button)findViewById(R.id.set_exit_btn);
		loginPwdLayout = (RelativeLayout)findViewById(R.id.loginpwd_set_ly);
		payPwdLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		autoUpdateCheckBox.setOnCheckedChangeListener(autoUpdateListener);//自动更新
		loginPwdLayout.setOnClickListener(this);

	}
	@Override
	protected void onStart() {
		super.onStart();
		MobclickAgent.onEvent(activity, "Set_Page_show");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.loginpwd_set_ly:
				// With no session, the tap goes to CzUtil.openLink with a fixed code and the
				// password screen is not started.
				if (!CzUtil.isLoggedIn()){
					CzUtil.openLink(activity,"3013",null);
					return;
				}
				intent.setClass(activity,CzPayPwdSmsCodeActitity.class);
				// handleMessage also opens this class through openActivity; this launch is the one
				// that carries the 'setpwd' extra.
				intent.putExtra("setpwd",3042);//设置登录密码
				startActivity(intent);
				MobclickAgent.onEvent(activity,"Set_LoginPwd_Set");
				break;
			case R.id.paypwd_set_ly:
				if(!CzUtil.isLoggedIn()){
					CzUtil.openLink(activity,"3013",null);
					return;
				}
				MobclickAgent.onEvent(activity,"ME_PAYPWD_ADMIN");
				// query=1 is the only parameter sent. The reply arrives later in handleMessage,
				// which picks the next screen.
				Hashtable<String, String> userData = new Hashtable<String, String>();
				userData.put("query","1");
				ApiClient.getInstance().payPasswordCheck(handler, userData);
				break;

			case R.id.me_about_layout:
				intent.setClass(activity, CzAboutActivity.class);
				startActivity(intent);
				MobclickAgent.onEvent(activity,"Set_About");
				break;

			case R.id.set_exit_btn:
				if (!CzUtil.isLoggedIn()){
					CzUtil.openLink(activity,"3013",null);
					return;
				}
				// The session is cleared before the login screen starts. This activity is not
				// finished, so it stays in the back stack beneath the login screen.
				CzUtil.clearUserSession(activity);
				intent.setClass(activity, CzLoginActivity.class);
				startActivity(intent);
				MobclickAgent.onEvent(activity,"Set_Exit");
				break;
		}
	}
	@Override
	public void handleMessage(Message msg) {
		// dismissProgress runs first for every message, and the super call lets the base class see
		// the message before the what code is matched here.
		dismissProgress();
		super.handleMessage(msg);
		switch (msg.what) {
			// A successful check opens the pay-password admin screen. A failed check sends the
			// user to the SMS-code screen instead.
			case ApiRequest.SUCCESS_WHAT:
				openActivity(activity, CzPayPwdAdminActivity.class);
				break;
			case ApiRequest.FAILURE_WHAT:
				openActivity(activity,CzPayPwdSmsCodeActitity.class);
				break;
			default:
				break;
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(activity);
		// The preference defaults to true, so the checkbox shows as checked until the key has been
		// stored as false.
		if(AppPrefs.getBooleanOrDefault("jkey_open_autoupdate", true))
			autoUpdateCheckBox.setChecked(true);
		else
			autoUpdateCheckBox.setChecked(false);
		// The label is worked out again on every resume, so coming back from login or logout
		// updates it.
		if (CzUtil.isLoggedIn())
			exitButton.setText(this.getResources().getString(R.string.login_out));
		else
			exitButton.setText(this.getResources().getString(R.string.go_login));
	}

	@Override
	protected void onStop() {
		super.onStop();
		MobclickAgent.onPause(activity);
	}
}
