package com.ralronia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralronia.stub.StandIns;

/**
 * The app's start (not a test; surefire's default includes leave it out): Robolectric plays the phone.
 * It starts the stand-ins of stubs/server on 127.0.0.1 and points the app at them, launches the manifest's LAUNCHER activity, follows each activity and service that is started
 * (Robolectric starts none by itself), and prints each screen it reaches: the activity and its visible
 * texts. Run: mvn -q test -Dtest=AppLauncher [-Dralronia.screens=N]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		start(Integer.getInteger("ralronia.screens", 6));
	}

	/** Launches the app and follows up to maxScreens started activities; returns them in order. */
	public static List<Activity> start(int maxScreens) {
		Application app = RuntimeEnvironment.getApplication();
		StandIns.start();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		List<Activity> screens = new ArrayList<>();
		while (next != null && screens.size() < maxScreens) {
			Activity activity = open(next);
			screens.add(activity);
			print(activity);
			next = nextStartedActivity();
		}
		return screens;
	}

	/** Builds the activity the intent names, as the system would, and lets its first seconds run. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			idle(2);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper for the given seconds of clock time, starting each service started meanwhile. */
	@SuppressWarnings("unchecked")
	public static void idle(int seconds) {
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent service;
			while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				try {
					Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
					Robolectric.buildService(cls, service).create().startCommand(0, 1);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** Runs the main looper until done says so, for at most the given seconds of wall time; returns done's last answer. */
	public static boolean idleUntil(BooleanSupplier done, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return done.getAsBoolean();
	}

	/** The next activity the app asked for, or null. */
	public static Intent nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void print(Activity activity) {
		List<String> texts = new ArrayList<>();
		collectTexts(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		System.out.println("   " + String.join(" | ", texts));
	}

	/** The texts of the visible TextViews under view, in layout order. */
	public static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (!text.isEmpty()) {
				texts.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
