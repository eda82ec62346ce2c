/*
 * Dialog button listener that shows a progress message, triggers the feedback submission through
 * the activity and dismisses the dialog. The submission is started here, not awaited.
 */
package com.gl.app;

import android.content.DialogInterface;

import com.dorlevel.mifi.CzMifiFeedbackActivity;

public class MifiSubmitClickListener implements DialogInterface.OnClickListener 
{
	final CzMifiFeedbackActivity activity;

	public MifiSubmitClickListener(final CzMifiFeedbackActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.showProgress("提交中...");
		CzMifiFeedbackActivity.triggerSubmitFeedback(activity);
		dialog.dismiss();
	}
}
