package com.ralronia.app;

import android.content.Intent;

import com.dorlevel.netPhone.MainActivity;
import com.dorlevel.netPhone.SplashActivity;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.CipherUtil;
import com.ralronia.AppLauncher;
import com.ralronia.stub.ApiServer;

import org.junit.Assert;
import org.robolectric.Robolectric;

/** Helpers of the start-up and home-screen tests. */
final class AppTestSupport {

	static final String PHONE = "13800000001";
	static final String PASSWORD = "pass1234";

	private AppTestSupport() {}

	/** A user on the server, logged in on the phone as a password log-in leaves it. */
	static ApiServer.User login(ApiServer server) {
		ApiServer.User user = server.addUser(PHONE, PASSWORD);
		user.nickname = "小明";
		AppPrefs.putString("jkey_user_id", user.uid);
		AppPrefs.putString("jkey_user_password", CipherUtil.encrypt(PASSWORD, AppConfig.cipherKey));
		AppPrefs.putString("PREFS_PHONE_NUMBER", PHONE);
		return user;
	}

	/** The home screen as the splash opens it after the first run, once its start-up calls are answered. */
	static MainActivity openMain(ApiServer server) {
		AppPrefs.putBoolean("jkey_frist_login_app", false);
		return answered(Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get());
	}

	/**
	 * The app's first start: the splash stores the version it runs and opens the home screen, which ends the first
	 * run; returns the home screen once its start-up calls are answered, with what it started dropped.
	 */
	static MainActivity firstStart() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		AppLauncher.idle(1);
		Intent home = AppLauncher.nextStartedActivity();
		Assert.assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		MainActivity main = answered(Robolectric.buildActivity(MainActivity.class, home).setup().get());
		clearStarted();
		return main;
	}

	private static MainActivity answered(MainActivity main) {
		AppLauncher.idleUntil(() -> !AppPrefs.getString("JKEY_INTEGRAL_EXCHANGE_DES").isEmpty()
				&& !AppPrefs.getString("JKEY_AD_KC_ACCOUNT").isEmpty()
				&& !AppPrefs.getString(AppPrefs.KEY_AD_TAB_URL).isEmpty(), 10);
		settle();
		return main;
	}

	/** Lets the replies on their way reach the screen: runs the main looper for a second of real time. */
	static void settle() {
		AppLauncher.idleUntil(() -> false, 1);
	}

	/** Whether the server has answered a call of path. */
	static boolean called(ApiServer server, String path) {
		synchronized (server.log) {
			for (String entry : server.log) {
				if (entry.startsWith(path + " ")) {
					return true;
				}
			}
		}
		return false;
	}

	static int count(ApiServer server, String path) {
		int n = 0;
		synchronized (server.log) {
			for (String entry : server.log) {
				if (entry.startsWith(path + " ")) {
					n++;
				}
			}
		}
		return n;
	}

	/** Drops the activities the app asked for so far. */
	static void clearStarted() {
		while (AppLauncher.nextStartedActivity() != null) {
		}
	}
}
