package com.ly.domestic.driver.op.bean;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A group header of the expandable driver list: its title and driver count, with its drivers as
 * the sub-items the adapter shows and hides.
 */
public class ExpanBean implements MultiItemEntity, IExpandable<OP_DriverBean> {

    private String title;
    private int driver_num;
    private boolean expanded;
    private List<OP_DriverBean> subItems;

    public String getTitle() {
        return title;
    }

    public int getDriver_num() {
        return driver_num;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<OP_DriverBean> getSubItems() {
        return subItems;
    }

    /**
     * A group header is a type 0 row.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
