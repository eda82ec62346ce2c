/*
 * Starts log collection when the feedback dialog's submit button is pressed. It switches the
 * dialog to its in-progress text, starts the CountdownHandler label cycle, and hands that handler
 * to LogUploader, which reports the result back to it.
 */
package com.gl.app;

import android.content.DialogInterface;
import android.os.Handler;

import com.dorlevel.mifi.CzMifiManageActivity;
import com.dorlevel.widgets.MifiFeedbackDialog;
import com.ralronia.R;

public class FeedbackDialogListener implements DialogInterface.OnClickListener
{
	final CzMifiManageActivity manageActivity;
	
	public FeedbackDialogListener(CzMifiManageActivity manageActivity)
	{
		this.manageActivity = manageActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Only valid as a listener on a MifiFeedbackDialog; any other dialog makes this cast
		// throw.
		MifiFeedbackDialog feedbackDialog = (MifiFeedbackDialog) dialog;
		feedbackDialog.setSumitBtnName(AppConfig.context.getString(R.string.mifi_immediately_on1));
		feedbackDialog.setContentText(AppConfig.context.getString(R.string.mifi_feedback_dialog_info2));
		// Created on the click's thread, so LogUploader's messages from its worker thread are
		// handled there and can update the dialog.
		Handler countdown = new CountdownHandler(this, feedbackDialog);
		countdown.sendEmptyMessageDelayed(153, 1000);
		new LogUploader().startCollecting(countdown, CzMifiManageActivity.getHostActivity(manageActivity));
	}
}
