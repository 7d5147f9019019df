/*
 * Pairs two ints, navType and selected, both 0 by default; selected is an int, not a boolean, so
 * any value fits.
 */
package com.ly.domestic.driver.bean;

public class OrderSetNavBean {

    private int navType;
    private int selected;

    public int getNavType() {
        return navType;
    }

    public int getSelected() {
        return selected;
    }

    public void setNavType(int navType) {
        this.navType = navType;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
