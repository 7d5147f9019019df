/*
 * Carries noticeType and new_message as ints, both starting at 0; the explicit = 0 on noticeType
 * equals the int default.
 */
package com.ly.domestic.driver.bean;

public class MessageEventBus {
    /**
     * 消息数量刷新类型
     */
    private int noticeType = 0;
    /**
     * 最新消息数量
     */
    private int new_message;

    public int getNew_message() {
        return new_message;
    }

    public void setNew_message(int new_message) {
        this.new_message = new_message;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }
}
