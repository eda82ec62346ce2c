/*
 * Dialog button listener that finishes the mifi feedback activity and then dismisses the dialog
 * that was clicked.
 */
package com.gl.app;

import android.content.DialogInterface;

import com.dorlevel.mifi.CzMifiFeedbackActivity;

public class MifiFinishClickListener implements DialogInterface.OnClickListener 
{
	final CzMifiFeedbackActivity activity;

	public MifiFinishClickListener(final CzMifiFeedbackActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
		dialog.dismiss();
	}
}
