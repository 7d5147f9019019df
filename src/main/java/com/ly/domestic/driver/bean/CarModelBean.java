package com.ly.domestic.driver.bean;

/**
 * A car model of the chosen brand.
 */
public class CarModelBean {

    private String name;

    public String getName() {
        return name;
    }
}
