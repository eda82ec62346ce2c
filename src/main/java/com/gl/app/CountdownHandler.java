/*
 * Drives the feedback dialog while logs are collected. Messages 153, 154 and 155 chain into one
 * another one second apart and rotate the submit button through three labels. This goes on until
 * LogUploader posts its done or failed code. Either result stops the cycle and rewires the
 * dialog's text, button and submit listener for the next step.
 */
package com.gl.app;

import android.os.Handler;
import android.os.Message;

import com.dorlevel.widgets.MifiFeedbackDialog;
import com.ralronia.R;

class CountdownHandler extends Handler
{
    /**
     * Lets the submit listeners reach the manage activity through owner.manageActivity.
     */
    final FeedbackDialogListener owner;
    
    /**
     * Cleared when a result arrives, so a tick handled afterwards does not queue the next one.
     */
    boolean running = true;
    
    private final MifiFeedbackDialog dialog;
    
    CountdownHandler(FeedbackDialogListener feedbackDialogListener, MifiFeedbackDialog feedbackDialog)
    {
        this.owner = feedbackDialogListener;
        this.dialog = feedbackDialog;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // Each tick sets its label and, while running, queues the next one in the order 153 →
            // 154 → 155 → 153, one each second.
            case 153:
                dialog.setSumitBtnName(AppConfig.context.getString(R.string.mifi_immediately_on2));
                if (running) sendEmptyMessageDelayed(154, 1000);
                break;
            case 154:
                dialog.setSumitBtnName(AppConfig.context.getString(R.string.mifi_immediately_on3));
                if (running) sendEmptyMessageDelayed(155, 1000);
                break;
            case 155:
                dialog.setSumitBtnName(AppConfig.context.getString(R.string.mifi_immediately_on1));
                if (running) sendEmptyMessageDelayed(153, 1000);
                break;
            case LogUploader.COLLECT_DONE_WHAT:
                // Drops any queued tick first; otherwise a pending 153–155 message would overwrite
                // the result label a second later.
                removeCallbacksAndMessages(null);
                running = false;
                dialog.setSumitBtnName(AppConfig.context.getString(R.string.mifi_feedback));
                dialog.setContentText(AppConfig.context.getString(R.string.mifi_feedback_dialog_info3));
                // Submit now opens the feedback screen through ContactFeedbackListener.
                dialog.setSumitListener(new ContactFeedbackListener(this));
               
                break;
            case LogUploader.COLLECT_FAILED_WHAT:
                removeCallbacksAndMessages(null);
                running = false;
                // Same teardown as the success case, but the button now leads to
                // ContactServiceListener.
                dialog.setSumitBtnName(AppConfig.context.getString(R.string.contact_kf));
                dialog.setContentText(AppConfig.context.getString(R.string.mifi_feedback_dialog_fail_info));
                dialog.setSumitListener(new ContactServiceListener(this));
                
                break;
        }
    }
}
