/*
 * Lists the user's MiFi devices, marks the bound one, and switches the list between normal mode
 * and unbind mode. Each onStart requests the device list from ApiClient. Either success or failure
 * then sends a UDP GET through UdpDiscovery, and the reply marks the device named in data.device
 * as online. The list cached under JKEY_DEVLIST fills the adapter first and is read again on
 * success. Bind opens a QR capture screen, and any result from that screen triggers a new list
 * request.
 */
package com.dorlevel.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.gl.app.DeviceTag;
import com.gl.app.JsonUtils;
import com.gl.app.MifiListAdapter;
import com.gl.app.UdpDiscovery;
import com.ralronia.R;
import com.cytetec.zbar.CzCaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class CzMeMifiActivity extends CzBaseActivity implements View.OnClickListener {
	public ListView devicesList;
	public Button bindButton;
	public Button unbindButton;
	public Button cancelUnbindButton;
	public TextView emptyHint;
	private String boundDeviceId;
	public String lastResponse;
	
	private UdpDiscovery requestClient;
	private MifiListAdapter deviceAdapter;
	private ArrayList<DeviceTag> devices = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addLayout(R.layout.cz_my_mifi);
		
		requestClient = new UdpDiscovery();
		
		setupViews();
		
		setupAdapter();
	}

	/**
	 * 初始化控件
	 */
	private void setupViews() {
		initViews();

		// 修改标题
		titleText.setText(getResources().getString(R.string.my_mifi_list));

		// 修改左边按钮样式
		showLeftImage(R.drawable.cz_back_selecter);
		
		//初始化右边按钮
		showRightText(getResources().getString(R.string.the_detail));
		
		devicesList = (ListView)findViewById(R.id.my_mifi_list);
		bindButton = (Button)findViewById(R.id.mifi_bind_btn);
		unbindButton = (Button)findViewById(R.id.mifi_unbind_btn);
		cancelUnbindButton = (Button)findViewById(R.id.cancel_undbind_btn);
		emptyHint = (TextView)findViewById(R.id.no_msg_promt);
		
		bindButton.setOnClickListener(this);
		unbindButton.setOnClickListener(this);
		cancelUnbindButton.setOnClickListener(this);
	}
	
	private void setupAdapter() {
		requestClient = new UdpDiscovery();
		
		deviceAdapter = new MifiListAdapter(this);
		
		devicesList.setAdapter(deviceAdapter);

		devices = DeviceTag.parseList(AppPrefs.getString("JKEY_DEVLIST"));
		
		deviceAdapter.setMifiList(devices);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		refreshDevices();
	} 
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Every incoming message dismisses the progress indicator, including codes this switch
		// ignores.
		dismissProgress();
		
		switch (msg.what) {
		case UdpDiscovery.REPLY_WHAT:
			// The UDP reply text arrives in msg.obj.
			handleDeviceList(msg.obj.toString());
			break;
			// 最初请求
		case ApiRequest.SUCCESS_WHAT:
			// The list is read again from storage, and then device status is queried for it.
			devices = DeviceTag.parseList(AppPrefs.getString("JKEY_DEVLIST"));
			deviceAdapter.setMifiList(devices);
			
			requestMifiStatus();
			break;
		case ApiRequest.FAILURE_WHAT:
			CzUtil.showToast(msg.getData().getString("reason"));
			
			// A failed list request still queries status, so the cached list can still receive
			// online marks.
			requestMifiStatus();
			break;
		case UdpDiscovery.NO_REPLY_WHAT:
			// With no UDP reply, the list is shown again unchanged, keeping any earlier online
			// marks.
			deviceAdapter.setMifiList(devices);
			break;
		default:
			break;
		}
	
	}

	private void handleDeviceList(String data) {
		// lastResponse keeps the raw reply text even when the parsing below fails.
		lastResponse = data;
		try {
			JSONObject jsonData = new JSONObject(data);
			JSONObject jsonInfo = JsonUtils.getJsonObject(jsonData, "data");
			boundDeviceId = JsonUtils.getString(jsonInfo, "device");
			
			// 标记当前绑定的设备
			for (DeviceTag device : devices) {
				if (boundDeviceId.equals(device.deviceId)) {
					device.online = true;
				}else{
					device.online = false;
				}
			}
			
			deviceAdapter.setMifiList(devices);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.mifi_bind_btn:
            Intent intent = new Intent(activity, CzCaptureActivity.class);
            intent.putExtra("captureType", "bindMifi");
            // Uses request code 10. onActivityResult refreshes for any request or result code,
            // including a cancelled capture.
            startActivityForResult(intent, 10);
            MobclickAgent.onEvent(activity, "Me_Mifi_Bind");
			break;
		case R.id.mifi_unbind_btn:
			//更改为取消解除绑定功能
			bindButton.setVisibility(View.GONE);
			unbindButton.setVisibility(View.GONE);
			cancelUnbindButton.setVisibility(View.VISIBLE);
			// Unbind mode hides the bind and unbind buttons and shows cancel. Both cancel and
			// onUnbindSuccess restore the same three visibilities and turn the mode off.
			deviceAdapter.setUnbindMode(true);
			MobclickAgent.onEvent(activity, "Me_Mifi_UnBind");
			break;
		case R.id.cancel_undbind_btn:
			cancelUnbindButton.setVisibility(View.GONE);
			bindButton.setVisibility(View.VISIBLE);
			unbindButton.setVisibility(View.VISIBLE);
			deviceAdapter.setUnbindMode(false);
			MobclickAgent.onEvent(activity, "Me_Mifi_Canncl_UnBind");
			break;
		default:
			break;
		}
	
	}

	public void refreshDevices() { 
		ApiClient.getInstance().deviceList(handler);
	}

	/**
	 * 解绑成功：退出解绑模式并重新获取列表
	 */
	public void onUnbindSuccess() {
		cancelUnbindButton.setVisibility(View.GONE);
		bindButton.setVisibility(View.VISIBLE);
		unbindButton.setVisibility(View.VISIBLE);
		deviceAdapter.setUnbindMode(false);
		// The list is requested again, so the removed device drops out once the reply arrives.
		refreshDevices();
	}
	
	private void requestMifiStatus() {
		String mongooseMsg = "{\"msg\":\"GET\",\"seq\":4294967295}";
		
		requestClient.startSearch(mongooseMsg, handler, 1);
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		
		openActivity(activity, CzMifiOperateDetailActivity.class);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		refreshDevices();
	}
}
