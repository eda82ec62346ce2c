/*
 * Robolectric tests of the home screen. Before each test, setUp takes the ApiServer from
 * StandIns.start. A test sets a user's state on that server's User object or in AppPrefs, then
 * opens or refreshes the home screen before it taps. Each result is read from the queue of intents
 * the app started, through next(), which fails when the queue is empty. So clearStarted has to run
 * before any tap whose result is read. Popups are read through dialogText, which LinksAndPushTest
 * and MessagesTest also import.
 */
package com.ralronia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytetec.zbar.CzCaptureActivity;
import com.dorlevel.html.CzWebViewActivity;
import com.dorlevel.me.CzFeedbackActivity;
import com.dorlevel.me.CzFlowBalanceActivity;
import com.dorlevel.me.CzMeMifiActivity;
import com.dorlevel.me.CzMeWalletActivity;
import com.dorlevel.me.CzTrafficTicketActivity;
import com.dorlevel.me.CzUserDataActivity;
import com.dorlevel.mifi.CzMifiManageActivity;
import com.dorlevel.netPhone.CzGuideActivity;
import com.dorlevel.netPhone.MainActivity;
import com.dorlevel.recharge.CzMorePreferentialActivity;
import com.dorlevel.set.CzSetActivity;
import com.dorlevel.start.CzLoginActivity;
import com.dorlevel.widgets.AutoAlignTextView;
import com.gl.app.AdManager;
import com.gl.app.AppPrefs;
import com.ralronia.AppLauncher;
import com.ralronia.R;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.AppEndpoints;
import com.ralronia.stub.MifiDevice;
import com.ralronia.stub.StandIns;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The home screen: goods, top bar, MiFi card, side menu, ads, daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * The server that answers the app's calls; tests add users to it and change their fields to
	 * steer what the screen shows.
	 */
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIns.start();
	}

	@Test
	public void homeListsTheGoodsAndFadesInTheTopBar() {
		// openMain marks the first run as done and waits for the three start-up prefs, so the
		// goods list is filled before it is read.
		MainActivity main = AppTestSupport.openMain(server);
		ListView goods = main.goodsList;
		// The server's reply holds three goods; texts gathers the row texts through
		// AppLauncher.collectTexts, so a name found in any row passes.
		assertEquals(3, goods.getAdapter().getCount());
		List<String> texts = texts(goods);
		assertTrue(texts.contains("全国流量 1G"));
		assertTrue(texts.contains("随身WiFi设备 4G"));
		View topBar = main.findViewById(R.id.index_top_rl);
		// The bar starts fully transparent, and the check below expects an alpha of scrollY * 200
		// / height: a 100 px bar scrolled to 50 gives 100.
		assertEquals(0, topBar.getBackground().getAlpha());
		int height = topBar.getHeight();
		main.scrollView.scrollTo(0, height / 2);
		assertEquals(main.scrollView.getScrollY() * 200 / height, topBar.getBackground().getAlpha());
		assertTrue(topBar.getBackground().getAlpha() > 0);
		// Three bar heights down must give full opacity, 255, not the 600 that the linear rule
		// would reach.
		main.scrollView.scrollTo(0, height * 3);
		assertEquals(255, topBar.getBackground().getAlpha());
	}

	@Test
	public void miFiCardTapGoesWhereTheUserStatusSays() {
		// With no user logged in, the MiFi card sends the tap to the login screen.
		MainActivity loggedOut = AppTestSupport.openMain(server);
		AppTestSupport.clearStarted();
		loggedOut.findViewById(R.id.index_center_bg).performClick();
		assertEquals(CzLoginActivity.class.getName(), next().getComponent().getClassName());

		// Nothing bought: the guide, which opens with no pages when the ad config has no guide ads.
		AppEndpoints.guideAds = false;
		ApiServer.User user = AppTestSupport.login(server);
		MainActivity main = AppTestSupport.openMain(server);
		// With guide ads off, this waits for the stored guide ad config to become empty, so the
		// guide built below has no pages.
		AppLauncher.idleUntil(() -> AppPrefs.getString("JEKY_AD_GUIDE").isEmpty(), 10);
		Intent guide = tapCard(main, R.id.index_center_bg);
		assertEquals(CzGuideActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(0, ((ViewPager) AppLauncher.open(guide).findViewById(R.id.guide_viewpager)).getAdapter().getCount());
		// A device bought but not yet delivered makes the card open the logistics web page, whose
		// address is at index 2 of AboutBusiness.
		user.boughtMifi = true;
		Intent logistics = tapCard(main, R.id.index_center_bg);
		assertEquals(CzWebViewActivity.class.getName(), logistics.getComponent().getClassName());
		assertTrue(logistics.getStringArrayExtra("AboutBusiness")[2].startsWith(AppEndpoints.page("logistics")));
		AppEndpoints.deliver(user);
		assertEquals(CzCaptureActivity.class.getName(), tapCard(main, R.id.index_center_bg).getComponent().getClassName());

		// Bound: the card asks the device; in range, it shows it and opens its management screen.
		user.devices.add(MifiDevice.get().deviceId);
		// A bound device with a flow total of 2048: once the id label reads 当前连接, the card opens
		// management with the id and that flow as extras.
		user.flowTotal = 2048;
		Intent manage = tapCard(main, R.id.index_mifi_rl, () -> text(main, R.id.index_mifi_id).startsWith("当前连接"));
		assertEquals(CzMifiManageActivity.class.getName(), manage.getComponent().getClassName());
		assertEquals(MifiDevice.get().deviceId, manage.getStringExtra("mifiId"));
		assertEquals(2048, manage.getIntExtra("mifiFlow", 0));
		assertEquals("当前连接" + MifiDevice.get().deviceId, text(main, R.id.index_mifi_id));
		// Out of range, a new home screen shows 当前未连接设备, its tap opens the system Wi-Fi settings,
		// and the 2048 is reported as 2.0G (2048 / 1024).
		MifiDevice.get().inRange = false;
		MainActivity away = AppTestSupport.openMain(server);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, tapCard(away, R.id.index_mifi_rl,
				() -> text(away, R.id.index_mifi_id).equals("当前未连接设备")).getAction());
		assertEquals("本月KC流量剩余2.0G", text(away, R.id.index_mifi_info));
	}

	/** Refreshes the card from the server (as on resume) and taps the face it shows. */
	private Intent tapCard(MainActivity main, int face) {
		return tapCard(main, face, () -> true);
	}

	private Intent tapCard(MainActivity main, int face, java.util.function.BooleanSupplier shown) {
		// The status stored before the refresh. The wait below ends when updateData's reply stores
		// a different status, or when the limit of 10 runs out.
		String before = AppPrefs.getString("JKEY_USERSTATUS");
		main.centerLayout.updateData();
		AppLauncher.idleUntil(() -> !before.equals(AppPrefs.getString("JKEY_USERSTATUS")), 10);
		// settle lets the new status reach the card's views before the click.
		AppTestSupport.settle();
		// Drops the screens started by earlier taps, so next() returns the one this click starts.
		AppTestSupport.clearStarted();
		main.findViewById(face).performClick();
		return next();
	}

	@Test
	public void sideMenuShowsTheUserAndOpensEachEntry() {
		ApiServer.User user = AppTestSupport.login(server);
		// The side menu shows these values: a flow of 3072 with 1024 used leaves 2048, shown as
		// 2.00G, and a wallet of 50000 shows as 500.00元 (divided by 100).
		user.integral = 120;
		user.flowTotal = 3072;
		user.flowUsed = 1024;
		user.wallet = 50000;
		MainActivity main = AppTestSupport.openMain(server);
		// Waits until the user's replies have filled the menu's points and wallet views before the
		// menu is opened.
		AppLauncher.idleUntil(() -> "120".equals(text(main, R.id.me_integral_tv)) && "500.00元".equals(text(main, R.id.me_wallet_tv)), 10);
		main.findViewById(R.id.index_me_rl).performClick();
		assertEquals("小明", text(main, R.id.me_uesr_name));
		assertEquals("2.00G", text(main, R.id.kc_data_tv));
		assertEquals("500.00元", text(main, R.id.me_wallet_tv));
		// entries and screens are parallel arrays: a click on entries[i] must start screens[i], so
		// both change together.
		int[] entries = {R.id.me_information_layout, R.id.kc_data_ll, R.id.me_wallet_layout, R.id.me_coupons_layout,
				R.id.me_facility_layout, R.id.me_help_layout, R.id.me_set_layout, R.id.me_recharge_btn};
		Class<?>[] screens = {CzUserDataActivity.class, CzFlowBalanceActivity.class, CzMeWalletActivity.class,
				CzTrafficTicketActivity.class, CzMeMifiActivity.class, CzFeedbackActivity.class, CzSetActivity.class,
				CzMorePreferentialActivity.class};
		AppTestSupport.clearStarted();
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
		// These three entries open web pages; each address must start with the page that urls
		// names at the same index.
		int[] pages = {R.id.me_integral_ll, R.id.me_bills_layout, R.id.me_invite_layout};
		String[] urls = {"integral", "bill", "invite"};
		for (int i = 0; i < pages.length; i++) {
			main.findViewById(pages[i]).performClick();
			assertTrue(next().getStringArrayExtra("AboutBusiness")[2].startsWith(AppEndpoints.page(urls[i])));
		}

		// Logged out: the entries that need a user open the login screen; help and settings do not.
		AppPrefs.putString("jkey_user_password", "");
		// With the stored password cleared, the wallet entry asks for a login, while settings
		// still opens directly.
		main.findViewById(R.id.me_wallet_layout).performClick();
		assertEquals(CzLoginActivity.class.getName(), next().getComponent().getClassName());
		main.findViewById(R.id.me_set_layout).performClick();
		assertEquals(CzSetActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void adBannerRoutesEachTapByItsType() {
		AppTestSupport.login(server);
		MainActivity main = AppTestSupport.openMain(server);
		// The banner's first child is its ViewPager, with one page for each of the three stored
		// ads.
		ViewPager pager = (ViewPager) main.adWidget.getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());
		// The same ads as picture views, and none from an empty ad config.
		assertEquals(3, AdManager.getInstance().createAdImageViews(main, AppPrefs.getString(AppPrefs.AD_KCWIFIL_INDEX)).size());
		assertTrue(AdManager.getInstance().createAdImageViews(main, "").isEmpty());
		AppTestSupport.clearStarted();
		// Taps are routed by ad type: page 0 goes to the offers screen, page 1 to the in-app web
		// page titled 随身WiFi, and page 2 to a VIEW intent for the home page.
		tapAd(pager, 0);
		assertEquals(CzMorePreferentialActivity.class.getName(), next().getComponent().getClassName());
		tapAd(pager, 1);
		Intent wap = next();
		assertEquals(CzWebViewActivity.class.getName(), wap.getComponent().getClassName());
		assertEquals("随身WiFi", wap.getStringArrayExtra("AboutBusiness")[0]);
		assertTrue(wap.getStringArrayExtra("AboutBusiness")[2].startsWith(AppEndpoints.page("mifi")));
		tapAd(pager, 2);
		Intent web = next();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(AppEndpoints.page("home"), web.getDataString());
		// Clearing the password makes the same first ad ask for a login.
		AppPrefs.putString("jkey_user_password", "");
		tapAd(pager, 0);
		assertEquals(CzLoginActivity.class.getName(), next().getComponent().getClassName());
	}

	/**
	 * Native graphics mode gives real text measurement, which the width check at the end depends
	 * on.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void autoAlignTextShrinksALongLineToItsWidth() {
		// Built with no attributes, then measured and laid out at 160 by 200. The text size must
		// drop until the line's measured width fits in 160.
		AutoAlignTextView view = new AutoAlignTextView(RuntimeEnvironment.getApplication(), null);
		float size = view.getTextSize();
		view.setText("全国流量 1G 当月有效 立即购买");
		view.measure(View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 160, 200);
		assertTrue(view.getTextSize() < size);
		assertTrue(view.getPaint().measureText(view.getText().toString()) <= 160);
	}

	/**
	 * Switches the pager without animation and lays it out again at its current size, so the pages
	 * sit side by side at multiples of w. It then clicks the child whose left edge is page * w:
	 * page 2 of a 320 px pager starts at 640. If no child sits there, it throws.
	 */
	private static void tapAd(ViewPager pager, int page) {
		pager.setCurrentItem(page, false);
		int w = pager.getWidth(), h = pager.getHeight();
		pager.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		pager.layout(pager.getLeft(), pager.getTop(), pager.getLeft() + w, pager.getTop() + h);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getLeft() == page * w) {
				child.performClick();
				return;
			}
		}
		throw new AssertionError("no page " + page);
	}

	@Test
	public void signInOnceADayWithItsPopup() {
		// Logged out, the sign-in button opens the login screen.
		MainActivity loggedOut = AppTestSupport.openMain(server);
		AppTestSupport.clearStarted();
		loggedOut.findViewById(R.id.index_sign_rl).performClick();
		assertEquals(CzLoginActivity.class.getName(), next().getComponent().getClassName());

		ApiServer.User user = AppTestSupport.login(server);
		MainActivity main = AppTestSupport.openMain(server);
		// The red dot shows before today's sign-in. The first tap awards SIGN_IN_POINTS, hides the
		// dot and pops up a dialog with an ok_know button.
		assertEquals(View.VISIBLE, main.findViewById(R.id.sign_redhot_img).getVisibility());
		main.findViewById(R.id.index_sign_rl).performClick();
		assertTrue(AppLauncher.idleUntil(() -> dialogText().contains("签到成功"), 10));
		assertEquals(AppEndpoints.SIGN_IN_POINTS, user.integral);
		assertEquals(View.GONE, main.findViewById(R.id.sign_redhot_img).getVisibility());
		assertTrue(dialogText().contains(main.getString(R.string.ok_know)));
		// The dialog is dismissed so that dialogText afterwards reads only the next popup.
		ShadowDialog.getLatestDialog().dismiss();

		// A second tap on the same day shows 今天已经签到过了 and leaves the points unchanged.
		main.findViewById(R.id.index_sign_rl).performClick();
		assertTrue(AppLauncher.idleUntil(() -> dialogText().contains("今天已经签到过了"), 10));
		assertEquals(AppEndpoints.SIGN_IN_POINTS, user.integral);
	}

	/**
	 * Takes the next started intent, failing the test when none is queued.
	 */
	private static Intent next() {
		Intent intent = AppLauncher.nextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	/**
	 * Reads a view's text by id; a view that is not a TextView fails with a ClassCastException.
	 */
	static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		AppLauncher.collectTexts(view, texts);
		return texts;
	}

	/** The texts of the dialog shown last, "" when none is showing. */
	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The texts are joined in List.toString form, such as [a, b], so a contains check matches
		// a part of any one text.
		return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView()).toString();
	}
}
