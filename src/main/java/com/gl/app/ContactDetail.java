/*
 * Mutable bean for one contact detail entry: an id and a message id, a name and text content, an
 * image given by index and URL, and a jump target described by type, URL and button title.
 */
package com.gl.app;

public class ContactDetail {
	private int id;
	private int msgId;
	private String jumpButtonTitle;
	private String jumpUrl;
	private String content;
	private String imageIndex;
	private String imageUrl;
	private String jumpType;
	private String name;
	
	/**
	 * Accessors only store and return fields, with no validation or null defaults, so unset
	 * strings read as null and unset ints as 0.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getMsgId() {
		return msgId;
	}
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getJumpType() {
		return jumpType;
	}
	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}
	public String getJumpButtonTitle() {
		return jumpButtonTitle;
	}
	public void setJumpButtonTitle(String jumpButtonTitle) {
		this.jumpButtonTitle = jumpButtonTitle;
	}
	public String getJumpUrl() {
		return jumpUrl;
	}
	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}
	public String getImageIndex() {
		return imageIndex;
	}
	public void setImageIndex(String imageIndex) {
		this.imageIndex = imageIndex;
	}
}
