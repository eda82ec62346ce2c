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
    public void afterTextChanged(Editable paramEditable) {
        String code = paramEditable.toString();
        if (code.length() != 4) return;
        if (CzPayPwdSmsCodeActitity.getSetPwdFlag(activity) == 3042) {
            activity.verifyCode();
        }else{
            Hashtable<String, String> paramHashtable = new Hashtable<String, String>();
            paramHashtable.put("phone", CzPayPwdSmsCodeActitity.getPhone(activity));
            paramHashtable.put("code", code);
            activity.showProgress("正在校验验证码");
            ApiClient.getInstance().vcodeCheck(activity.handler,paramHashtable);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence paramCharSequence,
                                  int paramInt1, int paramInt2, int paramInt3) {

    }

    @Override
    public void onTextChanged(CharSequence paramCharSequence,
                              int paramInt1, int paramInt2, int paramInt3) {

    }
}
