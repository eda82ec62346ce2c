package com.gl.app;

/**
 * 富信息的一条内容 (ContactDetail 的字段: msgId=所属消息 id, name=标题, content=摘要, imageUrl=图片,
 * jumpType=跳转类型, jumpButtonTitle=按钮文字, jumpUrl=跳转地址, imageIndex=序号).
 */
public class RichMessage extends ContactDetail {
}
