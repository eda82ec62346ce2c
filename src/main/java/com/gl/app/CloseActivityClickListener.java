/*
 * Click listener that closes the given activity, except when CzUtil.isDoubleClick() returns true,
 * in which case the click does nothing.
 */
package com.gl.app;

import android.view.View;

import com.dorlevel.base.activity.CzBaseActivity;

public class CloseActivityClickListener implements View.OnClickListener {

	final CzBaseActivity activity;

	public CloseActivityClickListener(CzBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!CzUtil.isDoubleClick()) {
			activity.closeActivity();
		}
	}

}
