/*
 * The avatar dialog's camera item. It starts a capture into bxy_temp.jpg under external storage,
 * then dismisses the shared dialog from showAvatarChoice.
 */
package com.gl.app;

import android.content.Context;
import android.view.View;

class TakePhotoListener implements View.OnClickListener {
    private final Context context;

    TakePhotoListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        PictureHelper.takePhoto(context, "bxy_temp.jpg");
        PictureHelper.dialog.dismiss();
    }
}
