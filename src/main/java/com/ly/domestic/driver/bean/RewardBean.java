/*
 * Holds an amount, an award count, an award date and an award time, all as strings even where the
 * sample above shows numbers, so no parsing or formatting happens here.
 */
package com.ly.domestic.driver.bean;

/**
 * "amount": 0,
 * "awardCount": 0,
 * "awardDate": "string",
 * "awardTime": "string"
 */
public class RewardBean {
    private String amount;
    /**
     * Text, so counts compare and sort as characters unless the caller converts them.
     */
    private String awardCount;
    private String awardDate;
    private String awardTime;

    public String getAmount() {
        return amount;
    }

    public String getAwardCount() {
        return awardCount;
    }

    public String getAwardDate() {
        return awardDate;
    }

    public String getAwardTime() {
        return awardTime;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAwardCount(String awardCount) {
        this.awardCount = awardCount;
    }

    public void setAwardDate(String awardDate) {
        this.awardDate = awardDate;
    }

    public void setAwardTime(String awardTime) {
        this.awardTime = awardTime;
    }
}
