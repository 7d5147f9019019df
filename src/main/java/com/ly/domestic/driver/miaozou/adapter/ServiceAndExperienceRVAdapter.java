/*
 * Binds one service or experience record to a row. The date/time is always set, the value view
 * gets either experience or service-point text, and the title and order-id views collapse when
 * their values are null or empty.
 */
package com.ly.domestic.driver.miaozou.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.ServiceAndExperienceBean;

import java.util.List;

public class ServiceAndExperienceRVAdapter extends BaseQuickAdapter<ServiceAndExperienceBean, BaseViewHolder> {


    public ServiceAndExperienceRVAdapter(int layoutResId, List<ServiceAndExperienceBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ServiceAndExperienceBean serviceAndExperienceBean) {
        TextView oderTile = baseViewHolder.getView(R.id.item_title);
        TextView oderTime = baseViewHolder.getView(R.id.item_time);
        TextView orderId = baseViewHolder.getView(R.id.item_orderid);
        TextView jingyzhi = baseViewHolder.getView(R.id.item_value);


        oderTime.setText(serviceAndExperienceBean.getDateTime());

        // When both values are non-empty, the service-point text is written second and wins. When
        // both are empty, the recycled value view keeps whatever text it last held.
        if (serviceAndExperienceBean.getExperienceValue() != null && !serviceAndExperienceBean.getExperienceValue().equals("")) {
            jingyzhi.setText(serviceAndExperienceBean.getExperienceValue() + "经验值");
        }
        if (serviceAndExperienceBean.getServicePoint() != null && !serviceAndExperienceBean.getServicePoint().equals("")) {
            jingyzhi.setText(serviceAndExperienceBean.getServicePoint() + "服务分");
        }

        // Title and order id set visibility in both branches, so a view hidden for an earlier item
        // is shown again when this item has a value.
        if (serviceAndExperienceBean.getTitle() != null && !serviceAndExperienceBean.getTitle().equals("")) {
            oderTile.setVisibility(View.VISIBLE);
            oderTile.setText(serviceAndExperienceBean.getTitle());
        } else {
            oderTile.setVisibility(View.GONE);
        }

        if (serviceAndExperienceBean.getOrderId() != null && !serviceAndExperienceBean.getOrderId().equals("")) {
            orderId.setVisibility(View.VISIBLE);
            orderId.setText(serviceAndExperienceBean.getOrderId());
        } else {
            orderId.setVisibility(View.GONE);
        }
    }
}
