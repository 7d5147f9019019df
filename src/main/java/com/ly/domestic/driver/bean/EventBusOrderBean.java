package com.ly.domestic.driver.bean;

/**
 * Posted when a pushed order leaves the waiting list (expired, taken or grabbed): its owner removes
 * the row with this orderId. OpOrderChangeDriverFragment also uses it to hand on the
 * "异常提醒(n)" tab title.
 */
public class EventBusOrderBean {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
