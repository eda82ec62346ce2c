/*
 * Gesture listener that turns a double tap on the clip image view into an animated zoom around the
 * tapped point; taps that arrive while an auto scale is already running are ignored.
 */
package com.gl.app;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dorlevel.image.ClipImageView;

public class ClipImageGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ClipImageView view;

    public ClipImageGestureListener(ClipImageView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (!ClipImageView.isAutoScaling(view)) {
            float x = e.getX();
            float y = e.getY();
            // 未到中间缩放比例时放大，否则还原
            if (view.getScale() < ClipImageView.getMidScale(view)) {
                // Both branches post the scale runnable after 16 ms, about one frame, with the tap
                // coordinates as the zoom center.
                view.postDelayed(view.new AutoScaleRunnable(ClipImageView.getMidScale(view), x, y), 16);
            } else {
                view.postDelayed(view.new AutoScaleRunnable(ClipImageView.getInitScale(view), x, y), 16);
            }
            // Setting the flag after posting blocks further double taps until the scaling code
            // clears it.
            ClipImageView.setAutoScaling(view, true);
        }
        // Returns true even for ignored taps, so the double tap is always consumed.
        return true;
    }
}
