package com.gl.app;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions the app needs (phone state, storage, contacts, call). The
 * callback is told at once: onSuccess when all are granted, else onFailure with the missing ones
 * while the system prompt is shown.
 */
public class PermissionHelper {
	public static final int REQUEST_CODE = 2001;
	private static final String[] PERMISSIONS = {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_CONTACTS,
			Manifest.permission.CALL_PHONE };
	private static PermissionHelper instance;

	public static synchronized PermissionHelper getInstance() {
		if (instance == null) {
			instance = new PermissionHelper();
		}
		return instance;
	}

	public void check(Activity activity, AbstractCallback callback) {
		List<String> missing = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String p : PERMISSIONS) {
				if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
					missing.add(p);
				}
			}
		}
		if (missing.isEmpty()) {
			callback.onSuccess();
			return;
		}
		activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
		callback.onFailure(missing.toString());
	}
}
