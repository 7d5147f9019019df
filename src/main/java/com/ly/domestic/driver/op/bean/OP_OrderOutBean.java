/*
 * Holds one export preview row with read-only getters. Nothing in the class sets the fields. Every
 * field, including times, amounts and paid, is a string, so parsing and formatting fall to the
 * code that displays the row.
 */
package com.ly.domestic.driver.op.bean;

/**
 * One row of the merchant's order export preview (merchant/order/export/list data[]).
 * phone comes AES-encrypted and is decrypted by the adapter.
 */
public class OP_OrderOutBean {

    private String id;
    private String startAddress;
    private String endAddress;
    /**
     * The times are kept as strings, with no parsing here.
     */
    private String acceptTime;
    private String startTime;
    private String endTime;
    private String name;
    /**
     * Returned still encrypted; the decryption happens where the row is shown.
     */
    private String phone;
    /**
     * The original and commission amounts are strings, so any sum or difference needs parsing
     * first.
     */
    private String originAmount;
    private String commisAmount;
    private String excepMsg;
    /**
     * A string rather than a boolean, so callers compare its text.
     */
    private String paid;
    private String balanceTime;

    public String getId() {
        return id;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getOriginAmount() {
        return originAmount;
    }

    public String getCommisAmount() {
        return commisAmount;
    }

    public String getExcepMsg() {
        return excepMsg;
    }

    public String getPaid() {
        return paid;
    }

    public String getBalanceTime() {
        return balanceTime;
    }
}
