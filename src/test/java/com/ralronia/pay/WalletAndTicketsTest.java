/*
 * Seeds server-side state (deposits, pending grants, coupons, the user's data totals) and opens
 * the wallet, data balance and traffic-ticket screens. It then checks the text they render and
 * what a ticket use changes on the server. setUp resets the endpoints and signs in a user whose
 * wallet holds 12345 cents. Screens that show values loaded at start need fetchAtStart before they
 * open, so those tests call it after seeding.
 */
package com.ralronia.pay;

import static com.ralronia.AppLauncher.idleUntil;
import static com.ralronia.pay.PaymentTestSupport.PHONE;
import static com.ralronia.pay.PaymentTestSupport.finished;
import static com.ralronia.pay.PaymentTestSupport.login;
import static com.ralronia.pay.PaymentTestSupport.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.me.CzFlowBalanceActivity;
import com.dorlevel.me.CzMeWalletActivity;
import com.dorlevel.me.CzStayKcFlowActivy;
import com.dorlevel.me.CzTrafficTicketActivity;
import com.dorlevel.me.CzTrafficTicketUseActivity;
import com.ralronia.AppLauncher;
import com.ralronia.R;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.PaymentEndpoints;
import com.ralronia.stub.StandIns;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallet, the data balance with the grants still to come, and the traffic tickets. */
@RunWith(RobolectricTestRunner.class)
public class WalletAndTicketsTest {

	private ApiServer.User user;

	@Before
	public void setUp() {
		StandIns.start();
		user = login(12345);
	}

	private static Activity open(Class<? extends Activity> cls) {
		return AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void walletShowsBalanceDepositAndNotice() {
		PaymentEndpoints.deposits.put(user.uid, 9900L);
		PaymentTestSupport.fetchAtStart();
		Activity wallet = open(CzMeWalletActivity.class);
		// 12345 cents shows as "123.45" and a 9900-cent deposit as "99.00元"; both arrive from
		// requests, hence the wait.
		assertTrue(idleUntil(() -> text(wallet, R.id.me_wallet_num).equals("123.45")
				&& text(wallet, R.id.set_deposit_tv).equals("99.00元"), 10));
		assertTrue(PaymentTestSupport.texts(wallet).contains("钱包充值送积分"));
	}

	@Test
	public void flowBalanceAndTheGrantsStillToCome() {
		// Totals are in MB: 10240 shows as "10.0G", and 10240 - 5120 = 5120 MB remaining shows as
		// "5.0".
		user.flowTotal = 10240;
		user.flowUsed = 5120;
		PaymentEndpoints.Grant grant = new PaymentEndpoints.Grant();
		grant.orderNo = "20260101000001";
		grant.ctime = "2026-01-01 10:00";
		grant.t = "2";
		// The row text uses remain × size, 2 × 10G = 20G; the left title uses months × size, 3 ×
		// 10G = 30G.
		grant.months = 3;
		grant.remain = 2;
		grant.sizeMb = 10240;
		PaymentEndpoints.grants.put(user.uid, new java.util.ArrayList<>(java.util.Arrays.asList(grant)));

		PaymentTestSupport.fetchAtStart();
		Activity flow = open(CzFlowBalanceActivity.class);
		assertTrue(idleUntil(() -> text(flow, R.id.total_flow_tv).equals("10.0G\t（当月）"), 10));
		assertTrue(PaymentTestSupport.texts(flow).contains("流量不够? 买流量包"));
		assertEquals("5.0", text(flow, R.id.flow_balance_tv));
		flow.findViewById(R.id.stay_out_flow_rl).performClick();
		Activity pending = PaymentTestSupport.openNext();
		assertEquals(CzStayKcFlowActivy.class, pending.getClass());
		ListView list = pending.findViewById(R.id.cz_stayout_list);
		// The pending list fills after its request returns, so the wait is for exactly the one
		// seeded grant.
		assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1, 10));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("待发放20G(10G*2个月)", ((TextView) row.findViewById(R.id.stayout_item_name)).getText().toString());
		assertEquals("30G", ((TextView) row.findViewById(R.id.stayout_left_title)).getText().toString());

