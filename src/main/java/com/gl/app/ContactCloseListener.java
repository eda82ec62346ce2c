/*
 * Dialog button listener for the contact screen that only dismisses the dialog it was clicked in
 * and leaves the activity as it is.
 */
package com.gl.app;

import android.content.DialogInterface;

import com.dorlevel.me.CzContactUsActivity;

public class ContactCloseListener implements DialogInterface.OnClickListener 
{
	final CzContactUsActivity activity;
	public ContactCloseListener(final CzContactUsActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
	}
}
