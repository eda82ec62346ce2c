/*
 * Receives slide-start and slide-event callbacks for SlideActivity and takes no action on either.
 */
package com.gl.app;

import com.dorlevel.netPhone.SlideActivity;

public class SlideActivityCallback extends AbstractCallback {

	final SlideActivity activity;
	
	public SlideActivityCallback(SlideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSlideStart() {
		
	}

	@Override
	public void onSlideEvent(String eventName) {
		
	}

}
