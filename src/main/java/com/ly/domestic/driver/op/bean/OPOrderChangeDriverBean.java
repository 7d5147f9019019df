/*
 * Holds one order row that waits for a driver, exposed through read-only getters. Nothing in the
 * class sets the fields. Next to OPOrderListBean it adds driverId and driverCellphone.
 */
package com.ly.domestic.driver.op.bean;

/**
 * An order waiting to be (re)dispatched (merchant/order/wait/list data[]) with its driver, if any.
 * driverCellphone comes AES-encrypted; exServiceTime is "yyyy-MM-dd HH:mm:ss".
 */
public class OPOrderChangeDriverBean {

    private String id;
    /**
     * May be absent when no driver is assigned.
     */
    private String driverId;
    private int productId;
    private int carTypeId;
    private int orderType;
    private int status;
    private String flightNo;
    /**
     * Kept as the raw string, with no parsing here.
     */
    private String exServiceTime;
    /**
     * The fare stays a string, so formatting and arithmetic are left to the caller.
     */
    private String amount;
    private String startCity;
    private String startAddress;
    private String endCity;
    private String endAddress;
    private String name;
    /**
     * Returned as received; this class does no decryption.
     */
    private String driverCellphone;
    private String sourceName;
    /**
     * Kept as a string; nothing here loads it.
     */
    private String sourceIcon;

    public String getId() {
        return id;
    }

    public String getDriverId() {
        return driverId;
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

    public String getDriverCellphone() {
        return driverCellphone;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceIcon() {
        return sourceIcon;
    }
}
