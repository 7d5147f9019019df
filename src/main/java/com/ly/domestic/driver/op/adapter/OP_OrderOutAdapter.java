/*
 * Binds OP_OrderOutBean records into op_item_order_out rows. Each field is copied to its TextView
 * as given, except the driver cell, which joins the name and the AesUtil-decrypted phone.
 */
package com.ly.domestic.driver.op.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.bean.OP_OrderOutBean;

import app.util.AesUtil;

import java.util.List;

public class OP_OrderOutAdapter extends BaseQuickAdapter<OP_OrderOutBean, BaseViewHolder> {
    /**
     * Convenience constructor that fixes the layout to op_item_order_out and passes the list on to
     * the two-argument constructor.
     */
    public OP_OrderOutAdapter( List<OP_OrderOutBean> data) {
        this(R.layout.op_item_order_out,data);
    }

    public OP_OrderOutAdapter(int layoutResId,  List<OP_OrderOutBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, OP_OrderOutBean item) {
        holder.setText(R.id.tv_item_order_out_orderId,item.getId());
        holder.setText(R.id.tv_item_order_out_start,item.getStartAddress());
        holder.setText(R.id.tv_item_order_out_end,item.getEndAddress());
        holder.setText(R.id.tv_item_order_out_acceptTime,item.getAcceptTime());
        holder.setText(R.id.tv_item_order_out_startTime,item.getStartTime());
        holder.setText(R.id.tv_item_order_out_endTime,item.getEndTime());
        // Name and decrypted phone go on two lines in one view, separated by a newline.
        holder.setText(R.id.tv_item_order_out_driver,item.getName()+"\n"+AesUtil.decrypt("AES_KEY_PLACEHOLDER",item.getPhone()));
        holder.setText(R.id.tv_item_order_out_originAmount,item.getOriginAmount());
        holder.setText(R.id.tv_item_order_out_commisAmount,item.getCommisAmount());
        holder.setText(R.id.tv_item_order_out_excepMsg,item.getExcepMsg());
        holder.setText(R.id.tv_item_order_out_paid,item.getPaid());
        holder.setText(R.id.tv_item_order_out_balanceTime,item.getBalanceTime());
    }
}
