/*
 * Dialog button listener that tries to launch a fixed external app's splash activity as a new
 * task. If the launch throws, it shows a failure toast, and it dismisses the dialog either way.
 */
package com.gl.app;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.dorlevel.me.CzContactUsActivity;
import com.ralronia.R;

public class ContactQqClickListener implements DialogInterface.OnClickListener 
{
	final CzContactUsActivity activity;
	public ContactQqClickListener(final CzContactUsActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		try
		{
			final ComponentName cn = new ComponentName("com.tencent.mobileqq",
					"com.tencent.mobileqq.activity.SplashActivity");
			final Intent intent = new Intent();
			intent.setComponent(cn);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// startActivity throws when the named component is not installed, so this branch
			// covers a missing app; the toast text is read through the app-wide context.
			CzUtil.showToast(AppConfig.context.getString(R.string.open_qq_fail));
		}
		dialog.dismiss();
	}
}
