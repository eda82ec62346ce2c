/*
 * Shows the live status of a portable WiFi device and links to its settings pages. On start and on
 * pull-to-refresh, a GET request goes out through UdpDiscovery. A reply is read by parseStatus,
 * and if its device id equals the mifiId extra, the device is marked online, the status views are
 * filled and the firmware version is reported with ApiClient.upgrade. On the server's success
 * reply, the update hint appears only if the stored upgrade URL is at least 5 characters long. The
 * password, update and feedback pages open only while online is true, and a connectivity receiver
 * swaps an open dialog for the feedback prompt when the network drops.
 */
package com.dorlevel.mifi;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.receiver.NetworkConnectChangedReceiver;
import com.dorlevel.recharge.CzMorePreferentialActivity;
import com.dorlevel.widgets.MifiFeedbackDialog;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.gl.app.ExchangeRateConverter;
import com.gl.app.FeedbackDialogListener;
import com.gl.app.IconLevelHelper;
import com.gl.app.JsonUtils;
import com.gl.app.Logger;
import com.gl.app.Md5Util;
import com.gl.app.PayState;
import com.gl.app.UdpDiscovery;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 当前类注释:CzMifiManageActivity <br/>
 */
public class CzMifiManageActivity extends CzBaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,NetworkConnectChangedReceiver.OnNetworkChangeListener{
	private RelativeLayout pwdLayout;  //修改密码
	private RelativeLayout updateLayout; //固件升级布局
	private RelativeLayout feedbackLayout; //反馈
	private RelativeLayout depositLayout; //保证金
	private Button rechargeButton; //充值
	private TextView rechargePromptText; //充值流量信息
	private TextView numberInfoText;//设备编号信息
	private TextView countText; //已接入
	private View updateInfoView; //固件更新提示信息
	/**
	 * These two alternate: stateLayout is shown after a matching reply, and linkButton (go to WiFi
	 * settings) is shown otherwise.
	 */
	private View stateLayout,linkButton;
	private SwipeRefreshLayout refreshLayout;
	
	/**
	 * Values from the most recent device reply. A failed parse leaves the previous values in
	 * place.
	 */
	private int signalStrength,battery;
	private int connectedCount;
	private String mifiId;
	private String deviceId,firmwareVersion;
	
	/**
	 * Dismissed and set to null in onDestroy.
	 */
	private MifiFeedbackDialog dialog; //提示反馈
	/**
	 * One discovery helper serves both the onStart query and the pull-to-refresh query.
	 */
	private UdpDiscovery requester = new UdpDiscovery();
	private ImageView signalImage,batteryImage;
	private String mifiPwd;
	private NetworkConnectChangedReceiver networkReceiver;
	/**
	 * True only after a reply whose device id equals mifiId. The password, update and feedback
	 * entries check it.
	 */
	private boolean online = false;

	/**
	 * Static accessor that returns the base class's activity field for the given instance.
	 */
	public static Activity getHostActivity(CzMifiManageActivity act){
		return act.activity;
	}

