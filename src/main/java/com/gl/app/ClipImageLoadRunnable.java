/*
 * Loads the source image into the clip view at a reduced size and upright. It hands the border
 * distance to the view, reads the rotation degree of the source path, then decodes only the bounds
 * to record the source size and pick a sample size from the image width against the clip border
 * width. A second decode at that sample size in RGB_565 follows, and any nonzero degree rotates
 * the bitmap before it is set on the view.
 */
package com.gl.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.dorlevel.image.ClipImageActivity;

public class ClipImageLoadRunnable implements Runnable {
    final ClipImageActivity activity;

    public ClipImageLoadRunnable(ClipImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ClipImageActivity.getClipImageView(activity).setBorderDistance(ClipImageActivity.getBorderDistance(activity));
        ClipImageActivity.setDegree(activity, ClipImageActivity.readDegree(ClipImageActivity
                .getSourcePath(activity)));

        // For 90 or 270 degrees the file's height becomes the shown width, so it is the value
        // passed to computeSampleSize.
        boolean rotated = ClipImageActivity.getDegree(activity) == 90
                || ClipImageActivity.getDegree(activity) == 270;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode allocates no pixels; it only fills outWidth and outHeight.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(ClipImageActivity.getSourcePath(activity), opts);
        ClipImageActivity.setSourceWidth(activity, opts.outWidth);
        ClipImageActivity.setSourceHeight(activity, opts.outHeight);
        int origWidth = rotated ? opts.outHeight : opts.outWidth;
        ClipImageActivity.setSampleSize(activity, ClipImageActivity.computeSampleSize(origWidth, ClipImageActivity
                .getClipImageView(activity).getClipBorder().width()));

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = ClipImageActivity.getSampleSize(activity);
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bm = BitmapFactory.decodeFile(ClipImageActivity.getSourcePath(activity), opts);
        if (ClipImageActivity.getDegree(activity) != 0) {
            Matrix m = new Matrix();
            m.postRotate(ClipImageActivity.getDegree(activity));
            Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, false);
            // The source bitmap is recycled only when createBitmap returned a different object, so
            // the bitmap being shown is never recycled.
            if (newbm != bm && !bm.isRecycled()) {
                bm.recycle();
            }
            bm = newbm;
        }
        ClipImageActivity.getClipImageView(activity).setImageBitmap(bm);
    }
}
