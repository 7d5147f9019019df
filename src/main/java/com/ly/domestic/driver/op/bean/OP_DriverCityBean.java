package com.ly.domestic.driver.op.bean;

/**
 * A city chip of the auto-assign driver page (statAutoAssign data[]): city, its driver count and
 * whether it is the chosen city (kept by the screen).
 */
public class OP_DriverCityBean {

    private String cityId;
    private String cityName;
    private int num;
    private boolean selected;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getNum() {
        return num;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
