/*
 * Carries one order row: use time, order and product ids, a numeric status, start and end
 * addresses, a reported flag, a balance amount, an order type, a finish time and a car type. Every
 * field is filled by the single eleven-argument constructor and can be changed later through
 * setters. Nothing is validated or computed.
 */
package com.ly.domestic.driver.bean;

public class ReportListBean {

    /**
     * useTime : 20200218
     * orderId : SDFG-123H
     * productId : 666
     * status : 1
     * startAddress : 北京市朝阳区
     * endAddress : 北京市昌平区
     * isReport : false
     */

    private String useTime;
    private String orderId;
    private String productId;
    private int status;
    private String startAddress;
    private String endAddress;
    /**
     * The accessors are isReport() and setReport(), so JavaBeans-style introspection sees a
     * property named report rather than isReport.
     */
    private boolean isReport;
    private String balanceAmount;
    private String orderType;
    private String finishTime;
    private int carType;


    /**
     * There is no no-arg constructor, so every instance needs all eleven values in this order.
     * Most parameters are Strings, so swapping two of them, such as orderId and productId, still
     * compiles and silently mixes the values.
     */
    public ReportListBean(String useTime, String orderId, String productId, int status, String startAddress, String endAddress, boolean isReport, String balanceAmount, String orderType, String finishTime, int carType) {
        this.useTime = useTime;
        this.orderId = orderId;
        this.productId = productId;
        this.status = status;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.isReport = isReport;
        this.balanceAmount = balanceAmount;
        this.orderType = orderType;
        this.finishTime = finishTime;
        this.carType = carType;
    }

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public int getCarType() {
        return carType;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getProductId() {
        return productId;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public int getStatus() {
        return status;
    }

    public String getUseTime() {
        return useTime;
    }

    public boolean isReport() {
        return isReport;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setReport(boolean report) {
        isReport = report;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }
}
