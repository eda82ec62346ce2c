/*
 * Background service that prepares app-wide state each time it receives a start command. It sets a
 * per-version preference key, routes ApiClient responses to its own handler and starts the QbSdk
 * X5 environment. It reports an install once when the preference allows it, and loads contacts if
 * none are held. The handler is built in onCreate, so it exists before the first onStartCommand
 * calls init.
 */
package com.dorlevel.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.gl.app.ApiClient;
import com.gl.app.AppPrefs;
import com.gl.app.ContactRegistry;
import com.gl.app.CoreServiceHandler;
import com.gl.app.CzUtil;
import com.gl.app.Logger;
import com.gl.app.QbInitCallback;
import com.tencent.smtt.sdk.QbSdk;

public class CzCoreService extends Service
{
	private final String tag = CzCoreService.class.getSimpleName();
	
	/**
	 * 外部引用的context
	 */
	public Context context = this;
	
	private Handler handler;
	
	/**
	 * 服务的Binder
	 */
	public class LocalBinder extends Binder{
		/**
		 * 返回当前Service的实例
		 */
		public CzCoreService getService(){
			Logger.info(tag, "getService....");
			return CzCoreService.this;
		}
		
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		new Handler();
		handler = new CoreServiceHandler(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		init(intent);
		// START_STICKY asks the system to restart the service after it is killed; init never reads
		// its intent argument.
		return START_STICKY;
	}
	
	private void init(Intent intent){
		// Appending the version name gives each app version its own upgrade-URL key.
		AppPrefs.upgradeUrlKey = "JKey_UpgradeUrl" + CzUtil.getVersionName(context);
		
		ApiClient.getInstance().setHandler(handler);
		try {
			QbSdk.initX5Environment(getApplicationContext(), new QbInitCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (AppPrefs.getBooleanOrDefault("recordinstall_no_uid", true))
		{
			// 未uid先上传安装激活
			ApiClient.getInstance().installStat();
		}
		
		if (ContactRegistry.contacts == null || ContactRegistry.contacts.size() == 0)
		{
			ContactRegistry.load(context);
		}
	}
	
	public static void dispatchMessage(CzCoreService czService, Message msg){
		czService.handleMessage(msg);
	}
	
	private void handleMessage(Message msg){
		switch(msg.what){
		
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
}
