/*
 * Click handler on a dialog inside CzMifiFeedbackActivity. It opens link "3018" through
 * CzUtil.openLink from that activity's host activity, then dismisses the dialog, as
 * ContactServiceListener does from the manage screen.
 */
package com.gl.app;

import android.content.DialogInterface;

import com.dorlevel.mifi.CzMifiFeedbackActivity;

public class FeedbackSupportListener implements DialogInterface.OnClickListener
{
    final CzMifiFeedbackActivity feedbackActivity;
    
    public FeedbackSupportListener(CzMifiFeedbackActivity feedbackActivity)
    {
        this.feedbackActivity = feedbackActivity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        CzUtil.openLink(CzMifiFeedbackActivity.getHostActivity(feedbackActivity), "3018", null);
        dialog.dismiss();
    }
}
