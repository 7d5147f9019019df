package com.ly.domestic.driver.bean;

/**
 * One activity row of the driver level page.
 */
public class LevelActBean {

    private String title;
    private String subTitle;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
