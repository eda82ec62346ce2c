// Stand-in for the Alipay SDK's PayTask (billing service, not served): pay() blocks briefly and answers
// "user cancelled" unless a test asked for a paid answer.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

	private static final String TAG = "PayTask";
	private static final long DELAY_MS = 300;

	private static volatile boolean nextPaid;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Test only: the next pay() answers paid (9000); it falls back to cancelled after that call. */
	public static void setNextPaid(boolean paid) {
		nextPaid = paid;
	}

	private static synchronized boolean takeNextPaid() {
		boolean p = nextPaid;
		nextPaid = false;
		return p;
	}

	/** Blocks like the real cashier would; call it off the main thread. */
	public String pay(String orderInfo, boolean showLoading) {
		boolean paid = takeNextPaid();
		try {
			Thread.sleep(DELAY_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		String result;
		if (paid) {
			result = "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		} else {
			result = "resultStatus={6001};memo={用户取消};result={}";
		}
		Log.d(TAG, "pay from " + (activity == null ? null : activity.getClass().getSimpleName())
				+ " -> " + result);
		return result;
	}
}
