/*
 * Holds two matching groups of four text fields, one prefixed netLicence and one prefixed
 * roadPermit, each with a number, an issuing city name, an issue time and an expiry time. Each
 * value is stored and returned exactly as given. Nothing here parses the times or checks that
 * expiry comes after issue, so all eight values are plain strings that stay null until their
 * setter is called.
 */
package com.ly.domestic.driver.bean;

public class DoubleCardBean {

    /**
     * The issue and expiry times are stored as strings, so any date format, parsing or ordering
     * check is left to the code that reads them.
     */
    private String netLicenceExpiryTime;
    private String netLicenceIssueCityName;
    private String netLicenceIssueTime;
    private String netLicenceNo;
    /**
     * The roadPermit group mirrors the netLicence group field for field, with the same String
     * types and the same getter and setter shape.
     */
    private String roadPermitExpiryTime;
    private String roadPermitIssueCityName;
    private String roadPermitIssueTime;
    private String roadPermitNo;

    public String getNetLicenceExpiryTime() {
        return netLicenceExpiryTime;
    }

    public String getNetLicenceIssueCityName() {
        return netLicenceIssueCityName;
    }

    public String getNetLicenceIssueTime() {
        return netLicenceIssueTime;
    }

    public String getNetLicenceNo() {
        return netLicenceNo;
    }

    public String getRoadPermitExpiryTime() {
        return roadPermitExpiryTime;
    }

    public String getRoadPermitIssueCityName() {
        return roadPermitIssueCityName;
    }

    public String getRoadPermitIssueTime() {
        return roadPermitIssueTime;
    }

    public String getRoadPermitNo() {
        return roadPermitNo;
    }

    public void setNetLicenceExpiryTime(String netLicenceExpiryTime) {
        this.netLicenceExpiryTime = netLicenceExpiryTime;
    }

    public void setNetLicenceIssueCityName(String netLicenceIssueCityName) {
        this.netLicenceIssueCityName = netLicenceIssueCityName;
    }

    public void setNetLicenceIssueTime(String netLicenceIssueTime) {
        this.netLicenceIssueTime = netLicenceIssueTime;
    }

    public void setNetLicenceNo(String netLicenceNo) {
        this.netLicenceNo = netLicenceNo;
    }

    public void setRoadPermitExpiryTime(String roadPermitExpiryTime) {
        this.roadPermitExpiryTime = roadPermitExpiryTime;
    }

    public void setRoadPermitIssueCityName(String roadPermitIssueCityName) {
        this.roadPermitIssueCityName = roadPermitIssueCityName;
    }

    public void setRoadPermitIssueTime(String roadPermitIssueTime) {
        this.roadPermitIssueTime = roadPermitIssueTime;
    }

    public void setRoadPermitNo(String roadPermitNo) {
        this.roadPermitNo = roadPermitNo;
    }
}
