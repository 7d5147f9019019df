package com.ly.domestic.driver.bean;

/**
 * A car type the driver may take orders for (carTypeRspList[]). selected: 1 chosen, 0 not chosen;
 * the screen marks the driver's own car type 2, which taps do not toggle.
 */
public class OrderSetCarBean {

    private int carTypeId;
    private String carTypeName;
    private int selected;

    public int getCarTypeId() {
        return carTypeId;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
