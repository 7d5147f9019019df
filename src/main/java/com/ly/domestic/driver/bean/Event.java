package com.ly.domestic.driver.bean;

/**
 * The app's general EventBus message: a code saying what happened and, for some codes, data.
 * Codes seen: 1/17 go off duty, 15 go on duty, 16/18 duty icon on/off, 19/20 new order / idle
 * (float ball), 2/3 home counts (EventMainBean), 4 message counts (MessageEventBus), 5 profile
 * completed, 6 push message content (String), 7 reload the order detail, 8 reload guarantee time,
 * 9 birthday (BirthdayBean), 11 agreement accepted, 12 video watched (exam check), 14 health
 * report done (face check).
 */
public class Event<T> {

    private int code;
    private T data;

    public Event(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
