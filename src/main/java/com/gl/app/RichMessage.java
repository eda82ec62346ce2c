package com.gl.app;

/**
 * 富信息的一条内容 (ContactDetail 的字段: status=所属消息 id, name=标题, content=摘要, imageUrl=图片,
 * linkUrl=跳转类型, startTime=按钮文字, endTime=跳转地址, remark=序号).
 */
public class RichMessage extends ContactDetail {
}
