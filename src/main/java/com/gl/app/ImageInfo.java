/*
 * Mutable holder pairing an image bitmap with its URI and an int rotation; fields are
 * package-visible and the accessors do no checks.
 */
package com.gl.app;

import android.graphics.Bitmap;
import android.net.Uri;

public class ImageInfo {
    Bitmap bitmap;
    Uri uri;
    int rotation;
    
    public Bitmap getBitmap() {
        return bitmap;
    }
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    public Uri getUri() {
        return uri;
    }
    public void setUri(Uri uri) {
        this.uri = uri;
    }
    public int getRotation() {
        return rotation;
    }
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
