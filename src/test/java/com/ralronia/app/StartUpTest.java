/*
 * Covers work done when the app starts, with each test running against the ApiServer set up in
 * setUp. The areas are the CrashHandler writing a report file before passing the crash to the
 * earlier default handler, CzCoreService and SplashActivity reporting installs, and the
 * application's list of open activities. They also include the app config copied into AppPrefs,
 * the first-run slides and the guide pager. Asynchronous work is awaited with
 * AppLauncher.idleUntil, and started activities are read back with AppLauncher.nextStartedActivity
 * or Robolectric's shadow. Several tests rely on state left by AppTestSupport helpers, such as the
 * login and the first start's ad config.
 */
package com.ralronia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlevel.application.CzApplication;
import com.dorlevel.me.CzContactUsActivity;
import com.dorlevel.netPhone.CzGuideActivity;
import com.dorlevel.netPhone.MainActivity;
import com.dorlevel.netPhone.ShowImage;
import com.dorlevel.netPhone.SlideActivity;
import com.dorlevel.netPhone.SplashActivity;
import com.dorlevel.service.CzCoreService;
import com.dorlevel.widgets.ScrollLayout;
import com.gl.app.AppPrefs;
import com.gl.app.CrashHandler;
import com.gl.app.CzUtil;
import com.ralronia.AppLauncher;
import com.ralronia.R;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.AppEndpoints;
import com.ralronia.stub.StandIns;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Start-up jobs: crash reports, the core service, install statistics, the app config, slides and guide. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIns.start();
	}

	@Test
	public void crashIsReportedToItsFileAndHandedOn() throws Exception {
		// The application has already installed its CrashHandler as the default handler before the
		// test does anything.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		// Saved so that finally can restore it. This test replaces the process-wide default
		// handler, which would otherwise leak into later tests.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<String> handedOn = new ArrayList<>();
		File dir = new File(CrashHandler.logDir);
		try {
			// The handler the process had before the application installed its own; it may end the process, so the
			// report must be saved by the time it gets the crash.
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(report(dir)));
			// init runs after the recording handler is set. That makes the recording handler the
			// one in place when the CrashHandler installs itself, which is why handedOn receives
			// the crash.
			CrashHandler.getInstance().init(RuntimeEnvironment.getApplication(), "brand:model");
			// Set before the crash so the report can include uid:10042.
			AppPrefs.putString("jkey_user_id", "10042");
			Thread thread = new Thread(() -> {
				throw new IllegalStateException("boom at start");
			});
			thread.start();
			// join returns once the thread has died. By then the uncaught exception has gone
			// through the CrashHandler and the recording handler, so handedOn can be checked
			// without polling.
			thread.join();
			assertEquals(1, handedOn.size());
			String text = handedOn.get(0);
			// Null here would mean that no file in logDir held the crash message when the crash
			// was passed on.
			assertNotNull(text);
			assertTrue(text.contains("uid:10042"));
			assertTrue(text.contains("device:brand:model"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	/**
	 * Returns the text of the first file in dir that contains the crash message. It returns null
	 * if dir is missing (listFiles then gives null), empty, or has no such file. Files that cannot
	 * be read yet are skipped.
	 */
	private static String report(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				try {
					String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
					if (text.contains("boom at start")) {
						return text;
					}
				} catch (Exception e) {
					// still being written
				}
			}
		}
		return null;
	}

	@Test
	public void installIsCountedByTheServiceThenWithTheUser() {
		// startCommand(0, 1) passes no flags and start id 1. The wait reads the
		// recordinstall_no_uid pref, which defaults to true while it is unset, until it turns
		// false.
		Robolectric.buildService(CzCoreService.class).create().startCommand(0, 1);
		assertTrue(AppLauncher.idleUntil(() -> !AppPrefs.getBooleanOrDefault("recordinstall_no_uid", true), 10));
		String device = CzUtil.getDeviceSid(RuntimeEnvironment.getApplication());
		// An install reported without a user is listed as the device id followed by a bar and
		// nothing else. The later report adds the uid after the bar.
		assertTrue(AppEndpoints.installs.contains(device + "|"));
		// Not the MAC address every phone since Android 6 reads as, which would give all phones one id.
		assertNotEquals("02:00:00:00:00:00", device);

		// firstStart leaves the first start's ad config behind, and the login gives the later
		// start a user to report.
		AppTestSupport.firstStart();
		ApiServer.User user = AppTestSupport.login(server);
		// A later start, logged in: the splash shows the ad the first start's ad config named and reports the
		// install again with the user.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Same pattern as the earlier wait, using the with-uid pref, which defaults to true until
		// it is written false.
		assertTrue(AppLauncher.idleUntil(() -> !AppPrefs.getBooleanOrDefault("recordinstall_with_uid", true), 10));
		assertTrue(AppEndpoints.installs.contains(device + "|" + user.uid));
		ImageView ad = splash.findViewById(R.id.splash_image);
		// The placeholder (shadow) is a picture too: wait for the ad itself.
		assertTrue(AppLauncher.idleUntil(() -> ad.getDrawable() instanceof BitmapDrawable
				&& ad.getDrawable().getConstantState() != splash.getDrawable(R.drawable.shadow).getConstantState(), 10));
		assertEquals(View.GONE, splash.findViewById(R.id.app_logo).getVisibility());
		// Idles so the splash can move on. After that it has started MainActivity and is
		// finishing.
		AppLauncher.idle(2);
		assertEquals(MainActivity.class.getName(), nextActivity());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void openScreensAreListedUntilDestroyedAndFinishedTogether() {
		// Two instances are used. One is driven through destroy to show that it leaves
		// CzApplication's activities list, and the other stays open to show that
		// finishAllActivities reaches it.
		ActivityController<CzContactUsActivity> closed = Robolectric.buildActivity(CzContactUsActivity.class).setup();
		CzContactUsActivity open = Robolectric.buildActivity(CzContactUsActivity.class).setup().get();
		closed.pause().stop().destroy();
		assertFalse(CzApplication.getInstance().activities.contains(closed.get()));
		open.getCzApplication().finishAllActivities();
		assertTrue(open.isFinishing());
		// The picture screen opens on the splash picture.
		ShowImage image = Robolectric.buildActivity(ShowImage.class).setup().get();
		assertFalse(image.isFinishing());
	}

	@Test
	public void appConfigGoesIntoThePrefsTheScreensRead() {
		MainActivity main = AppTestSupport.openMain(server);
		// These asserts run with no wait, so the config is already stored by the time openMain
		// returns.
		assertEquals(AppEndpoints.page("help"), AppPrefs.getString(AppPrefs.urlHelp));
		assertEquals(AppEndpoints.page("bill"), AppPrefs.getString("JKEY_MY_BILL_URL"));
		assertEquals(AppEndpoints.page("invite"), AppPrefs.getString("JKEY_ME_INVITE"));
		assertEquals("4008001234", AppPrefs.getString("service_phone"));
		assertEquals("1", AppPrefs.getString("MESSAGE_PATTERN_BOX"));
		// The union-ad flags of the splash and the discover page each keep their own value.
		assertEquals("0", AppPrefs.getString(AppPrefs.SPLASH_AD_SHOW));
		assertEquals("1", AppPrefs.getString("JKEY_IS_UNICON_DISCOVER_AD"));
		assertTrue(AppPrefs.getString("RechargePayTypesInfo").contains("\"101\""));
		// The help entry (code 3019) opens the page the config named.
		AppTestSupport.clearStarted();
		CzUtil.openLink(main, "3019", null);
		Intent help = AppLauncher.nextStartedActivity();
		// Index 2 of the AboutBusiness array carries the URL. startsWith allows extra text
		// appended after the configured page.
		assertTrue(help.getStringArrayExtra("AboutBusiness")[2].startsWith(AppEndpoints.page("help")));
		// The next request sends back the version tag it got.
		main.recreate();
		assertTrue(AppLauncher.idleUntil(() -> server.log.toString().contains("/config/app {flag=cfg-1"), 10));
	}

	@Test
	public void firstRunShowsTheSlidesUntilSwipedPastTheLast() {
		// Built without any AppTestSupport setup, so this is a first run and MainActivity starts
		// SlideActivity straight away.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent slides = shadowOf(main).getNextStartedActivity();
		assertEquals(SlideActivity.class.getName(), slides.getComponent().getClassName());
		SlideActivity slide = Robolectric.buildActivity(SlideActivity.class, slides).setup().get();
		ScrollLayout pages = slide.findViewById(R.id.ScrollLayout);
		View dots = slide.findViewById(R.id.llayout);
		// Three pages, and each left swipe moves one page. After the first swipe the second dot is
		// disabled, on the last page the dots are hidden, and a third swipe past the last page
		// finishes the screen.
		assertEquals(3, pages.getChildCount());
		swipeLeft(pages);
		assertFalse(((android.view.ViewGroup) dots).getChildAt(1).isEnabled());
		swipeLeft(pages);
		assertEquals(View.GONE, dots.getVisibility());
		assertFalse(slide.isFinishing());
		swipeLeft(pages);
		assertTrue(slide.isFinishing());

		// A second instance is skipped with the go button instead of being swiped through.
		SlideActivity skipped = Robolectric.buildActivity(SlideActivity.class).setup().get();
		skipped.findViewById(R.id.go_to_btn_11).performClick();
		assertTrue(skipped.isFinishing());
	}

	/**
	 * Drags from 90% to 10% of the view's width in eight MOVE steps 100 ms apart. On a 1000-pixel
	 * view x goes 800, 700 and so on down to 100, and the finger lifts at 100 after 900 ms. y
	 * stays at 10 throughout, and idle(1) lets the page change settle.
	 */
	private static void swipeLeft(View view) {
		int w = view.getWidth();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 10, 0));
		for (int i = 1; i <= 8; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, w * 0.1f, 10, 0));
		AppLauncher.idle(1);
	}

	@Test
	public void guideShowsTheAdPagesThenThePlans() {
		AppTestSupport.openMain(server);
		CzGuideActivity guide = Robolectric.buildActivity(CzGuideActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.guide_viewpager);
		// Two ad pages, with one indicator dot per page. Moving to page 1 shows the plan list.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((android.view.ViewGroup) guide.findViewById(R.id.guide_point_ll)).getChildCount());
		pager.setCurrentItem(1);
		AppLauncher.idle(1);
		ListView plans = guide.findViewById(R.id.cz_guide_list);
		assertNotNull(plans);
		assertEquals(4, plans.getAdapter().getCount());
		guide.findViewById(R.id.guide_recharge_btn).performClick();
		assertTrue(guide.isFinishing());
	}

	/**
	 * Returns null when nothing was started or the intent has no component. A missing start then
	 * shows up as an assertEquals mismatch against a class name, not as an exception.
	 */
	private static String nextActivity() {
		Intent i = AppLauncher.nextStartedActivity();
		return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
	}
}
