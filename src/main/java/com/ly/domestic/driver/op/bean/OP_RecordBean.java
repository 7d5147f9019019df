package com.ly.domestic.driver.op.bean;

/**
 * One cash-out record of the merchant (merchant/cash/list data.cashs[]).
 */
public class OP_RecordBean {

    private String time;
    private String amount;

    public String getTime() {
        return time;
    }

    public String getAmount() {
        return amount;
    }
}
