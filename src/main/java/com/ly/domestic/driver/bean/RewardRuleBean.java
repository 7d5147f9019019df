/*
 * Describes one reward rule: amount text, title, content, date text, order type, status, type,
 * several integer prices and counts, and a list of RewardPriceBean entries. It is a plain holder
 * with getters and setters and no logic. Int fields read 0 until set, and object fields read null.
 */
package com.ly.domestic.driver.bean;

import java.util.List;

public class RewardRuleBean {
    /**
     * amount : 100
     * completeOrderCount : 0
     * content : 每通过一个专车异常、专车实时、注册拉新类考试，奖励100元，累积最大360元
     * date : 每月（1日00：00-31日23：59）
     * infoList : [{"amount":0,"arrive":0,"completed":0,"orderCount":0},{"amount":0,"arrive":0,"completed":0,"orderCount":0},{"amount":0,"arrive":0,"completed":0,"orderCount":0},{"amount":0,"arrive":0,"completed":0,"orderCount":0}]
     * maxOrderCount : 0
     * rewardOrderType : all
     * specialFixedPrice : 0
     * status : 0
     * tekuaiFixedPrice : 0
     * title : 异常&实时&拉新
     * type : 0
     */

    private String amount;
    private int completeOrderCount;
    private String content;
    private String date;
    private int maxOrderCount;
    private String rewardOrderType;
    private int specialFixedPrice;
    private int status;
    private int tekuaiFixedPrice;
    /**
     * Not among the sample fields listed above. Like the other ints, it reads 0 when never set.
     */
    private int realTimePrice;

    public int getRealTimePrice() {
        return realTimePrice;
    }

    public void setRealTimePrice(int realTimePrice) {
        this.realTimePrice = realTimePrice;
    }

    private String title;
    private int type;
    /**
     * Null until setInfoList runs, so callers that iterate it need a null check.
     */
    private List<RewardPriceBean> infoList;

    public String getAmount() {
        return amount;
    }

    public int getCompleteOrderCount() {
        return completeOrderCount;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public int getMaxOrderCount() {
        return maxOrderCount;
    }

    public String getRewardOrderType() {
        return rewardOrderType;
    }

    public int getSpecialFixedPrice() {
        return specialFixedPrice;
    }

    public int getStatus() {
        return status;
    }

    public int getTekuaiFixedPrice() {
        return tekuaiFixedPrice;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it alter this
     * rule.
     */
    public List<RewardPriceBean> getInfoList() {
        return infoList;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCompleteOrderCount(int completeOrderCount) {
        this.completeOrderCount = completeOrderCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setInfoList(List<RewardPriceBean> infoList) {
        this.infoList = infoList;
    }

    public void setMaxOrderCount(int maxOrderCount) {
        this.maxOrderCount = maxOrderCount;
    }

    public void setRewardOrderType(String rewardOrderType) {
        this.rewardOrderType = rewardOrderType;
    }

    public void setSpecialFixedPrice(int specialFixedPrice) {
        this.specialFixedPrice = specialFixedPrice;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTekuaiFixedPrice(int tekuaiFixedPrice) {
        this.tekuaiFixedPrice = tekuaiFixedPrice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

}
