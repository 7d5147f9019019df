/*
 * Binds each car type option in an order settings list to a row showing its name, styled as chosen
 * or not chosen by the item's selected flag.
 */
package com.ly.domestic.driver.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.OrderSetCarBean;

import java.util.List;

public class OrderSetAdapter extends BaseQuickAdapter<OrderSetCarBean,BaseViewHolder> {

    public OrderSetAdapter(int layout, List<OrderSetCarBean> data) {
        super(layout, data);
    }

    public OrderSetAdapter(List<OrderSetCarBean> data) {
        this(R.layout.item_order_set_car,data);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderSetCarBean item) {
        holder.setText(R.id.tv_item_car_type,item.getCarTypeName());
        // A selected value of 1 means chosen: white text, a visible check mark and the filled
        // background. Any other value uses the unchosen color and background. Both branches set
        // all three properties, so a reused row never keeps the other state.
        if(item.getSelected() == 1){
            holder.setTextColor(R.id.tv_item_car_type,mContext.getResources().getColor(R.color.white));
            holder.getView(R.id.iv_item_select).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_item_car_type).setBackground(mContext.getResources().getDrawable(R.drawable.ly_yuanjiao_juxing_0de_5_bg));
        }else {
            // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
            // shift when the selection changes.
            holder.getView(R.id.iv_item_select).setVisibility(View.INVISIBLE);
            holder.setTextColor(R.id.tv_item_car_type,mContext.getResources().getColor(R.color.selectimage_back_color));
            holder.getView(R.id.tv_item_car_type).setBackground(mContext.getResources().getDrawable(R.drawable.ly_yuanjiao_juxing_bai_five_bg));
        }
    }
}
