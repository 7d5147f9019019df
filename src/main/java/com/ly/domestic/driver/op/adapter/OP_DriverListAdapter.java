/*
 * Drives a two-level expandable list. Type 0 items are ExpanBean group headers with a title, a
 * head count suffixed with 人 and an arrow; tapping one expands or collapses it. Type 1 items are
 * driver rows that open the driver's order list.
 */
package com.ly.domestic.driver.op.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.OP_DriverOrderListActivity;
import com.ly.domestic.driver.op.bean.ExpanBean;
import com.ly.domestic.driver.op.bean.OP_DriverBean;

public class OP_DriverListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    protected OP_DriverListAdapter() {
        // The adapter starts with no data.
        super(null);
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 0:
                final ExpanBean expanBean = (ExpanBean) item;
                holder.setText(R.id.tv_item_expan_title, expanBean.getTitle())
                        .setText(R.id.tv_item_expan_driver_num, expanBean.getDriver_num() + "人")
                        .setImageResource(R.id.iv_item_expan_right, expanBean.isExpanded() ? R.drawable.arrow_down : R.drawable.arrow_up);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time because expanding or collapsing other
                        // groups shifts rows. A position captured at bind time could point at the
                        // wrong item.
                        int pos = holder.getAdapterPosition();
                        Log.d(TAG, "Level 0 item pos: " + pos);
                        if (expanBean.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case 1:
                final OP_DriverBean driver = (OP_DriverBean) item;
                holder.setText(R.id.tv_item_driver_name, driver.getName());
                holder.setText(R.id.tv_item_driver_phone, driver.getPhone());
                // Driver rows hide the car type and use the right-hand slot for the fixed text 查看.
                holder.getView(R.id.tv_item_driver_carType).setVisibility(View.GONE);
                holder.setText(R.id.tv_item_driver_right, "查看");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id, name and phone are passed as extras so the order list can load
                        // that driver.
                        Intent intent = new Intent(mContext, OP_DriverOrderListActivity.class);
                        intent.putExtra("id", driver.getId());
                        intent.putExtra("name", driver.getName());
                        intent.putExtra("phone", driver.getPhone());
                        mContext.startActivity(intent);
                    }
                });
                break;
        }

    }
}
