/*
 * Click handler that closes the dialog and then finishes the CzMifiSetPwdActivity it was built
 * with.
 */
package com.gl.app;

import android.content.DialogInterface;

import com.dorlevel.mifi.CzMifiSetPwdActivity;

public class DismissFinishListener implements DialogInterface.OnClickListener {
	final CzMifiSetPwdActivity activity;
	
	public DismissFinishListener(CzMifiSetPwdActivity activity){
		this.activity= activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
		activity.finish();
	}	
}
