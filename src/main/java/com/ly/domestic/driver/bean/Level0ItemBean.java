package com.ly.domestic.driver.bean;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级item title: a report class. Its report entries (Level1ItemBean) are its sub-items, which the
 * adapter shows and hides on expand/collapse. A class without entries is itself selectable.
 */
public class Level0ItemBean implements MultiItemEntity, IExpandable<Level1ItemBean> {

    /**
     * Read directly by the adapter, like Level1ItemBean's fields.
     */
    public String title;
    public boolean selected;
    public String classId;
    private boolean expanded;
    private List<Level1ItemBean> subItems;

    public Level0ItemBean(String title, String classId, boolean selected) {
        this.title = title;
        this.classId = classId;
        this.selected = selected;
    }

    public String getClassId() {
        return classId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Appends one report entry; the list is made on the first add, so a class without entries
     * keeps null sub-items.
     */
    public void addSubItem(Level1ItemBean subItem) {
        if (subItems == null) {
            subItems = new ArrayList<>();
        }
        subItems.add(subItem);
    }

    @Override
    public List<Level1ItemBean> getSubItems() {
        return subItems;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * The multi-item adapter uses type 0 for a class row; its entries are type 1.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
