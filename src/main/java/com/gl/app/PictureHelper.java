package com.gl.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.dorlevel.image.ClipImageActivity;
import com.dorlevel.me.CzUserDataActivity;
import com.ralronia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Avatar picking (camera or gallery, then the clip screen) and the decoded splash pages.
 */
public class PictureHelper {

	/** The avatar choice dialog; its two item listeners dismiss it. */
	public static Dialog dialog;

	/** The last decoded splash page; SlideActivity recycles it. */
	public static Bitmap cachedBitmap;

	/**
	 * Decodes a drawable in RGB_565 and shows it. May throw OutOfMemoryError.
	 */
	public static void setSplashImage(int resId, ImageView imageView) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		cachedBitmap = BitmapFactory.decodeResource(imageView.getResources(), resId, opts);
		imageView.setImageBitmap(cachedBitmap);
	}

	/**
	 * Camera or gallery; the results come back to CzUserDataActivity.onActivityResult.
	 */
	public static void showAvatarChoice(Activity activity) {
		ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
		listeners.add(new TakePhotoListener(activity));
		listeners.add(new PickFromGalleryListener(activity));
		ArrayList<String> titles = new ArrayList<String>();
		titles.add(activity.getString(R.string.avatar_from_camera));
		titles.add(activity.getString(R.string.avatar_from_gallery));
		dialog = DialogHelper.getInstance(activity).showListDialog(
				activity.getString(R.string.avatar_choice_title), listeners, titles);
	}

	/**
	 * Deletes the old camera picture, then takes a new one into the same file under external
	 * storage (REQUEST_CAMERA).
	 */
	public static void takePhoto(Context context, String fileName) {
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		if (file.exists()) {
			file.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri;
		// From API 24 a file:// Uri may not leave the app.
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		((Activity) context).startActivityForResult(intent, CzUserDataActivity.REQUEST_CAMERA);
	}

	/**
	 * Deletes the last clipped avatar, then picks a picture from the gallery (REQUEST_GALLERY).
	 */
	public static void pickFromGallery(Context context) {
		new File(getTempImagePath(context)).delete();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, CzUserDataActivity.IMAGE_TYPE);
		((Activity) context).startActivityForResult(intent, CzUserDataActivity.REQUEST_GALLERY);
	}

	/**
	 * Opens the clip screen on sourcePath; it writes the square to getTempImagePath
	 * (REQUEST_AVATAR_CROP).
	 */
	public static void cropImage(Activity activity, String sourcePath) {
		Intent intent = new Intent(activity, ClipImageActivity.class);
		intent.putExtra(ClipImageActivity.EXTRA_SOURCE_PATH, sourcePath);
		intent.putExtra(ClipImageActivity.EXTRA_OUTPUT_PATH, getTempImagePath(activity));
		activity.startActivityForResult(intent, CzUserDataActivity.REQUEST_AVATAR_CROP);
	}

	/** The clipped avatar, in the app's cache folder. */
	public static String getTempImagePath(Context context) {
		return new File(context.getCacheDir(), "avatar_clip.jpg").getAbsolutePath();
	}

	/**
	 * A file path for a gallery Uri: the media store's data column, else a copy of the stream in
	 * the cache folder. Null if neither works.
	 */
	public static String getPathFromUri(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).canRead()) {
					return path;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		InputStream in = null;
		FileOutputStream out = null;
		try {
			File copy = new File(activity.getCacheDir(), "avatar_pick.jpg");
			in = activity.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(copy);
			StreamUtil.copy(in, out);
			return copy.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			StreamUtil.closeQuietly(in);
			StreamUtil.closeQuietly(out);
		}
	}
}
