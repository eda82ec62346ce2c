package com.ralronia.mifi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.CipherUtil;
import com.ralronia.stub.ApiServer;

import org.robolectric.Robolectric;

/** Log-in and screen helpers shared by the MiFi tests. */
final class MifiTestSupport {

	private MifiTestSupport() {}

	/** A user on the server, logged in on the phone as a password log-in leaves it. */
	static ApiServer.User logIn(ApiServer server) {
		ApiServer.User user = server.addUser("13800138000", "abc12345");
		AppPrefs.putString("jkey_user_id", user.uid);
		AppPrefs.putString("jkey_user_password", CipherUtil.encrypt(user.password, AppConfig.cipherKey));
		AppPrefs.putString("PREFS_PHONE_NUMBER", user.phone);
		return user;
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The rows a list shows, laid out as the screen lays them out. */
	static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
