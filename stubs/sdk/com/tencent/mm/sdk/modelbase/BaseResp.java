// Stand-in for the WeChat SDK's BaseResp (pay/share service, not served): the answer handed to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** The error codes the app switches on. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;
	public String transaction;

	/** The kind of request this answers (5 = pay). */
	public abstract int getType();
}
