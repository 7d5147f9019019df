/*
 * Binds car model choices for the owner-info screen. Each CarModelBean's name goes into the
 * tv_item_color text view of the item_car_model layout, which the one-argument constructor
 * supplies.
 */
package com.ly.domestic.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.CarModelBean;

import java.util.List;

/**
 * 车主信息--》选择车辆型
 */

public class CarModelAdapter extends BaseQuickAdapter<CarModelBean, BaseViewHolder> {
    public CarModelAdapter(int layoutResId, List<CarModelBean> data) {
        super(layoutResId, data);
    }

    public CarModelAdapter(List<CarModelBean> data) {
        this(R.layout.item_car_model, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarModelBean item) {
        helper.setText(R.id.tv_item_color, item.getName());

    }
}
