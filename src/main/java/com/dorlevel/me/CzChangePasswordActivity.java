/*
 * Lets the user set a new login password, either for the first time or by giving the current one.
 * The stored flag JKEY_FRIST_UPDATEPWD, which defaults to true, decides in setupViews whether the
 * old-password field is shown and which field drives the button state. submitPassword reads the
 * same flag to decide whether to verify the old password. The change request goes through
 * ApiClient with the base handler. On success, handleMessage stores the new password, clears the
 * flag and closes the screen, so the next visit takes the verified path.
 */
package com.dorlevel.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.set.CzPayPwdSmsCodeActitity;
import com.dorlevel.widgets.ClearEditText;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.CipherUtil;
import com.gl.app.CzUtil;
import com.gl.app.DialogHelper;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

public class CzChangePasswordActivity extends CzBaseActivity implements TextWatcher, View.OnClickListener {

    private ClearEditText oldPwdEdit;
    private ClearEditText newPwdEdit;
    private ClearEditText confirmPwdEdit;
    private Button        changePwdButton;
    private TextView      forgetPwdText;
    private String        newPassword;
    /**
     * Created on demand in onClick and set back to null after every click, so each navigation
     * starts from a fresh Intent.
     */
    Intent intent = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayout(R.layout.cz_change_password);
        showLeftImage(R.drawable.cz_back_selecter);
        titleText.setText(resources.getString(R.string.user_change_pwd_tv));
        setupViews();
    }

    private void setupViews() {
        oldPwdEdit = (ClearEditText) findViewById(R.id.old_pwd_ed);
        newPwdEdit = (ClearEditText) findViewById(R.id.new_pwd_ed);
        confirmPwdEdit = (ClearEditText) findViewById(R.id.new_pwdtwo_ed);
        changePwdButton = (Button) findViewById(R.id.change_pwd_btn);
        forgetPwdText = (TextView) findViewById(R.id.forget_login_pwd);
        changePwdButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        // The button starts disabled; afterTextChanged enables it once the watched field holds 6
        // or more characters.
        setMainButtonState(changePwdButton, false);

        if (AppPrefs.getBooleanOrDefault("JKEY_FRIST_UPDATEPWD", true)) {
            // 首次修改密码
            oldPwdEdit.setVisibility(View.GONE);
            findViewById(R.id.old_pwd_line).setVisibility(View.GONE);
            focusEditText(newPwdEdit);
            // Only one field is watched: the new password on a first change, the old password
            // otherwise.
            newPwdEdit.addTextChangedListener(this);
        } else {
            // 修改过密码
            oldPwdEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.old_pwd_line).setVisibility(View.VISIBLE);
            focusEditText(oldPwdEdit);
            oldPwdEdit.addTextChangedListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (intent == null) {
            intent = new Intent();
        }
        switch (v.getId()) {
            case R.id.forget_login_pwd:
                // 忘记登录密码
                intent.setClass(activity,
                        CzPayPwdSmsCodeActitity.class);
                // The receiving screen gets this fixed "setpwd" extra, which is passed as it
                // stands.
                intent.putExtra("setpwd", 3042);
                startActivity(intent);
                break;
            case R.id.change_pwd_btn:
                submitPassword();
                break;

            default:
                break;
        }
        intent = null;
    }

    private void submitPassword() {
        String oldPwdString = oldPwdEdit.getText().toString();
        String newPwdString = newPwdEdit.getText().toString();
        String confirmString = confirmPwdEdit.getText().toString();
        // The stored value is the password encrypted with cipherKey, so the typed old password is
        // encrypted the same way before the comparison.
        String oldPassword = AppPrefs.getString("jkey_user_password");
        boolean isFirst = AppPrefs.getBooleanOrDefault("JKEY_FRIST_UPDATEPWD", true);
        if (!isFirst) {
            if (!oldPassword.equals(CipherUtil.encrypt(oldPwdString, AppConfig.cipherKey))) {
                DialogHelper.getInstance(this).showMessage(R.string.prompt,
                        resources
                        .getString(R.string.change_pwd_errer1));
                return;
            }
            // After verification, oldPassword holds the plain typed text and is encrypted with
            // encryptKey below. On the first-time path, the stored encrypted value itself is what
            // gets encrypted and sent.
            oldPassword = oldPwdString;
        }
        // A new password under 6 characters, an empty one included, stops here with the length
        // message.
        if (newPwdString.length() < 6) {
            // 新密码小于6
            DialogHelper.getInstance(this).showMessage(R.string.prompt,
                    resources
                    .getString(R.string.change_pwd_errer4));
            return;
        }
        if (TextUtils.isEmpty(newPwdString) || TextUtils.isEmpty(newPwdString)) {
            // 新密码为空
            DialogHelper.getInstance(this).showMessage(
                    R.string.prompt,
                    resources
                    .getString(R.string.change_pwd_errer2));
        } else if (!newPwdString.equals(confirmString)) {
            // 二次输入密码不对
            DialogHelper.getInstance(this).showMessage(R.string.prompt,
                    resources
                    .getString(R.string.change_pwd_errer3));
        } else {
            // Both passwords are sent encrypted with encryptKey, a separate key field from the
            // cipherKey used for the stored copy.
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put("old_passwd", CipherUtil.encrypt(oldPassword, AppConfig.encryptKey));
            params.put("new_passwd", CipherUtil.encrypt(newPwdString, AppConfig.encryptKey));
            ApiClient.getInstance().changePassword(params, handler);
            showLoading();
            // The plain new password is kept so the success branch of handleMessage can store it
            // once the reply comes back through the handler.
            newPassword = newPwdString;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The progress indicator is dismissed for every message, including kinds the switch does
        // not handle.
        dismissProgress();
        switch (msg.what) {
            case ApiRequest.SUCCESS_WHAT:
                // The stored copy is encrypted with cipherKey, the same form submitPassword
                // compares against on the next change.
                AppPrefs.putString("jkey_user_password", CipherUtil.encrypt(newPassword, AppConfig.cipherKey));
                CzUtil.showToast(getResources().getString(R.string.change_pwd_sucess));
                // Clearing the flag means later visits show the old-password field and verify it.
                AppPrefs.putBoolean("JKEY_FRIST_UPDATEPWD", false);
                finish();
                break;
            case ApiRequest.FAILURE_WHAT:
                Bundle data = msg.getData();
                DialogHelper.getInstance(this).showMessage(R.string.prompt,
                        data.getString("reason"));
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The threshold matches submitPassword's 6-character minimum, so 5 characters keeps the
        // button disabled.
        if (s.length() >= 6) {
            setMainButtonState(changePwdButton, true);
        } else {
            setMainButtonState(changePwdButton, false);
        }
    }

}
