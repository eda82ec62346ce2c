/*
 * Deletes the file at the stored update-package path, but only when the path given to the
 * constructor is null or empty.
 */
package com.gl.app;

import android.text.TextUtils;

class ApkPathClearTask implements Runnable {
	private final String apkPath;

	ApkPathClearTask(final String apkPath) {
		this.apkPath = apkPath;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(apkPath)) {
			FileUtils.deleteFile(AppPrefs
					.getString("JKey_update_apk_file_path"));
		}

	}

}
