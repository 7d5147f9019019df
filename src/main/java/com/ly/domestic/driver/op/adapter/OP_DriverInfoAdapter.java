/*
 * Binds a driver row with name, phone and city. Text turns grey when workStatus is 0, and a badge
 * image is chosen by which of netStatus and roadStatus are nonzero. Tapping a row opens
 * OP_DriverOrderListActivity with the driver's id, name and phone. The one-argument constructor
 * uses item_driver_list as the layout.
 */
package com.ly.domestic.driver.op.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.OP_DriverOrderListActivity;
import com.ly.domestic.driver.op.bean.OP_DriverBean;

import java.util.List;

public class OP_DriverInfoAdapter extends BaseQuickAdapter<OP_DriverBean, BaseViewHolder> {
    public OP_DriverInfoAdapter(int layoutResId, List<OP_DriverBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OP_DriverBean item) {

        helper.setText(R.id.tv_item_driver_name, item.getName());
        helper.setText(R.id.tv_item_driver_phone, item.getPhone());
        // The right-hand text slot shows the city here, and the car type view is hidden.
        helper.setText(R.id.tv_item_driver_right, item.getCityName());
        helper.getView(R.id.tv_item_driver_carType).setVisibility(View.GONE);
        // The listener is set again on each bind so it captures the item now in this row.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OP_DriverOrderListActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("name", item.getName());
                intent.putExtra("phone", item.getPhone());
                mContext.startActivity(intent);
            }
        });
        // Only workStatus 0 is greyed; any other value is black. Every branch sets all three
        // texts, so recycled rows reset fully.
        if (item.getWorkStatus() == 0) {
            helper.setTextColor(R.id.tv_item_driver_name, mContext.getResources().getColor(R.color.ly_huise));
            helper.setTextColor(R.id.tv_item_driver_phone, mContext.getResources().getColor(R.color.ly_huise));
            helper.setTextColor(R.id.tv_item_driver_right, mContext.getResources().getColor(R.color.ly_huise));
        } else {
            helper.setTextColor(R.id.tv_item_driver_name, mContext.getResources().getColor(R.color.ly_heise));
            helper.setTextColor(R.id.tv_item_driver_phone, mContext.getResources().getColor(R.color.ly_heise));
            helper.setTextColor(R.id.tv_item_driver_right, mContext.getResources().getColor(R.color.ly_heise));
        }
        // Both statuses nonzero shows the full badge, only net shows the net badge, and only road
        // shows the road badge. For example, netStatus 1 with roadStatus 0 loads ly_op_card_net.
        if (item.getNetStatus() != 0 && item.getRoadStatus() != 0) {
            helper.getView(R.id.tv_item_driver_card).setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.drawable.ly_op_card_all).into((ImageView) helper.getView(R.id.tv_item_driver_card));
        } else if (item.getNetStatus() != 0 && item.getRoadStatus() == 0) {
            helper.getView(R.id.tv_item_driver_card).setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.drawable.ly_op_card_net).into((ImageView) helper.getView(R.id.tv_item_driver_card));

        } else if (item.getNetStatus() == 0 && item.getRoadStatus() != 0) {
            helper.getView(R.id.tv_item_driver_card).setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.drawable.ly_op_card_road).into((ImageView) helper.getView(R.id.tv_item_driver_card));

        } else {
            // With both statuses at 0 the badge is hidden, so a recycled row does not keep the
            // earlier driver's badge.
            helper.getView(R.id.tv_item_driver_card).setVisibility(View.GONE);
        }

    }

    public OP_DriverInfoAdapter(List<OP_DriverBean> data) {
        this(R.layout.item_driver_list, data);
    }
}
