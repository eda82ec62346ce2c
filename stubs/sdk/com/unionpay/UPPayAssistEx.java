// Stand-in for the UnionPay payment plugin's UPPayAssistEx (billing service, not served): startPay
// answers the activity's onActivityResult with extra "pay_result" = "cancel", or "success" when a test
// asked for it.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

public class UPPayAssistEx {

	private static final String TAG = "UPPayAssistEx";

	/** Request code of the answer handed to onActivityResult. */
	public static final int REQUEST_CODE = 10;

	private static volatile boolean nextSuccess;

	/** Test only: the next startPay answers "success"; it falls back to "cancel" after that call. */
	public static void setNextSuccess(boolean success) {
		nextSuccess = success;
	}

	private static synchronized String takeNextResult() {
		String r = nextSuccess ? "success" : "cancel";
		nextSuccess = false;
		return r;
	}

	/** 0 = plugin started; the answer follows on the main thread. */
	public static int startPay(final Activity activity, String spId, String sysProvider, String tn,
			String mode) {
		if (activity == null) {
			return -1;
		}
		final String result = takeNextResult();
		Log.d(TAG, "startPay tn=" + tn + " mode=" + mode + " -> " + result);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliver(activity, result);
			}
		});
		return 0;
	}

	private static void deliver(Activity activity, String result) {
		Intent data = new Intent();
		data.putExtra("pay_result", result);
		try {
			// onActivityResult is protected: reach the activity's own override.
			Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
					Intent.class);
			m.setAccessible(true);
			m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
		} catch (Exception e) {
			Log.w(TAG, "could not deliver pay_result=" + result, e);
		}
	}
}
