/*
 * Binds a driver record to a row of a driver query list and opens a screen for that driver when
 * the row is tapped. Name, phone and city are drawn gray when work status is 0 and dark otherwise.
 * The adapter's type picks the screen: 5 opens the driver's order list with id, name and phone,
 * and any other value opens the registration screen with id and type. The type is read when the
 * row is tapped, not when it is bound, so setType also changes where rows already on screen lead.
 */
package com.ly.domestic.driver.op.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.OP_DriverOrderListActivity;
import com.ly.domestic.driver.op.OP_RegisterDriverActivity;
import com.ly.domestic.driver.op.bean.OP_DriverBean;

import java.util.List;

public class OP_DriverQueryAdapter extends BaseQuickAdapter<OP_DriverBean, BaseViewHolder> {
    /**
     * Defaults to 0, which sends taps to the registration screen until setType is called.
     */
    private int type;

    public OP_DriverQueryAdapter(int layoutResId, List<OP_DriverBean> data) {
        super(layoutResId, data);
    }

    /**
     * Uses the item_driver_query row layout.
     */
    public OP_DriverQueryAdapter(List<OP_DriverBean> data) {
        this(R.layout.item_driver_query, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, final OP_DriverBean item) {
        helper.setText(R.id.tv_item_driver_name, item.getName());
        helper.setText(R.id.tv_item_driver_phone, item.getPhone());
        helper.setText(R.id.tv_item_driver_right, item.getCityName());
        // A new listener is set on every bind and replaces the one from the row's previous driver,
        // so a tap always carries the driver now shown.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (type==5){//司机订单
                    intent=new Intent(mContext, OP_DriverOrderListActivity.class);
                    intent.putExtra("id",item.getId());
                    intent.putExtra("name",item.getName());
                    intent.putExtra("phone",item.getPhone());
                }else {
                    intent = new Intent(mContext, OP_RegisterDriverActivity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("type", type);
                }
                mContext.startActivity(intent);
            }
        });
        // Work status 0 grays all three texts; every other value, not only 1, sets them dark,
        // which also undoes gray left from a reused row.
        if (item.getWorkStatus() == 0) {
            helper.setTextColor(R.id.tv_item_driver_name, mContext.getResources().getColor(R.color.ly_huise));
            helper.setTextColor(R.id.tv_item_driver_phone, mContext.getResources().getColor(R.color.ly_huise));
            helper.setTextColor(R.id.tv_item_driver_right, mContext.getResources().getColor(R.color.ly_huise));

        } else {
            helper.setTextColor(R.id.tv_item_driver_name, mContext.getResources().getColor(R.color.ly_heise));
            helper.setTextColor(R.id.tv_item_driver_phone, mContext.getResources().getColor(R.color.ly_heise));
            helper.setTextColor(R.id.tv_item_driver_right, mContext.getResources().getColor(R.color.ly_heise));
        }
    }

    public void setType(int type) {
        this.type = type;
    }
}
