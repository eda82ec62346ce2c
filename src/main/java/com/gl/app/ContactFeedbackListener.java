/*
 * Handles the submit click shown once log collection has succeeded: it opens
 * CzMifiFeedbackActivity for the current id, then closes the dialog.
 */
package com.gl.app;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorlevel.mifi.CzMifiFeedbackActivity;
import com.dorlevel.mifi.CzMifiManageActivity;

class ContactFeedbackListener implements DialogInterface.OnClickListener
{
    /**
     * The CountdownHandler that created this listener; it is only used to reach the manage
     * activity through owner.
     */
    final CountdownHandler handler;
    
    ContactFeedbackListener(CountdownHandler countdownHandler)
    {
        this.handler = countdownHandler;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(handler.owner.manageActivity, CzMifiFeedbackActivity.class);
        // The extra carries the id that getMifiId returns for the manage activity, so the feedback
        // screen gets the same id.
        intent.putExtra("mifiId", CzMifiManageActivity.getMifiId(handler.owner.manageActivity));
        handler.owner.manageActivity.startActivity(intent);
        
        dialog.dismiss();
    }
}
