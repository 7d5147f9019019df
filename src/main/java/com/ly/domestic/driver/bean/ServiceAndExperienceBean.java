/*
 * Holds an order id, a title, service and experience point texts and a time string. Every field is
 * a String set through setters, and only Java's implicit constructor exists, so all fields start
 * null.
 */
package com.ly.domestic.driver.bean;

public class ServiceAndExperienceBean {
    /**
     * orderId : SDFG213456
     * servicePoint : 服务分+3
     * title : 服务分和体验分奖励
     * experienceValue : 体验分+5
     * dateTime : 14:25:24
     */

    private String orderId;
    /**
     * Text, so values like the sample above pass through as written, and nothing here adds or
     * compares points numerically.
     */
    private String servicePoint;
    private String title;
    private String experienceValue;
    private String dateTime;

    public String getDateTime() {
        return dateTime;
    }

    public String getExperienceValue() {
        return experienceValue;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getServicePoint() {
        return servicePoint;
    }

    public String getTitle() {
        return title;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setExperienceValue(String experienceValue) {
        this.experienceValue = experienceValue;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setServicePoint(String servicePoint) {
        this.servicePoint = servicePoint;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