	/**
	 * Static accessor that returns the device id received in the intent.
	 */
	public static String getMifiId(CzMifiManageActivity act){
		return act.mifiId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLayout(R.layout.cz_mifi_manage);
		initManageViews();
		initData();
		// Registered here and unregistered in onDestroy, so the two must stay paired.
		networkReceiver = new NetworkConnectChangedReceiver(this);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private void initManageViews() {
		initTitleBar();
		showLeftImage(R.drawable.cz_back_selecter);
		titleText.setText(getResources().getString(R.string.mifi_manage));
		pwdLayout = (RelativeLayout) findViewById(R.id.wifi_pwd_rl);
		updateLayout = (RelativeLayout) findViewById(R.id.wifi_update_rl);
		feedbackLayout = (RelativeLayout) findViewById(R.id.wifi_feedback_rl);
		depositLayout = (RelativeLayout) findViewById(R.id.wifi_deposit_rl);
		rechargeButton = (Button) findViewById(R.id.wifi_recharge_btn);
		rechargePromptText = (TextView) findViewById(R.id.wifi_recharge_promt);
		numberInfoText  = (TextView) findViewById(R.id.wifi_number_info);
		countText = (TextView) findViewById(R.id.wifi_count_tv);
		updateInfoView = findViewById(R.id.wifi_update_info);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.my_mifi_sr);
		signalImage =(ImageView) findViewById(R.id.wifi_signal_img);
		batteryImage =(ImageView) findViewById(R.id.wifi_elect_img);
		linkButton = findViewById(R.id.mifi_link_btn);
		stateLayout = findViewById(R.id.mifi_state_ll);
		updateInfoView.setVisibility(View.GONE);
		dialog = new MifiFeedbackDialog(activity);
		pwdLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		depositLayout.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		linkButton.setOnClickListener(this);
		
		//如果没开启押金营销，隐藏押金一栏
		if("0".equals(AppPrefs.getString("JKEY_MIFIDEPOSIT_MONEY_HAVE"))){
			// Only the exact stored value "0" hides the deposit row; any other stored value shows
			// it.
			depositLayout.setVisibility(View.GONE);
		}else{
			depositLayout.setVisibility(View.VISIBLE);
		}
	}
	
	
	private void initData() {
		// Defaults to false, which shows the link button until a matching reply arrives.
		boolean isConnected = getIntent().getBooleanExtra("onlineStatus", false);
		mifiId = getIntent().getStringExtra("mifiId");
		int flowAccount = AppPrefs.getInt("JKEY_FLOW_ACCOUNT");
		ExchangeRateConverter converter = new ExchangeRateConverter();	
		// Above 500 the balance is shown in G, for example 1536 / 1024 = 1.5 before roundToCents.
		// A value of 500 or less shows the recharge prompt instead.
		if(flowAccount>500){
			rechargePromptText.setText(getResources().getString(R.string.on_flow_balance)+converter.roundToCents(flowAccount/1024d)+"G");
		}else{
			rechargePromptText.setText(getResources().getString(R.string.wifi_recharge_promt));
		}
		numberInfoText.setText(getResources().getString(R.string.on_mifi)+mifiId);
		//未连接的情况
		if(!isConnected){
			linkButton.setVisibility(View.VISIBLE);
			stateLayout.setVisibility(View.GONE);
		}
	}

	
	/**
	 * 解析随行wifi状态信息json
	 * @param jsonString
	 */
	private void parseStatus(String jsonString) {
		// On any parse error the method returns early, leaving the views and online unchanged.
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			jsonObject = JsonUtils.getJsonObject(jsonObject, "data");
			deviceId = JsonUtils.getString(jsonObject, "device");
			signalStrength = JsonUtils.getInt(jsonObject, "sigint"); //信号强度
			battery = JsonUtils.getInt(jsonObject, "battery");
			connectedCount = JsonUtils.getInt(jsonObject, "wificonnt");
			mifiPwd = JsonUtils.getString(jsonObject, "wifipwd");
			firmwareVersion = JsonUtils.getString(jsonObject, "version");
			// Keeps the text before the first "(", so "1.2.3(b7)" becomes "1.2.3".
			if(firmwareVersion.contains("(")){
				firmwareVersion = firmwareVersion.substring(0, firmwareVersion.indexOf("("));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// A matching id means the reply came from the device this page manages.
		if(deviceId.equals(mifiId)){
			online = true;
			linkButton.setVisibility(View.GONE);
			stateLayout.setVisibility(View.VISIBLE);
			countText.setText(getResources().getString(R.string.link_num)+connectedCount+"个");
			//设置电量
			IconLevelHelper.setDownloadLevelIcon(battery, batteryImage);
			//设置信号
			IconLevelHelper.setSignalLevelIcon(signalStrength, signalImage);
			//上报当前固件版本号 并检查更新
			if(!TextUtils.isEmpty(firmwareVersion)){
				Hashtable<String, String> params = new Hashtable<String, String>();
				params.put("mv", firmwareVersion);
				// The stored user password is sent MD5-hashed alongside the version.
				params.put("pwd", Md5Util.md5(AppPrefs.getString("jkey_user_password")));
		        ApiClient.getInstance().upgrade(handler, params);
			}
		}else{
			linkButton.setVisibility(View.VISIBLE);
			stateLayout.setVisibility(View.GONE);
			online = false;
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		MobclickAgent.onEvent(activity, "Mifi_Manage_Show");
		// Sends the status query. The result returns as REPLY_WHAT or NO_REPLY_WHAT in
		// handleMessage.
		requester.startSearch("{\"msg\":\"GET\",\"seq\":4294967295}", handler, 1);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case UdpDiscovery.REPLY_WHAT://获取status信息成功
			parseStatus(msg.obj.toString());
			Logger.info("MIFI", "MIFI:"+msg.obj.toString());
			// Both reply cases stop the pull-to-refresh spinner.
			refreshLayout.setRefreshing(false);
			break;
		case UdpDiscovery.NO_REPLY_WHAT:
			refreshLayout.setRefreshing(false);
			linkButton.setVisibility(View.VISIBLE);
			stateLayout.setVisibility(View.GONE);
			break;
		case ApiRequest.SUCCESS_WHAT:
			// A URL shorter than 5 characters hides the update hint.
			if(AppPrefs.getString("JKey_Mifi_UpgradeUrl").length()<5){
				updateInfoView.setVisibility(View.GONE);
			}else{
				updateInfoView.setVisibility(View.VISIBLE);
			}
			//关闭对话框
			if(dialog!=null)
				dialog.dismiss();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialog!=null){
			dialog.dismiss();
			dialog=null;
		}
		if(networkReceiver!=null)
			unregisterReceiver(networkReceiver);
	}


	/**
	 * Created on each click and reset to null at the end of onClick.
	 */
	Intent intent = null;
	@Override
	public void onClick(View v) {
		if(null==intent){
			intent = new Intent();
		}
		switch (v.getId()) {
		case R.id.mifi_link_btn: {
			// This local Intent shadows the field and opens the system WiFi settings so the user
			// can join the device's network.
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			activity.startActivity(intent);
			break;
		}
		case R.id.wifi_pwd_rl:
			
			// Returning here skips the reset at the end of onClick, so the next click reuses this
			// Intent.
			if(!online){
				CzUtil.showToast(AppConfig.appContext.getString(R.string.link_bind_mifi_promt));
				return;
			}
			intent.setClass(activity, CzMifiSetPwdActivity.class);
			intent.putExtra("mifiPwd", mifiPwd);
			activity.startActivity(intent);
			MobclickAgent.onEvent(activity, "Mifi_Manage_SetPwd");
			break;
		case R.id.wifi_update_rl:
			if(!online){
				CzUtil.showToast(AppConfig.appContext.getString(R.string.link_bind_mifi_promt));
				return;
			}
			// The update page needs more than 5 characters, so a URL of exactly 5 shows the hint
			// but still gives the toast here.
			if(AppPrefs.getString("JKey_Mifi_UpgradeUrl").length()>5){
				//跳转到更新界面
				intent.setClass(activity, CzMifiUpdateActivity.class);
				intent.putExtra("mifi_v", firmwareVersion);
				activity.startActivity(intent);
			}else{
				CzUtil.showToast(AppConfig.appContext.getString(R.string.mifi_update_promt));
			}
			MobclickAgent.onEvent(activity, "Mifi_Manage_Update");
			break;
		case R.id.wifi_feedback_rl:
			if(!online){
				CzUtil.showToast(AppConfig.appContext.getString(R.string.link_bind_mifi_promt));
				return;
			}
			intent.setClass(activity, CzMifiFeedbackActivity.class);
			intent.putExtra("mifiId", mifiId);
			activity.startActivity(intent);
			MobclickAgent.onEvent(activity, "Mifi_Manage_Feedback");
			break;
		case R.id.wifi_deposit_rl:
			// Opens the payment page with the stored cash value.
			PayState.openPayPage(activity, AppPrefs.getString("JKEY_DATA_MY_CASH"));
			MobclickAgent.onEvent(activity, "Mifi_Manage_Deposit");
			break;
		case R.id.wifi_recharge_btn:
			intent.setClass(activity, CzMorePreferentialActivity.class);
			intent.putExtra("mifiId", mifiId);
			activity.startActivity(intent);
			MobclickAgent.onEvent(activity, "Mifi_Manage_Recharge");
			break;
		default:
			break;
		}
		// Clears the field so the next click builds a new Intent.
		intent=null;
	}

	@Override
	public void onRefresh() {
		// Repeats the onStart query; its reply stops the spinner.
		requester.startSearch("{\"msg\":\"GET\",\"seq\":4294967295}", handler, 1);
	}

	/**
	 * Replaces the dialog's content with the first feedback prompt and wires its button to
	 * FeedbackDialogListener.
	 */
	private void showFeedbackDialog() {
		if(activity!=null){
			dialog.setContentText(AppConfig.appContext.getString(R.string.mifi_feedback_dialog_info1));
			dialog.setSumitListener(new FeedbackDialogListener(this));
			dialog.show();
		}
	}
	
	@Override
	public void onNetworkChanged(boolean isConnected) {
		// Only a disconnect is handled. An open dialog is replaced by the feedback prompt, any
		// exception from that is caught, and regaining a connection does nothing.
		if(!isConnected){
			if(dialog.isShowing()){
				dialog.dismiss();
				try {
					showFeedbackDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				dialog.dismiss();
			}
		}
	}
}
