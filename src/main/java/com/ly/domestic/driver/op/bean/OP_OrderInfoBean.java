package com.ly.domestic.driver.op.bean;

/**
 * An order's detail as the merchant sees it (merchant/order/info data): passenger phone, service time,
 * fare, route and the assigned driver (name, phone) with the car type.
 */
public class OP_OrderInfoBean {

    private String id;
    private String passengerCellphone;
    private String exServiceTime;
    private String amount;
    private String startCity;
    private String startAddress;
    private String endCity;
    private String endAddress;
    private String carType;
    private String name;
    private String phone;

    public String getId() {
        return id;
    }

    public String getPassengerCellphone() {
        return passengerCellphone;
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

    public String getCarType() {
        return carType;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
