/*
 * Carries finishNum and orderRate as strings rather than numbers; callers display or parse them,
 * and both are null until set.
 */
package com.ly.domestic.driver.bean;

public class OrderSuccessRateBean {

    private String finishNum;
    private String orderRate;

    public String getFinishNum() {
        return finishNum;
    }

    public String getOrderRate() {
        return orderRate;
    }

    public void setFinishNum(String finishNum) {
        this.finishNum = finishNum;
    }

    public void setOrderRate(String orderRate) {
        this.orderRate = orderRate;
    }
}
