package com.gl.app;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final DialogHost host;

    DismissClickListener(DialogHost host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
