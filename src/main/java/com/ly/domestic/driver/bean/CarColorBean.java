package com.ly.domestic.driver.bean;

/**
 * A car colour choice: name shown, value the colour string drawn by Cicle.
 */
public class CarColorBean {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
