package com.ly.domestic.driver.bean;

/**
 * Posted by the waiting-orders screen to show or hide the home screen's floating waiting button.
 */
public class EventBusWaitBean {

    private boolean show;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
