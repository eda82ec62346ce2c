// Stand-in for the WeChat SDK's IWXAPI implementation (pay/share service, not served): pays by starting the
// app's own <package>.wxapi.WXPayEntryActivity with the answer in the intent; a paid answer is first notified,
// as WeChat Pay's backend would, to the notify address of the prepay id's unified order. Shares go nowhere.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class WXApiStandIn implements IWXAPI {

	private static final String TAG = "WXApiStandIn";

	// Extras of the answer intent (this stand-in's own names).
	static final String EXTRA_TYPE = "wxstandin_resp_type";
	static final String EXTRA_ERR_CODE = "wxstandin_resp_errcode";
	static final String EXTRA_ERR_STR = "wxstandin_resp_errstr";
	static final String EXTRA_TRANSACTION = "wxstandin_resp_transaction";
	static final String EXTRA_PREPAY_ID = "wxstandin_resp_prepayid";
	static final String EXTRA_EXT_DATA = "wxstandin_resp_extdata";

	/** High enough for timeline shares. */
	private static final int SUPPORT_API = 0x21020001;

	private final Context context;
	private final String appId;
	private String registeredAppId;

	WXApiStandIn(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String id) {
		registeredAppId = id;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (req == null) {
			return false;
		}
		if (req instanceof PayReq) {
			return pay((PayReq) req);
		}
		// Shares: taken, and nothing comes back.
		Log.d(TAG, "sendReq type=" + req.getType() + " appId=" + appId + " (not sent anywhere)");
		return true;
	}

	private boolean pay(final PayReq req) {
		int errCode = WXAPIFactory.takeNextPayResult();
		String pkg = context.getPackageName();
		final Intent intent = new Intent();
		intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
		intent.putExtra(EXTRA_TYPE, req.getType());
		intent.putExtra(EXTRA_ERR_CODE, errCode);
		if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			intent.putExtra(EXTRA_ERR_STR, "用户取消");
		}
		intent.putExtra(EXTRA_TRANSACTION, req.transaction);
		intent.putExtra(EXTRA_PREPAY_ID, req.prepayId);
		intent.putExtra(EXTRA_EXT_DATA, req.extData);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		Log.d(TAG, "pay appId=" + req.appId + " registered=" + registeredAppId
				+ " prepayId=" + req.prepayId + " -> errCode " + errCode);
		final String[] order = errCode == BaseResp.ErrCode.ERR_OK ? WXAPIFactory.prepaidOrder(req.prepayId) : null;
		if (order == null) {
			context.startActivity(intent);
			return true;
		}
		// Paid: the backend notifies the merchant's server (off the main thread), then the answer comes back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				notifyPaid(req, order);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						context.startActivity(intent);
					}
				});
			}
		}).start();
		return true;
	}

	/** POSTs WeChat Pay's result notification (XML) for order = {out_trade_no, total_fee, notify_url}. */
	private static void notifyPaid(PayReq req, String[] order) {
		String xml = "<xml><return_code>SUCCESS</return_code><result_code>SUCCESS</result_code><appid>" + req.appId
				+ "</appid><mch_id>" + req.partnerId + "</mch_id><out_trade_no>" + order[0] + "</out_trade_no><transaction_id>"
				+ "42" + System.currentTimeMillis() + "</transaction_id><total_fee>" + order[1] + "</total_fee><trade_type>APP</trade_type></xml>";
		try {
			RequestBody body = RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), xml);
			Response r = new OkHttpClient().newCall(new Request.Builder().url(order[2]).post(body).build()).execute();
			Log.d(TAG, "notified " + order[2] + " of " + order[0] + " -> HTTP " + r.code());
			r.close();
		} catch (Exception e) {
			Log.w(TAG, "could not notify " + order[2], e);
		}
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
			return false;
		}
		int type = intent.getIntExtra(EXTRA_TYPE, 0);
		if (type != PayReq.TYPE) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
		resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
		resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
		handler.onResp(resp);
		return true;
	}

	@Override
	public int getWXAppSupportAPI() {
		return SUPPORT_API;
	}
}
