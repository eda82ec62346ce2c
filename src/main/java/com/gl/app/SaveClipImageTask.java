/*
 * Background task that writes the clipped bitmap as a full-quality JPEG to the activity's output
 * path, then on the UI thread dismisses the progress dialog and finishes the activity. Success
 * sets RESULT_OK with the activity's own intent; a failure shows a toast and leaves the result
 * unset.
 */
package com.gl.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dorlevel.image.ClipImageActivity;
import com.ralronia.R;

import java.io.FileOutputStream;

public class SaveClipImageTask extends AsyncTask<Void, Void, Void> {
    final ClipImageActivity activity;

    public SaveClipImageTask(ClipImageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(ClipImageActivity.getOutputPath(activity));
            Bitmap bm = ClipImageActivity.createClippedBitmap(activity);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            if (!bm.isRecycled()) {
                // The bitmap is recycled once written, since nothing else uses it after
                // compression.
                bm.recycle();
            }
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
        } catch (Exception e) {
            CzUtil.showToast(AppConfig.app.getString(R.string.msg_could_not_save_photo));
        } finally {
            // The stream is closed on every path, including when opening it failed.
            StreamUtil.closeQuietly(fos);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onSaveFinished(result);
    }

    /**
     * Runs after the background work whether saving succeeded or not, so the activity finishes in
     * both cases.
     */
    protected void onSaveFinished(Void result) {
        ClipImageActivity.getProgressDialog(activity).dismiss();
        activity.finish();
    }
}
