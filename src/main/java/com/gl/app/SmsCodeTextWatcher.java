/*
 * Watches the SMS code field and acts as soon as exactly four characters are entered. When the
 * activity's flag equals 3042 it calls verifyCode on the activity. Otherwise it shows progress and
 * sends the phone and code to ApiClient.vcodeCheck, whose reply goes to the activity's handler.
 */
package com.gl.app;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorlevel.set.CzPayPwdSmsCodeActitity;

import java.util.Hashtable;

public class SmsCodeTextWatcher implements TextWatcher {
    final CzPayPwdSmsCodeActitity activity;
    public SmsCodeTextWatcher(CzPayPwdSmsCodeActitity activity) {
        this.activity = activity;
    }
    @Override
    public void afterTextChanged(Editable s) {
        String code = s.toString();
        // Any other length, including deletions back below four, does nothing.
        if (code.length() != 4) return;
        if (CzPayPwdSmsCodeActitity.getSetPwdFlag(activity) == 3042) {
            activity.verifyCode();
        }else{
            Hashtable<String, String> params = new Hashtable<String, String>();
            // Hashtable rejects null values, so getPhone must return non-null here or put throws.
            params.put("phone", CzPayPwdSmsCodeActitity.getPhone(activity));
            params.put("code", code);
            activity.showProgress("正在校验验证码");
            ApiClient.getInstance().vcodeCheck(activity.handler,params);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s,
                                  int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s,
                              int start, int before, int count) {

    }
}
