package com.ly.domestic.driver.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A reward rule group (award rule-all data.ruleInfoList[]): title, date, type code and its rules.
 * rewardType (1 money, 2 experience) is not sent: the screen stamps it on the group and each rule
 * from the tab shown, and the icons depend on it together with type.
 */
public class RuleInfoBean {

    private String title;
    private String date;
    private int type;
    private int rewardType;
    /**
     * An ArrayList, so the screen can hand it on as a Serializable extra.
     */
    private ArrayList<RuleListBean> ruleList;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public ArrayList<RuleListBean> getRuleList() {
        return ruleList;
    }

    /**
     * One rule of a group. type "1" is a per-order reward (awardTime shown), any other an
     * order-count reward (awardCount shown).
     */
    public static class RuleListBean implements Serializable {

        private String awardDate;
        private String awardTime;
        private String amount;
        private String awardCount;
        private String type;
        private int rewardType;

        public String getAwardDate() {
            return awardDate;
        }

        public String getAwardTime() {
            return awardTime;
        }

        public String getAmount() {
            return amount;
        }

        public String getAwardCount() {
            return awardCount;
        }

        public String getType() {
            return type;
        }

        public int getRewardType() {
            return rewardType;
        }

        public void setRewardType(int rewardType) {
            this.rewardType = rewardType;
        }
    }
}
