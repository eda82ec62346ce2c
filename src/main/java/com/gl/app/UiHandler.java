package com.gl.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cytetec.zbar.CzCaptureActivity;

import java.util.Hashtable;

/**
 * Scan screen handler. A decoded code (msg.obj) is shown and sent as the device id to bind the
 * MiFi; the bind reply comes back as 1234 (bound: leave the screen) or 2345 (stay, so the user
 * can scan again).
 */
public class UiHandler extends Handler {
	final CzCaptureActivity activity;

	public UiHandler(CzCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ApiRequest.SUCCESS_WHAT:
			activity.dismissProgress();
			CzUtil.showToast(msg.getData().getString("reason"));
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			break;
		case ApiRequest.FAILURE_WHAT:
			activity.dismissProgress();
			CzUtil.showToast(msg.getData().getString("reason"));
			break;
		default:
			String text = (String) msg.obj;
			if (TextUtils.isEmpty(text)) {
				return;
			}
			TextView resultView = CzCaptureActivity.getScanResultView(activity);
			if (resultView != null) {
				resultView.setText(text);
				resultView.setVisibility(View.VISIBLE);
			}
			// captureType "bindMifi" (我的设备) or none (首页、链接): the code is a device to bind
			String captureType = activity.getIntent().getStringExtra("captureType");
			if (captureType != null && !"bindMifi".equals(captureType)) {
				return;
			}
			// 二维码内容的最后一段 ('/' 或 '=' 之后) 为设备号
			String deviceId = text.substring(Math.max(text.lastIndexOf('/'), text.lastIndexOf('=')) + 1);
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("devid", deviceId);
			activity.showLoading();
			ApiClient.getInstance().deviceBind(params, this);
			break;
		}
	}
}
