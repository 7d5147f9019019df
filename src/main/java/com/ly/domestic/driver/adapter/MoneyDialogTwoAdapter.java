/*
 * Binds a list of plain strings to rows of the item_money_dialog_two layout, putting each string
 * into the tv_item_money_time text view.
 */
package com.ly.domestic.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;

import java.util.List;

public class MoneyDialogTwoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    /**
     * Uses the item_money_dialog_two layout by default; the second constructor accepts any row
     * layout that contains a tv_item_money_time view.
     */
    public MoneyDialogTwoAdapter(List<String> data) {
        this(R.layout.item_money_dialog_two, data);
    }

    public MoneyDialogTwoAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_item_money_time, item);


    }


}
