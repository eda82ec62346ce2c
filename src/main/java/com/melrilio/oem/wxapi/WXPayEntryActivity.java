/*
 * Receives WeChat SDK callbacks for a payment and shows the outcome. onCreate and onNewIntent pass
 * the launching intent to IWXAPI.handleIntent, which calls onReq or onResp on this activity; the
 * screen first shows any "message" extra. onResp turns the response code into a result string and
 * a display text, broadcasts the result with PayOrderRequest's last order id to the app's own
 * package, and posts the text to an OemPayResultHandler. Shared PayState fields decide whether a
 * link is opened and whether the screen closes itself.
 */
package com.melrilio.oem.wxapi;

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
import com.gl.app.OemConfirmClickListener;
import com.gl.app.OemPayResultHandler;
import com.gl.app.PayOrderRequest;
import com.gl.app.PayState;
import com.ralronia.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String logTag = WXPayEntryActivity.class.getSimpleName();
    /**
     * Used as Message.what for each result posted to resultHandler.
     */
    private static final int payResultWhat = 10;
    private IWXAPI wxApi;
    private TextView messageView;
    private Button confirmButton;
    private Handler resultHandler;
    private String message;
    /**
     * Static accessor giving code outside the class the private message view.
     */
    public static TextView getMessageView(WXPayEntryActivity activity) {
        return activity.messageView;
    }

    public WXPayEntryActivity() {
        // Built with this activity before onCreate, so it exists whenever onResp posts to it.
        resultHandler = new OemPayResultHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.weixin_pay_result);
        messageView = (TextView) this.findViewById(R.id.message);
        confirmButton = (Button) this.findViewById(R.id.click_sure);
        confirmButton.setOnClickListener(new OemConfirmClickListener(this));
        // wxApi is created from the app id first because handleIntent needs it; handleIntent then
        // dispatches the launching intent to onReq or onResp.
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.appId);
        wxApi.handleIntent(this.getIntent(), this);
        message = getIntent().getStringExtra("message");
        // A missing extra shows an empty text rather than null.
        if(message == null) message = "";
        this.messageView.setText(message);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent, and handleIntent delivers
        // its response to onResp again.
        this.setIntent(intent);
        this.wxApi.handleIntent(intent, this);
    }

    public void onClick_Sure(View view) {
        this.finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(logTag, "onPayFinish, errCode = " + resp.errCode);
        Logger.info(logTag, "winxin_ 5 errCode = "+resp.errCode+", type = "+resp.getType());
        Message msg = new Message();
        String result = "";
        msg.what = payResultWhat;
        // Cancel and unknown errors give result "-1" and success gives "0".
        switch(resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                msg.obj = getString(R.string.pay_result_user_cancel);
                result = "-1";
                break;
            case BaseResp.ErrCode.ERR_OK:
                // For success with a type other than 5, msg.obj stays null while result is still
                // "0".
                if(resp.getType() == 5){
                    msg.obj = getString(R.string.pay_result_success);
                    // Opens link "3010" only when no payReturnUrl is set.
                    if(TextUtils.isEmpty(PayState.payReturnUrl)){
                        CzUtil.openLink(this, "3010", null);
                    }
                }
                result = "0";
                break;
            default:
                if(resp.getType() == 5) {
                    // String.valueOf turns a null errStr into "null": errStr null with errCode -1
                    // gives the argument "null;code=-1"; any other type also appends ";type=" and
                    // the type.
                    msg.obj = getString(R.string.pay_result_callback_msg, new Object[]{String.valueOf(resp.errStr) + ";code=" + String.valueOf(resp.errCode)});
                }else{
                    msg.obj = getString(R.string.pay_result_callback_msg, new Object[]{String.valueOf(resp.errStr) + ";code=" + String.valueOf(resp.errCode) + ";type=" + resp.getType()});
                }
                result = "-1";
        }
        Intent intent = new Intent();
        intent.putExtra("orderId", PayOrderRequest.lastOrderId);
        intent.putExtra("result", result);
        intent.setAction("com.pay.result");
        // setPackage limits the broadcast to the app's own package.
        intent.setPackage(AppConfig.packageName);
        this.sendBroadcast(intent);
        // The text reaches the handler after the broadcast has been sent.
        this.resultHandler.sendMessage(msg);
        // Closes only when finishOnResult is "false", then resets it to "true", so the next result
        // leaves the screen open unless the flag is set to "false" again.
        if("false".equals(PayState.finishOnResult)) {
            this.finish();
            PayState.finishOnResult = "true";
        }
    }

}
