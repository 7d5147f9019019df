package com.ly.domestic.driver.bean;

/**
 * An article of the driver school list.
 */
public class SchoolBean {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
