/*
 * Robolectric tests of how the app turns link codes, app-scheme links, web pages and push
 * broadcasts into started screens. Each test logs a user in on the server from StandIns.start. It
 * then drives CzUtil.openLink, LinkRouter.handleLink, the web screen's clients or a notification
 * broadcast. The started intents are read in order through next(), firstScreen() or webPage(). The
 * stored password decides whether the user counts as logged in. The running tasks set on the
 * ActivityManager shadow decide whether a push opens its page at once.
 */
package com.ralronia.app;

import static com.ralronia.app.HomeScreenTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.cytetec.zbar.CzCaptureActivity;
import com.dorlevel.html.CzWebViewActivity;
import com.dorlevel.jpush.JPushActivity;
import com.dorlevel.me.CzChangePasswordActivity;
import com.dorlevel.me.CzChangePhoneActivity;
import com.dorlevel.me.CzContactUsActivity;
import com.dorlevel.me.CzInformationActivity;
import com.dorlevel.me.CzTrafficTicketActivity;
import com.dorlevel.netPhone.CzGuideActivity;
import com.dorlevel.netPhone.MainActivity;
import com.dorlevel.netPhone.SplashActivity;
import com.dorlevel.recharge.CzGoodsDetailsActivity;
import com.dorlevel.recharge.CzMorePreferentialActivity;
import com.dorlevel.recharge.CzRechargeCompletedActivity;
import com.dorlevel.recharge.logic.CzRechargeWalletActivity;
import com.dorlevel.set.CzPayPwdSmsCodeActitity;
import com.dorlevel.set.CzSetActivity;
import com.dorlevel.start.CzLoginActivity;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.gl.app.LinkRouter;
import com.ralronia.AppLauncher;
import com.ralronia.R;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.AppEndpoints;
import com.ralronia.stub.StandIns;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The in-app link router, the web page screen with its JS bridge, and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class LinksAndPushTest {

	private ApiServer server;
	/**
	 * The application context, from which links and broadcasts are sent when no activity is
	 * needed.
	 */
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = StandIns.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void eachLinkCodeOpensItsScreen() {
		AppTestSupport.login(server);
		AppTestSupport.openMain(server);
		AppTestSupport.clearStarted();
		// codes and screens are parallel: code i must start screens[i], and the assertion message
		// names the failing code. 4003 and 6005 both open the capture screen.
		String[] codes = {"3011", "2000", "3018", "3010", "3013", "3014", "4002", "4003", "6001", "6005", "6006",
				"6008", "3022", "5003", "6002"};
		Class<?>[] screens = {CzSetActivity.class, CzMorePreferentialActivity.class, CzContactUsActivity.class,
				CzRechargeCompletedActivity.class, CzLoginActivity.class, CzChangePhoneActivity.class,
				CzInformationActivity.class, CzCaptureActivity.class, CzTrafficTicketActivity.class,
				CzCaptureActivity.class, CzGuideActivity.class, CzRechargeWalletActivity.class,
				CzChangePasswordActivity.class, CzPayPwdSmsCodeActitity.class, CzGoodsDetailsActivity.class};
		for (int i = 0; i < codes.length; i++) {
			CzUtil.openLink(app, codes[i], null);
			assertEquals(codes[i], screens[i].getName(), next().getComponent().getClassName());
		}
		// 6007 starts the system Wi-Fi settings action, and 3003 starts a web page, whose address
		// webPage finds among the queued intents.
		CzUtil.openLink(app, "6007", null);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, next().getAction());
		CzUtil.openLink(app, "3003", null);
		assertTrue(webPage().startsWith(AppEndpoints.page("invite")));
		// Neither 3012 nor 9999 starts a screen. The null check covers both, and any intent left
		// after the web page.
		CzUtil.openLink(app, "3012", null);
		CzUtil.openLink(app, "9999", null);
		assertNull(AppLauncher.nextStartedActivity());
		// App links: a page code with extras, a web page.
		LinkRouter.handleLink("fourgadspace://page?code=6001&from=push", app, 0, null);
		Intent tickets = next();
		assertEquals(CzTrafficTicketActivity.class.getName(), tickets.getComponent().getClassName());
		assertEquals("push", tickets.getStringExtra("from"));
		// A plain web address goes to the web page screen.
		LinkRouter.handleLink(AppEndpoints.page("help"), app, 0, null);
		assertEquals(CzWebViewActivity.class.getName(), next().getComponent().getClassName());

		// Logged out: codes that need a user ask for the log-in first.
		AppPrefs.putString("jkey_user_password", "");
		// A home screen is opened so that openLink gets an activity, which the not-logged-in
		// dialog below is shown in.
		MainActivity main = AppTestSupport.openMain(server);
		AppTestSupport.clearStarted();
		// Without a password, 6002 goes straight to login. 3014 first shows the not_login_info
		// dialog, whose positive button opens login.
		CzUtil.openLink(main, "6002", null);
		assertEquals(CzLoginActivity.class.getName(), next().getComponent().getClassName());
		CzUtil.openLink(main, "3014", null);
		assertTrue(dialogText().contains(main.getString(R.string.not_login_info)));
		ShadowDialog.getLatestDialog().findViewById(R.id.widgets_dialog_positive).performClick();
		assertEquals(CzLoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void webPageLoadsRefreshesAtTheTopAndAnswersItsBridge() {
		ApiServer.User user = AppTestSupport.login(server);
		String url = AppEndpoints.page("integral");
		Intent intent = new Intent(app, CzWebViewActivity.class)
				.putExtra("AboutBusiness", new String[] {"积分天堂", "", url});
		CzWebViewActivity web = Robolectric.buildActivity(CzWebViewActivity.class, intent).setup().get();
		assertEquals("积分天堂", web.titleView.getText().toString());
		assertEquals(url, web.webView.getUrl());
		View refresh = web.findViewById(R.id.web_refresh);
		// Refresh is enabled only at the top: scrolled to 300 it is disabled, and back at 0 it is
		// enabled.
		web.webView.getView().scrollTo(0, 300);
		assertFalse(refresh.isEnabled());
		web.webView.getView().scrollTo(0, 0);
		assertTrue(refresh.isEnabled());
		// The page asks for the location: the user answers, and the page gets that answer.
		List<Boolean> allowed = new ArrayList<>();
		// The callback is held until the user answers the dialog that names the page; the negative
		// button passes false exactly once.
		web.webView.getWebChromeClient().onGeolocationPermissionsShowPrompt(url, (origin, allow, keep) -> allowed.add(allow));
		assertTrue(allowed.isEmpty());
		assertTrue(dialogText().contains(url));
		ShadowDialog.getLatestDialog().findViewById(R.id.widgets_dialog_negative).performClick();
		assertEquals(Collections.singletonList(false), allowed);

		// The page's app links: share by SMS, pick a contact, log in.
		AppTestSupport.clearStarted();
		// shouldOverrideUrlLoading must take the link. The share action sends an SMS whose body is
		// the decoded share_text followed by share_url, as asserted below.
		open(web, "fourgadspace://action?action=share&channel=sms&share_name=Ralronia&share_text=" +
				"%E6%B5%81%E9%87%8F%E7%BA%A2%E5%8C%85&share_url=http%3A%2F%2F127.0.0.1%2Fr");
		Intent sms = next();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("流量红包http://127.0.0.1/r", sms.getStringExtra("sms_body"));
		// The contacts action starts a contact pick and stores the callback name in
		// contactCallback.
		open(web, "fourgadspace://action?action=contacts&type=contacts&callback=onContact");
		assertEquals(Intent.ACTION_PICK, next().getAction());
		assertEquals("onContact", web.contactCallback);
		open(web, "fourgadspace://page?code=3013");
		assertEquals(CzLoginActivity.class.getName(), next().getComponent().getClassName());
		// Once logged in, the page reloads with the user's parameters.
		app.sendBroadcast(new Intent("com.vs.login.loading"));
		AppLauncher.idle(1);
		assertTrue(web.webView.getUrl().startsWith(url + "?"));
		assertTrue(web.webView.getUrl().contains("uid=" + user.uid));
	}

	/**
	 * Hands a link to the page's WebViewClient as if the page navigated to it; true means the app
	 * took the link instead of loading it.
	 */
	private static void open(CzWebViewActivity web, String link) {
		WebView view = web.webView;
		assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, link));
	}

	@Test
	public void pushOpensItsPageInTheForegroundOrThroughTheStart() {
		AppTestSupport.login(server);
		// In the background: the start screen hands the page code on to the home screen, which opens it.
		app.sendBroadcast(opened("{\"url\":\"6001\"}", "流量券到账"));
		AppLauncher.idle(1);
		Intent start = next();
		assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
		assertEquals("6001", start.getStringExtra("jpushUrl"));
		// firstStart completes a first start and drops what it started, so the splash built next
		// passes the code on to the home intent.
		AppTestSupport.firstStart();
		Robolectric.buildActivity(SplashActivity.class, start).setup();
		AppLauncher.idle(2);
		Intent home = next();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		AppTestSupport.clearStarted();
		// The queue was cleared just before, so firstScreen sees only what this home screen opened
		// from the code.
		Robolectric.buildActivity(MainActivity.class, home).setup();
		assertEquals(CzTrafficTicketActivity.class.getName(), firstScreen());
		// A link from outside the app takes the same way.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("fourgadspace://page?code=2000"));
		Robolectric.buildActivity(SplashActivity.class, view).setup();
		AppLauncher.idle(2);
		Robolectric.buildActivity(MainActivity.class, next()).setup();
		assertEquals(CzMorePreferentialActivity.class.getName(), firstScreen());

		// In the foreground: a web page opens at once; a notice without a page shows its text.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// A web address in the payload opens the web page screen directly, titled with the alert.
		app.sendBroadcast(opened("{\"url\":\"" + AppEndpoints.page("notice") + "\"}", "系统公告"));
		AppLauncher.idle(1);
		Intent page = next();
		assertEquals("系统公告", page.getStringArrayExtra("AboutBusiness")[0]);
		assertTrue(page.getStringArrayExtra("AboutBusiness")[2].startsWith(AppEndpoints.page("notice")));
		// The 7-character phrase is appended until the text passes 200 characters: 28 copies make
		// 196, so 29 copies make 203.
		StringBuilder longText = new StringBuilder();
		while (longText.length() <= 200) {
			longText.append("今晚系统维护，");
		}
		// A payload with no url opens the notice screen, which shows 198 characters until
		// show-more puts the whole text in the view.
		app.sendBroadcast(opened("{}", longText.toString()));
		AppLauncher.idle(1);
		Intent notice = next();
		assertEquals(JPushActivity.class.getName(), notice.getComponent().getClassName());
		JPushActivity shown = Robolectric.buildActivity(JPushActivity.class, notice).setup().get();
		TextView content = shown.findViewById(R.id.tv_content);
		assertEquals(198, content.getText().length());
		shown.findViewById(R.id.ll_showmore).performClick();
		assertEquals(longText.toString(), content.getText().toString());
	}

	/**
	 * Builds a notification-opened broadcast for the app's package and category; extra is the JSON
	 * payload, and alert serves as both alert and title.
	 */
	private static Intent opened(String extra, String alert) {
		return new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory("com.ralronia")
				.setPackage("com.ralronia").putExtra("cn.jpush.android.EXTRA", extra)
				.putExtra("cn.jpush.android.ALERT", alert)
				.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", alert);
	}

	/** The first screen other than the permission prompt the home screen asked for. */
	private static String firstScreen() {
		// Skips intents with no component and those in org.robolectric packages. Returns the class
		// of the first one left, or null once the queue is empty.
		Intent i;
		while ((i = AppLauncher.nextStartedActivity()) != null) {
			if (i.getComponent() != null && !i.getComponent().getPackageName().startsWith("org.robolectric")) {
				return i.getComponent().getClassName();
			}
		}
		return null;
	}

	/** The address of the web page among the screens opened since the last look. */
	private static String webPage() {
		// Consumes started intents up to the first one carrying AboutBusiness, so any intents
		// before it are lost; "" means none was found.
		Intent i;
		while ((i = AppLauncher.nextStartedActivity()) != null) {
			if (i.hasExtra("AboutBusiness")) {
				return i.getStringArrayExtra("AboutBusiness")[2];
			}
		}
		return "";
	}

	/**
	 * Takes the next started intent, failing with "no screen opened" when the queue is empty.
	 */
	private static Intent next() {
		Intent intent = AppLauncher.nextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no screen opened");
		}
		return intent;
	}
}
