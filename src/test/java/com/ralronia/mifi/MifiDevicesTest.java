/*
 * Drives the My devices screen (CzMeMifiActivity) and its op log screen for a user logged in
 * through MifiTestSupport. The tests edit that user's devices list directly, before opening the
 * screen or while it is open. The list fills asynchronously, so each test waits with idleUntil for
 * the expected row count before reading rows through MifiTestSupport.row. The unbind tests go from
 * the row's button to the confirm dialog to the server call. They then check both the server-side
 * list and the screen's empty-state view.
 */
package com.ralronia.mifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.me.CzMeMifiActivity;
import com.dorlevel.me.CzMifiOperateDetailActivity;
import com.ralronia.AppLauncher;
import com.ralronia.R;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.MifiEndpoints;
import com.ralronia.stub.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My devices: the bound list with the one in Wi-Fi range marked online, unbinding, and the op log. */
@RunWith(RobolectricTestRunner.class)
public class MifiDevicesTest {

	private ApiServer server;
	/**
	 * Tests add device ids to this record before opening a screen and read it again after an
	 * unbind.
	 */
	private ApiServer.User user;

	@Before
	public void setUp() {
		server = StandIns.start();
		user = MifiTestSupport.logIn(server);
	}

	private CzMeMifiActivity openMyDevices() {
		return MifiTestSupport.open(CzMeMifiActivity.class, new Intent(RuntimeEnvironment.getApplication(), CzMeMifiActivity.class));
	}

	/**
	 * Casts the view to TextView, so the id must name a TextView present in the row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myDevicesMarksTheOneInRangeOnline() {
		user.devices.add(MifiEndpoints.DEVICE_SOLD);
		user.devices.add(MifiEndpoints.DEVICE_RENT);
		CzMeMifiActivity screen = openMyDevices();
		ListView list = screen.findViewById(R.id.my_mifi_list);
		String online = screen.getString(R.string.mifi_online);
		// The wait also covers row 1 being marked online, since that state can arrive after the
		// rows themselves. Only row 1, DEVICE_RENT, is expected online, while the sold device
		// stays offline.
		assertTrue(AppLauncher.idleUntil(() -> list.getCount() == 2
				&& online.equals(text(MifiTestSupport.row(list, 1), R.id.online_status_tv)), 10));
		View sold = MifiTestSupport.row(list, 0);
		assertEquals(MifiEndpoints.DEVICE_SOLD, text(sold, R.id.mifi_id_tv));
		assertEquals(screen.getString(R.string.mifi_unline), text(sold, R.id.online_status_tv));
		assertEquals("购买", text(sold, R.id.mifi_zumai_flag));
		assertEquals(MifiEndpoints.DEVICE_RENT, text(MifiTestSupport.row(list, 1), R.id.mifi_id_tv));
		assertEquals(View.GONE, screen.findViewById(R.id.no_msg_promt).getVisibility());
	}

	@Test
	public void unbindAfterConfirmLeavesTheListAndIsLogged() {
		user.devices.add(MifiEndpoints.DEVICE_RENT);
		CzMeMifiActivity screen = openMyDevices();
		ListView list = screen.findViewById(R.id.my_mifi_list);
		assertTrue(AppLauncher.idleUntil(() -> list.getCount() == 1, 10));
		// The header unbind button puts the rows into unbind mode, which makes each row's own
		// unbind button visible.
		screen.findViewById(R.id.mifi_unbind_btn).performClick();
		View unbind = MifiTestSupport.row(list, 0).findViewById(R.id.mifi_unbind_item_btn);
		assertEquals(View.VISIBLE, unbind.getVisibility());
		unbind.performClick();
		// The confirm dialog is the latest one shown, and its positive button sends the unbind.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.widgets_dialog_positive).performClick();
		// The toast and the empty prompt are awaited together, since either may appear first.
		assertTrue(AppLauncher.idleUntil(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast())
				&& screen.findViewById(R.id.no_msg_promt).getVisibility() == View.VISIBLE, 10));
		assertTrue(user.devices.isEmpty());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.mifi_bind_btn).getVisibility());

		// The op log screen, opened from the title's right text, lists the unbinding.
		screen.onRightClick();
		Intent next = AppLauncher.nextStartedActivity();
		assertEquals(CzMifiOperateDetailActivity.class.getName(), next.getComponent().getClassName());
		CzMifiOperateDetailActivity log = MifiTestSupport.open(CzMifiOperateDetailActivity.class, next);
		ListView logList = log.findViewById(R.id.mifi_operate_detail_list);
		// Exactly one entry is expected, because this test's unbind is the only operation made.
		assertTrue(AppLauncher.idleUntil(() -> logList.getCount() == 1, 10));
		assertEquals("解绑设备" + MifiEndpoints.DEVICE_RENT, text(MifiTestSupport.row(logList, 0), R.id.mifi_op_detail_name));
		assertEquals(View.GONE, log.findViewById(R.id.no_log_tv).getVisibility());
	}

	@Test
	public void unbindCancelledOrRefusedKeepsTheDevice() {
		user.devices.add(MifiEndpoints.DEVICE_RENT);
		CzMeMifiActivity screen = openMyDevices();
		ListView list = screen.findViewById(R.id.my_mifi_list);
		assertTrue(AppLauncher.idleUntil(() -> list.getCount() == 1, 10));
		screen.findViewById(R.id.mifi_unbind_btn).performClick();
		View unbind = MifiTestSupport.row(list, 0).findViewById(R.id.mifi_unbind_item_btn);
		unbind.performClick();
		// The negative button sends nothing, so the device stays bound and the screen stays in
		// unbind mode with its cancel button showing.
		ShadowDialog.getLatestDialog().findViewById(R.id.widgets_dialog_negative).performClick();
		AppLauncher.idle(1);
		assertEquals(1, user.devices.size());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.cancel_undbind_btn).getVisibility());

		// Unbound meanwhile on another phone: the server refuses and says why.
		user.devices.clear();
		unbind.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.widgets_dialog_positive).performClick();
		assertTrue(AppLauncher.idleUntil(() -> "您未绑定该设备".equals(ShadowToast.getTextOfLatestToast()), 10));
		// Counts the unbind calls in the server log. Exactly one shows that the cancelled dialog
		// sent nothing and only the refused attempt reached the server.
		assertEquals(1, server.log.stream().filter(call -> call.startsWith("/flowapp3/devunbind")).count());
	}
}
