/*
 * Holds an amount kept as a string plus three int counts named arrive, completed and orderCount.
 * Each count reads 0 until a setter assigns it, and only Java's implicit constructor exists.
 */
package com.ly.domestic.driver.bean;

/**
 * "amount": 0,
 * "arrive": 0,
 * "completed": 0,
 * "orderCount": 0
 */
public class RewardPriceBean {
    /**
     * A string even though the sample shows 0, so an unset amount is null rather than zero.
     */
    private String amount;
    private int arrive;
    private int completed;
    private int orderCount;

    public String getAmount() {
        return amount;
    }

    public int getArrive() {
        return arrive;
    }

    public int getCompleted() {
        return completed;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setArrive(int arrive) {
        this.arrive = arrive;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

}
