package com.ly.domestic.driver.bean;

/**
 * The live fare of an order in service, shown in the map's info window: amount, kilo and minute as sent
 * (text); orderType 0 is a fixed-price (一口价) order.
 */
public class OrderReal {

    private String orderId;
    private int orderType;
    private int productId;
    private int isAddRoadAmount;
    private String amount;
    private String kilo;
    private String minute;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getIsAddRoadAmount() {
        return isAddRoadAmount;
    }

    public void setIsAddRoadAmount(int isAddRoadAmount) {
        this.isAddRoadAmount = isAddRoadAmount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getKilo() {
        return kilo;
    }

    public void setKilo(String kilo) {
        this.kilo = kilo;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }
}
