/*
 * Holds one row's display texts, the sort key used for grouping and ordering, a sort index, and a
 * selection flag.
 */
package com.ly.domestic.driver.sortlist;

public class ContactItem {

    private String title;
    private String rightTitle;
    private String sortKey;
    /**
     * Stays -1 until setSortIndex is called.
     */
    private int sortIndex=-1;

    public int getSortIndex() {
        return sortIndex;
    }

    public String getTitle() {
        return title;
    }

    public String getRightTitle() {
        return rightTitle;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * 1 marks the item the caller asked to preselect, 0 (the default) any other.
     */
    private int selected;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRightTitle(String rightTitle) {
        this.rightTitle = rightTitle;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
