/*
 * Turns a device reply, delivered as a message, into either an update screen or an error callback
 * to a web page. The discovery object judges whether the reply matches the device id given to the
 * constructor. On a match, the version is read from the reply's "data" object and added to the
 * supplied intent, which then starts the MiFi update activity. Otherwise a JavaScript function,
 * named by the callback name, is called in the web view with an error JSON string.
 */
package com.gl.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dorlevel.mifi.CzMifiUpdateActivity;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

class MifiUpdateHandler extends Handler {
	private final Intent intent;
	private final Context context;
	private final String deviceId;
	private final UdpDiscovery discovery;
	private final WebView webView;
	private final String callbackName;

	MifiUpdateHandler(final UdpDiscovery discovery, final String deviceId, final Intent intent, final Context context, final WebView webView, final String callbackName) {
		this.discovery = discovery;
		this.deviceId = deviceId;
		this.intent = intent;
		this.context = context;
		this.webView = webView;
		this.callbackName = callbackName;
	}

	@Override
	public void handleMessage(final Message msg) {
		// msg.obj must be non-null, since toString() is called on it directly.
		final String reply = msg.obj.toString();
		if (discovery.checkDevice(deviceId, reply)) {
			// If parsing fails, version stays null and the activity still starts with a null
			// "mifi_v" extra.
			String version = null;
			try {
				JSONObject respObj = new JSONObject(reply);
				JSONObject dataObj = JsonUtils.getJsonObject(respObj, "data");
				version = dataObj.getString("version");
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.putExtra("mifi_v", version);
			intent.setClass(context, CzMifiUpdateActivity.class);
			context.startActivity(intent);
		} else {
			// The callback name is joined into the script as is, so it must be a valid JavaScript
			// function name on the page.
			webView.loadUrl("javascript:"+callbackName+"('{\"msg\":\"ERROR\", \"code\":-998}')");
		}
		
	}
}
