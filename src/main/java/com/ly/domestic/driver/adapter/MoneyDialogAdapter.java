/*
 * Shows a list of time entries in a money dialog, giving the selected row a white background and
 * every other row a light grey one.
 */
package com.ly.domestic.driver.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.MoneyDialogBean;

import java.util.List;

public class MoneyDialogAdapter extends BaseQuickAdapter<MoneyDialogBean, BaseViewHolder> {
    public MoneyDialogAdapter(int layoutResId, List<MoneyDialogBean> data) {
        super(layoutResId, data);
    }

    /**
     * Uses the item_money_dialog layout; the other constructor accepts any layout.
     */
    public MoneyDialogAdapter(List<MoneyDialogBean> data) {
        this(R.layout.item_money_dialog, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyDialogBean item) {
        helper.setText(R.id.tv_item_money_time, item.getTime());
        // Both branches set the colour, so a recycled row never keeps the highlight of a row
        // selected earlier.
        if (item.isSelect()) {
            helper.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            helper.itemView.setBackgroundColor(Color.parseColor("#f8f8f7"));
        }
    }
}
