/*
 * Binds car colour choices for the owner-info screen. Each CarColorBean's name goes into
 * tv_item_color, and its value is passed to the setColor method of the Cicle view in the same row.
 */
package com.ly.domestic.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.CarColorBean;
import com.ly.domestic.driver.view.Cicle;

import java.util.List;

/**
 * 车主信息--》选择车辆颜色
 */

public class CarColorAdapter extends BaseQuickAdapter<CarColorBean, BaseViewHolder> {
    public CarColorAdapter(int layoutResId, List<CarColorBean> data) {
        super(layoutResId, data);
    }

    /**
     * The one-argument constructor supplies the item_car_color layout.
     */
    public CarColorAdapter(List<CarColorBean> data) {
        this(R.layout.item_car_color, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarColorBean item) {
            helper.setText(R.id.tv_item_color, item.getName());
            ((Cicle) helper.getView(R.id.cicle)).setColor(item.getValue());

    }
}
