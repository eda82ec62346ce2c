// Stand-in for the WeChat SDK's IWXAPI (pay/share service, not served): made by WXAPIFactory, one per context and app id.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** false means WeChat is not there to take the request. */
	boolean sendReq(BaseReq req);

	/** true when the intent carried an answer, which then goes to handler.onResp. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	/** The API level of the installed WeChat. */
	int getWXAppSupportAPI();
}
