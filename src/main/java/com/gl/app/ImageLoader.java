package com.gl.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.webkit.URLUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader {
    public static final String EXTERNAL_PREFIX = "external://";


    /**
     * Default longest-edge limit, in pixels, used by the two-argument `loadBitmap`.
     */
    public static final int MAX_IMAGE_SIZE = 320;

    /**
     * Reads the stream to its end in 1 KB chunks and returns all the bytes; the stream is left
     * open.
     */
    public static byte[] readStream(InputStream is) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len;
        while ((len = is.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        return baos.toByteArray();
    }

    /**
     * Prefers a cache folder on mounted external storage, creating it if needed. If storage is not
     * mounted, or the folder still isn't a directory after `mkdirs`, it falls back to the app's
     * internal cache directory.
     */
    public static File getCacheDir(Context context) {
        File dir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory(), "cache");
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }

        if (dir == null || !dir.isDirectory()) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /**
     * Returns null on any non-200 response or on the caught exceptions. The saved file is named by
     * the URL text after the last slash, so a URL ending in /pic.png is saved as pic.png, and any
     * query string stays in the name.
     */
    public static File downloadFile(Context context, String url) {
        try {
            URL uri = new URL(url);
            HttpURLConnection con = (HttpURLConnection) uri.openConnection();
            con.connect();

            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            InputStream is = con.getInputStream();
            FileOutputStream fo = null;
            try {
                File external = getCacheDir(context);
                File rcv = new File(external, url.substring(url.lastIndexOf("/") + 1));
                fo = new FileOutputStream(rcv);
                byte[] buffer = new byte[4096];
                int count = 0;
                while ((count = is.read(buffer)) != -1) {
                    fo.write(buffer, 0, count);
                }
                // Closing here lets a write error surface as an `IOException` before the file is
                // returned; the finally block then closes both streams quietly on every path.
                fo.close();
                return rcv;
            } finally {
                StreamUtil.closeQuietly(fo);
                StreamUtil.closeQuietly(is);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap loadBitmap(String url, Activity context) {
        return loadBitmap(url, MAX_IMAGE_SIZE, context);
    }

    /**
     * Decodes the full image first. If `maxSize` is positive and either edge exceeds it, the image
     * is scaled so the longer edge equals `maxSize`, keeping the ratio with integer division:
     * 1000x500 with `maxSize` 320 becomes 320x160. Returns null when no stream can be opened or
     * reading fails.
     */
    public static Bitmap loadBitmap(String url, int maxSize, Activity context) {
        Bitmap bitmap = null;
        try {

            InputStream is = openStream(url, context);
            if (null != is) {
                BitmapFactory.Options options = new BitmapFactory.Options();

                bitmap = BitmapFactory.decodeStream(is, null, options);

                //以最长边不超过maxSize的长度进行缩放

                if (maxSize > 0 && (options.outWidth > maxSize || options.outHeight > maxSize)) {
                    int width;
                    int height;
                    if (options.outWidth > options.outHeight) {
                        width = maxSize;
                        height = (options.outHeight * maxSize) / options.outWidth;
                    } else {
                        height = maxSize;
                        width = (options.outWidth * maxSize) / options.outHeight;
                    }

                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    // The full-size bitmap is released once the scaled copy exists.
                    bitmap.recycle();
                    bitmap = newBitmap;
                }

                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }


    /**
     * Returns null when the download fails or opening the source throws; the caller owns the
     * returned stream and must close it.
     */
    public static InputStream openStream(String url, Activity context) {
        InputStream is = null;

        try {
            if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
                File file = downloadFile(context, url);
                if (null == file) {
                    return null;
                }
                is = new FileInputStream(file);
            } else if (url.startsWith("data:image")) {
                // Everything after the first comma is decoded, so a prefix such as
                // `data:image/png;base64,` is skipped.
                byte[] bytes = Base64.decode(url.substring(url.indexOf(",") + 1).getBytes(), Base64.DEFAULT);
                is =  new ByteArrayInputStream( bytes );
            } else if (url.startsWith(EXTERNAL_PREFIX)) {
                // The rest after the prefix is appended directly to the storage root path, so it
                // needs to begin with a slash.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + url.substring(EXTERNAL_PREFIX.length());
                is = new FileInputStream(path);
            } else if (!url.startsWith("/")) {
                AssetManager asset = context.getApplicationContext().getAssets();
                is = asset.open(url);
            } else { // /mnt/xxx/ works here, file:///mnt/xxx is not supported
                is = new FileInputStream(url);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }
}
