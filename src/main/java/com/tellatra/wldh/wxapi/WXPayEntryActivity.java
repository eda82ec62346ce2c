/*
 * Handles WeChat SDK callbacks for a payment and turns each response into a result broadcast and a
 * display message. onCreate inflates the result screen, showing an optional "message" extra, and
 * feeds the launching intent to the IWXAPI, which calls onReq or onResp. onNewIntent feeds later
 * intents to a running instance the same way. onResp depends on the response and static state in
 * PayState and PayOrderRequest. It broadcasts the outcome, posts a resultMessageCode message to
 * the handler, and may finish the activity once, controlled by the shared PayState.pendingClose
 * flag.
 */
package com.tellatra.wldh.wxapi;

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
import com.gl.app.TellatraPayResultHandler;
import com.gl.app.TellatraSureClickListener;
import com.ralronia.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String tag = WXPayEntryActivity.class.getSimpleName();
	
	private IWXAPI api;
	
	private TextView messageView;
	
	private Button sureButton;
	
	/**
	 * Static accessor giving outside code that holds this activity access to its private message
	 * view.
	 */
	public static TextView getMessageView(WXPayEntryActivity act) {
		return act.messageView;
	}
	
	private String message;
	
	/**
	 * The what value carried by every result message posted to handler.
	 */
	private static final int resultMessageCode = 10;
	
	/**
	 * Constructed with this activity when the object is created, ready before any response is
	 * dispatched.
	 */
	private Handler handler = new TellatraPayResultHandler(this);
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.weixin_pay_result);    	
    	this.messageView = (TextView) this.findViewById(R.id.message);
    	this.sureButton = (Button) this.findViewById(R.id.click_sure);
    	this.sureButton.setOnClickListener(new TellatraSureClickListener(this));
    	
		// Both views are bound already, since handleIntent may call onResp right away.
		api = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID);
        api.handleIntent(getIntent(), this);
        this.message = this.getIntent().getStringExtra("message");
        
        // A missing "message" extra is shown as "" rather than null.
        if(this.message == null) {
        	this.message = "";
		}
        this.messageView.setText(this.message);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updates the stored intent so later getIntent calls return this one and not the launching
		// intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	
	public void onClick_Sure(View view) {
		this.finish();
	}
	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		
		  Log.d(tag, "onPayFinish, errCode = " + resp.errCode);
		Logger.info(tag, "winxin_ 5 errCode = " + resp.errCode + ", type = " + resp.getType());
    	Message msg = new Message();
    	msg.what = this.resultMessageCode; 	
    	String result = "";
        // For ERR_OK with a type other than 5, result remains "" and msg.obj remains null.
        switch(resp.errCode){
        case BaseResp.ErrCode.ERR_USER_CANCEL:
        	msg.obj = getString(R.string.pay_result_user_cancel);
        	result = "-1";
            break;
        case BaseResp.ErrCode.ERR_OK:
        	 if(resp.getType() == 5){//充值接口
             	msg.obj = getString(R.string.pay_result_success);
             	// If PayState has no pay URL, CzUtil opens link "3010" instead.
             	if(TextUtils.isEmpty(PayState.payUrl)) {
             		 CzUtil.openLink(this, 3010 + "", null);
             	}
         		 result = "0";
        	 }
            break;
        // Example: errCode -1 with errStr "fail" yields "fail;code=-1" for type 5, and
        // "fail;code=-1;type=2" for type 2.
        default:
        	if(resp.getType() == 5){
        		msg.obj = getString(R.string.pay_result_callback_msg, resp.errStr + ";code=" + String.valueOf(resp.errCode));	
        	} else {
        		msg.obj = getString(R.string.pay_result_callback_msg, resp.errStr + ";code=" + String.valueOf(resp.errCode) + ";type=" + resp.getType());
        	}    	
        	result = "-1";
            break;
        }
        // The broadcast is limited to AppConfig.PAY_PACKAGE and holds result ("0", "-1" or "") and
        // the order id from PayOrderRequest.lastOrderId.
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("orderId", PayOrderRequest.lastOrderId);
        intent.setAction("com.pay.result");
        intent.setPackage(AppConfig.PAY_PACKAGE);
        this.sendBroadcast(intent);
        this.handler.sendMessage(msg);
        
        // Finishes only while the shared flag reads exactly "false". Marking it "true" stops later
        // responses from finishing again as long as it stays so.
        if("false".equals(PayState.pendingClose)){
        	this.finish();
			PayState.pendingClose = "true";//不重复关闭
		}
	}
}
