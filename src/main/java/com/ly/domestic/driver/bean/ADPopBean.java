/*
 * Holds the fields of a pop-up advert: an image URL, an id, an int named internalWeb, a
 * recommendId, a redirect URL and a title. It only stores and returns them.
 */
package com.ly.domestic.driver.bean;

public class ADPopBean {

    private String alertImageUrl;
    private String id;
    /**
     * internalWeb and recommendId are ints, so they read 0 until set, while the String fields read
     * null. An unset value and an explicit 0 can't be told apart.
     */
    private int internalWeb;
    private int recommendId;
    private String redirectUrl;
    private String title;

    public String getAlertImageUrl() {
        return alertImageUrl;
    }

    public void setAlertImageUrl(String alertImageUrl) {
        this.alertImageUrl = alertImageUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getInternalWeb() {
        return internalWeb;
    }

    public void setInternalWeb(int internalWeb) {
        this.internalWeb = internalWeb;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
