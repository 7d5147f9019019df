/*
 * Lists merchant choices for a picker and writes each MerchantBean's company name into
 * tv_item_companyName. The constructor takes an untyped List, so the element type is not checked
 * when the adapter is built.
 */
package com.ly.domestic.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.MerchantBean;

import java.util.List;

/**
 * 商户选择器
 */

public class DateListAdapter extends BaseQuickAdapter<MerchantBean, BaseViewHolder> {
    public DateListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MerchantBean item) {
        helper.setText(R.id.tv_item_companyName,item.getCompanyName());

    }
}
