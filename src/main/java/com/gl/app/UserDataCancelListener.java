/*
 * Dialog button listener for the user data screen whose click handler takes no action, so the
 * dialog and activity are left as they are.
 */
package com.gl.app;

import android.content.DialogInterface;

import com.dorlevel.me.CzUserDataActivity;

public class UserDataCancelListener implements DialogInterface.OnClickListener 
{
	final CzUserDataActivity activity;
	public UserDataCancelListener(final CzUserDataActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
	}
}
