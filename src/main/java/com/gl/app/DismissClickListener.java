/*
 * Dialog button listener that dismisses the dialog on any button, holding the
 * MessageLongClickListener passed to its constructor.
 */
package com.gl.app;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final MessageLongClickListener host;

    DismissClickListener(MessageLongClickListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
