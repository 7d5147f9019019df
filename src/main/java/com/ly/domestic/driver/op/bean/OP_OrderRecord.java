package com.ly.domestic.driver.op.bean;

/**
 * A cancelled or reassigned order of the merchant (merchantOrderTrack/list data[]); createTime is when
 * it was cancelled or reassigned.
 */
public class OP_OrderRecord {

    private String orderId;
    private int productId;
    private String balanceAmount;
    private String startAddress;
    private String endAddress;
    private String useTime;
    private String driverName;
    private String createTime;
    private String sourceName;
    private String sourceIcon;

    public String getOrderId() {
        return orderId;
    }

    public int getProductId() {
        return productId;
    }

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getUseTime() {
        return useTime;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceIcon() {
        return sourceIcon;
    }
}
