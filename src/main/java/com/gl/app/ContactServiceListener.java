/*
 * Handles the submit click shown when log collection has failed: it opens link "3018" through
 * CzUtil.openLink from the manage activity's host activity, then dismisses the dialog.
 */
package com.gl.app;

import android.content.DialogInterface;

import com.dorlevel.mifi.CzMifiManageActivity;

class ContactServiceListener implements DialogInterface.OnClickListener
{
    final CountdownHandler handler;
    
    ContactServiceListener(CountdownHandler countdownHandler)
    {
        this.handler = countdownHandler;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        CzUtil.openLink(CzMifiManageActivity.getHostActivity(handler.owner.manageActivity), "3018", null);
        dialog.dismiss();
    }
}
