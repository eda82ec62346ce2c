// Stand-in for the WeChat SDK's pay response (billing service, not served): what the pay screen gets in onResp.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	public String prepayId;
	public String extData;

	@Override
	public int getType() {
		return PayReq.TYPE;
	}
}
