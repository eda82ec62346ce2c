/*
 * Drives a pack purchase from the order form to the pay screen and chooses a pay-type row, then
 * checks the recorded order, the result screens and the user's balances. Each SDK's result is
 * preset before paying (WXAPIFactory.setNextPayResult, PayTask.setNextPaid,
 * UPPayAssistEx.setNextSuccess). When nothing is preset, the tests expect a cancel or failure
 * outcome. PaymentEndpoints, AppPrefs and the ApiServer user are shared static state. setUp resets
 * that state with StandIns.start, signs in a user with 50.00 in the wallet, and runs the home
 * screen's start-up fetch, which loads the pay types the pay screen lists.
 */
package com.ralronia.pay;

import static com.ralronia.AppLauncher.idleUntil;
import static com.ralronia.pay.PaymentTestSupport.awaitNext;
import static com.ralronia.pay.PaymentTestSupport.finished;
import static com.ralronia.pay.PaymentTestSupport.login;
import static com.ralronia.pay.PaymentTestSupport.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorlevel.html.CzWebViewActivity;
import com.dorlevel.me.CzMeWalletActivity;
import com.dorlevel.recharge.CzRechargeCompletedActivity;
import com.dorlevel.recharge.logic.CzRechargeWalletActivity;
import com.gl.app.AppPrefs;
import com.gl.app.AppPrefs;
import com.gl.app.WebPageClient;
import com.ralronia.AppLauncher;
import com.ralronia.R;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.PaymentEndpoints;
import com.ralronia.stub.StandIns;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paying through WeChat, Alipay and UnionPay (their stand-ins), topping up the wallet, and paying from a web page. */
@RunWith(RobolectricTestRunner.class)
public class PayServicesTest {

	/**
	 * Packages that each must declare a WXPayEntryActivity; everyWeChatResultScreenShowsTheResult
	 * resolves and opens each one, so this list and the manifest have to agree.
	 */
	private static final String[] WX_SCREENS = { "com.ralronia.wxapi", "com.brasanix.wldh.wxapi", "com.brasanix.wxapi",
			"com.calriro.wxapi", "com.elnolor.wxapi", "com.melrilio.oem.wxapi", "com.quadalor.wxapi", "com.syvenex.wxapi",
			"com.tellatra.wldh.wxapi", "com.uu.wxapi", "com.velrilin.wxapi" };

	private ApiServer.User user;

	@Before
	public void setUp() {
		StandIns.start();
		// The wallet is in cents: 5000 is 50.00.
		user = login(5000);
		PaymentTestSupport.fetchAtStart();
	}

	/** The pay screen of one pack with the pay type at that row chosen (rows: wallet, WeChat, Alipay, UnionPay), paid. */
	private Activity payWith(String name, int row) {
		Activity form = OrderTest.orderForm(name);
		form.findViewById(R.id.goods_immediately_pay).performClick();
		Activity pay = PaymentTestSupport.openNext();
		ListView types = pay.findViewById(R.id.paytype_listview);
		// The row index is passed both as the position and as the id; the view argument is null
		// because no row view is needed.
		types.performItemClick(null, row, row);
		pay.findViewById(R.id.immediate_payment_ll).performClick();
		return pay;
	}

