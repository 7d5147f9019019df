package com.ly.domestic.driver.bean;

/**
 * A destination tip (destination/tips data[]): name, address and location ("lng,lat" as sent).
 * keyword is not sent: the screen stores the typed text to highlight it in the name.
 */
public class SearchLocationBean {

    private String name;
    private String address;
    private String location;
    private String keyword;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLocation() {
        return location;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
