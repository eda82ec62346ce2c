package com.gl.app;

import android.app.Activity;

/**
 * Tells the slide screen's callback the slides started.
 */
public class SlideManager {
	private static SlideManager instance;

	public static synchronized SlideManager getInstance() {
		if (instance == null) {
			instance = new SlideManager();
		}
		return instance;
	}

	public void register(Activity activity, AbstractCallback callback) {
		callback.onSlideStart();
	}
}
