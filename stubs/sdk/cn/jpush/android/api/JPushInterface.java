// Stand-in for the JPush client's JPushInterface (push service, not served): no push connection; gives a
// stable registration id kept in the app's SharedPreferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {

	private static final String TAG = "JPushInterface";
	private static final String PREFS = "jpush_standin";
	private static final String KEY_ID = "registration_id";

	private JPushInterface() {
	}

	/** Makes the registration id on the first run. */
	public static void init(Context context) {
		Log.d(TAG, "init, registration id " + getRegistrationID(context));
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	// Tag and alias operations: no push service here, so no result ever comes back.
	public static void setAlias(Context context, int sequence, String alias) {
		Log.d(TAG, "setAlias " + sequence + " " + alias);
	}

	public static void deleteAlias(Context context, int sequence) {
		Log.d(TAG, "deleteAlias " + sequence);
	}

	public static void addTags(Context context, int sequence, Set<String> tags) {
		Log.d(TAG, "addTags " + sequence + " " + tags);
	}

	public static void setTags(Context context, int sequence, Set<String> tags) {
		Log.d(TAG, "setTags " + sequence + " " + tags);
	}

	public static void deleteTags(Context context, int sequence, Set<String> tags) {
		Log.d(TAG, "deleteTags " + sequence + " " + tags);
	}

	public static void cleanTags(Context context, int sequence) {
		Log.d(TAG, "cleanTags " + sequence);
	}

	/** The same id on every call, until the app's data is cleared. */
	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getApplicationContext()
				.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
			prefs.edit().putString(KEY_ID, id).apply();
		}
		return id;
	}
}
