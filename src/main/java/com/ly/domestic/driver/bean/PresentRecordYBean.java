package com.ly.domestic.driver.bean;

/**
 * One withdrawal record of the driver (withdrawRecordList data[]). status 2/4/6/8 open the detail page,
 * 5/7 are paid, others under review.
 */
public class PresentRecordYBean {

    private String id;
    private String amount;
    private String operateTime;
    private int status;
    private String reason;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
