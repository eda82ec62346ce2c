/*
 * Changes the device's WiFi password over UDP. The confirm button enables once the new password
 * has at least 8 characters. On tap, the two fields must match, and then a SET message carrying
 * the escaped password is sent. A reply opens a success dialog, and no reply shows a failure
 * toast.
 */
package com.dorlevel.mifi;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.app.AppConfig;
import com.gl.app.CzUtil;
import com.gl.app.DialogHelper;
import com.gl.app.DismissFinishListener;
import com.gl.app.UdpDiscovery;
import com.gl.app.WifiSettingsListener;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 当前类注释:设置WIFI密码 <br/>
 */
public class CzMifiSetPwdActivity extends CzBaseActivity implements TextWatcher,View.OnClickListener{
	/**
	 * Created in initPwdViews and used only for the SET message.
	 */
	private UdpDiscovery requester; 
	private TextView pwdText;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	private Button confirmButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLayout(R.layout.cz_mifi_setpwd);
		initPwdViews();
		initData();
		
	}

	private void initPwdViews() {
		requester = new UdpDiscovery();
		initTitleBar();
		titleText.setText(getResources().getString(R.string.mifi_pwdset_title));
		showLeftTextAndImage(getResources().getString(R.string.back_text),R.drawable.cz_back_selecter);
		pwdText = (TextView) findViewById(R.id.mifi_pwd_tv);
		newPwdEdit = (EditText) findViewById(R.id.new_mifipwd_ed);
		confirmPwdEdit =(EditText) findViewById(R.id.two_new_mifipwd_ed);
		confirmButton = (Button) findViewById(R.id.set_mifipwd_btn);
		confirmButton.setOnClickListener(this);
		
		// Only the new-password field is watched. The equality check in onClick covers the confirm
		// field.
		newPwdEdit.addTextChangedListener(this);
		
		// Starts disabled until afterTextChanged sees at least 8 characters.
		setMainButtonState(confirmButton, false);
	}
	
	private void  initData(){
		String mifiPwd = getIntent().getStringExtra("mifiPwd");
		// A missing or empty extra leaves the layout's default text.
		if(!TextUtils.isEmpty(mifiPwd)){
			pwdText.setText(getResources().getString(R.string.mifi_pwd)+mifiPwd);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_mifipwd_btn:
			String pwd = newPwdEdit.getText().toString();
			String confirmPwd = confirmPwdEdit.getText().toString();
			// Backslashes are escaped before quotes so the added escapes are not doubled; a"b\ is
			// sent as a\"b\\. A mismatch shows a toast, and the event is logged either way.
			if(pwd.equals(confirmPwd)){
				// 转义引号和反斜杠，避免破坏JSON
	        	requester.startSearch("{\"msg\":\"SET\",\"seq\":489654,\"wifipwd\":\""+pwd.replace("\\", "\\\\").replace("\"", "\\\"")+"\"}", handler, 2);
			}else{
				CzUtil.showToast(getResources().getString(R.string.change_pwd_errer3));
			}
			MobclickAgent.onEvent(activity, "Mifi_Set_Pwd");
			break;
		}
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case UdpDiscovery.REPLY_WHAT: //修改wifi密码成功
			// The dialog's buttons are wired to WifiSettingsListener and DismissFinishListener.
			DialogHelper.getInstance(activity).showConfirmDialogText(null, getResources().getString(R.string.update_mifi_pwd_success), 
					new WifiSettingsListener(this), new DismissFinishListener(this));
			MobclickAgent.onEvent(activity, "Mifi_SetPwd_Success");
			break;
		case UdpDiscovery.NO_REPLY_WHAT:
			CzUtil.showToast(AppConfig.appContext.getString(R.string.update_mifi_pwd_fail));
			break;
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
		// Example: 7 characters keep the button disabled, and 8 enable it.
		if(s.length()>=8){
			setMainButtonState(confirmButton, true);
		}else{
			setMainButtonState(confirmButton, false);
		}
	}
}
