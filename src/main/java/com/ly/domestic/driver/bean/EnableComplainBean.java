package com.ly.domestic.driver.bean;

import java.io.Serializable;

/**
 * An order or a penalty the driver can appeal (appeal/orderList data.orderList, punish/list data.list).
 * Passed whole to ComplainingActivity as a Serializable extra; id names the penalty.
 */
public class EnableComplainBean implements Serializable {

    private String id;
    private String orderId;
    private String finishTime;
    private String reason;
    private String result;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getReason() {
        return reason;
    }

    public String getResult() {
        return result;
    }

    public String getCreateTime() {
        return createTime;
    }
}
