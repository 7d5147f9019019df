package com.ly.domestic.driver.bean;

/**
 * One line of the driver's account flow (accountList, accountStat detail).
 * amount carries its sign ("+x"/"-x"); color is a hex colour without '#'; amountType 1 is an order not yet priced (未出价).
 */
public class AccountBean {

    private String orderId;
    private int amountType;
    private String reason;
    private String createTime;
    private String amount;
    private String typeDesc;
    private String color;

    public String getOrderId() {
        return orderId;
    }

    public int getAmountType() {
        return amountType;
    }

    public String getReason() {
        return reason;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public String getColor() {
        return color;
    }
}
