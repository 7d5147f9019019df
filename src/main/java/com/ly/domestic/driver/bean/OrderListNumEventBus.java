package com.ly.domestic.driver.bean;

/**
 * Posted by the accepted-orders list with its order count. source names the list ("accept");
 * index is the tab a switch was asked for, sent once, else 0.
 */
public class OrderListNumEventBus {

    private int index;
    private int num;
    private String source;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
