/*
 * Dialog button listener for the feedback screen; it opens the page through CzUtil.openLink with
 * the activity returned by CzMifiFeedbackActivity.getHostActivity as context, not the feedback
 * activity itself.
 */
package com.gl.app;

import android.content.DialogInterface;

import com.dorlevel.mifi.CzMifiFeedbackActivity;

public class MifiSupportClickListener implements DialogInterface.OnClickListener 
{
	final CzMifiFeedbackActivity activity;

	public MifiSupportClickListener(final CzMifiFeedbackActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Opens "3018" with no extra parameters, then closes the dialog.
		CzUtil.openLink(CzMifiFeedbackActivity.getHostActivity(activity),
				"3018",
				null);
		dialog.dismiss();
	}
}
