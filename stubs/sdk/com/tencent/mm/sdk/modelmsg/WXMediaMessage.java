// Stand-in for the WeChat SDK's WXMediaMessage (share service, not served): what a share request carries.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** Marks the objects a message can carry (here only WXWebpageObject). */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}
}
