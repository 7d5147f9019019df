/*
 * Binds each record's time and amount to a row; the layout and the initial list come from the
 * caller.
 */
package com.ly.domestic.driver.op.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.bean.OP_RecordBean;

import java.util.List;

public class OP_RecordAdapter extends BaseQuickAdapter<OP_RecordBean, BaseViewHolder> {

    public OP_RecordAdapter(int layoutResId, List<OP_RecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OP_RecordBean bean) {
        // No formatting is applied: both values go to setText exactly as the bean returns them.
        helper.setText(R.id.tv_item_op_record_time, bean.getTime());
        helper.setText(R.id.tv_item_op_record_amount, bean.getAmount());
    }
}
