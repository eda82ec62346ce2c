/*
 * Handles SplashActivity's messages: MSG_START_MAIN and MSG_START_MAIN_DIRECT both launch
 * MainActivity, the first also passing on the launch Uri and the splash intent's extras, and each
 * then queues MSG_FINISH, which finishes the splash screen.
 */
package com.gl.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorlevel.netPhone.MainActivity;
import com.dorlevel.netPhone.SplashActivity;

public class SplashHandler extends Handler {

	final SplashActivity activity;
	
	public SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		
		case SplashActivity.MSG_START_MAIN:
			// 携带启动参数进入主界面
			Uri uri = SplashActivity.getLaunchUri(activity);
			
			Intent intent = new Intent(SplashActivity.getContext(activity), MainActivity.class);
			
			intent.putExtra("uri", uri);
			
			// 透传SplashActivity的参数到MainActivity中
			Bundle bundle = activity.getIntent().getExtras();

			if (bundle != null) {
				// Copied after the uri extra, so an extra named uri in the splash intent replaces
				// it.
				intent.putExtras(bundle);
			}

			activity.startActivity(intent);
			// sendEmptyMessageAtTime takes an uptime, and 1000 ms after boot has already passed,
			// so MSG_FINISH is handled as soon as the queue reaches it.
			SplashActivity.getHandler(activity).sendEmptyMessageAtTime(SplashActivity.MSG_FINISH, 1000);
			break;

		case SplashActivity.MSG_START_MAIN_DIRECT:
			// 直接进入主界面
			Intent mainIntent = new Intent(SplashActivity.getContext(activity), MainActivity.class);
			activity.startActivity(mainIntent);
			SplashActivity.getHandler(activity).sendEmptyMessageAtTime(SplashActivity.MSG_FINISH, 1000);
			break;
			
		case SplashActivity.MSG_FINISH:
			
			activity.finish();
			
			break;
		}
		
	}
	
}
