// Stand-in for the WeChat SDK's BaseReq (pay/share service, not served): base of every request the app sends.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** The caller's own id for the request; answered back in the response. */
	public String transaction;

	/** The kind of request (5 = pay). */
	public abstract int getType();
}
