/*
 * Holds the start and end points of one trip, each as an address string, a city name and a
 * latitude/longitude pair of doubles. It also carries an estimateKilo double, a flightNo string
 * and isShowFlightInfo. Values are stored and returned unchanged through getters and setters.
 */
package com.ly.domestic.driver.bean;

/**
 * 订单信息页面地图部分Bean
 */
public class OrderInfoAddressBean {

    private String startAddress;
    private String endAddress;
    /**
     * The four coordinates default to 0.0, which is itself a valid latitude and longitude, so an
     * unset point cannot be told apart by value from a real point at 0,0.
     */
    private double startLat;
    private double startLng;
    private double endLat;
    private double endLng;
    /**
     * estimateKilo is a double here, unlike the String exKilo in OrderHallBean and
     * JPushOrderListBeanTom.
     */
    private double estimateKilo;
    /**
     * isShowFlightInfo is typed String rather than boolean, so any check on it is a text
     * comparison and must allow for null.
     */
    private String isShowFlightInfo;
    private String startCityName;
    private String endCityName;
    private String flightNo;

    public String getEndAddress() {
        return endAddress;
    }

    public String getEndCityName() {
        return endCityName;
    }

    public double getEndLat() {
        return endLat;
    }

    public double getEndLng() {
        return endLng;
    }

    public double getEstimateKilo() {
        return estimateKilo;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public String getIsShowFlightInfo() {
        return isShowFlightInfo;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getStartCityName() {
        return startCityName;
    }

    public double getStartLat() {
        return startLat;
    }

    public double getStartLng() {
        return startLng;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setEndCityName(String endCityName) {
        this.endCityName = endCityName;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public void setEndLng(double endLng) {
        this.endLng = endLng;
    }

    public void setEstimateKilo(double estimateKilo) {
        this.estimateKilo = estimateKilo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public void setIsShowFlightInfo(String isShowFlightInfo) {
        this.isShowFlightInfo = isShowFlightInfo;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setStartCityName(String startCityName) {
        this.startCityName = startCityName;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public void setStartLng(double startLng) {
        this.startLng = startLng;
    }
}
