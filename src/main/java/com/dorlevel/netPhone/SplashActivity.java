/*
 * Runs at launch: checks the package name, fills global config from an asset file and preferences,
 * resets daily badge flags, and then hands control to SplashHandler through messages. On a first
 * launch, or after a version change, it adds a home-screen shortcut and asks for the main screen
 * at once; otherwise it shows a splash layout with an ad and posts a delayed message whose kind
 * depends on login state. The order in onCreate matters: initAppConfig has to run before
 * showLaunchScreen, because it may set the first-launch flag that showLaunchScreen reads.
 */
package com.dorlevel.netPhone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.dorlevel.service.CzCoreService;
import com.gl.app.AdManager;
import com.gl.app.ApiClient;
import com.gl.app.ApiPaths;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.gl.app.Logger;
import com.gl.app.SplashHandler;
import com.gl.app.StatusBarUtil;
import com.gl.app.StreamUtil;
import com.ralronia.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Properties;

/**
 * Launch screen. It prepares global config, then sends SplashHandler a message to open the main
 * screen, with or without the launch link, and then to close the splash.
 */
@SuppressLint("NewApi")
public class SplashActivity extends Activity {
	private String tag = SplashActivity.class.getSimpleName();
	
	/**
	 * Message codes for SplashHandler; the char values widen to the int message what.
	 */
	public static final char MSG_START_MAIN = 1;
	public static final char MSG_START_MAIN_DIRECT = 3;
	public static final char MSG_FINISH = 4;
	
	private Context context;
	private ImageView splashImage;
	private View appLogo;
	
	/**
	 * Static accessors expose the activity's private context, handler and launch URI to code that
	 * holds the activity.
	 */
	public static Context getContext(SplashActivity splashActivity) {
		return splashActivity.context;
	}
	
	/**
	 * Built at field initialisation with this activity, so it exists before onCreate posts
	 * messages to it.
	 */
	private Handler handler = new SplashHandler(this);
	
