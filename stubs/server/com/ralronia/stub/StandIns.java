// Starts the stand-ins of this folder on 127.0.0.1 and points the app's settings at them (tests and launcher).
package com.ralronia.stub;

import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;

public final class StandIns {

	private StandIns() {}

	/** Resets the API server stand-in and points the app at it; call once the application exists. */
	public static ApiServer start() {
		ApiServer server = ApiServer.get();
		server.reset();
		AppConfig.probeUrl = server.url() + "/";
		AppPrefs.putString("DfineUriPrefixport", server.url());
		startDevices();
		return server;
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
