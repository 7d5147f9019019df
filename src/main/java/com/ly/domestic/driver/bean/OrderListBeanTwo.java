package com.ly.domestic.driver.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One order of the driver's order lists (service, accepted, history, dispatch).
 * status: 50/100/200 in service stages, 300 and up finished; orderType 0 is a fixed-price
 * (一口价) order. In the accepted-orders list the screen also adds header rows of its own: item type
 * 3 (filter bar, productId = chosen filter) and 1 (day buttons, onclick_index = chosen day).
 */
public class OrderListBeanTwo implements MultiItemEntity {

    /**
     * Orders parsed from the server keep this default: type 2 is an order row.
     */
    private int itemType = 2;
    private int onclick_index;
    private String orderId;
    private int status;
    private int productId;
    private int carTypeId;
    private int orderType;
    private int specialFixed;
    private int rewardFlag;
    private int subsidy;
    private int commissionFree;
    private int isAddRoadAmount;
    private String balanceAmount;
    private String driverBalanceAmount;
    private String accountDetailStatus;
    private String flightNo;
    private String startCity;
    private String startAddress;
    private String endCity;
    private String endAddress;
    private String remark;
    private String useTime;
    private String useTimeStamp;
    private String finishTime;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getOnclick_index() {
        return onclick_index;
    }

    public void setOnclick_index(int onclick_index) {
        this.onclick_index = onclick_index;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getSpecialFixed() {
        return specialFixed;
    }

    public int getRewardFlag() {
        return rewardFlag;
    }

    public int getSubsidy() {
        return subsidy;
    }

    public int getCommissionFree() {
        return commissionFree;
    }

    public int getIsAddRoadAmount() {
        return isAddRoadAmount;
    }

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public String getDriverBalanceAmount() {
        return driverBalanceAmount;
    }

    public String getAccountDetailStatus() {
        return accountDetailStatus;
    }

    public String getFlightNo() {
        return flightNo;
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

    public String getRemark() {
        return remark;
    }

    public String getUseTime() {
        return useTime;
    }

    public String getUseTimeStamp() {
        return useTimeStamp;
    }

    public String getFinishTime() {
        return finishTime;
    }
}
