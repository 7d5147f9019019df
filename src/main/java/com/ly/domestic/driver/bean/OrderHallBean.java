/*
 * Holds one order's data as seventeen fields that are read and written only through getters and
 * setters, with no constructor, validation or logic. exKilo, exTime, useTimeStamp and price are
 * strings, so any parsing happens elsewhere. orderType, carTypeId, productId, isAddRoadAmount,
 * subsidy and rewardFlag are ints that stay 0 when never set. Many field names match
 * JPushOrderListBeanTom, but the product text is named productName here and product there, so that
 * field must be mapped by hand when copying between the two classes.
 */
package com.ly.domestic.driver.bean;

public class OrderHallBean {

    private String orderId;
    private int orderType;
    private int carTypeId;
    private String exKilo;
    private String exTime;
    /**
     * useTimeStamp is a String, unlike the long pushTime in JPushOrderListBeanTom, so any numeric
     * comparison needs parsing first.
     */
    private String useTimeStamp;
    private int productId;
    private String productName;
    private String depCity;
    private String depAddress;
    private String arrCity;
    private String arrAddress;
    private String price;
    private String remark;
    /**
     * isAddRoadAmount, subsidy and rewardFlag are plain ints, so a field that was never set reads
     * as 0 and cannot be told apart from an explicit 0.
     */
    private int isAddRoadAmount;
    private int subsidy;
    private int rewardFlag;

    public String getArrAddress() {
        return arrAddress;
    }

    public String getArrCity() {
        return arrCity;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public String getDepAddress() {
        return depAddress;
    }

    public String getDepCity() {
        return depCity;
    }

    public String getExKilo() {
        return exKilo;
    }

    public String getExTime() {
        return exTime;
    }

    /**
     * The getter is named getIsAddRoadAmount because the field itself is named isAddRoadAmount and
     * is an int rather than a boolean.
     */
    public int getIsAddRoadAmount() {
        return isAddRoadAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getPrice() {
        return price;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRemark() {
        return remark;
    }

    public int getRewardFlag() {
        return rewardFlag;
    }

    public int getSubsidy() {
        return subsidy;
    }

    public String getUseTimeStamp() {
        return useTimeStamp;
    }

    public void setArrAddress(String arrAddress) {
        this.arrAddress = arrAddress;
    }

    public void setArrCity(String arrCity) {
        this.arrCity = arrCity;
    }

    public void setCarTypeId(int carTypeId) {
        this.carTypeId = carTypeId;
    }

    public void setDepAddress(String depAddress) {
        this.depAddress = depAddress;
    }

    public void setDepCity(String depCity) {
        this.depCity = depCity;
    }

    public void setExKilo(String exKilo) {
        this.exKilo = exKilo;
    }

    public void setExTime(String exTime) {
        this.exTime = exTime;
    }

    public void setIsAddRoadAmount(int isAddRoadAmount) {
        this.isAddRoadAmount = isAddRoadAmount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRewardFlag(int rewardFlag) {
        this.rewardFlag = rewardFlag;
    }

    public void setSubsidy(int subsidy) {
        this.subsidy = subsidy;
    }

    public void setUseTimeStamp(String useTimeStamp) {
        this.useTimeStamp = useTimeStamp;
    }
}
