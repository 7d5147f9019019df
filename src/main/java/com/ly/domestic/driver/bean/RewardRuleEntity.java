/*
 * Wraps a header text, a footer text and a list of RewardRuleBean rules. Each is exposed through
 * plain accessors with no defaults, so all three are null until set.
 */
package com.ly.domestic.driver.bean;

import java.util.List;

/**
 * header : string
 * rules : [{"amount":"string","completeOrderCount":0,"content":"string","date":"string","infoList":[{"amount":"string","orderCount":0,"arrive":0,"completed":0}],"maxOrderCount":0,"rewardOrderType":"string","specialFixedPrice":0,"tekuaiFixedPrice":0,"status":0,"title":"string","type":0}]
 * footer : string
 */
public class RewardRuleEntity {
    private String header;
    private String footer;
    /**
     * Stored and returned by reference. setRules keeps whatever list is passed, null included.
     */
    private List<RewardRuleBean> rules;

    public String getFooter() {
        return footer;
    }

    public String getHeader() {
        return header;
    }

    public List<RewardRuleBean> getRules() {
        return rules;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setRules(List<RewardRuleBean> rules) {
        this.rules = rules;
    }
}
