package com.gl.app;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the slide screen that is showing and its callback, and tells the callback the slides
 * started.
 */
public class SlideManager {
	private static SlideManager instance;
	private WeakReference<Activity> activityRef;
	private AbstractCallback callback;

	public static synchronized SlideManager getInstance() {
		if (instance == null) {
			instance = new SlideManager();
		}
		return instance;
	}

	public void register(Activity activity, AbstractCallback callback) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.callback = callback;
		callback.onSlideStart();
	}
}
