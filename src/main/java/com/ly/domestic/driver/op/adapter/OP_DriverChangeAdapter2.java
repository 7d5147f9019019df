/*
 * Binds a driver's name, car type and city, and shows the phone underlined. It registers child
 * clicks on the enter button, the order search and the phone, so the owner's child click listener
 * can tell them apart by view id.
 */
package com.ly.domestic.driver.op.adapter;

import android.text.Html;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.bean.OP_DriverBean;

import java.util.List;

public class OP_DriverChangeAdapter2 extends BaseQuickAdapter<OP_DriverBean, BaseViewHolder> {
    public OP_DriverChangeAdapter2(int layoutResId, List<OP_DriverBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OP_DriverBean item) {
        helper.setText(R.id.tv_item_driver_name, item.getName());
        helper.setText(R.id.tv_item_driver_carType, item.getCarType());
        helper.setText(R.id.tv_item_driver_cityName, item.getCityName());
        TextView textView=helper.getView(R.id.tv_item_driver_phone);
        // The phone is wrapped in u tags and parsed as HTML so it draws underlined.
        textView.setText(Html.fromHtml("<u>" + item.getPhone() + "</u>"));
        helper.addOnClickListener(R.id.enter_btn);
        helper.addOnClickListener(R.id.search_order);
        helper.addOnClickListener(R.id.tv_item_driver_phone);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }
}
