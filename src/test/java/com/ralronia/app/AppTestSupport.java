package com.ralronia.app;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.dorlevel.netPhone.MainActivity;
import com.gl.app.ApiClient;
import com.gl.app.AppPrefs;
import com.ralronia.AppLauncher;
import com.ralronia.stub.ApiServer;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the start-up and home-screen tests (issue 4). */
final class AppTestSupport {

	static final String PHONE = "13800000001";
	static final String PASSWORD = "pass1234";

	private AppTestSupport() {}

	/**
	 * As a new process would start: the prefs empty and the API client on this test's application
	 * (AppPrefs and ApiClient keep the context of the JVM's first test).
	 */
	static void newProcess() throws Exception {
		Field prefs = AppPrefs.class.getDeclaredField("context");
		prefs.setAccessible(true);
		((Context) prefs.get(null)).getSharedPreferences(AppPrefs.PREFS_NAME, 0).edit().clear().commit();
		Field client = ApiClient.class.getDeclaredField("context");
		client.setAccessible(true);
		client.set(ApiClient.getInstance(), RuntimeEnvironment.getApplication());
		forgetFileProviderRoots();
	}

	/** FileProvider keeps the folders of the test that used it first: forget them (before and after a use). */
	static void forgetFileProviderRoots() throws Exception {
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		Map<?, ?> roots = (Map<?, ?>) cache.get(null);
		synchronized (roots) {
			roots.clear();
		}
	}

	/** A user on the server, logged in on the phone as a password log-in leaves it. */
	static ApiServer.User login(ApiServer server) {
		ApiServer.User user = server.addUser(PHONE, PASSWORD);
		user.nickname = "小明";
		AppPrefs.putString("jkey_user_id", user.uid);
		AppPrefs.putString("jkey_user_password", PASSWORD);
		AppPrefs.putString("PREFS_PHONE_NUMBER", PHONE);
		return user;
	}

	/** The home screen as the splash opens it after the first run, once its start-up calls are answered. */
	static MainActivity openMain(ApiServer server) {
		AppPrefs.putBoolean("jkey_frist_login_app", false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		AppLauncher.idleUntil(() -> !AppPrefs.getString2("JKEY_GOODS_PACKLIST").isEmpty()
				&& !AppPrefs.getString2("JKEY_AD_KCWIFIL_INDEX").isEmpty()
				&& !AppPrefs.getString2("APPSERVER_DEFAULT_CONFIG").isEmpty(), 10);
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
