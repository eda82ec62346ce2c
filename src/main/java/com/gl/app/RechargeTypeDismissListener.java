/*
 * Dialog button handler for CzrechargeTypeActivity that only closes the dialog it was pressed in,
 * with no other effect.
 */
package com.gl.app;

import android.content.DialogInterface;

import com.dorlevel.recharge.CzrechargeTypeActivity;

public class RechargeTypeDismissListener implements 
	DialogInterface.OnClickListener {

	final CzrechargeTypeActivity activity;
	
	public RechargeTypeDismissListener(CzrechargeTypeActivity activity) {
		
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		
		dialog.dismiss();
		
	}

}
