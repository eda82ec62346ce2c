/*
 * Dialog button listener for the feedback screen: a click shows a progress text on the given
 * activity, starts the feedback upload through the activity's static trigger, and then dismisses
 * the dialog.
 */
package com.gl.app;

import android.content.DialogInterface;

import com.dorlevel.mifi.CzMifiFeedbackActivity;

public class FeedbackUploadListener implements DialogInterface.OnClickListener
{
    final CzMifiFeedbackActivity feedbackActivity;
    
    public FeedbackUploadListener(CzMifiFeedbackActivity feedbackActivity)
    {
        this.feedbackActivity = feedbackActivity;
    }
    
    /**
     * Shows the progress text before triggering the upload, then closes this dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        feedbackActivity.showProgress("提交中...");
        CzMifiFeedbackActivity.triggerUploadFeedback(feedbackActivity);
        dialog.dismiss();
    }
}
