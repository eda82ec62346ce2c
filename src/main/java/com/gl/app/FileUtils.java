/*
 * Storage helpers pick base folders (external storage when mounted, else the app's private files
 * folder), create files, and delete files and folder trees. They also download a file on a shared
 * thread pool. download writes into a ".tmp" file next to the target and checks the HTTP status
 * and length. It then renames the file into place and stores the final path in AppPrefs under
 * prefKey. A later call compares against that stored path to skip a file it already fetched.
 */
package com.gl.app;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dorlevel.application.CzApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File and folder helpers, and the background download of the update APK.
 */
public class FileUtils {
	private static final String TAG = "FileUtils";

	public static boolean isSdcardAvailable() {
		// Only the fully mounted read/write state counts, so a read-only card returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// 根目录 (SD 卡, 否则应用私有目录), 以分隔符结尾
	public static String getBaseDir() {
		if (isSdcardAvailable()) {
			return Environment.getExternalStorageDirectory().getPath() + File.separator;
		}
		return CzApplication.getContext().getFilesDir().getPath() + File.separator;
	}

	// 应用数据目录, 以分隔符结尾
	public static String getDataDirectory() {
		return CzApplication.getContext().getApplicationInfo().dataDir + File.separator;
	}

	// 建立文件 (含上级目录), 已有则覆盖
	public static File createFile(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// The mkdirs result is not checked; if the folder could not be made, createNewFile
			// below throws IOException.
			parent.mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		return file;
	}

	public static boolean deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		// The isFile test makes a folder path or a missing file return false without deleting
		// anything.
		return file.isFile() && file.delete();
	}

	// 删除目录及其内容
	public static boolean deleteDirectory(File dir) {
		if (dir == null || !dir.exists()) {
			return false;
		}
		// listFiles gives null when dir is not a folder or cannot be read; then only dir.delete()
		// runs, which for a plain file deletes that file.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					// Child delete results are ignored; if anything is left, the final
					// dir.delete() fails because the folder is not empty, and false is returned.
					deleteDirectory(child);
				} else {
					child.delete();
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Downloads url in the background into the download folder and, when complete, stores the
	 * file's path under prefKey. A url of 5 characters or less means nothing to download.
	 */
	public static void download(final String prefKey, final Context context, final String url) {
		// For example "a.apk" has 5 characters and returns here without starting any work.
		if (url == null || url.length() <= 5) {
			return;
		}
		BroadcastHelper.cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String dir = isSdcardAvailable() ? AppPrefs.downloadDir
						: context.getFilesDir().getPath() + File.separator;
				// For a url ending ".../v2.apk?t=1" the name becomes "v2.apk?t=1", then "v2.apk";
				// a url ending in "/" gives "" and falls back to "update.apk".
				String name = url.substring(url.lastIndexOf('/') + 1);
				int q = name.indexOf('?');
				if (q >= 0) {
					name = name.substring(0, q);
				}
				if (name.length() == 0) {
					name = "update.apk";
				}
				File target = new File(dir + name);
				// 已下载过则不再下载
				if (target.exists() && target.getPath().equals(AppPrefs.getString(prefKey))) {
					return;
				}
				HttpURLConnection conn = null;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					// Bytes go to a temp file so that a partial download never sits at the target
					// path, which the skip check above relies on.
					File tmp = createFile(dir + name + ".tmp");
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(30 * 1000);
					// Statuses of 400 and up discard the still-empty temp file and store nothing
					// under prefKey.
					if (conn.getResponseCode() >= 400) {
						tmp.delete();
						return;
					}
					in = conn.getInputStream();
					out = new FileOutputStream(tmp);
					long len = StreamUtil.copy(in, out);
					// getContentLength is -1 when the server sends no length, and then any copied
					// length is accepted; with a length of 1000 but only 900 bytes copied, the
					// temp file is deleted.
					int expected = conn.getContentLength();
					// The stream is closed before the rename so that every byte is on disk; it is
					// nulled so the finally block has nothing left to close for it.
					StreamUtil.closeQuietly(out);
					out = null;
					if (expected < 0 || len == expected) {
						// The old target is removed first because renameTo can fail when the
						// destination exists; prefKey changes only after a successful rename.
						target.delete();
						if (tmp.renameTo(target)) {
							AppPrefs.putString(prefKey, target.getPath());
							Logger.info(TAG, "downloaded " + url + " -> " + target.getPath());
						}
					} else {
						tmp.delete();
					}
				} catch (Exception e) {
					// A failure is only printed; a leftover temp file is replaced by createFile on
					// the next attempt.
					e.printStackTrace();
				} finally {
					StreamUtil.closeQuietly(in);
					StreamUtil.closeQuietly(out);
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}
}
