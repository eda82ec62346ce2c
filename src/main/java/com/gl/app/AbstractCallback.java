package com.gl.app;

/**
 * Callback for PermissionHelper and SlideManager. Every method does nothing by default, so a
 * subclass overrides only the ones it needs.
 */
public abstract class AbstractCallback {

	public AbstractCallback() {
	}

	public void onSuccess() {
	}

	public void onFailure(String s) {
	}

	public void onSlideStart() {
	}

	public void onSlideEvent(String eventName) {
	}
}
