/*
 * Shows a share dialog pinned to the bottom of the screen whose buttons pass the given share map
 * to a ShareHelper for sendSms, shareToWechatSession, shareToWechatMoments and shareToQq, or close
 * the dialog. The constructor inflates the layout, builds the helper from the same map and then
 * runs initView, which routes every button to onClick and sizes the window from the static
 * screenWidth and screenHeight in ApiPaths, so those must be filled before the dialog is built.
 * onResp turns each SDK response into a toast carrying its errCode.
 */
package com.dorlevel.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.gl.app.ApiPaths;
import com.gl.app.AppConfig;
import com.gl.app.CzUtil;
import com.gl.app.ShareHelper;
import com.ralronia.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

public class CzShareDialog extends Dialog implements View.OnClickListener,
        IWXAPIEventHandler {
    private HashMap<String, String> shareMap;
    private Animation mTranslateAnimation;
    private Context mContext;
    private View inviteView;
    private ShareHelper shareManager;

    public CzShareDialog(Context context, HashMap<String, String> shareMap) {
        super(context, R.style.CommonDialogStyle);
        inviteView = View.inflate(context, R.layout.invite_dlog, null);
        mContext = context;
        // The helper and the null check in onClick both use the same map reference passed in here.
        shareManager = new ShareHelper(context, shareMap);
        this.shareMap = shareMap;
        initView(context);
    }

    private void initView(Context context) {
        // Each button sends its click to onClick, which picks the action by view id, so a new
        // button needs both a listener here and a case there.
        inviteView.findViewById(R.id.tv_message).setOnClickListener(this);
        inviteView.findViewById(R.id.tv_weixin).setOnClickListener(this);
        inviteView.findViewById(R.id.tv_friends).setOnClickListener(this);
        inviteView.findViewById(R.id.tv_qq).setOnClickListener(this);
        inviteView.findViewById(R.id.btn_wait).setOnClickListener(this);
        setContentView(inviteView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window window = getWindow();
        WindowManager.LayoutParams lay = window.getAttributes();
        // With TOP gravity, y is measured down from the top edge. For example, screenHeight 1920
        // gives y 1440 and height 480, so the dialog ends at 1920.
        window.setGravity(Gravity.TOP);
        lay.x = 0;
        // place the dialog over the bottom quarter of the screen
        lay.y = ApiPaths.screenHeight - ApiPaths.screenHeight / 4;
        lay.width = ApiPaths.screenWidth;
        lay.height = ApiPaths.screenHeight / 4;
        lay.alpha = 1.0f;
        window.setAttributes(lay);

        mTranslateAnimation = new TranslateAnimation(0, 0,
                ApiPaths.screenHeight, 0);
        mTranslateAnimation.setDuration(500);

    }

    @Override
    public void onClick(View view) {
        // A null map blocks every button, btn_wait included, so each click only shows the error
        // toast; the dialog can then be closed by back or by an outside touch, both enabled in
        // initView.
        if (shareMap == null) {
            CzUtil.showToast(AppConfig.context
                    .getString(R.string.share_errer_msg));
            return;
        }
        switch (view.getId()) {
            case R.id.tv_message:
                shareManager.sendSms("");
                break;
            case R.id.tv_weixin:
                shareManager.shareToWechatSession();
                break;
            case R.id.tv_friends:
                shareManager.shareToWechatMoments();
                break;
            case R.id.tv_qq:
                shareManager.shareToQq();
                break;
            case R.id.btn_wait:
                this.dismiss();
                break;
        }
    }

    @Override
    public void onReq(BaseReq arg0) {

    }

    @Override
    public void onResp(BaseResp arg0) {
        // errCode is not inspected, so every response produces this toast, with the fixed failure
        // text followed by the numeric code.
        CzUtil.showToast("分享失败" + arg0.errCode);
    }

}