		// A refused balance (here the password was changed on another phone) shows the server's reason.
		user.password = "changed99";
		open(CzFlowBalanceActivity.class);
		assertTrue(idleUntil(() -> toastIs("签名错误"), 10));
	}

	/** The tickets list, and the use button of its row. */
	private static Activity useButton(Activity tickets, int position) {
		ListView list = tickets.findViewById(R.id.traffic_ticket_list);
		// Waits until the list has loaded the wanted row before building that row's view to tap
		// its button.
		assertTrue(idleUntil(() -> list.getAdapter().getCount() > position, 10));
		list.getAdapter().getView(position, null, list).findViewById(R.id.traffic_ticket_use_btn).performClick();
		return PaymentTestSupport.openNext();
	}

	@Test
	public void useATrafficTicketOnAPhone() throws Exception {
		// Returns the new coupon's id, which is compared with the server's record after use.
		String id = PaymentEndpoints.giveCoupon(user, "1G流量券", 1024, 30, true);
		Activity tickets = open(CzTrafficTicketActivity.class);
		Activity use = useButton(tickets, 0);
		assertEquals(CzTrafficTicketUseActivity.class, use.getClass());
		// The use screen fills in the signed-in phone number.
		assertEquals(PHONE, text(use, R.id.tt_selected_phone_ed));
		use.findViewById(R.id.tt_next_btn).performClick();
		assertTrue(idleUntil(() -> finished(use), 10));

		JSONObject ticket = PaymentEndpoints.coupons.get(user.uid).get(0);
		assertEquals(id, ticket.getString("id"));
		assertEquals(PHONE, ticket.getString("used_phone"));
		// Using the 1024 MB ticket on the user's own phone raises flowTotal from 0 to 1024.
		assertEquals(1024, user.flowTotal);
	}

	@Test
	public void spentExpiredOrShortNumberTicketsAreRefused() throws Exception {
		String spent = PaymentEndpoints.giveCoupon(user, "1G流量券", 1024, 30, false);
		// Marks the first coupon as already used by another number, so its row must show that
		// number and hide the use button.
		PaymentEndpoints.coupons.get(user.uid).get(0).put("used_time", "2026-01-01 10:00").put("used_phone", "13900139000");
		// Passing -1 here gives the row that shows as expired below.
		PaymentEndpoints.giveCoupon(user, "500M流量券", 500, -1, false);
		PaymentEndpoints.giveCoupon(user, "2G流量券", 2048, 30, false);
		Activity tickets = open(CzTrafficTicketActivity.class);
		ListView list = tickets.findViewById(R.id.traffic_ticket_list);
		// Rows are expected in the order the coupons were given: spent, expired, then the usable
		// 2G ticket.
		assertTrue(idleUntil(() -> list.getAdapter().getCount() == 3, 10));
		View used = list.getAdapter().getView(0, null, list);
		assertEquals("已使用 13900139000", ((TextView) used.findViewById(R.id.traffic_ticket_status)).getText().toString());
		assertEquals(View.GONE, used.findViewById(R.id.traffic_ticket_use_btn).getVisibility());
		View expired = list.getAdapter().getView(1, null, list);
		assertEquals("已过期", ((TextView) expired.findViewById(R.id.traffic_ticket_status)).getText().toString());

		Activity use = useButton(tickets, 2);
		((EditText) use.findViewById(R.id.tt_selected_phone_ed)).setText("1380013");
		// A seven-digit number leaves the next button disabled.
		assertFalse(use.findViewById(R.id.tt_next_btn).isClickable());

		// Opening the use screen directly with the spent coupon's id gets past the hidden button,
		// so the server's own refusal is tested.
		Activity again = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), CzTrafficTicketUseActivity.class)
				.putExtra("couponId", spent));
		again.findViewById(R.id.tt_next_btn).performClick();
		assertTrue(idleUntil(() -> toastIs("该流量券已使用"), 10));
		// The refused use grants nothing, so flowTotal stays 0.
		assertEquals(0, user.flowTotal);
	}
}
