/*
 * Checks ordering from the pack list: the order form CzGoodsDetailsActivity with its deductions,
 * the pay type screen after it, and paying from the wallet with a pay password. setUp logs in with
 * login(5000), the figure the wallet test later subtracts the paid amount from, sets 300 points,
 * 300 balance units and a pay password, then fetches the start data. orderForm opens the form
 * through link 6002. The tests type deductions, follow started screens with openNext or awaitNext,
 * and check the order PaymentEndpoints records and the user's amounts on ApiServer.
 */
package com.ralronia.pay;

import static com.ralronia.AppLauncher.idleUntil;
import static com.ralronia.pay.PaymentTestSupport.PHONE;
import static com.ralronia.pay.PaymentTestSupport.awaitNext;
import static com.ralronia.pay.PaymentTestSupport.dialogText;
import static com.ralronia.pay.PaymentTestSupport.finished;
import static com.ralronia.pay.PaymentTestSupport.login;
import static com.ralronia.pay.PaymentTestSupport.openNext;
import static com.ralronia.pay.PaymentTestSupport.tapKeypad;
import static com.ralronia.pay.PaymentTestSupport.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.item.CzGoodsItem;
import com.dorlevel.recharge.CzGoodsDetailsActivity;
import com.dorlevel.recharge.CzMorePreferentialActivity;
import com.dorlevel.recharge.CzRechargeCompletedActivity;
import com.dorlevel.recharge.CzrechargeTypeActivity;
import com.dorlevel.set.CzPayPwdSmsCodeActitity;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.ralronia.AppLauncher;
import com.ralronia.R;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.AppEndpoints;
import com.ralronia.stub.PaymentEndpoints;
import com.ralronia.stub.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ordering from the pack list: the order form with its deductions and checks, and paying from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	private ApiServer.User user;

	@Before
	public void setUp() {
		StandIns.start();
		user = login(5000);
		user.integral = 300;
		// Balance is kept in hundredths, so 300 here is 3.00 units.
		user.balance = 300;
		PaymentTestSupport.setPayPassword(user, "135790");
		PaymentTestSupport.fetchAtStart();
	}

	/** The order form of the goods named so, opened as the pack list's pay button opens it (link 6002). */
	static Activity orderForm(String name) {
		// Reads the packs stored by fetchAtStart; every item with that name is opened through link
		// 6002.
		for (CzGoodsItem item : CzGoodsItem.parseItemList(0)) {
			if (name.equals(item.name)) {
				CzUtil.openLink(RuntimeEnvironment.getApplication(), "6002", item);
			}
		}
		// Opens the screen the link started and checks that it is the order form.
		Activity form = openNext();
		assertEquals(CzGoodsDetailsActivity.class, form.getClass());
		return form;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void orderFormTakesDeductionsAndGoesToPayment() {
		Activity form = orderForm("全国流量 1G");
		assertEquals("¥19.90", text(form, R.id.goods_price_tv));
		// The phone field starts with the logged-in user's number.
		assertEquals(PHONE, text(form, R.id.selected_phone_ed));
		((EditText) form.findViewById(R.id.integral_deduction_et)).setText("5");
		((EditText) form.findViewById(R.id.phone_deduction_et)).setText("1");
		// 19.90 - 5 - 1 = 13.90.
		assertTrue(text(form, R.id.goods_pay_amount).endsWith("¥13.90"));
		// The phone picked from the contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		form.findViewById(R.id.select_phone_btn).performClick();
		// The picked contact is id 7; the form shows its number reduced to the eleven digits,
		// without the country code, spaces or dashes.
		shadowOf(form).receiveResult(AppLauncher.nextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("13900139000", text(form, R.id.selected_phone_ed));

		form.findViewById(R.id.goods_immediately_pay).performClick();
		Intent pay = AppLauncher.nextStartedActivity();
		assertEquals(CzrechargeTypeActivity.class.getName(), pay.getComponent().getClassName());
		// The pay screen gets the amount after both deductions.
		assertEquals(13.90, pay.getDoubleExtra("totalMoney", 0), 0.001);
		// 5 yuan at 10 points a yuan is 50 points.
		assertEquals(50, pay.getIntExtra("dedIntegral", 0));
		// 1 yuan at 2.5 balance units a yuan is 2.5 units.
		assertEquals(2.5, pay.getDoubleExtra("dedBalance", 0), 0.001);
		assertEquals("13900139000", pay.getStringExtra("phone"));
	}

	@Test
	public void orderFormCapsDeductionsAndWantsAGoodPhoneAndAnAddressForMifi() throws Exception {
		Activity form = orderForm("全国流量 1G");
		// 100 points at 10 a yuan: at most 10 yuan.
		((EditText) form.findViewById(R.id.integral_deduction_et)).setText("50");
		// Lets the form check the typed amount, show its toast and rewrite the field.
		AppLauncher.idle(2);
		assertTrue(toastIs(form.getString(R.string.input_max_promt)));
		// The field is rewritten to the cap, so the amount is 19.90 - 10 = 9.90.
		assertEquals("10.0", text(form, R.id.integral_deduction_et));
		assertTrue(text(form, R.id.goods_pay_amount).endsWith("¥9.90"));
		// The form takes any phone; the order of a short one is refused.
		((EditText) form.findViewById(R.id.selected_phone_ed)).setText("1380013");
		// A seven-digit phone gets through the form and is only refused once paying starts.
		form.findViewById(R.id.goods_immediately_pay).performClick();
		Activity pay = openNext();
		((ListView) pay.findViewById(R.id.paytype_listview)).performItemClick(null, 1, 1);
		// Pay type 1 is chosen and paying starts; the short phone brings a toast, and no order is
		// recorded.
		pay.findViewById(R.id.immediate_payment_ll).performClick();
		assertTrue(idleUntil(() -> toastIs("请输入正确的手机号"), 10));
		assertNull(PaymentEndpoints.lastOrder());

		// A MiFi device pack needs a delivery address; without one the form shows a dialog and
		// starts nothing.
		Activity mifi = orderForm("随身WiFi设备 4G");
		mifi.findViewById(R.id.goods_immediately_pay).performClick();
		assertTrue(dialogText().contains(mifi.getString(R.string.input_adrress)));
		assertNull(AppLauncher.nextStartedActivity());

		// With an address on the server, a fresh form loads it and shows the province and detail
		// joined.
		PaymentEndpoints.setAddress(user, "张三", PHONE, "广东省深圳市", "南山区科技园1号");
		Activity again = orderForm("随身WiFi设备 4G");
		assertTrue(idleUntil(() -> text(again, R.id.adress_detail_tv).equals("广东省深圳市南山区科技园1号"), 10));
		again.findViewById(R.id.goods_immediately_pay).performClick();
		// The pay screen started for a device pack carries isMIfiPay set to true.
		assertTrue(AppLauncher.nextStartedActivity().getBooleanExtra("isMIfiPay", false));
	}

	@Test
	public void withoutTheWalletThePayScreenAsksForATypeAndTheOrderTakesTheDeductionsAsTyped() {
		// With wallet pay off, the start data is fetched again; the test waits until the stored
		// pay types no longer contain 101.
		AppEndpoints.walletPay = false;
		PaymentTestSupport.fetchAtStart();
		assertTrue(idleUntil(() -> !AppPrefs.getString("RechargePayTypesInfo").contains("101"), 10));
		Activity form = orderForm("全国流量 1G");
		// A third decimal is cut, and the amount reckons without it.
		((EditText) form.findViewById(R.id.integral_deduction_et)).setText("5.239");
		// 5.239 is cut to 5.23, and 19.90 - 5.23 = 14.67.
		assertEquals("5.23", text(form, R.id.integral_deduction_et));
		assertTrue(text(form, R.id.goods_pay_amount).endsWith("¥14.67"));
		// 0.46 yuan at 2.5 a yuan: 1.15 balance units.
		((EditText) form.findViewById(R.id.phone_deduction_et)).setText("0.46");
		form.findViewById(R.id.goods_immediately_pay).performClick();
		Activity pay = openNext();
		// 14.67 - 0.46 = 14.21.
		assertEquals("¥14.21", text(pay, R.id.pay_amount));
		pay.findViewById(R.id.immediate_payment_ll).performClick();
		// No pay type is chosen by default, so paying only shows the paytype_name toast and
		// records no order.
		assertTrue(toastIs(pay.getString(R.string.paytype_name)));
		assertNull(PaymentEndpoints.lastOrder());

		((ListView) pay.findViewById(R.id.paytype_listview)).performItemClick(null, 1, 1); // Alipay
		pay.findViewById(R.id.immediate_payment_ll).performClick();
		assertTrue(idleUntil(() -> PaymentEndpoints.lastOrder() != null, 10));
		// The server appends to its log on its own thread, so the log is read while holding its
		// lock.
		synchronized (ApiServer.get().log) {
			// The order request sends 115, which is 1.15 units in hundredths (0.46 × 2.5), and 52
			// points (5.23 × 10 = 52.3, cut to 52).
			assertTrue(ApiServer.get().log.stream().anyMatch(e -> e.startsWith("/flowapp3/order ") && e.contains("{\"balance\":115,\"integral\":52,")));
		}
	}

	@Test
	public void walletPayWithPayPasswordCompletesTheOrder() {
		// From here, 2 balance units and 20 points each make one yuan.
		AppEndpoints.setRatios("2", "20");
		AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), CzMorePreferentialActivity.class)); // it fetches the packs again
		// Wait until the list screen has stored the new points ratio.
		assertTrue(idleUntil(() -> "20".equals(AppPrefs.getString("JKEY_INTEGRAL_EXCHANGE")), 10));
		Activity form = orderForm("全国流量 1G");
		// The user's balance of 3.00 units makes at most 1.50 yuan at 2 a yuan.
		assertTrue(text(form, R.id.phone_deduction_promt).endsWith("1.50元"));
		((EditText) form.findViewById(R.id.integral_deduction_et)).setText("5");
		((EditText) form.findViewById(R.id.phone_deduction_et)).setText("1.5");
		form.findViewById(R.id.goods_immediately_pay).performClick();
		Activity pay = openNext();
		// The wallet pays 95% of 13.40.
		String shown = text(pay, R.id.pay_amount);
		pay.findViewById(R.id.immediate_payment_ll).performClick();
		// Paying from the wallet shows the pay password panel, which tapKeypad then fills.
		assertTrue(idleUntil(() -> pay.findViewById(R.id.pwdpay_input_ll).getVisibility() == View.VISIBLE, 10));
		tapKeypad(pay, "135790");
		Activity done = awaitNext();
		assertEquals(CzRechargeCompletedActivity.class, done.getClass());

		PaymentEndpoints.Order order = PaymentEndpoints.lastOrder();
		assertEquals("paid", order.status);
		// order.amount is in hundredths of a yuan and must match the amount the pay screen showed.
		assertEquals(shown, String.format("¥%.2f", order.amount / 100.0));
		// The wallet loses exactly the paid amount.
		assertEquals(5000 - order.amount, user.wallet);
		// 1.5 yuan at 2 a yuan is 3.00 units, all 300 hundredths the user had.
		assertEquals(0, user.balance);
		// 5 yuan at 20 points a yuan is 100 points, so 300 - 100 = 200 are left.
		assertEquals(200, user.integral);

		// OK closes the order screens and leaves the pack list.
		done.findViewById(R.id.complete_ok_btn).performClick();
		// The form, the pay screen and the completed screen are all finished.
		assertTrue(finished(done) && finished(pay) && finished(form));
	}

	@Test
	public void walletPayRefusesWrongPasswordLowBalanceAndAsksForAMissingPassword() {
		Activity form = orderForm("全国流量 1G");
		form.findViewById(R.id.goods_immediately_pay).performClick();
		Activity pay = openNext();
		pay.findViewById(R.id.immediate_payment_ll).performClick();
		assertTrue(idleUntil(() -> pay.findViewById(R.id.pwdpay_input_ll).getVisibility() == View.VISIBLE, 10));
		// A wrong password shows a toast, clears the field, records no order and leaves the wallet
		// at 5000.
		tapKeypad(pay, "111111");
		assertTrue(idleUntil(() -> toastIs("支付密码错误，请重新输入"), 10));
		assertEquals("", ((EditText) pay.findViewById(R.id.pwdpay_ed)).getText().toString());
		assertNull(PaymentEndpoints.lastOrder());
		assertEquals(5000, user.wallet);

		// With no pay password on the server, paying leads to the SMS code screen.
		PaymentEndpoints.payPasswords.clear();
		pay.findViewById(R.id.immediate_payment_ll).performClick();
		assertEquals(CzPayPwdSmsCodeActitity.class, awaitNext().getClass());

		// A wallet of 100 is below the order amount; the pay screen is opened again from the same
		// intent after the new data is fetched.
		user.wallet = 100;
		PaymentTestSupport.fetchAtStart();
		Activity poor = AppLauncher.open(pay.getIntent());
		poor.findViewById(R.id.immediate_payment_ll).performClick();
		// The low balance shows a dialog, and no order is recorded.
		assertTrue(dialogText().contains("您的钱包余额不足"));
		assertTrue(PaymentEndpoints.orders.isEmpty());
	}

	/** Stands for the phone's contacts: contact 7 has the number +86 139-0013-9000. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Phone lookups are matched by URI prefix; only selection argument 7 yields a row, and
			// any other gives an empty cursor.
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				if (args != null && "7".equals(args[0])) {
					phones.addRow(new Object[] { "+86 139-0013-9000" });
				}
				return phones;
			}
			// Any other query returns one contact whose _ID is the last segment of the queried
			// URI.
			MatrixCursor contact = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
			contact.addRow(new Object[] { uri.getLastPathSegment(), "李四" });
			return contact;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
