/*
 * Handler callback that passes every message to the activity's handleMessage; returning false lets
 * the Handler then run its own handleMessage too.
 */
package com.gl.app;

import android.os.Handler;
import android.os.Message;

import com.dorlevel.base.activity.CzBaseActivity;

public class ActivityMessageHandler implements Handler.Callback {
	final CzBaseActivity activity;

	public ActivityMessageHandler(CzBaseActivity activit) {
		activity = activit;
	}

	@Override
	public boolean handleMessage(Message msg) {
		activity.handleMessage(msg);
		return false;
	}

}
