package com.ly.domestic.driver.bean;

/**
 * Posted by UpTimeService about the driver's location. A lat of exactly 1 is its once-a-minute
 * heartbeat, on which the home page polls the dispatch hall.
 */
public class EventBusLocation {

    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
