package com.ly.domestic.driver.bean;

/**
 * Asks the accepted-orders list to switch to today's orders. Only a source of
 * "OrderListActivity" is acted on; index is the tab the count post then carries back.
 */
public class OrderListChangeItemEventBus {

    private int index;
    private String source;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
