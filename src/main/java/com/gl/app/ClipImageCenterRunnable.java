/*
 * Runnable that, when run, asks the given clip image view to center its current image.
 */
package com.gl.app;

import com.dorlevel.image.ClipImageView;

public class ClipImageCenterRunnable implements Runnable {
    final ClipImageView view;

    public ClipImageCenterRunnable(ClipImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.centerImage();
    }
}
