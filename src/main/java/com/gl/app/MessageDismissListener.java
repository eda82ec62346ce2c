/*
 * Dismiss listener for the bulletin dialog. Once the dialog closes, it asks ApiClient for a config
 * update with the controller's handler, the same step checkMessageQueue's caller takes when no
 * dialog appears.
 */
package com.gl.app;

import android.content.DialogInterface;

class MessageDismissListener implements DialogInterface.OnDismissListener
{
    final MessageDialogController controller;
    
    MessageDismissListener(MessageDialogController controller)
    {
        this.controller = controller;
    }
    
    @Override
    public void onDismiss(DialogInterface arg0)
    {
        // 跟进弹窗检测
        ApiClient.getInstance().updateConfig(controller.handler);
    }
}
