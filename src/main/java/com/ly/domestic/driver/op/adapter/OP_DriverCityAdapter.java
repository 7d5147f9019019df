/*
 * Renders one city chip per item, swapping text colour and background by the item's selected flag.
 * The one-argument constructor uses item_op_driver_city as the layout.
 */
package com.ly.domestic.driver.op.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.bean.OP_DriverCityBean;

import java.util.List;

public class OP_DriverCityAdapter extends BaseQuickAdapter<OP_DriverCityBean, BaseViewHolder> {
    public OP_DriverCityAdapter(int layoutResId, List<OP_DriverCityBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OP_DriverCityBean item) {


        // Both branches set both colour and background, so a recycled chip never keeps the look of
        // its earlier item.
        if (item.isSelected()) {
            helper.setTextColor(R.id.tv_op_item_driver_city_name, mContext.getResources().getColor(R.color.white));
            helper.getView(R.id.tv_op_item_driver_city_name).setBackground(mContext.getResources().getDrawable(R.drawable.ly_yuanjiao_juxing_0de_5_bg));
        } else {
            helper.setTextColor(R.id.tv_op_item_driver_city_name, mContext.getResources().getColor(R.color.ly_heise));
            helper.getView(R.id.tv_op_item_driver_city_name).setBackground(mContext.getResources().getDrawable(R.drawable.ly_yuan_juxing_eb_white_5_bg));
        }
        // Name and count are joined with no separator, so a count of 5 appears as the city name
        // followed directly by 5.
        helper.setText(R.id.tv_op_item_driver_city_name, item.getCityName() + item.getNum());

    }

    public OP_DriverCityAdapter(List<OP_DriverCityBean> data) {
        this(R.layout.item_op_driver_city, data);
    }
}
