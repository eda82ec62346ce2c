// Stand-in for the WeChat SDK's WXAPIFactory (pay/share service, not served): makes the IWXAPI stand-in, and
// keeps what WeChat Pay's backend learns from a merchant server's unified order.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WXAPIFactory {

	private static volatile int nextPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;
	/** prepay id → {out_trade_no, total_fee in cents, notify_url} of each unified order. */
	private static final Map<String, String[]> prepaid = new ConcurrentHashMap<String, String[]>();

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiStandIn(context, appId);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiStandIn(context, appId);
	}

	/**
	 * Test only: the errCode the next pay request answers with (0 = paid). It falls back to -2
	 * (user cancelled) once that request is sent.
	 */
	public static void setNextPayResult(int errCode) {
		nextPayResult = errCode;
	}

	/**
	 * WeChat Pay's side of a merchant server's unified order: keeps the order, its amount and the address its
	 * payment is notified to, and gives the prepay id the app pays with.
	 */
	public static String unifiedOrder(String outTradeNo, long totalFee, String notifyUrl) {
		String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
		prepaid.put(prepayId, new String[] { outTradeNo, String.valueOf(totalFee), notifyUrl });
		return prepayId;
	}

	/** The unified order of prepayId, or null. */
	static String[] prepaidOrder(String prepayId) {
		return prepayId == null ? null : prepaid.get(prepayId);
	}

	/** Takes the next pay answer and puts the default back. */
	static synchronized int takeNextPayResult() {
		int r = nextPayResult;
		nextPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;
		return r;
	}
}
