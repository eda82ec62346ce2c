package com.gl.app;

import android.view.View;

import com.dorlevel.base.activity.CzBaseActivity;

/**
 * Forwards right-button taps to the activity, ignoring double clicks.
 */
public class ActivityClickActionTwo implements View.OnClickListener {

	final CzBaseActivity activity;

	public ActivityClickActionTwo(CzBaseActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {

		if (!CzUtil.isDoubleClick()) {
			activity.onRightClick();
		}
	}

}
