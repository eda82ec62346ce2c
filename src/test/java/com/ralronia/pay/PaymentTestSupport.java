package com.ralronia.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.dorlevel.netPhone.MainActivity;
import com.dorlevel.widgets.CustomDialog;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.CipherUtil;
import com.gl.app.Md5Util;
import com.ralronia.AppLauncher;
import com.ralronia.R;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.PaymentEndpoints;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the payment tests share: a signed-in user, what the app fetches at start, taps on the pay keypad. */
final class PaymentTestSupport {

	static final String PHONE = "13800138000";

	private PaymentTestSupport() {}

	/** A user on the server, signed in on the phone as a log-in leaves it. */
	static ApiServer.User login(long walletCents) {
		ApiServer.User u = ApiServer.get().addUser(PHONE, "secret88");
		u.wallet = walletCents;
		AppPrefs.putString("jkey_user_id", u.uid);
		AppPrefs.putString("jkey_user_password", CipherUtil.encrypt("secret88", AppConfig.cipherKey));
		AppPrefs.putString("PREFS_PHONE_NUMBER", PHONE);
		return u;
	}

	/**
	 * The home screen's start: it fetches the config (pay types, pages), the ads, the packs, the user's points, balance and wallet.
	 * Each reply is stored key by key on its own thread, so this waits for the last key that each one stores.
	 */
	static void fetchAtStart() {
		AppPrefs.putInt("JKEY_WALLET_ACCOUNT", -1);
		AppPrefs.putBoolean("jkey_frist_login_app", false);
		Robolectric.buildActivity(MainActivity.class).setup();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppPrefs.PREFS_NAME, 0);
		assertTrue(AppLauncher.idleUntil(() -> prefs.contains(AppPrefs.KEY_AD_TAB_URL) && prefs.contains("JKEY_INTEGRAL_EXCHANGE_DES")
				&& prefs.contains("JEKY_AD_GUIDE") && prefs.contains("JKEY_USER_BALANCE") && AppPrefs.getInt("JKEY_WALLET_ACCOUNT") >= 0, 10));
		while (AppLauncher.nextStartedActivity() != null) { // the home screen's permission request
		}
	}

	static void setPayPassword(ApiServer.User u, String digits) {
		PaymentEndpoints.payPasswords.put(u.uid, Md5Util.md5(digits));
	}

	/** Taps the digits on the screen's pay-password keypad. */
	static void tapKeypad(Activity activity, String digits) {
		View keypad = activity.findViewById(R.id.password_customerKeyboard);
		for (char c : digits.toCharArray()) {
			keypad.findViewWithTag(String.valueOf(c)).performClick();
		}
		AppLauncher.idle(1);
	}

	/** Builds the next screen the app started (null if none). */
	static Activity openNext() {
		Intent next = AppLauncher.nextStartedActivity();
		return next == null ? null : AppLauncher.open(next);
	}

	/** Waits for the app to start a screen (a reply may have to come first), then builds it. */
	static Activity awaitNext() {
		AppLauncher.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10);
		return openNext();
	}

	static boolean toastIs(String text) {
		return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
	}

	/** The texts of the app's last shown message dialog, or "" when none shows. */
	static String dialogText() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i) instanceof CustomDialog && dialogs.get(i).isShowing()) {
				List<String> texts = new ArrayList<>();
				AppLauncher.collectTexts(dialogs.get(i).getWindow().getDecorView(), texts);
				return String.join("|", texts);
			}
		}
		return "";
	}

	static String texts(Activity activity) {
		List<String> texts = new ArrayList<>();
		AppLauncher.collectTexts(activity.getWindow().getDecorView(), texts);
		return String.join("|", texts);
	}

	static boolean finished(Activity activity) {
		return activity.isFinishing();
	}
}
