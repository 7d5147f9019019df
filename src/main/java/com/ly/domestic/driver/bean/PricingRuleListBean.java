/*
 * Wraps PricingRuleBean rows as section entities for the com.chad.library sectioned adapter.
 * Header rows carry a title plus a description, and item rows carry one pricing rule.
 */
package com.ly.domestic.driver.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class PricingRuleListBean extends SectionEntity<PricingRuleBean> {
    /**
     * Set only by the header constructor or by setDesc, so item rows leave it null.
     */
    private String mDesc;

    public PricingRuleListBean(boolean isHeader, String header, String desc) {
        super(isHeader, header);
        mDesc = desc;
    }

    public PricingRuleListBean(PricingRuleBean info) {
        super(info);
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }
}
