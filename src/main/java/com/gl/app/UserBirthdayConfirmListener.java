/*
 * Dialog confirm listener that copies the picker's selected date into the birthday field and sends
 * it as the birthday parameter of a profile update. The update's reply goes to the activity's
 * handler, and a loading indicator is shown meanwhile.
 */
package com.gl.app;

import android.content.DialogInterface;

import com.dorlevel.me.CzUserDataActivity;

import java.util.Hashtable;

public class UserBirthdayConfirmListener implements DialogInterface.OnClickListener 
{
	final CzUserDataActivity activity;
	public UserBirthdayConfirmListener(final CzUserDataActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		CzUserDataActivity.getBirthdayText(activity).setText(activity.datePicker.getSelectedDate());
		// Hashtable rejects null values, so a null selected date would throw at the put below.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("birthday", activity.datePicker.getSelectedDate());
		ApiClient.getInstance().userProfileUpdate(params, activity.handler);
		activity.showLoading();
	}
}
