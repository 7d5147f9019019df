/*
 * Holds one merchant order row with read-only getters. Nothing in the class sets the fields.
 * status and orderType are kept as plain ints, and the class does no mapping of their values.
 */
package com.ly.domestic.driver.op.bean;

/**
 * An order row of the merchant's order lists (merchant/order/page/list, wait/list data[]).
 * status 400 is awaiting payment, 500 paid; orderType 0 is a fixed-price (一口价) order.
 */
public class OPOrderListBean {

    private String id;
    private int productId;
    private int carTypeId;
    private int orderType;
    /**
     * Compared against raw codes such as 400 and 500; no constants are defined here.
     */
    private int status;
    private String flightNo;
    /**
     * A raw string with no parsing.
     */
    private String exServiceTime;
    /**
     * Kept as a string, like the other amounts in these beans.
     */
    private String amount;
    private String startCity;
    private String startAddress;
    private String endCity;
    private String endAddress;
    private String name;
    private String sourceName;
    private String sourceIcon;

    public String getId() {
        return id;
    }

    public int getProductId() {
        return productId;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getStatus() {
        return status;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public String getExServiceTime() {
        return exServiceTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getStartCity() {
        return startCity;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndCity() {
        return endCity;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getName() {
        return name;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceIcon() {
        return sourceIcon;
    }
}