	private static String message(Activity wx) {
		return ((TextView) wx.findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void weChatPayShowsItsResultAndAPaidPackIsGranted() {
		payWith("全国流量 1G", 1);
		Activity wx = awaitNext();
		assertEquals("com.ralronia.wxapi.WXPayEntryActivity", wx.getClass().getName());
		// With no preset WeChat result the entry screen reports a user cancel.
		assertEquals(wx.getString(R.string.pay_result_user_cancel), message(wx));
		PaymentEndpoints.Order order = PaymentEndpoints.lastOrder();
		// Pay type "801" is recorded for WeChat, and the amount is in cents (1990 is 19.90); the
		// order stays unpaid.
		assertEquals("801", order.paytype);
		assertEquals(1990, order.amount);
		assertEquals("unpaid", order.status);
		// A cancelled payment must not open the completion screen.
		assertNull(AppLauncher.nextStartedActivity());
		wx.findViewById(R.id.click_sure).performClick();
		assertTrue(finished(wx));

		// A user who has bought a MiFi pays its data pack (no deposit); the pack is granted.
		user.boughtMifi = true;
		// The start-up fetch is run again so that the app learns the user's new MiFi state; the
		// wait below needs the deposit flag it stores.
		PaymentTestSupport.fetchAtStart();
		assertTrue(idleUntil(() -> "1".equals(AppPrefs.getString("JKEY_MIFIDEPOSIT_MONEY_HAVE")), 10));
		WXAPIFactory.setNextPayResult(0);
		payWith("随身WiFi流量 10G/月", 1);
		Activity paid = awaitNext();
		assertEquals(paid.getString(R.string.pay_result_success), message(paid));
		// After the success message, the app goes on to the completion screen.
		assertEquals(CzRechargeCompletedActivity.class, awaitNext().getClass());
		assertEquals("paid", PaymentEndpoints.lastOrder().status);
		// The 10G pack adds 10240 MB, and the wallet stays at 5000 because WeChat paid, not the
		// wallet.
		assertEquals(10240, user.flowTotal);
		assertEquals(5000, user.wallet);
	}

	@Test
	public void everyWeChatResultScreenShowsTheResult() {
		WXAPIFactory.setNextPayResult(0);
		payWith("全国流量 1G", 1);
		// Waits for the intent that the WeChat stub sent back, then reuses its extras for every
		// package's entry screen.
		AppLauncher.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10);
		Intent answer = AppLauncher.nextStartedActivity();
		for (String pkg : WX_SCREENS) {
			Intent intent = new Intent(answer).setClassName(RuntimeEnvironment.getApplication(), pkg + ".WXPayEntryActivity");
			assertNotNull(pkg, RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
			Activity wx = AppLauncher.open(intent);
			// Checks that the screen built is the class from that package and not a shared one.
			assertEquals(pkg, wx.getClass().getPackage().getName());
			assertEquals(pkg, wx.getString(R.string.pay_result_success), message(wx));
			Intent next = AppLauncher.nextStartedActivity();
			assertEquals(pkg, CzRechargeCompletedActivity.class.getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void alipayAndUnionPayGoThroughTheirServices() {
		payWith("全国流量 1G", 2);
		// With no preset Alipay result the payment fails; pay type "239" is recorded and no
		// completion screen starts.
		assertTrue(idleUntil(() -> toastIs(RuntimeEnvironment.getApplication().getString(R.string.alipay_fail)), 10));
		assertEquals("239", PaymentEndpoints.lastOrder().paytype);
		assertNull(AppLauncher.nextStartedActivity());

		PayTask.setNextPaid(true);
		payWith("全国流量 1G", 2);
		assertEquals(CzRechargeCompletedActivity.class, awaitNext().getClass());
		assertTrue(toastIs(RuntimeEnvironment.getApplication().getString(R.string.pay_result_success)));
		assertEquals("paid", PaymentEndpoints.lastOrder().status);

		payWith("全国流量 1G", 3);
		// UnionPay with no preset result reports a user cancel and records pay type "225".
		assertTrue(idleUntil(() -> toastIs(RuntimeEnvironment.getApplication().getString(R.string.pay_result_user_cancel)), 10));
		assertEquals("225", PaymentEndpoints.lastOrder().paytype);
		assertNull(AppLauncher.nextStartedActivity());

		UPPayAssistEx.setNextSuccess(true);
		payWith("全国流量 1G", 3);
		assertEquals(CzRechargeCompletedActivity.class, awaitNext().getClass());
		assertTrue(toastIs(RuntimeEnvironment.getApplication().getString(R.string.pay_result_success)));
		assertEquals("paid", PaymentEndpoints.lastOrder().status);
	}

	@Test
	public void walletTopUpPaidByAlipayRaisesTheWallet() {
		Activity wallet = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), CzMeWalletActivity.class));
		wallet.findViewById(R.id.walle_recharge_btn).performClick();
		Activity topUp = PaymentTestSupport.openNext();
		assertEquals(CzRechargeWalletActivity.class, topUp.getClass());
		((EditText) topUp.findViewById(R.id.rec_wallet_et)).setText("19.99");
		PayTask.setNextPaid(true); // Alipay is chosen first
		topUp.findViewById(R.id.recharge_wallet_btn).performClick();

		assertTrue(idleUntil(() -> finished(topUp), 10));
		PaymentEndpoints.Order order = PaymentEndpoints.lastOrder();
		// The first element of the order's first line marks the order as a wallet top-up rather
		// than a pack.
		assertEquals(PaymentEndpoints.WALLET_TOPUP, order.lines.get(0)[0]);
		assertEquals("239", order.paytype);
		// 5000 cents plus the 19.99 top-up (1999 cents) gives 6999, both on the server and in the
		// app's stored wallet value.
		assertEquals(6999, user.wallet);
		assertEquals(6999, AppPrefs.getInt("JKEY_WALLET_ACCOUNT"));
	}

	@Test
	public void webPagePaysThroughTheBridgeAndHearsTheResult() {
		Intent page = new Intent(RuntimeEnvironment.getApplication(), CzWebViewActivity.class)
				.putExtra("AboutBusiness", new String[] { "购买", "", ApiServer.get().url() + "/pages/buy.html" });
		CzWebViewActivity web = (CzWebViewActivity) AppLauncher.open(page);
		android.webkit.WebView view = (android.webkit.WebView) web.getWebView().getView();
		// The page's pay link is fed straight to the URL handler, as if the page had navigated to
		// it.
		new WebPageClient(web).shouldOverrideUrlLoading(web.getWebView(),
				"fourgadspace://action?action=pay&paytype=101&callback=payDone&goodsid=2001&goodsvalue=30.00&orderType=direct");
		// The app answers the page by loading a javascript: URL; '0' with the callback name and
		// the order id means paid.
		assertTrue(idleUntil(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith("javascript:clientCallback('0'"), 10));
		PaymentEndpoints.Order order = PaymentEndpoints.lastOrder();
		assertEquals("/flow/order", order.path);
		assertEquals("paid", order.status);
		assertEquals("javascript:clientCallback('0','payDone','" + order.id + "')", shadowOf(view).getLastLoadedUrl());
		// Pay type 101 paid from the wallet: 5000 cents less the 30.00 goods value (3000 cents)
		// leaves 2000, and 10240 MB is granted.
		assertEquals(2000, user.wallet);
		assertEquals(10240, user.flowTotal);

		new WebPageClient(web).shouldOverrideUrlLoading(web.getWebView(),
				"fourgadspace://action?action=pay&paytype=801&callback=payDone&goodsid=2001&goodsvalue=30.00&orderType=direct");
		// The WeChat payment starts a screen that the test must open itself before the page can
		// hear the result; unpaid, the callback gets '-1'.
		AppLauncher.open(awaitNextIntent());
		assertTrue(idleUntil(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith("javascript:clientCallback('-1'"), 10));

		UPPayAssistEx.setNextSuccess(true);
		new WebPageClient(web).shouldOverrideUrlLoading(web.getWebView(),
				"fourgadspace://action?action=pay&paytype=225&callback=payDone&goodsid=2001&goodsvalue=30.00&orderType=direct");
		// Both checks sit in the poll because lastOrder only becomes the UnionPay order once that
		// request has reached the server.
		assertTrue(idleUntil(() -> "225".equals(PaymentEndpoints.lastOrder().paytype) && shadowOf(view).getLastLoadedUrl()
				.equals("javascript:clientCallback('0','payDone','" + PaymentEndpoints.lastOrder().id + "')"), 10));
	}

	/**
	 * Returns the started intent without building it, for callers that open it themselves.
	 */
	private static Intent awaitNextIntent() {
		AppLauncher.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10);
		return AppLauncher.nextStartedActivity();
	}
}
