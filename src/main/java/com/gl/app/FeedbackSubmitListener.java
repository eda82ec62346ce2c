package com.gl.app;

import android.content.DialogInterface;

import com.dorlevel.mifi.CzMifiFeedbackActivity;

public class FeedbackSubmitListener implements DialogInterface.OnClickListener
{
    final CzMifiFeedbackActivity feedbackActivity;
    
    public FeedbackSubmitListener(CzMifiFeedbackActivity feedbackActivity)
    {
        this.feedbackActivity = feedbackActivity;
    }
    
    /**
     * Shows the progress text before triggering the upload, then closes this dialog.
     */
    @Override
    public void onClick(DialogInterface arg0, int arg1)
    {
        feedbackActivity.showProgress("提交中...");
        CzMifiFeedbackActivity.triggerUploadFeedback(feedbackActivity);
        arg0.dismiss();
    }
}
