/*
 * Click listener that calls the activity's onRightClick, except when CzUtil.isDoubleClick()
 * returns true, in which case nothing happens.
 */
package com.gl.app;

import android.view.View;

import com.dorlevel.base.activity.CzBaseActivity;

public class RightButtonClickListener implements View.OnClickListener {

	final CzBaseActivity activity;

	public RightButtonClickListener(CzBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		if (!CzUtil.isDoubleClick()) {
			activity.onRightClick();
		}
	}

}
