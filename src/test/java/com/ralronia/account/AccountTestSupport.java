package com.ralronia.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dorlevel.netPhone.MainActivity;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.CipherUtil;
import com.ralronia.AppLauncher;
import com.ralronia.stub.ApiServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the account tests share: a signed-in user, opening screens, reading toasts and dialogs. */
final class AccountTestSupport {

	static final String PHONE = "13800000001";
	static final String PASSWORD = "secret88";

	private AccountTestSupport() {}

	/** A user on the server, signed in on the phone as a password log-in leaves it. */
	static ApiServer.User login() {
		ApiServer.User u = ApiServer.get().addUser(PHONE, PASSWORD);
		AppPrefs.putString("jkey_user_id", u.uid);
		AppPrefs.putString("jkey_user_password", CipherUtil.encrypt(PASSWORD, AppConfig.cipherKey));
		AppPrefs.putString("PREFS_PHONE_NUMBER", PHONE);
		AppPrefs.putBoolean("JKEY_FRIST_UPDATEPWD", false);
		return u;
	}

	/** The home screen's start, which fetches the app config; returns once the config's last value is stored. */
	static void fetchConfig() {
		Robolectric.buildActivity(MainActivity.class).setup();
		Assert.assertTrue(AppLauncher.idleUntil(() -> !AppPrefs.getString(AppPrefs.KEY_AD_TAB_URL).isEmpty(), 10));
		while (AppLauncher.nextStartedActivity() != null) { // what the home screen started by itself
		}
	}

	/** Lets a second of clock time pass: taps within 500 ms of the last one are ignored as double taps. */
	static void pause() {
		AppLauncher.idleUntil(() -> false, 1);
	}

	static Activity open(Class<? extends Activity> cls) {
		return AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Builds the next screen the app started (null if none). */
	static Activity openNext() {
		Intent next = AppLauncher.nextStartedActivity();
		return next == null ? null : AppLauncher.open(next);
	}

	static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** The texts of the last dialog still showing, or "" when none shows. */
	static String dialogText() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				List<String> texts = new ArrayList<>();
				AppLauncher.collectTexts(dialogs.get(i).getWindow().getDecorView(), texts);
				return String.join("|", texts);
			}
		}
		return "";
	}

	/** True once the server has answered a call to apiPath (it logs each call). */
	static boolean called(String apiPath) {
		synchronized (ApiServer.get().log) {
			for (String entry : ApiServer.get().log) {
				if (entry.startsWith(apiPath + " ")) {
					return true;
				}
			}
		}
		return false;
	}
}
