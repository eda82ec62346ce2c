/*
 * Handles JPush broadcasts by logging every intent with its extras; registration, custom-message,
 * notification-received, rich-push and connection actions are only logged. When the user opens a
 * notification, it reads a "url" from the JSON extra and routes it. In the foreground, app-scheme
 * links go to PayState.handleLink, "http" links go to PayState.handleLinkWithTitle with the
 * notification title, others go to CzUtil.openLink, and with no url it opens JPushActivity. In the
 * background it opens SplashActivity and passes the url as "jpushUrl".
 */
package com.dorlevel.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorlevel.netPhone.SplashActivity;
import com.gl.app.AppConfig;
import com.gl.app.CzUtil;
import com.gl.app.PayState;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + buildExtrasString(bundle));

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收Registration Id : "
							+ bundle.getString("cn.jpush.android.REGISTRATION_ID"));
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString("cn.jpush.android.MESSAGE"));
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");

			int notifactionId = bundle
					.getInt("cn.jpush.android.NOTIFICATION_ID");

			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

			// Extra JSON without a "url" key makes getString throw, which is caught, so url stays
			// empty and the no-link path is taken.
			Intent openIntent = new Intent();
			String extraMsg = bundle.getString("cn.jpush.android.EXTRA");
			String url = "";
			if (!TextUtils.isEmpty(extraMsg)) {
				try {
					JSONObject json = new JSONObject(extraMsg);
					url = json.getString("url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 判断程序是否在前台运行,是的话跳转到指定页面，否则打开应用

			if (CzUtil.isAppInForeground(context)) {
				if (!TextUtils.isEmpty(url)) {
					// 应用内链接
					if (url.startsWith(AppConfig.SCHEME)) {
						PayState.handleLink(url, context, null);
					} else if (url.startsWith("http")) {
						String title = bundle
								.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
						if (title == null) {
							title = "";
						}
						PayState.handleLinkWithTitle(url, title, context, null);

					} else {// 其他链接
						CzUtil.openLink(context, url, null);
					}
					// Link cases return here, so no activity is started from openIntent.
					return;
				} else {// 本应用自有逻辑
					openIntent.setClass(context, JPushActivity.class);
				}
			} else {
				// In the background the url is not acted on here; SplashActivity receives it in
				// the "jpushUrl" extra along with all the original JPush extras.
				openIntent.setClass(context, SplashActivity.class);
			}
			bundle.putString("jpushUrl", url);
			openIntent.putExtras(bundle);
			// NEW_TASK is needed because a receiver's context is not an Activity; CLEAR_TOP
			// removes activities above an existing instance of the target.
			openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			context.startActivity(openIntent);

		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString("cn.jpush.android.EXTRA"));

		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					"cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String buildExtrasString(Bundle bundle) {
		// Produces one line per extra for logging: the notification id as an int, the connection
		// flag as a boolean, the JSON extra expanded to one line per JSON key, and everything else
		// as a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(
							bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - "
								+ json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// A malformed JSON extra is logged, and the remaining keys are still appended.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

}
