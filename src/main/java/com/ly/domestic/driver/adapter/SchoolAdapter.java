/*
 * Shows each SchoolBean's title in one text view per row. The one-argument constructor fixes the
 * layout to item_school, while the two-argument one takes any layout that has
 * tv_item_school_title.
 */
package com.ly.domestic.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.SchoolBean;

import java.util.List;

public class SchoolAdapter extends BaseQuickAdapter<SchoolBean, BaseViewHolder> {

    public SchoolAdapter(int layoutResId, List<SchoolBean> data) {
        super(layoutResId, data);
    }

    public SchoolAdapter(List<SchoolBean> data) {
        this(R.layout.item_school, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolBean item) {
        helper.setText(R.id.tv_item_school_title, item.getTitle());
    }
}
