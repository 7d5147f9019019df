/*
 * Pairs a free-text notes string with a list of RuleInfoBean entries, and both start null.
 */
package com.ly.domestic.driver.bean;

import java.util.ArrayList;

/**
 * 司机补贴模板列表返回
 */
public class DriverRewardTempBean {

    private String notes;
    /**
     * Typed as the concrete ArrayList, so setRuleInfoList accepts only that type, and callers must
     * null-check before iterating.
     */
    private ArrayList<RuleInfoBean> ruleInfoList;

    public String getNotes() {
        return notes;
    }

    public ArrayList<RuleInfoBean> getRuleInfoList() {
        return ruleInfoList;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setRuleInfoList(ArrayList<RuleInfoBean> ruleInfoList) {
        this.ruleInfoList = ruleInfoList;
    }

}
