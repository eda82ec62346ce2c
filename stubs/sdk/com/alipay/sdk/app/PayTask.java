// Stand-in for the Alipay SDK's PayTask (billing service, not served): pay() blocks briefly and answers
// "user cancelled" unless a test asked for a paid answer; a paid order is first notified, as Alipay's backend
// would, to the notify_url the order info carries.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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
			notifyPaid(orderInfo);
			result = "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		} else {
			result = "resultStatus={6001};memo={用户取消};result={}";
		}
		Log.d(TAG, "pay from " + (activity == null ? null : activity.getClass().getSimpleName())
				+ " -> " + result);
		return result;
	}

	/** POSTs Alipay's trade notification (form) for the order info's out_trade_no and total_fee to its notify_url. */
	private static void notifyPaid(String orderInfo) {
		Map<String, String> info = new HashMap<String, String>();
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(orderInfo);
		while (m.find()) {
			info.put(m.group(1), m.group(2));
		}
		String url = info.get("notify_url");
		if (url == null) {
			return;
		}
		try {
			RequestBody form = new FormBody.Builder().add("notify_type", "trade_status_sync").add("trade_status", "TRADE_SUCCESS")
					.add("trade_no", String.valueOf(System.currentTimeMillis())).add("out_trade_no", String.valueOf(info.get("out_trade_no")))
					.add("total_fee", String.valueOf(info.get("total_fee"))).build();
			Response r = new OkHttpClient().newCall(new Request.Builder().url(url).post(form).build()).execute();
			Log.d(TAG, "notified " + url + " -> HTTP " + r.code());
			r.close();
		} catch (Exception e) {
			Log.w(TAG, "could not notify " + url, e);
		}
	}
}
