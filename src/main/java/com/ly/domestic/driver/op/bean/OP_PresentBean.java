package com.ly.domestic.driver.op.bean;

/**
 * One account entry of the merchant's withdrawable or frozen list (merchant/account/accountList data[]).
 * color is a hex colour without '#'.
 */
public class OP_PresentBean {

    private String orderId;
    private String createTime;
    private String reason;
    private String amount;
    private String color;
    private String typeDesc;

    public String getOrderId() {
        return orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReason() {
        return reason;
    }

    public String getAmount() {
        return amount;
    }

    public String getColor() {
        return color;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
