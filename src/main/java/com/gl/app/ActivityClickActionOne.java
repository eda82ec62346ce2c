package com.gl.app;

import android.view.View;

import com.dorlevel.base.activity.CzBaseActivity;

/**
 * Closes the activity, ignoring taps that CzUtil reports as double clicks.
 */
public class ActivityClickActionOne implements View.OnClickListener {

	final CzBaseActivity activity;

	public ActivityClickActionOne(CzBaseActivity activity2) {
		this.activity = activity2;
	}

	@Override
	public void onClick(View v) {
		if (!CzUtil.isDoubleClick()) {
			activity.closeActivity();
		}
	}

}
