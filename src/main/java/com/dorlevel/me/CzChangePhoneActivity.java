/*
 * Moves the account to a new phone number in two server steps, reusing the registration layout.
 * requestCode sends the new number with an MD5 of the stored password. A reply flagged as the
 * first step starts a 60-second countdown on the code button, driven by delayed messages to the
 * same handler. submitBinding then sends the number and the entered code. A reply flagged as the
 * second step saves the number to AppPrefs and closes the screen. phoneNumber is captured only in
 * requestCode, so a submit needs a code request first.
 */
package com.dorlevel.me;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppPrefs;
import com.gl.app.CodeInputWatcher;
import com.gl.app.CzUtil;
import com.gl.app.DialogHelper;
import com.gl.app.Md5Util;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

public class CzChangePhoneActivity extends CzBaseActivity implements TextWatcher,
        View.OnClickListener {

    private TextView infoText;
    private EditText         phoneEdit;
    private EditText         codeEdit;
    private Button           getCodeButton;
    private Button           submitButton;
    private String           phoneNumber;
    /**
     * Countdown length in seconds; countdown starts from it and is reset to it when the timer
     * ends.
     */
    private final int        countdownTotal        = 60;
    private int              countdown             = countdownTotal;
    /**
     * Message code for the one-second tick, handled in the same switch as the ApiRequest result
     * codes.
     */
    private final int        countdownMessageWhat  = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayout(R.layout.cz_register_setpwd_layout);
        titleText.setText(resources.getString(R.string.change_phone));
        showLeftImage(R.drawable.cz_back_selecter);
        setupViews();
    }

    private void setupViews() {
        infoText = (TextView) findViewById(R.id.cz_setpwd_info);
        phoneEdit = (EditText) findViewById(R.id.reg_phonenum);
        phoneEdit.setHint(resources.getString(R.string.bind_phone_hint));
        codeEdit = (EditText) findViewById(R.id.reg_code);
        getCodeButton = (Button) findViewById(R.id.get_code);
        submitButton = (Button) findViewById(R.id.cz_regiser_btn);
        submitButton.setText(getResources().getString(R.string.cz_ok));
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        infoText.setVisibility(View.VISIBLE);
        infoText.setText(resources.getString(R.string.binded_phone)
                + AppPrefs.getString("PREFS_PHONE_NUMBER"));
        phoneEdit.addTextChangedListener(this);
        focusEditText(phoneEdit);
        findViewById(R.id.reg_phonenum_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.reg_phonenum_line).setVisibility(View.VISIBLE);
        codeEdit.addTextChangedListener(new CodeInputWatcher(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code:
                requestCode();
                break;
            case R.id.cz_regiser_btn:
                submitBinding();
                break;
        }
    }

    /**
     * Static route into the private submitBinding for code that holds only an activity reference.
     */
    static public void triggerSubmit(CzChangePhoneActivity activity) {
        activity.submitBinding();
    }

    private void submitBinding() {
        String codeString = codeEdit.getText().toString();
        // phoneNumber is null until requestCode runs, so submitting before asking for a code shows
        // this message.
        if (TextUtils.isEmpty(codeString) || TextUtils.isEmpty(phoneNumber)) {
            DialogHelper.getInstance(this).showMessage(R.string.prompt,
                    resources.getString(R.string.bind_phone_error1));
        } else if (codeString.length() < 4) {
            DialogHelper.getInstance(this).showMessage(R.string.prompt,
                    resources.getString(R.string.bind_phone_error2));
        } else if (!CzUtil.isLooseMobile(phoneNumber)) {
            DialogHelper.getInstance(this).showMessage(R.string.prompt,
                    resources.getString(R.string.intput_phone_errer3));
        } else {
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put("code", codeString);
            params.put("phone", phoneNumber);
            ApiClient.getInstance().bindPhoneConfirm(params, handler);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Runs for every message, countdown ticks included.
        dismissProgress();
        Bundle data;

        switch (msg.what) {
            case ApiRequest.SUCCESS_WHAT:
                data = msg.getData();
                onResponse(data);
                break;
            case ApiRequest.FAILURE_WHAT:
                data = msg.getData();
                String reason = data.getString("reason");
                DialogHelper.getInstance(this).showOkDialog(null, reason);
                break;
            case countdownMessageWhat:
                // For example, at countdown 2 the tick shows 1 and schedules another tick. At 1
                // the button becomes clickable again and countdown returns to 60 for the next
                // request.
                if (countdown > 1) {
                    countdown--;
                    getCodeButton.setText(countdown + resources.getString(R.string.getting_code));
                    handler.sendEmptyMessageDelayed(countdownMessageWhat, 1000);
                } else {
                    getCodeButton.setClickable(true);
                    getCodeButton.setText(resources.getString(R.string.get_code));
                    countdown = countdownTotal;
                }
                break;
        }
    }

    private void onResponse(Bundle data) {
        String flag = data.getString("flag");
        // The flag strings are matched exactly; a missing or unknown flag falls through both
        // branches and does nothing.
        if ("com.vs.change_pohne".equals(flag)) {
            // Making the button unclickable also stops afterTextChanged from requesting again
            // while the countdown runs.
            getCodeButton.setClickable(false);
            getCodeButton.setText(countdown + resources.getString(R.string.getting_code));
            handler.sendEmptyMessageDelayed(countdownMessageWhat, 1000);
            String reason = data.getString("reason");
            CzUtil.showToast(reason);
        } else if ("com.vs.change_pohne_two".equals(flag)) {
            AppPrefs.putString("PREFS_PHONE_NUMBER", phoneNumber);
            String reason = data.getString("reason");
            CzUtil.showToast(reason);
            finish();
        }
    }

    private void requestCode() {
        phoneNumber = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)
                || !CzUtil.isLooseMobile(phoneNumber)) {
            DialogHelper.getInstance(this).showMessage(R.string.prompt,
                    resources.getString(R.string.intput_phone_errer3));
        } else {
            Hashtable<String, String> params = new Hashtable<String, String>();
            // The stored password value is hashed with MD5 before it is sent.
            params.put("passwd", Md5Util.md5(AppPrefs.getString("jkey_user_password")));
            params.put("new_phone", phoneNumber);
            ApiClient.getInstance().changePhone(params, handler);
            showLoading();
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Exactly 11 characters triggers an automatic code request, but only while no countdown is
        // running; focus then moves to the code field either way.
        if (s.length() == 11) {
            if (getCodeButton.isClickable()) requestCode();
            focusEditText(codeEdit);
        }
    }

}
