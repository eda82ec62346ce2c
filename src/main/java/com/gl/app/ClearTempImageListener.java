package com.gl.app;

import android.content.Context;
import android.view.View;

class ClearTempImageListener implements View.OnClickListener {
    private final Context context;

    ClearTempImageListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        PictureHelper.takePhoto(context, "bxy_temp.jpg");
        PictureHelper.dialog.dismiss();
    }
}
