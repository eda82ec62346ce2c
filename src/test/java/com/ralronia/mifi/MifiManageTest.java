/*
 * Tests the MiFi management screens: CzMifiManageActivity with live status, refresh and shortcuts,
 * CzMifiUpdateActivity for firmware, and CzMifiSetPwdActivity for the Wi-Fi password. setUp logs
 * in, binds DEVICE_RENT and keeps the MifiDevice. The tests set that device's fields (clients,
 * inRange, version) before a step and read its firmware, wifiPassword and setCommands afterwards.
 * openManage reaches the manage screen the way a user would, from the My devices row once it shows
 * online. openUpdate goes on from there to the update screen once the upgrade offer has arrived.
 */
package com.ralronia.mifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.me.CzMeMifiActivity;
import com.dorlevel.mifi.CzMifiFeedbackActivity;
import com.dorlevel.mifi.CzMifiManageActivity;
import com.dorlevel.mifi.CzMifiSetPwdActivity;
import com.dorlevel.mifi.CzMifiUpdateActivity;
import com.gl.app.AppPrefs;
import com.ralronia.AppLauncher;
import com.ralronia.R;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.MifiDevice;
import com.ralronia.stub.MifiEndpoints;
import com.ralronia.stub.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Managing one MiFi: live status, pull to refresh, shortcuts, firmware update and the Wi-Fi password. */
@RunWith(RobolectricTestRunner.class)
public class MifiManageTest {

	private ApiServer server;
	private MifiDevice device;

	@Before
	public void setUp() {
		server = StandIns.start();
		MifiTestSupport.logIn(server).devices.add(MifiEndpoints.DEVICE_RENT);
		// Setting fields on this object changes what the next device request returns, as the
		// refresh and update tests show.
		device = MifiDevice.get();
	}

	/** From My devices, a tap on the device's row, once the list shows it online. */
	private CzMifiManageActivity openManage() {
		CzMeMifiActivity myDevices = MifiTestSupport.open(CzMeMifiActivity.class, new Intent(RuntimeEnvironment.getApplication(), CzMeMifiActivity.class));
		ListView list = myDevices.findViewById(R.id.my_mifi_list);
		String online = myDevices.getString(R.string.mifi_online);
		assertTrue(AppLauncher.idleUntil(() -> list.getCount() == 1 && online.equals(
				((TextView) MifiTestSupport.row(list, 0).findViewById(R.id.online_status_tv)).getText().toString()), 10));
		// The row's click starts the manage screen. That intent is taken from the started queue,
		// and the screen is opened with it.
		MifiTestSupport.row(list, 0).findViewById(R.id.mifi_item_ll).performClick();
		return MifiTestSupport.open(CzMifiManageActivity.class, AppLauncher.nextStartedActivity());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the intent the click started, or null if it started none.
	 */
	private static Intent tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return AppLauncher.nextStartedActivity();
	}

	@Test
	public void manageShowsLiveStatusRefreshesAndOpensShortcuts() {
		CzMifiManageActivity manage = openManage();
		// Waits for the client count and the update hint together, since either may be set first.
		assertTrue(AppLauncher.idleUntil(() -> "已接入：2个".equals(text(manage, R.id.wifi_count_tv))
				&& manage.findViewById(R.id.wifi_update_info).getVisibility() == View.VISIBLE, 10));
		assertEquals("设备编号：" + MifiEndpoints.DEVICE_RENT, text(manage, R.id.wifi_number_info));
		assertEquals(View.GONE, manage.findViewById(R.id.mifi_link_btn).getVisibility());

		// Pull to refresh asks the device again.
		device.clients = 5;
		// onRefresh is called directly instead of simulating a pull. The spinner must be off again
		// once the new count is shown.
		manage.onRefresh();
		assertTrue(AppLauncher.idleUntil(() -> "已接入：5个".equals(text(manage, R.id.wifi_count_tv)), 10));
		assertFalse(((SwipeRefreshLayout) manage.findViewById(R.id.my_mifi_sr)).isRefreshing());

		Intent pwd = tap(manage, R.id.wifi_pwd_rl);
		assertEquals(CzMifiSetPwdActivity.class.getName(), pwd.getComponent().getClassName());
		// Each shortcut passes on the device's current value as an extra: the password here and
		// the firmware version for the update screen.
		assertEquals("12345678", pwd.getStringExtra("mifiPwd"));
		Intent update = tap(manage, R.id.wifi_update_rl);
		assertEquals(CzMifiUpdateActivity.class.getName(), update.getComponent().getClassName());
		assertEquals("V1.0.3", update.getStringExtra("mifi_v"));
		Intent feedback = tap(manage, R.id.wifi_feedback_rl);
		assertEquals(CzMifiFeedbackActivity.class.getName(), feedback.getComponent().getClassName());
		assertEquals(MifiEndpoints.DEVICE_RENT, feedback.getStringExtra("mifiId"));
	}

	@Test
	public void noReplyFromTheDeviceShowsItUnconnected() {
		device.inRange = false;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CzMifiManageActivity.class)
				.putExtra("mifiId", MifiEndpoints.DEVICE_RENT).putExtra("onlineStatus", true);
		// Opened straight from an intent that claims onlineStatus true. The state row shows at
		// first, then hides once the device fails to answer.
		CzMifiManageActivity manage = MifiTestSupport.open(CzMifiManageActivity.class, intent);
		assertEquals(View.VISIBLE, manage.findViewById(R.id.mifi_state_ll).getVisibility());
		assertTrue(AppLauncher.idleUntil(() -> manage.findViewById(R.id.mifi_link_btn).getVisibility() == View.VISIBLE, 10));
		assertEquals(View.GONE, manage.findViewById(R.id.mifi_state_ll).getVisibility());
		// While not connected, the password shortcut only shows a toast and starts nothing.
		manage.findViewById(R.id.wifi_pwd_rl).performClick();
		assertEquals("请先连接已绑定的随行WiFi", ShadowToast.getTextOfLatestToast());
		assertNull(AppLauncher.nextStartedActivity());

