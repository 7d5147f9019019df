/*
 * Binds a driver's name, phone, car type and city into each row, with a selection icon whose image
 * follows the item's select flag. The onBindViewHolder override only forwards to the base adapter.
 */
package com.ly.domestic.driver.op.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.bean.OP_DriverBean;

import java.util.List;

public class OP_DriverChangeAdapter extends BaseQuickAdapter<OP_DriverBean, BaseViewHolder> {
    public OP_DriverChangeAdapter(int layoutResId, List<OP_DriverBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OP_DriverBean item) {
        helper.setText(R.id.tv_item_driver_name, item.getName());
        helper.setText(R.id.tv_item_driver_phone, item.getPhone());
        helper.setText(R.id.tv_item_driver_carType, item.getCarType());
        helper.setText(R.id.tv_item_driver_cityName, item.getCityName());
        // The icon is set on every bind and so is its image, because recycled rows must not keep
        // the previous driver's on or off state.
        helper.getView(R.id.iv_item_driver_list_select).setVisibility(View.VISIBLE);
        if (item.isSelect()) {
            helper.setImageResource(R.id.iv_item_driver_list_select, R.drawable.ly_op_driver_on);
        } else {
            helper.setImageResource(R.id.iv_item_driver_list_select, R.drawable.ly_op_driver_off);
        }

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }
}
