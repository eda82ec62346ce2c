/*
 * Checks the pack list screen and a pack's information screen against the packs fetched at start.
 * setUp starts the servers, logs a user in and runs fetchAtStart, so the list has data. tapRow
 * builds each row through the list's adapter, finds the one whose name matches and clicks one of
 * its views; openNext then opens whatever that click started. The last test also sets a deposit
 * state through the wallet screen and clears the user id, to reach the deposit page and the log-in
 * screen.
 */
package com.ralronia.pay;

import static com.ralronia.AppLauncher.idleUntil;
import static com.ralronia.pay.PaymentTestSupport.login;
import static com.ralronia.pay.PaymentTestSupport.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.html.CzWebViewActivity;
import com.dorlevel.item.CzGoodsItem;
import com.dorlevel.me.CzMeWalletActivity;
import com.dorlevel.recharge.CzGoodsDetailsActivity;
import com.dorlevel.recharge.CzGoodsInfoActivity;
import com.dorlevel.recharge.CzMorePreferentialActivity;
import com.dorlevel.start.CzLoginActivity;
import com.gl.app.AppPrefs;
import com.ralronia.AppLauncher;
import com.ralronia.R;
import com.ralronia.stub.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pack list with its ads, and a pack's information page. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

	@Before
	public void setUp() {
		StandIns.start();
		login(0);
		PaymentTestSupport.fetchAtStart();
	}

	private static Activity packList() {
		return AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), CzMorePreferentialActivity.class));
	}

	/** Taps the view of the list row that names the goods. */
	private static void tapRow(Activity list, String name, int viewId) {
		ListView rows = list.findViewById(R.id.more_pre_listview);
		// The packs can arrive after the screen opens, so wait until the adapter has at least one
		// row.
		assertTrue(idleUntil(() -> rows.getAdapter().getCount() > 0, 10));
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// getView with no view to reuse builds a fresh row for each position, whether or not
			// the list has laid it out, with the click listeners the adapter sets.
			View row = rows.getAdapter().getView(i, null, rows);
			if (name.equals(((TextView) row.findViewById(R.id.index_goods_name)).getText().toString())) {
				row.findViewById(viewId).performClick();
				return;
			}
		}
		// Fails the test when no row carries that name.
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void packListShowsThePacksAndItsAds() {
		Activity list = packList();
		ListView rows = list.findViewById(R.id.more_pre_listview);
		// The fetched data gives exactly four packs.
		assertTrue(idleUntil(() -> rows.getAdapter().getCount() == 4, 10));
		// The no-device prompt is hidden, and the ad widget is visible with content in it.
		assertEquals(View.GONE, list.findViewById(R.id.no_dev_promt).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.more_pre_adwidget).getVisibility());
		assertTrue(((android.view.ViewGroup) list.findViewById(R.id.more_pre_adwidget)).getChildCount() > 0);
		// The recharge button goes straight to the order form, while tapping the row body (next
		// test) opens the information page.
		tapRow(list, "全国流量 1G", R.id.index_recharge_btn);
		assertEquals(CzGoodsDetailsActivity.class, openNext().getClass());
	}

	@Test
	public void infoPageShowsThePackAndLeadsToTheOrder() {
		tapRow(packList(), "全国流量 1G", R.id.index_goodsitem_rl);
		Activity info = openNext();
		assertEquals(CzGoodsInfoActivity.class, info.getClass());
		// Sale price 19.90 and original price 29.90, as two decimals.
		assertEquals("19.90", ((TextView) info.findViewById(R.id.goods_price)).getText().toString());
		assertEquals("29.90", ((TextView) info.findViewById(R.id.goods_original)).getText().toString());
		assertEquals("全国流量 1G", ((TextView) info.findViewById(R.id.goods_info_name)).getText().toString());
		assertEquals("全国流量 1G，购买后立即生效", ((TextView) info.findViewById(R.id.goods_explain_tv)).getText().toString());
		assertEquals(2, ((ListView) info.findViewById(R.id.goods_image_List)).getAdapter().getCount());
		assertTrue(((ViewGroup) info.findViewById(R.id.goods_info_adwidget)).getChildCount() > 0);
		assertTrue(PaymentTestSupport.texts(info).contains("当月有效|钱包9.5折"));
		info.findViewById(R.id.goods_recharge_btn).performClick();
		Intent order = AppLauncher.nextStartedActivity();
		assertEquals(CzGoodsDetailsActivity.class.getName(), order.getComponent().getClassName());
		// The order intent carries the pack as the parcelable goodsItem, with id 1001.
		assertEquals("1001", ((CzGoodsItem) order.getParcelableExtra("goodsItem")).goodsId);
	}

	@Test
	public void infoPageSendsGuestsToLogInAndAPackWithoutDepositToTheDepositPage() {
		// With no deposit and no device (as the wallet screen learns), a MiFi data pack needs the deposit first.
		AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), CzMeWalletActivity.class));
		// The wallet screen stores the deposit held as "0"; the information page reads this stored
		// value when deciding where the order goes.
		assertTrue(idleUntil(() -> "0".equals(AppPrefs.getString("JKEY_MIFIDEPOSIT_MONEY_HAVE")), 10));
		// Drops the activity the wallet screen started, so the next check sees only what the
		// information page starts.
		AppLauncher.nextStartedActivity();
		tapRow(packList(), "随身WiFi流量 10G/月", R.id.index_goodsitem_rl);
		Activity info = openNext();
		info.findViewById(R.id.goods_recharge_btn).performClick();
		Intent page = AppLauncher.nextStartedActivity();
		assertEquals(CzWebViewActivity.class.getName(), page.getComponent().getClassName());
		// The third element of AboutBusiness is the page address, here the deposit page for goods
		// 2001.
		assertTrue(page.getStringArrayExtra("AboutBusiness")[2], page.getStringArrayExtra("AboutBusiness")[2].contains("deposit.html?goodsId=2001"));

		// Opened without a pack, the page leads to the order form, which says there is none.
		AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), CzGoodsInfoActivity.class)).findViewById(R.id.goods_recharge_btn).performClick();
		// The bare information page leads to the order form, which shows the not_goods toast.
		assertEquals(CzGoodsDetailsActivity.class, openNext().getClass());
		assertTrue(PaymentTestSupport.toastIs(RuntimeEnvironment.getApplication().getString(R.string.not_goods)));

		// With an empty user id the app treats the user as logged out, so the same button now
		// leads to the log-in screen.
		AppPrefs.putString("jkey_user_id", "");
		info.findViewById(R.id.goods_recharge_btn).performClick();
		assertEquals(CzLoginActivity.class.getName(), AppLauncher.nextStartedActivity().getComponent().getClassName());
	}
}
