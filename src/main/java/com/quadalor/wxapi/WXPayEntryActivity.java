/*
 * Shows the outcome of a WeChat Pay request and passes it to the rest of the app. handleIntent,
 * called at creation and from onNewIntent, delivers each response to onResp. onResp maps errCode
 * to a tip and a result code, broadcasts the code with PayOrderRequest.lastOrderId, and queues the
 * tip on an inner handler. The shared LinkRouter.resultHandled flag decides whether the activity
 * finishes itself.
 */
package com.quadalor.wxapi;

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
import com.gl.app.LinkRouter;
import com.gl.app.Logger;
import com.gl.app.PayOrderRequest;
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
	TextView mMsgTV;
	private static final int MSG_UPDATE_TIP_TEXT_ID = 10;

	/**
	 * This handler is built on the thread that constructs the activity, so its messages run on
	 * that thread's queue. It copies msg.obj into mMsgTV for code 10 and ignores every other code.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATE_TIP_TEXT_ID:
				mMsgTV.setText((String)msg.obj);
				break;
			default:
				break;
			}
		}
	};

	private String mTipMsg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixin_pay_result);

		mMsgTV = (TextView) findViewById(R.id.message);
		click_sure = (Button) findViewById(R.id.click_sure);
		click_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 微信支付
		api = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID);
		api.handleIntent(getIntent(), this);

		mTipMsg = getIntent().getStringExtra("message");
		if (mTipMsg == null) {
			mTipMsg = "";
		}

		// This tip is set before any message queued during onCreate is handled, so a result posted
		// from handleIntent above replaces it rather than being overwritten.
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

	public void onClick_Sure(View v){
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		Logger.info(TAG, "winxin_ 5 errCode = "+ resp.errCode+", type = "+resp.getType());

		Message msg = new Message();
		msg.what = MSG_UPDATE_TIP_TEXT_ID;
		String result="";

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// Any ERR_OK response yields result "0". The success text and the "3010" link when
			// payUrl is empty apply only to type 5.
			if(resp.getType()==5){
				msg.obj=getString(R.string.pay_result_success);
				if(TextUtils.isEmpty(LinkRouter.payUrl)){
					CzUtil.openLink(this, "3010", null);
				}
			}
			result="0";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			msg.obj=getString(R.string.pay_result_user_cancel);
			result="-1";
			break;
		default:
			result="-1";
			if(resp.getType()==5){
				// String concatenation turns a null errStr into "null", giving text like
				// "null;code=-1". Responses other than type 5 also get ";type=" appended.
				msg.obj=getString(R.string.pay_result_callback_msg,  resp.errStr +";code=" + String.valueOf(resp.errCode));
				
			}else{
				msg.obj=getString(R.string.pay_result_callback_msg, resp.errStr +";code=" + String.valueOf(resp.errCode)+";type="+resp.getType());
			}
			
			break;
		}

		Intent i=new Intent();
		i.putExtra("result", result);
		i.putExtra("orderId", PayOrderRequest.lastOrderId);
		i.setAction("com.pay.result");
		i.setPackage(AppConfig.PACKAGE_NAME);
		sendBroadcast(i);
		mHandler.sendMessage(msg);
		// The activity finishes only while the shared flag reads "false". Setting it to "true"
		// keeps later callbacks from finishing again until something resets the flag.
		if("false".equals(LinkRouter.resultHandled)){
			finish();
			LinkRouter.resultHandled="true";
		}
	}
}
