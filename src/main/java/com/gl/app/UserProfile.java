/*
 * Mutable bean for a message header holding two ids, a message type with type name and style,
 * effect, creation and validity times, a top flag and a popup title.
 */
package com.gl.app;

/**
 * One rich message's header: a row of table rich_message (RichMessageStore), element 0 of each
 * message row; its contents are the RichMessage list in element 1.
 */
public class UserProfile {

    private int id;
    private int msgId;
    private String msgType;
    private String msgTypeName;
    private int msgStyle;
    /**
     * All times are kept as plain strings with no parsing or format check, so callers must agree
     * on their format.
     */
    private String effectTime;
    /**
     * Kept as an int rather than a boolean, so it can hold any value the caller sets.
     */
    private int topFlag;
    private String createTime;
    private String validTime;
    private String popTitle;

    /**
     * getPopTitle, getMsgType and getMsgTypeName return an empty string instead of null; every
     * other String getter here, such as getValidTime, can still return null.
     */
    public String getPopTitle() {
        return popTitle != null ? popTitle : "";
    }

    public void setPopTitle(String popTitle) {
        this.popTitle = popTitle;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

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

    public String getMsgType() {
        return msgType != null ? msgType : "";
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgTypeName() {
        return msgTypeName != null ? msgTypeName : "";
    }

    public void setMsgTypeName(String msgTypeName) {
        this.msgTypeName = msgTypeName;
    }

    public int getMsgStyle() {
        return msgStyle;
    }

    public void setMsgStyle(int msgStyle) {
        this.msgStyle = msgStyle;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(String effectTime) {
        this.effectTime = effectTime;
    }

    public int getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(int topFlag) {
        this.topFlag = topFlag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
