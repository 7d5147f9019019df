/*
 * Lists date strings for a time-query dialog and replaces the entry equal to today with a "view
 * today" label. The one-argument constructor supplies the dialog's item layout.
 */
package com.ly.domestic.driver.miaozou.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;

import app.util.TimeUtil;

import java.util.List;

public class TimeQueryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TimeQueryAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    public TimeQueryAdapter(List<String> data) {
        this(R.layout.item_time_query_dialog, data);
    }



    @Override
    protected void convert(BaseViewHolder helper, String item) {

        // Today is recomputed on every bind from the current millisecond timestamp, so an item
        // matches only when it equals that formatted string exactly.
        String today = TimeUtil.formatDayGmt8(System.currentTimeMillis() + "");
        if (item.equals(today)){
            helper.setText(R.id.tv_item_money_time,"查看当天");
        }else {
            helper.setText(R.id.tv_item_money_time,item);
        }

    }
}
