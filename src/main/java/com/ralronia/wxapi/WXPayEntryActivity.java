/*
 * Shows the outcome of a WeChat Pay request and passes it to the rest of the app. handleIntent,
 * called at creation and from onNewIntent, delivers each response to onResp. onResp turns errCode
 * and the response type into a tip string and a result code. It broadcasts the code with
 * PayOrderRequest.lastOrderId to this package, and sends the tip to a PayStatusHandler built with
 * this activity. The shared LinkRouter.resultHandled flag decides whether the activity closes.
 */
package com.ralronia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gl.app.AppConfig;
import com.gl.app.ExitOnClickListener;
import com.gl.app.LinkRouter;
import com.gl.app.Logger;
import com.gl.app.PayOrderRequest;
import com.gl.app.PayStatusHandler;
import com.gl.app.CzUtil;
import com.ralronia.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = WXPayEntryActivity.class.getSimpleName();

	private IWXAPI api;

	private Button click_sure;
	private TextView mMsgTV;
	private static final int MSG_UPDATE_TIP_TEXT_ID = 10;

	private String mTipMsg;

	private Handler mHandler = new PayStatusHandler(this);
	/**
	 * Static accessor that lets classes holding an instance reach the private message view.
	 */
	public static TextView getMessageView(WXPayEntryActivity mWXPayEntryActivity) {
		return mWXPayEntryActivity.mMsgTV;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixin_pay_result);

		mMsgTV = (TextView) findViewById(R.id.message);
		click_sure = (Button) findViewById(R.id.click_sure);
		click_sure.setOnClickListener(new ExitOnClickListener(this));

		// 微信支付
		api = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID);
		api.handleIntent(getIntent(), this);

		// A missing "message" extra becomes "", so the view never receives null before a result
		// arrives.
		mTipMsg = getIntent().getStringExtra("message");
		if (mTipMsg == null) {
			mTipMsg = "";
		}

		mMsgTV.setText(mTipMsg);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent() matched to the response the SDK is handed
		// next.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	public void onClick_Sure(View v) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		Logger.info(TAG, "winxin_ 5 errCode = " + resp.errCode + ", type = "
				+ resp.getType());

		Message msg = new Message();
		msg.what = MSG_UPDATE_TIP_TEXT_ID;
		String result = "";

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// Any ERR_OK response yields result "0". The success text and the "3010" link, opened
			// when LinkRouter.payUrl is null or empty, apply only to type 5.
			if (resp.getType() == 5) {
				msg.obj = getString(R.string.pay_result_success);
				if (TextUtils.isEmpty(LinkRouter.payUrl)) {
					CzUtil.openLink(this, "3010", null);
				}
			}
			result = "0";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			msg.obj = getString(R.string.pay_result_user_cancel);
			result = "-1";
			break;
		default:
			result = "-1";
			if (resp.getType() == 5) {
				// String.valueOf turns a null errStr into "null", giving text like "null;code=-1".
				// Responses other than type 5 also get ";type=" appended.
				msg.obj = getString(R.string.pay_result_callback_msg, new StringBuilder(String.valueOf(resp.errStr))
				.append(";code=").append(String.valueOf(resp.errCode)).toString());

			} else {
				msg.obj = getString(R.string.pay_result_callback_msg, new StringBuilder(String.valueOf(resp.errStr))
				.append(";code=").append(String.valueOf(resp.errCode)).append(";type=").append(resp.getType())
				.toString());
			}

			break;
		}

		// The broadcast carries "result" as "0" or "-1" under action "com.pay.result", and it is
		// delivered only within AppConfig.PACKAGE_NAME.
		Intent i = new Intent();
		i.putExtra("orderId", PayOrderRequest.lastOrderId);
		i.putExtra("result", result);
		i.setAction("com.pay.result");
		i.setPackage(AppConfig.PACKAGE_NAME);
		sendBroadcast(i);
		mHandler.sendMessage(msg);
		// The activity closes only while the shared flag reads "false". Setting it to "true" keeps
		// later callbacks from closing it again until something resets the flag.
		if ("false".equals(LinkRouter.resultHandled)) {
			finish();
			LinkRouter.resultHandled = "true";
		}
	}

}