	public static Handler getHandler(SplashActivity activity) {
		return activity.handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        context = this; 
        StatusBarUtil.setTransparent(this);
        // A package name other than the configured one ends the activity before any service start,
        // config or message work.
        if(!getApplication().getPackageName().equals(AppConfig.expectedPackageName)){
        	finish();
        }else{
	        // The network type picks the URI prefix; any other value leaves the prefix unchanged.
	        if(AppConfig.networkType.equals("4g")){
	        	AppConfig.uriPrefix = "fourgadspace://";
	        }else if(AppConfig.networkType.equals("3g")){
	        	AppConfig.uriPrefix = "threegadspace://";
	        }
	        startService(new Intent(this, CzCoreService.class));
	        initAppConfig();
			updateDailyStartState();
			showLaunchScreen();
        }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		String registrationID = JPushInterface.getRegistrationID(context);
		Log.i(tag, "registrationID:" + registrationID);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
	private void showLaunchScreen(){
		try {
			// The first-launch flag defaults to true when it was never stored, and initAppConfig
			// sets it again on a version change.
			if (AppPrefs.getBooleanOrDefault("jkey_frist_login_app", true)) {
				CzUtil.addShortcut(context, getString(R.string.app_name), R.drawable.icon);
				handler.sendEmptyMessage(MSG_START_MAIN);
			}else {
				setContentView(R.layout.splashregister);
				splashImage = (ImageView) findViewById(R.id.splash_image);
				AdManager.getInstance().loadSplashAd(context, splashImage);
				appLogo = findViewById(R.id.app_logo);
				appLogo.setVisibility(View.GONE);
				// Keeps the splash image on screen for 1500 ms before the next step.
				scheduleNextStep(1500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Login state picks the message: logged-in users get MSG_START_MAIN and, unless the stored
	 * flag is false, an install statistics call; the others get MSG_START_MAIN_DIRECT. Both
	 * messages are delayed by delayMillis.
	 */
	private void scheduleNextStep(int delayMillis){
		boolean isLoggedIn = CzUtil.isLoggedIn();
		if (isLoggedIn && AppPrefs.getBooleanOrDefault("recordinstall_with_uid", true)) {
			ApiClient.getInstance().installStat();
		}
		if (isLoggedIn) {
			handler.sendEmptyMessageDelayed(MSG_START_MAIN, delayMillis);
		}else {
			handler.sendEmptyMessageDelayed(MSG_START_MAIN_DIRECT, delayMillis);
		}
	}

	public static Uri getLaunchUri(SplashActivity splashActivity) {
		return splashActivity.getIntentUri();
	}
	
	private Uri getIntentUri() {
		// Null when the activity was started without a data URI.
		return getIntent().getData();
	}

	private void initAppConfig(){
		CzUtil.initScreenMetrics(this);
		ApiPaths.phoneModel = android.os.Build.MODEL;
		Logger.info(tag, "手机型号:" + ApiPaths.phoneModel);
		
		Properties props = new Properties();
		InputStream in = null;
		try {
			in = getAssets().open("config.properties");
			props.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.closeQuietly(in);
		}
		AppConfig.inviteCode =  props.getProperty("inviete", "5");
		AppConfig.versionName = CzUtil.getVersionName(context);
		AppPrefs.putString("invited", AppConfig.inviteCode);
		AppConfig.isTestApp = (props.getProperty("is_testapp", "no").equals("yes"));
		if (AppConfig.isTestApp) {
			AppConfig.uriPrefixTest = getResources().getString(
					R.string.uri_prefix_test);
		}
		// When the version name differs from the stored one, the new version is recorded and the
		// first-launch flag is set, so showLaunchScreen takes its first-launch branch again.
		if (!AppConfig.versionName.equals(AppPrefs.getStringOrDefault("DfineV", ""))) {
			AppPrefs.putString("DfineV", AppConfig.versionName);
			AppPrefs.putBoolean("jkey_frist_login_app", true);
		}
		Logger.setEnabled(props.getProperty("istestv", "no").equals("yes"));
		props.clear();
	}
	
	/**
	 * Compares today's day of the year (1 to 366) with the stored one, where 0 means none is
	 * stored; any difference resets the four badge flags and copies the pending message count.
	 * Example: stored 45 and today 46 give 1, so the flags reset; stored 365 and today 1 give 364,
	 * which also resets; the same day changes nothing. Today's day is stored in every case.
	 */
	@SuppressLint("NewApi")
	public void updateDailyStartState() {
		int nowTime = 0;
		int loadTime = AppPrefs.getIntOrDefault("NOW_START_TIME", 0);// load
		Calendar ca = Calendar.getInstance();
		nowTime = ca.get(Calendar.DAY_OF_YEAR);
		if (Math.abs(nowTime - loadTime) >= 1 || loadTime == 0) {
			AppPrefs.putBoolean("jkey_show_message_me", true); // 我的铃铛提示
			AppPrefs.putBoolean("Jkey_Show_message_bounced", true); // 社区铃铛提示
			AppPrefs.putBoolean("JKEY_BOTTOM_FOUND", true); // 发现 红点
			AppPrefs.putBoolean("JKEY_BOTTOM_SIGN", true); // 签到红点
			String num = AppPrefs.getString("MESSAGE_PATTERN_BOX");
			if (!TextUtils.isEmpty(num)) {
				int nums = 0;
				try {
					// A non-numeric count falls back to 0, and that 0 is still stored.
					nums = Integer.parseInt(num);
				} catch (Exception e) {}
				AppPrefs.putInt("SHOW_MSG_DIALOG_NUM", nums);// 显示新消息
			}
		}
		AppPrefs.putInt("NOW_START_TIME", nowTime);
	}
	
	@Override
	protected void onStop() {
		super.onStop(); 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
