/*
 * Binds one row per present record: creation time, order id, reason, amount and type description,
 * with the type and amount drawn in the record's own color.
 */
package com.ly.domestic.driver.op.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.bean.OP_PresentBean;

public class OP_PresentListAdapter extends BaseQuickAdapter<OP_PresentBean, BaseViewHolder> {


    public OP_PresentListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, OP_PresentBean bean) {
        helper.setText(R.id.tv_op_item_time, bean.getCreateTime());
        helper.setText(R.id.tv_op_item_present_orderId, bean.getOrderId());
        helper.setText(R.id.tv_op_item_present_reason, bean.getReason());

        // getColor is expected without the leading #, so "FF0000" becomes "#FF0000".
        // Color.parseColor throws IllegalArgumentException on any string that is not a valid
        // color, which stops the bind.
        helper.setTextColor(R.id.tv_op_item_type, Color.parseColor("#"+bean.getColor()));
        helper.setText(R.id.tv_op_item_money, bean.getAmount() + "");
        helper.setTextColor(R.id.tv_op_item_money, Color.parseColor("#"+bean.getColor()));

        helper.setText(R.id.tv_op_item_type, bean.getTypeDesc());
    }
}
