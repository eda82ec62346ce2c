/*
 * Dialog button listener that moves from the old pay-password check to the SMS code screen.
 */
package com.gl.app;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorlevel.set.CzOldPayPwdCheckActivity;
import com.dorlevel.set.CzPayPwdSmsCodeActitity;

public class OldPayPwdConfirmListener implements DialogInterface.OnClickListener {
    final CzOldPayPwdCheckActivity activity;
    public OldPayPwdConfirmListener(CzOldPayPwdCheckActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog,int which){
        Intent intent = new Intent(activity,CzPayPwdSmsCodeActitity.class);
        activity.startActivity(intent);
        dialog.dismiss();
        // The new activity is started before this one finishes, so the user lands on the SMS
        // screen rather than the previous one.
        activity.finish();
    }
}
