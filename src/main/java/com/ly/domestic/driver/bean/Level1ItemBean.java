/*
 * Represents a first-level list entry made of a title, a reportId and a selected flag. Through
 * MultiItemEntity it reports view type 1, so a multi-type adapter can choose the layout for it.
 */
package com.ly.domestic.driver.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 一级item title
 */
public class Level1ItemBean implements MultiItemEntity {

    /**
     * The fields are public as well as having setters, so they can be changed without going
     * through those setters.
     */
    public String title;
    public boolean selected;
    public String reportId;


    /**
     * The arguments come in the order title, reportId, selected, which differs from the field
     * declaration order, so two string arguments are easy to swap by mistake.
     */
    public Level1ItemBean(String title, String reportId, boolean selected) {
        this.title = title;
        this.reportId = reportId;
        this.selected = selected;
    }

    public String getReportId() {
        return reportId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }



    /**
     * Returns the constant 1 whatever the field values, so every instance shares one view type.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
