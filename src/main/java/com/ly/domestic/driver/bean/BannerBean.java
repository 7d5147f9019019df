/*
 * Stores one banner entry: image URL, city ids, start and expiry times, id, recommendId, redirect
 * URL and title. It has no logic beyond get and set.
 */
package com.ly.domestic.driver.bean;

public class BannerBean {

    private String alertImageUrl;
    private String citiesId;
    /**
     * Start and expiry times are kept as raw text; nothing here parses or compares them.
     */
    private String expiryTime;
    private String id;
    private int recommendId;
    private String redirectUrl;
    private String startTime;
    private String title;

    /**
     * Declaring this constructor removes the default no-argument one, so Java code creating a
     * banner must pass the image URL. Every other field stays null, and recommendId 0, until set.
     */
    public BannerBean(String alertImageUrl) {
        this.alertImageUrl = alertImageUrl;
    }

    public String getAlertImageUrl() {
        return alertImageUrl;
    }

    public void setAlertImageUrl(String alertImageUrl) {
        this.alertImageUrl = alertImageUrl;
    }

    public String getCitiesId() {
        return citiesId;
    }

    public void setCitiesId(String citiesId) {
        this.citiesId = citiesId;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(String expiryTime) {
        this.expiryTime = expiryTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(int recommendId) {
        this.recommendId = recommendId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
