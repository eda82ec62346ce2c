/*
 * Dialog button handler on CzrechargeTypeActivity that opens CzRechargeWalletActivity; unlike the
 * other dialog listeners, it does not dismiss the dialog.
 */
package com.gl.app;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorlevel.recharge.CzrechargeTypeActivity;
import com.dorlevel.recharge.logic.CzRechargeWalletActivity;

public class WalletDialogClickListener implements 
	DialogInterface.OnClickListener {

	final CzrechargeTypeActivity activity;
	
	public WalletDialogClickListener(CzrechargeTypeActivity activity) {
		
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		
		Intent intent = new Intent(activity, CzRechargeWalletActivity.class);
		
		activity.startActivity(intent);
		
	}
	
}
