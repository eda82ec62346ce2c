package com.ralronia.app;

import static com.ralronia.app.HomeScreenTest.dialogText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorlevel.netPhone.MainActivity;
import com.dorlevel.recharge.CzMorePreferentialActivity;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.ralronia.AppLauncher;
import com.ralronia.R;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.AppEndpoints;
import com.ralronia.stub.StandIns;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Rich messages with their red dot and bulletin popup, notices, and the upgrade prompt. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIns.start();
		// An earlier start left the app config (the popup rules) in the prefs.
		AppTestSupport.openMain(server);
		AppTestSupport.login(server);
	}

	@Test
	public void newMessageLightsTheDotAndPopsUpItsBulletin() throws Exception {
		AppEndpoints.postMessage("端午流量节", "流量包 95 折", "in", "2000", 3);
		MainActivity main = AppTestSupport.openMain(server);
		assertTrue(AppLauncher.idleUntil(() -> dialogText().contains("端午流量节"), 10));
		assertTrue(dialogText().contains("流量包 95 折"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.msg_redhot_img).getVisibility());
		// The notices came with the same start.
		JSONArray notices = new JSONArray(AppPrefs.getString("JKEY_NOTIFICATION"));
		assertEquals("系统升级公告", notices.getJSONObject(0).getString("title"));

		// Its button opens the message's target; closing it goes on to the upgrade check.
		Dialog bulletin = ShadowDialog.getLatestDialog();
		AppTestSupport.clearStarted();
		bulletin.findViewById(R.id.tv_bulletinbtn_title3).performClick();
		assertEquals(CzMorePreferentialActivity.class.getName(),
				AppLauncher.nextStartedActivity().getComponent().getClassName());
		assertFalse(bulletin.isShowing());
		assertTrue(AppLauncher.idleUntil(() -> AppTestSupport.called(server, "/config/update"), 10));

		// Shown once ("1"): the next start asks for newer messages only and shows none.
		int before = AppTestSupport.count(server, "/rnms/msg_list");
		MainActivity again = AppTestSupport.openMain(server);
		assertTrue(AppLauncher.idleUntil(() -> AppTestSupport.count(server, "/rnms/msg_list") > before, 10));
		AppTestSupport.settle();
		assertFalse(dialogText().contains("端午流量节"));
		assertTrue(server.log.toString().contains("sort_id=1"));
		// The message dot opens the message centre and goes out.
		again.findViewById(R.id.index_msg_rl).performClick();
		assertEquals(View.GONE, again.findViewById(R.id.msg_redhot_img).getVisibility());
	}

	@Test
	public void upgradePromptDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
		AppEndpoints.release("2.0", "修复了一些问题", "auto");
		AppTestSupport.openMain(server);
		assertTrue(AppLauncher.idleUntil(() -> dialogText().contains("2.0") && apk() != null, 15));
		assertTrue(dialogText().contains("修复了一些问题"));
		assertArrayEquals(server.file("ralronia-2.0.apk"), Files.readAllBytes(apk().toPath()));
		AppTestSupport.clearStarted();
		ShadowDialog.getLatestDialog().findViewById(R.id.widgets_update_now).performClick();
		Intent install = AppLauncher.nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// "Later" uses up one of the cancels the server allows; the tips stop at the day's number (2).
		assertEquals(3, AppPrefs.getInt("JKEY_CANCEL_NUMBER"));
		AppTestSupport.openMain(server);
		assertTrue(AppLauncher.idleUntil(() -> dialogText().contains("2.0"), 10));
		ShadowDialog.getLatestDialog().findViewById(R.id.widgets_update_later).performClick();
		assertEquals(2, AppPrefs.getInt("JKEY_CANCEL_NUMBER"));
		int checks = AppTestSupport.count(server, "/config/update");
		AppTestSupport.openMain(server);
		assertTrue(AppLauncher.idleUntil(() -> AppTestSupport.count(server, "/config/update") > checks, 10));
		AppTestSupport.settle();
		assertEquals("", dialogText());
	}

	private static File apk() {
		String path = AppPrefs.getString(AppConfig.updateApkKey);
		File file = new File(path);
		return path.isEmpty() || !file.isFile() ? null : file;
	}
}
