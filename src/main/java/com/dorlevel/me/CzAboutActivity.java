/*
 * Shows the About screen with the app version, a QR-download entry, an update check and a contact
 * entry. During setup it asks ApiClient to refresh configuration through the base activity's
 * handler. When handleMessage gets the success reply, it reads the stored upgrade URL from
 * AppPrefs and records in hasNewVersion whether an update exists. A later tap on the update row
 * reads that flag in checkUpdate. Until the reply arrives, the flag keeps its false default and
 * the tap shows the "already latest" toast instead of the dialog.
 */
package com.dorlevel.me;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.widgets.UpdateDialog;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.gl.app.NetworkUtil;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

public class CzAboutActivity extends CzBaseActivity implements View.OnClickListener {

    private TextView       versionText;
    private TextView       updateHintText;
    private RelativeLayout scanQrLayout;
    private RelativeLayout updateVersionLayout;
    private RelativeLayout contactUsLayout;
    /** 是否有新版本 */
    private boolean        hasNewVersion = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayout(R.layout.cz_about_layout);
        titleText.setText(getResources().getString(R.string.about_title));
        showLeftImage(R.drawable.cz_back_selecter);
        setLayoutBackground(resources.getColor(R.color.cz_gray));
        setupViews();
    }

    private void setupViews() {
        versionText = (TextView) findViewById(R.id.version_number);
        scanQrLayout = (RelativeLayout) findViewById(R.id.scann_qr_code);
        updateVersionLayout = (RelativeLayout) findViewById(R.id.update_new_version);
        contactUsLayout = (RelativeLayout) findViewById(R.id.contact_us);
        updateHintText = (TextView) findViewById(R.id.update_new_hint);
        versionText.setText(getResources().getString(R.string.version_number)
                + CzUtil.getVersionName(activity));
        // The QR row shows only when the stored download URL has at least 5 characters; a
        // 4-character value gives 4 < 5 and hides it.
        if (AppPrefs.getString("JKEY_DATA_DOWNLOAD_URL").length() < 5) {
            scanQrLayout.setVisibility(View.GONE);
        } else {
            scanQrLayout.setVisibility(View.VISIBLE);
        }
        scanQrLayout.setOnClickListener(this);
        updateVersionLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        // The result reaches handleMessage later on the same handler, so nothing here waits for
        // it.
        ApiClient.getInstance().updateConfig(handler);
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

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case ApiRequest.SUCCESS_WHAT:
                // Here the URL must be longer than 5 characters, so exactly 5 counts as no update,
                // while the QR check above accepts 5.
                if (AppPrefs.getString(AppPrefs.upgradeUrlKey).length() > 5) {
                    updateHintText.setVisibility(View.VISIBLE);
                    hasNewVersion = true;
                } else {
                    updateHintText.setVisibility(View.GONE);
                    hasNewVersion = false;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scann_qr_code:
                MobclickAgent.onEvent(activity, "CZ_SCANN_QRCODE");
                openActivity(activity, CzQrCodeDownloadActivity.class);
                break;
            case R.id.update_new_version:
                MobclickAgent.onEvent(activity, "CZ_CHECK_VERSION");
                checkUpdate();
                break;
            case R.id.contact_us:
                MobclickAgent.onEvent(activity, "CZ_CONTACT_US");
                openActivity(activity, CzContactUsActivity.class);
                break;
        }
    }

    private void checkUpdate() {
        // Without a connection the tap does nothing and shows no message.
        if (!NetworkUtil.isNetworkConnected()) {
            return;
        }
        if (hasNewVersion) {
            // The dialog text comes from the version name and upgrade notes already stored in
            // AppPrefs; no new request is made.
            UpdateDialog dialog = new UpdateDialog(activity, false);
            dialog.setText(AppPrefs.getString("JKey_new_version"),
                    AppPrefs.getString("JKey_UpgradeInfo"));
            dialog.show();
        } else {
            CzUtil.showToast("您的" + AppConfig.versionName + "版本已是最新版本，无需升级");
        }
    }

}
