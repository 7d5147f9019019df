package com.ly.domestic.driver.bean;

/**
 * Posted to ask the driver centre to refresh its data.
 */
public class EventBusDriverCenter {

    private boolean refresh;

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
