/*
 * Lists plain strings, one per row of a caller-given layout, and writes each string into the
 * item_key text view.
 */
package com.ly.domestic.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;

import java.util.List;

/**
 * 车主信息--》更换车辆
 */

public class ChangeCarRVAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ChangeCarRVAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.item_key, item);
    }
}
