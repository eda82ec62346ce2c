// Stand-in for the Alipay SDK's PayTask (billing service, not served): pay() blocks briefly and answers
// "user cancelled" unless a test asked for a paid answer; a paid order is first notified, as Alipay's backend
// would, to the notify_url the order info carries.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
			String form = "notify_type=trade_status_sync&trade_status=TRADE_SUCCESS&trade_no=" + System.currentTimeMillis()
					+ "&out_trade_no=" + URLEncoder.encode(String.valueOf(info.get("out_trade_no")), "UTF-8")
					+ "&total_fee=" + URLEncoder.encode(String.valueOf(info.get("total_fee")), "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			Log.d(TAG, "notified " + url + " -> HTTP " + conn.getResponseCode());
			conn.disconnect();
		} catch (Exception e) {
			Log.w(TAG, "could not notify " + url, e);
		}
	}
}
