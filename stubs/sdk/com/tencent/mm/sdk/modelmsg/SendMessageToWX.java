// Stand-in for the WeChat SDK's SendMessageToWX (share service, not served): the share request.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {

		public static final int TYPE = 2;

		/** To one chat (the default). */
		public static final int WXSceneSession = 0;
		/** To the user's moments. */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene = WXSceneSession;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
