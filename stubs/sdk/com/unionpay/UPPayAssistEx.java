// Stand-in for the UnionPay payment plugin's UPPayAssistEx (billing service, not served): startPay
// answers the activity's onActivityResult with extra "pay_result" = "cancel", or "success" when a test
// asked for it. It also keeps what UnionPay's backend learns from a merchant server's consume request, and a
// paid tn is first notified, as that backend would, to the request's backUrl.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UPPayAssistEx {

	private static final String TAG = "UPPayAssistEx";

	/** Request code of the answer handed to onActivityResult. */
	public static final int REQUEST_CODE = 10;

	private static volatile boolean nextSuccess;
	/** tn → {orderId, txnAmt in cents, backUrl} of each consume request. */
	private static final Map<String, String[]> trades = new ConcurrentHashMap<String, String[]>();
	private static final Random random = new Random();

	/** Test only: the next startPay answers "success"; it falls back to "cancel" after that call. */
	public static void setNextSuccess(boolean success) {
		nextSuccess = success;
	}

	/**
	 * UnionPay's side of a merchant server's consume request: keeps the order, its amount and the address its
	 * payment is notified to, and gives the tn the app pays with.
	 */
	public static String consume(String orderId, long txnAmt, String backUrl) {
		String tn = String.format("%021d", (random.nextLong() >>> 1) % 1000000000000000000L);
		trades.put(tn, new String[] { orderId, String.valueOf(txnAmt), backUrl });
		return tn;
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
		final Runnable answer = new Runnable() {
			@Override
			public void run() {
				deliver(activity, result);
			}
		};
		final String[] trade = "success".equals(result) && tn != null ? trades.get(tn) : null;
		if (trade == null) {
			new Handler(Looper.getMainLooper()).post(answer);
			return 0;
		}
		// A paid trade is notified first, off the main thread; then the answer follows.
		new Thread(new Runnable() {
			@Override
			public void run() {
				notifyPaid(trade);
				new Handler(Looper.getMainLooper()).post(answer);
			}
		}).start();
		return 0;
	}

	/** POSTs UnionPay's back notification (form) for trade = {orderId, txnAmt, backUrl}. */
	private static void notifyPaid(String[] trade) {
		try {
			RequestBody form = new FormBody.Builder().add("respCode", "00").add("respMsg", "success")
					.add("queryId", String.valueOf(System.currentTimeMillis())).add("orderId", trade[0]).add("txnAmt", trade[1]).build();
			Response r = new OkHttpClient().newCall(new Request.Builder().url(trade[2]).post(form).build()).execute();
			Log.d(TAG, "notified " + trade[2] + " of " + trade[0] + " -> HTTP " + r.code());
			r.close();
		} catch (Exception e) {
			Log.w(TAG, "could not notify " + trade[2], e);
		}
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
