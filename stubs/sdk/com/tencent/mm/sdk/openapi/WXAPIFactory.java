// Stand-in for the WeChat SDK's WXAPIFactory (pay/share service, not served): makes the IWXAPI stand-in.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class WXAPIFactory {

	private static volatile int nextPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;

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

	/** Takes the next pay answer and puts the default back. */
	static synchronized int takeNextPayResult() {
		int r = nextPayResult;
		nextPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;
		return r;
	}
}
