/*
 * Checks the MiFi card on the home screen (MainActivity.centerLayout) for a logged-in user who
 * bought a MiFi and has DEVICE_RENT bound, as arranged in setUp. Each test changes one input
 * before it waits for the card's text: another device bound first, a device unbound while the
 * screen is paused, the purchase flag off, or the MifiDevice out of range. It then checks which
 * views show and which intent a tap on the card starts. Before each tap the queue of started
 * activities is drained, so the next intent read belongs to the tap.
 */
package com.ralronia.mifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dorlevel.mifi.CzMifiManageActivity;
import com.dorlevel.netPhone.CzGuideActivity;
import com.dorlevel.netPhone.MainActivity;
import com.dorlevel.widgets.IndexCenterLayout;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home screen's MiFi card: the state of the bound device the phone is on, and where a tap leads. */
@RunWith(RobolectricTestRunner.class)
public class MifiHomeCardTest {

	private ApiServer.User user;

	@Before
	public void setUp() {
		user = MifiTestSupport.logIn(StandIns.start());
		// With the purchase flag on, the card shows device state. The promo test turns this flag
		// off.
		user.boughtMifi = true;
		user.devices.add(MifiEndpoints.DEVICE_RENT);
	}

	private static IndexCenterLayout openHome() {
		MainActivity home = MifiTestSupport.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		return home.centerLayout;
	}

	private static String text(View card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	@Test
	public void cardShowsTheConnectedDeviceAndOpensItsManagement() {
		IndexCenterLayout card = openHome();
		assertTrue(AppLauncher.idleUntil(() -> ("当前连接" + MifiEndpoints.DEVICE_RENT).equals(text(card, R.id.index_mifi_id)), 10));
		// The link count is the number of clients the device reports.
		assertEquals("连接数2个", text(card, R.id.mifi_link_num));
		assertEquals(View.VISIBLE, card.mifiStateLl.getVisibility());
		while (AppLauncher.nextStartedActivity() != null) { } // what the home screen started by itself
		card.findViewById(R.id.index_mifi_rl).performClick();
		Intent manage = AppLauncher.nextStartedActivity();
		assertEquals(CzMifiManageActivity.class.getName(), manage.getComponent().getClassName());
		// The manage intent carries the device id and an online flag, both read by
		// CzMifiManageActivity.
		assertEquals(MifiEndpoints.DEVICE_RENT, manage.getStringExtra("mifiId"));
		assertTrue(manage.getBooleanExtra("onlineStatus", false));
	}

	@Test
	public void aDeviceUnboundSinceIsNoLongerShownConnected() {
		// DEVICE_SOLD is bound first, yet the card still names DEVICE_RENT, the device the phone
		// is connected to.
		user.devices.add(0, MifiEndpoints.DEVICE_SOLD);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		IndexCenterLayout card = controller.get().centerLayout;
		assertTrue(AppLauncher.idleUntil(() -> ("当前连接" + MifiEndpoints.DEVICE_RENT).equals(text(card, R.id.index_mifi_id)), 10));
		// Unbound from another phone; the home screen refreshes when it comes back.
		user.devices.remove(MifiEndpoints.DEVICE_RENT);
		// pause followed by resume, without a stop, is enough to make the card refresh.
		controller.pause().resume();
		assertTrue(AppLauncher.idleUntil(() -> "当前未连接设备".equals(text(card, R.id.index_mifi_id)), 10));
		assertEquals(View.GONE, card.mifiStateLl.getVisibility());
		while (AppLauncher.nextStartedActivity() != null) { }
		card.findViewById(R.id.index_mifi_rl).performClick();
		// With no connected device, the tap leads to the system Wi-Fi settings.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, AppLauncher.nextStartedActivity().getAction());
	}

	@Test
	public void aBoundDeviceNotBoughtHereKeepsThePromoThatLeadsToTheGuide() {
		user.boughtMifi = false;
		IndexCenterLayout card = openHome();
		// The wait ends when the deposit pref reads "0", after which the promo views are checked.
		assertTrue(AppLauncher.idleUntil(() -> "0".equals(AppPrefs.getString("JKEY_MIFIDEPOSIT_MONEY_HAVE")), 10));
		assertEquals(View.VISIBLE, card.indexCenterBg.getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.index_mifi_rl).getVisibility());
		while (AppLauncher.nextStartedActivity() != null) { }
		card.indexCenterBg.performClick();
		assertEquals(CzGuideActivity.class.getName(), AppLauncher.nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noReplyFromTheDeviceShowsNoneConnectedAndLeadsToWifiSettings() {
		// The device does not answer, so the card shows nothing connected even though a device is
		// bound.
		MifiDevice.get().inRange = false;
		IndexCenterLayout card = openHome();
		assertTrue(AppLauncher.idleUntil(() -> "当前未连接设备".equals(text(card, R.id.index_mifi_id)), 10));
		assertEquals(View.VISIBLE, card.mifiLinkBtn.getVisibility());
		assertEquals(View.GONE, card.mifiStateLl.getVisibility());
		while (AppLauncher.nextStartedActivity() != null) { }
		card.findViewById(R.id.index_mifi_rl).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, AppLauncher.nextStartedActivity().getAction());
	}
}
