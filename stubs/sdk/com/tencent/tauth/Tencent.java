// Stand-in for the QQ SDK's Tencent entry class (share/sign-in service, not served): every share ends as
// if the user cancelled it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Tencent {

	private static final String TAG = "Tencent";

	private final String appId;

	private Tencent(String appId, Context context) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	/**
	 * The activity is never used here, while the QQ SDK opens QQ from it to share.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		cancelLater("QQ", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		cancelLater("Qzone", params, listener);
	}

	private void cancelLater(String target, Bundle params, final IUiListener listener) {
		Log.d(TAG, "share to " + target + " appId=" + appId + " title="
				+ (params == null ? null : params.getString("title")) + " -> cancelled");
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
	}
}
