/*
 * Shows pricing rules as a sectioned list. The library picks the header layout and calls
 * convertHead for items flagged as headers, and uses the content layout and convert for the rest.
 */
package com.ly.domestic.driver.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.PricingRuleBean;
import com.ly.domestic.driver.bean.PricingRuleListBean;

import java.util.List;

public class PricingRuleRVAdapter extends BaseSectionQuickAdapter<PricingRuleListBean, BaseViewHolder> {


    public PricingRuleRVAdapter(int layoutResId, int sectionHeadResId, List<PricingRuleListBean> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PricingRuleListBean item) {
        // Content rows read their data from the rule wrapped in t and show its subsection and unit
        // price.
        PricingRuleBean pricingRuleBean = item.t;
        helper.setText(R.id.item_pricingrule_content_subsection, pricingRuleBean.getSubsection());
        helper.setText(R.id.item_pricingrule_content_unitPrice, pricingRuleBean.getUnitPrice());
    }

    @Override
    protected void convertHead(BaseViewHolder helper, PricingRuleListBean item) {
        // Header rows use the section's header text and its description and never read t.
        helper.setText(R.id.item_pricingrule_head_name,item.header);
        helper.setText(R.id.item_pricingrule_head_desc,item.getDesc());
    }
}
