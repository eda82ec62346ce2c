/*
 * Application subclass that, at startup, stores itself and its application context in static
 * fields and in AppConfig, then sets up crash reporting, push and feedback. It also keeps a list
 * of open activities. Screens join the list through addActivity and leave through removeActivity.
 * finishAllActivities finishes each listed screen and drops the list, which addActivity rebuilds
 * on next use.
 */
package com.dorlevel.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.gl.app.AppConfig;
import com.gl.app.ApiPaths;
import com.gl.app.CrashHandler;
import com.gl.app.Logger;
import com.ralronia.R;

import java.util.LinkedList;

public class CzApplication extends Application {
	private static final String tag = CzApplication.class.getSimpleName();
	private static CzApplication instance;
	public LinkedList<Activity> activities = new LinkedList<Activity>();

	public static Context context;
	
	@Override
	public void onCreate() {
		Logger.info(tag,"onCreate()..");
    	super.onCreate();       	
    	instance = this;
    	context = getApplicationContext();
    	AppConfig.context = AppConfig.appContext = AppConfig.app = context;
    	// The crash handler gets the device brand and model joined by a colon, in the form
    	// brand:model.
    	CrashHandler.getInstance().init(context,Build.BRAND+":"+Build.MODEL);
    	JPushInterface.init(this);
    	FeedbackAPI.init(this, AppConfig.context.getString(R.string.feedback_key));
    }
    /**
     * 单例获取
     */
    public static CzApplication getInstance() {
		// Normally returns the object stored by onCreate; a new object is built here only if
		// onCreate has not yet run.
		if(null == instance) {
			instance = new CzApplication();
		}
		return instance;
	}
	public static Context getContext(){
		return context;
	}
	
	public void addActivity(Activity activity) {
		// The list is null after finishAllActivities, so it is rebuilt here before adding.
		if (null == activities) {
			activities = new LinkedList<Activity>();
		}
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		if (null != activities) {
			activities.remove(activity);
		}
	}

	public int getActivityCount(){
		return activities==null?0:activities.size();
	}
	public void finishAllActivities() {
		ApiPaths.lastState = 0;
		if (activities != null) {
			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
				}
			}
			activities.clear();
			// Left null rather than empty; removeActivity and getActivityCount both treat null as
			// no screens.
			activities = null;
		}
	}
}
