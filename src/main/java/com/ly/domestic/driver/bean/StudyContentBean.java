package com.ly.domestic.driver.bean;

/**
 * One study item: a sub-title and its description.
 */
public class StudyContentBean {

    private String subTitle;
    private String describe;

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescribe() {
        return describe;
    }
}
