/*
 * Click handler that opens the system Wi-Fi settings screen, then finishes the
 * CzMifiSetPwdActivity it was built with.
 */
package com.gl.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.dorlevel.mifi.CzMifiSetPwdActivity;

public class WifiSettingsListener implements DialogInterface.OnClickListener {
	final CzMifiSetPwdActivity activity;
	
	public WifiSettingsListener(CzMifiSetPwdActivity activity){
		this.activity= activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		activity.startActivity(intent);
		// Finishing right after startActivity means pressing back in settings does not return to
		// this screen.
		activity.finish();
	}	
}
