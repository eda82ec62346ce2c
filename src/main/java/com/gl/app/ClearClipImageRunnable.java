/*
 * Runnable that, when run, takes the bitmap out of the activity's clip image view by setting it to
 * null, leaving the view empty.
 */
package com.gl.app;

import com.dorlevel.image.ClipImageActivity;

public class ClearClipImageRunnable implements Runnable {
    final ClipImageActivity activity;

    public ClearClipImageRunnable(ClipImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ClipImageActivity.getClipImageView(activity).setImageBitmap(null);
    }
}
