package com.ly.domestic.driver.op.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A driver of the merchant (subdriver lists, modify/list candidates).
 * workStatus 0 is off duty; netStatus / roadStatus non-zero mean the ride-hailing (网约车) driver
 * and road transport certificates are held. select is kept by the screen: the ticked row.
 */
public class OP_DriverBean implements MultiItemEntity {

    private String id;
    private String name;
    private String phone;
    private String carType;
    private String cityName;
    private int workStatus;
    private int netStatus;
    private int roadStatus;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCarType() {
        return carType;
    }

    public String getCityName() {
        return cityName;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public int getNetStatus() {
        return netStatus;
    }

    public int getRoadStatus() {
        return roadStatus;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * In the expandable driver list a driver is a type 1 row under its ExpanBean group (type 0).
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
