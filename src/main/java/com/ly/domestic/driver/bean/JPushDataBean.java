/*
 * Holds an integer code, which defaults to 0, and an orderId string; neither value is checked or
 * interpreted here.
 */
package com.ly.domestic.driver.bean;

public class JPushDataBean {

    private int code;
    private String orderId;

    public int getCode() {
        return code;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
