/*
 * Listens for connectivity broadcasts, checks whether the active network is connected and passes
 * that single boolean to the listener given at construction.
 */
package com.dorlevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gl.app.Logger;

/**
 * 网络连接变化 (CONNECTIVITY_ACTION) 时告诉监听者现在是否已连网.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
	private static final String TAG = "NetworkConnectChangedReceiver";

	public interface OnNetworkChangeListener {
		void onNetworkChanged(boolean isConnected);
	}

	private final OnNetworkChangeListener listener;

	public NetworkConnectChangedReceiver(OnNetworkChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored, so registering this receiver for more actions does no harm.
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		Logger.info(TAG, "network connected=" + connected);
		// The listener may be null; the state is then only logged.
		if (listener != null) {
			listener.onNetworkChanged(connected);
		}
	}
}
