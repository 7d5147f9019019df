package com.ly.domestic.driver.bean;

/**
 * One step of an appeal's timeline (appeal/process data[]): content shown with its time.
 */
public class ComplainProgressDetailBean {

    private String status;
    private String content;
    private String time;

    public ComplainProgressDetailBean() {
    }

    /**
     * A step built from a penalty's process entry, which has no status of its own (the screen
     * passes "").
     */
    public ComplainProgressDetailBean(String status, String content, String time) {
        this.status = status;
        this.content = content;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
