// Starts the stand-ins of this folder on 127.0.0.1 and points the app's settings at them (tests and launcher).
package com.ralronia.stub;

import android.support.v4.content.FileProvider;

import com.gl.app.ApiClient;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

public final class StandIns {

	private StandIns() {}

	/** Resets the API server stand-in and points the app at it; call once the application exists. */
	public static ApiServer start() {
		newProcess();
		ApiServer server = ApiServer.get();
		server.reset();
		AppConfig.probeUrl = server.url() + "/";
		AppPrefs.putString("DfineUriPrefixport", server.url());
		startDevices();
		return server;
	}

	/**
	 * As a new process starts: AppPrefs and ApiClient hold the context of the JVM's first application and
	 * FileProvider its folders; each run (test) has its own application.
	 */
	private static void newProcess() {
		try {
			Field prefs = AppPrefs.class.getDeclaredField("context");
			prefs.setAccessible(true);
			prefs.set(null, RuntimeEnvironment.getApplication());
			Field client = ApiClient.class.getDeclaredField("context");
			client.setAccessible(true);
			client.set(ApiClient.getInstance(), RuntimeEnvironment.getApplication());
			Field roots = FileProvider.class.getDeclaredField("sCache");
			roots.setAccessible(true);
			Map<?, ?> cache = (Map<?, ?>) roots.get(null);
			synchronized (cache) {
				cache.clear();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Resets the MiFi device and the mail server stand-ins and points the app's settings at them. */
	static void startDevices() {
		MifiDevice device = MifiDevice.get();
		device.reset();
		AppConfig.mifiHost = "127.0.0.1";
		AppConfig.mifiPort = device.udpPort();
		AppConfig.mifiWebPort = device.webPort();
		AppConfig.mailHost = "127.0.0.1";
		AppConfig.mailPort = MailServer.start().getSmtps().getPort();
	}
}
