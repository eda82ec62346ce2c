/*
 * Shows customer-service contacts read from AppPrefs: a phone number, a QQ number and a WeChat
 * public account. Each row is hidden when its stored value is empty, but its text is still filled
 * in. Tapping the phone row dials through CzUtil. Tapping the QQ or WeChat row copies the value to
 * the clipboard and opens a confirm dialog whose listeners receive this activity. Every tap is
 * also logged as an analytics event.
 */
package com.dorlevel.me;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.ContactCancelListener;
import com.gl.app.ContactCloseListener;
import com.gl.app.ContactQqClickListener;
import com.gl.app.ContactWeixinClickListener;
import com.gl.app.CzUtil;
import com.gl.app.DialogHelper;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

public class CzContactUsActivity extends CzBaseActivity implements View.OnClickListener {

    private TextView       kfPhoneText;
    private TextView       kfQqText;
    private TextView       weixinCodeText;

    /** 客服电话 */
    private String         servicePhone;
    /** 客服qq */
    private String         serviceQq;
    /**
     * WeChat public account code from AppPrefs; it is copied to the clipboard when its row is
     * tapped.
     */
    private String         weixinPublicCode;
    /** 微信公众号 */
    private LinearLayout   weixinLayout;
    /** qq */
    private LinearLayout   qqLayout;
    /** 在线客服电话 */
    private LinearLayout   kfPhoneLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayout(R.layout.cz_contact_us);
        setupViews();
    }

    private void setupViews() {
        titleText.setText(resources.getString(R.string.contact_us));
        showLeftImage(R.drawable.cz_back_selecter);
        setLayoutBackground(getResources().getColor(R.color.cz_gray));
        kfPhoneText = (TextView) findViewById(R.id.kf_phone);
        kfQqText = (TextView) findViewById(R.id.kf_qq_tv);
        weixinCodeText = (TextView) findViewById(R.id.weixin_code_tv);
        weixinLayout = (LinearLayout) findViewById(R.id.weixin_code_rl);
        qqLayout = (LinearLayout) findViewById(R.id.kf_qq_rl);
        kfPhoneLayout = (LinearLayout) findViewById(R.id.kf_phone_rl);

        // Listeners are attached before the values are read; rows hidden with GONE take no clicks,
        // so an empty value never reaches onClick.
        kfPhoneLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        // 客服电话
        servicePhone = AppPrefs.getString("service_phone");
        if (TextUtils.isEmpty(servicePhone)) {
            kfPhoneLayout.setVisibility(View.GONE);
        } else {
            kfPhoneLayout.setVisibility(View.VISIBLE);
        }
        // The label text is set whether or not the row is visible.
        kfPhoneText.setText(
                new StringBuilder().append(getResources().getString(R.string.kf_phone_name))
                        .append(":")
                        .append(servicePhone).toString());
        // qq
        serviceQq = AppPrefs.getString("service_qq");
        if (TextUtils.isEmpty(serviceQq)) {
            qqLayout.setVisibility(View.GONE);
        } else {
            qqLayout.setVisibility(View.VISIBLE);
        }
        kfQqText.setText(
                new StringBuilder().append(getResources().getString(R.string.kf_qq_name))
                        .append(":")
                        .append(serviceQq).toString());
        // wx
        weixinPublicCode = AppPrefs.getString("jkey_wx_public_code");
        if (TextUtils.isEmpty(weixinPublicCode)) {
            weixinLayout.setVisibility(View.GONE);
        } else {
            weixinLayout.setVisibility(View.VISIBLE);
        }
        weixinCodeText.setText(new StringBuilder().append(getResources().getString(R.string.weixin_code)).append(":")
                .append(weixinPublicCode).toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin_code_rl:
                MobclickAgent.onEvent(activity, "CZ_KF_WEIXIN");
                // Uses the text-only ClipboardManager, whose setText replaces the clipboard
                // content with this plain text.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(weixinPublicCode);
                // The dialog closes on an outside touch. Its confirm and cancel listeners both get
                // this activity.
                DialogHelper.getInstance(activity).showConfirmDialog(R.string.prompt,
                                                                     AppConfig.context.getString(R.string.open_weixin_info),
                                                                     new ContactWeixinClickListener(this),
                                                                     new ContactCancelListener(this))
                        .setCanceledOnTouchOutside(true);
                break;
            case R.id.kf_phone_rl:
                MobclickAgent.onEvent(activity, "CZ_KF_PHONE");
                // Any exception from dialing is caught and only printed, so a failed dial leaves
                // the screen unchanged.
                try {
                    CzUtil.dialPhone(activity, servicePhone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.kf_qq_rl:
                MobclickAgent.onEvent(activity, "CZ_KF_QQ");
                // The QQ number is copied the same way before its confirm dialog, which takes a
                // close listener where the WeChat dialog takes a cancel listener.
                ClipboardManager cmClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmClipboardManager.setText(serviceQq);
                DialogHelper.getInstance(activity).showConfirmDialog(R.string.prompt,
                                                                     AppConfig.context.getString(R.string.open_qq_info),
                                                                     new ContactQqClickListener(this),
                                                                     new ContactCloseListener(this))
                        .setCanceledOnTouchOutside(true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(activity);
    }

}
