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
	public void onClick(DialogInterface arg0, int arg1)
	{
		// Attach this listener only to a MifiFeedbackDialog, or the cast fails.
		MifiFeedbackDialog sliderDialog = (MifiFeedbackDialog) arg0;
		sliderDialog.setSumitBtnName(AppConfig.context.getString(R.string.mifi_immediately_on1));
		sliderDialog.setContentText(AppConfig.context.getString(R.string.mifi_feedback_dialog_info2));
		// The first tick comes one second later. The same handler goes to the upload, so its 100
		// or 999 result ends the cycle.
		Handler handleTime = new CountdownHandler(this, sliderDialog);
		handleTime.sendEmptyMessageDelayed(153, 1000);
		new LogUploader().startCollecting(handleTime, CzMifiManageActivity.getHostActivity(manageActivity));
	}
}