		// A password change that the device never answers fails.
		CzMifiSetPwdActivity setPwd = MifiTestSupport.open(CzMifiSetPwdActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CzMifiSetPwdActivity.class));
		((EditText) setPwd.findViewById(R.id.new_mifipwd_ed)).setText("newpass88");
		((EditText) setPwd.findViewById(R.id.two_new_mifipwd_ed)).setText("newpass88");
		// Both fields match and are long enough, so the request goes out and fails only because
		// the device does not answer.
		setPwd.findViewById(R.id.set_mifipwd_btn).performClick();
		assertTrue(AppLauncher.idleUntil(() -> "修改失败，请确认手机已连接设备".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertEquals("12345678", device.wifiPassword);
	}

	/** The update screen, opened from the manage screen once its upgrade reply has offered the newest firmware. */
	private CzMifiUpdateActivity openUpdate() {
		CzMifiManageActivity manage = openManage();
		assertTrue(AppLauncher.idleUntil(() -> manage.findViewById(R.id.wifi_update_info).getVisibility() == View.VISIBLE, 10));
		return MifiTestSupport.open(CzMifiUpdateActivity.class, tap(manage, R.id.wifi_update_rl));
	}

	@Test
	public void firmwareIsDownloadedAndPutToTheDevice() {
		CzMifiUpdateActivity update = openUpdate();
		assertEquals("V1.0.3", text(update, R.id.mifi_version_info));
		assertEquals(MifiEndpoints.FIRMWARE_VERSION, text(update, R.id.mifi_update_version_info));
		update.findViewById(R.id.mifi_update_btn).performClick();
		assertTrue(AppLauncher.idleUntil(() -> "升级成功".equals(text(update, R.id.mifi_update_btn)), 10));
		assertEquals("升级成功", ShadowToast.getTextOfLatestToast());
		// The device holds exactly the bytes of the image stored on the server, and the stored
		// upgrade URL is cleared after success.
		assertArrayEquals(server.file(MifiEndpoints.FIRMWARE_VERSION + ".tgz"), device.firmware);
		assertEquals("", AppPrefs.getString("JKey_Mifi_UpgradeUrl"));
	}

	/** Taps update on the update screen; returns once the update has failed. */
	private void updateFails(CzMifiUpdateActivity update) {
		update.findViewById(R.id.mifi_update_btn).performClick();
		assertTrue(AppLauncher.idleUntil(() -> "安装失败，重新升级".equals(text(update, R.id.mifi_update_btn)), 15));
		assertEquals("固件升级失败，请重试", ShadowToast.getTextOfLatestToast());
		// firmware stays null because nothing was written to the device.
		assertNull(device.firmware);
	}

	@Test
	public void firmwareUpdateFailsOrIsNotOffered() {
		// The offered image is gone from the server by the time the user taps update.
		CzMifiUpdateActivity update = openUpdate();
		// Removed after the update screen has opened, so the offer has been seen but the download
		// fails.
		server.removeFile(MifiEndpoints.FIRMWARE_VERSION + ".tgz");
		updateFails(update);
		// The phone has left the device's Wi-Fi when the image is to be put to it.
		update = openUpdate();
		device.inRange = false;
		updateFails(update);
		// Back in range so that the following openManage can find the device online, which it
		// waits for.
		device.inRange = true;

		// A device on the newest firmware is offered none.
		device.version = MifiEndpoints.FIRMWARE_VERSION + "(20190101)";
		CzMifiManageActivity manage = openManage();
		// Waits until the upgrade URL pref is empty, then idles once more so the screen can hide
		// the hint.
		assertTrue(AppLauncher.idleUntil(() -> AppPrefs.getString("JKey_Mifi_UpgradeUrl").isEmpty(), 10));
		AppLauncher.idle(1);
		assertEquals(View.GONE, manage.findViewById(R.id.wifi_update_info).getVisibility());
		manage.findViewById(R.id.wifi_update_rl).performClick();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(AppLauncher.nextStartedActivity());
	}

	@Test
	public void wifiPasswordIsSetOnTheDeviceAfterTheScreensChecks() {
		CzMifiSetPwdActivity setPwd = MifiTestSupport.open(CzMifiSetPwdActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CzMifiSetPwdActivity.class).putExtra("mifiPwd", "12345678"));
		assertEquals("当前WiFi密码：12345678", text(setPwd, R.id.mifi_pwd_tv));
		EditText pwd = setPwd.findViewById(R.id.new_mifipwd_ed);
		EditText again = setPwd.findViewById(R.id.two_new_mifipwd_ed);
		Button ok = setPwd.findViewById(R.id.set_mifipwd_btn);
		// short7 has six characters and leaves the button unclickable. newpass88, with nine
		// characters, makes it clickable even before the two fields match.
		pwd.setText("short7");
		assertFalse(ok.isClickable());
		pwd.setText("newpass88");
		again.setText("newpass89");
		assertTrue(ok.isClickable());
		ok.performClick();
		// The mismatch is caught on the screen: after idling, setCommands is still 0, so no
		// command reached the device.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		AppLauncher.idle(1);
		assertEquals(0, device.setCommands);

		again.setText("newpass88");
		ok.performClick();
		// Waits until the success dialog is showing, then reads its message view directly.
		assertTrue(AppLauncher.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10));
		assertEquals("WiFi密码修改成功，请用新密码重新连接WiFi",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.widgets_dialog_message)).getText().toString());
		assertEquals("newpass88", device.wifiPassword);
	}
}
