package com.ly.domestic.driver.bean;

/**
 * One line of an order bill (orderBillDetails / addFeeDetails).
 * A bean of type "xian" is a divider row between the two lists.
 */
public class OrderBillBean {

    private String type;
    private String description;
    private String amount;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public String getAmount() {
        return amount;
    }
}
