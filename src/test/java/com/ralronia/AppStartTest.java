package com.ralronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.dorlevel.netPhone.MainActivity;
import com.dorlevel.netPhone.SplashActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts from its launcher: the splash hands on to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherReachesHomeScreen() {
		// A limit of 2 stops after the home screen; if the splash started nothing, the list has
		// one element and get(1) fails the test.
		List<Activity> screens = AppLauncher.start(2);
		assertEquals(SplashActivity.class, screens.get(0).getClass());
		Activity main = screens.get(1);
		assertEquals(MainActivity.class, main.getClass());
		assertNotNull(main.findViewById(R.id.sliding_menu));
		assertNotNull(main.findViewById(R.id.cz_me_menuview));
		assertNotNull(main.findViewById(R.id.main_goods_list));
	}
}
