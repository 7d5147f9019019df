/*
 * Carries an integer count num, which defaults to 0, and a silenceExpiryTime kept as an unparsed
 * string that stays null until set.
 */
package com.ly.domestic.driver.bean;

public class EventMainBean {

    private int num;
    private String silenceExpiryTime;

    public int getNum() {
        return num;
    }

    public String getSilenceExpiryTime() {
        return silenceExpiryTime;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSilenceExpiryTime(String silenceExpiryTime) {
        this.silenceExpiryTime = silenceExpiryTime;
    }
}
