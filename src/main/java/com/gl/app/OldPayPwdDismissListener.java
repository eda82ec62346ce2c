/*
 * Dialog button listener that only dismisses the dialog, leaving the pay-password check activity
 * open.
 */
package com.gl.app;

import android.content.DialogInterface;

import com.dorlevel.set.CzOldPayPwdCheckActivity;

public class OldPayPwdDismissListener implements DialogInterface.OnClickListener {
    final CzOldPayPwdCheckActivity activity;
    public OldPayPwdDismissListener(CzOldPayPwdCheckActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog,int which) {
        dialog.dismiss();
    }
}
