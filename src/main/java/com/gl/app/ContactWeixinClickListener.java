package com.gl.app;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorlevel.me.CzContactUsActivity;
import com.ralronia.R;

/**
 * Opens WeChat so the user can paste the copied public account code.
 */
public class ContactWeixinClickListener implements DialogInterface.OnClickListener 
{
	final CzContactUsActivity activity;
	public ContactWeixinClickListener(final CzContactUsActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// Without WeChat the launch intent is null and startActivity throws; the toast reports it.
		try
		{
			final Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			CzUtil.showToast(AppConfig.context.getString(R.string.open_weixin_fail));
		}
		dialog.dismiss();
	}
}
