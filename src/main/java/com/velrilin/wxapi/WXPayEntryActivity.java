/*
 * Receives WeChat SDK callbacks after a payment and maps the response code to display text and a
 * result of "0" or "-1". It broadcasts that result with PayOrderRequest.lastOrderId to
 * AppConfig.RESULT_PACKAGE and queues the text on the result handler. onCreate and onNewIntent
 * feed each launching intent to IWXAPI.handleIntent, which calls back onReq or onResp. onResp may
 * close the page, depending on the shared PayState.needFinish flag.
 */
package com.velrilin.wxapi;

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
import com.gl.app.CzUtil;
import com.gl.app.Logger;
import com.gl.app.PayOrderRequest;
import com.gl.app.PayState;
import com.gl.app.SureClickListener;
import com.gl.app.VelrilinPayResultHandler;
import com.ralronia.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = WXPayEntryActivity.class.getSimpleName();
	/**
	 * The what value set on each result message that onResp queues.
	 */
	private static final int MSG_PAY_RESULT = 10;
	
    private IWXAPI api;
    
    private Handler handler = new VelrilinPayResultHandler(this);
    private TextView messageView;
    private Button sureButton;
    private String message;
    
    /**
     * Exposes the private message view to code that holds only the activity; it returns null until
     * onCreate binds it.
     */
    public static TextView getMessageView(WXPayEntryActivity activity){
    	return activity.messageView;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixin_pay_result);
		
		
    	messageView = (TextView)findViewById(R.id.message);
    	sureButton = (Button)findViewById(R.id.click_sure);
    	sureButton.setOnClickListener(new SureClickListener(this));
		
    	api = WXAPIFactory.createWXAPI(this, AppConfig.APP_ID);
        api.handleIntent(getIntent(), this);
        
        // A missing "message" extra becomes "", so setText never receives null.
        message = getIntent().getStringExtra("message");
        if( message == null ){
        	message = "";
        }
        messageView.setText(message);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}
	
	/**
	 * Closes the page; onResp also closes it when PayState.needFinish is "false".
	 */
	public void onClick_Sure(View view){
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		Logger.info(TAG, "winxin_ 5 errCode = "+resp.errCode + ", type = " + resp.getType());
		Message msg = new Message();
		msg.what = MSG_PAY_RESULT;
		
		String result = "";
		// errCode drives both outputs: result is "0" only for ERR_OK and "-1" for cancel and all
		// other codes.
		switch(resp.errCode){
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			msg.obj = getString(R.string.pay_result_user_cancel);
			result = "-1";
			break;
		case BaseResp.ErrCode.ERR_OK:
			// 5: 微信支付类型
			if( resp.getType() == 5 ){
				msg.obj = getString(R.string.pay_result_success);

				// Checked only for a type-5 success; a null or empty payUrl makes openLink run
				// with "3010".
				if (TextUtils.isEmpty(PayState.payUrl)) {
					CzUtil.openLink(WXPayEntryActivity.this,
							"3010", null);
				}
			}
			result = "0";
			break;
		default:
			if( resp.getType() == 5 ){
				msg.obj = getString(R.string.pay_result_callback_msg, (resp.errStr +";code=" + String.valueOf(resp.errCode)));
			}else{
				msg.obj = getString(R.string.pay_result_callback_msg, (resp.errStr +";code=" + String.valueOf(resp.errCode) + ";type=" + resp.getType()));
			}
			result = "-1";
			break;
		}
		
		Intent intent = new Intent();
		// 广播通知返回结果
		intent.putExtra("orderId", PayOrderRequest.lastOrderId);
		intent.putExtra("result", result);
		intent.setAction("com.pay.result");
		intent.setPackage(AppConfig.RESULT_PACKAGE);
		sendBroadcast(intent);
		
		// Queued after the broadcast and before any finish, so it is sent even when the page
		// closes below.
		handler.sendMessage(msg);

		// 标记为 "false" 时结束页面并重置标记
		if ("false".equals(PayState.needFinish)) {
			// Reached only when the flag equals "false", a check that is null-safe; resetting it
			// to "true" means a later response leaves the page open unless the flag is set again.
			finish();
			PayState.needFinish = "true";
		}

	}
}
