/*
 * Binds OPOrderListBean items into order list rows for BaseQuickAdapter, showing a product icon, a
 * car-type label, the order fields, a payment badge and the source name with its icon. Each check
 * sets visibility in both branches, so a recycled holder shows only the current item's state. Only
 * the order id view is registered for child clicks.
 */
package com.ly.domestic.driver.op.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.bean.OPOrderListBean;

import app.util.StringUtil;

public class OP_OrderListAdapter extends BaseQuickAdapter<OPOrderListBean, BaseViewHolder> {
    private int mode;
    public OP_OrderListAdapter(int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(BaseViewHolder holder, OPOrderListBean item) {
        // Only product ids 10 to 19 load a type icon. Any other id clears the ImageView.
        switch (item.getProductId()) {
            case 10:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_10).into((ImageView) holder.getView(R.id.iv_op_item_order_list_type));
                break;
            case 11:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_11).into((ImageView) holder.getView(R.id.iv_op_item_order_list_type));
                break;
            case 12:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_12).into((ImageView) holder.getView(R.id.iv_op_item_order_list_type));
                break;
            case 13:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_13).into((ImageView) holder.getView(R.id.iv_op_item_order_list_type));
                break;
            case 14:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_14).into((ImageView) holder.getView(R.id.iv_op_item_order_list_type));
                break;
            case 15:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_15).into((ImageView) holder.getView(R.id.iv_op_item_order_list_type));
                break;
            case 16:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_16).into((ImageView) holder.getView(R.id.iv_op_item_order_list_type));
                break;
            case 17:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_17).into((ImageView) holder.getView(R.id.iv_op_item_order_list_type));
                break;
            case 18:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_18).into((ImageView) holder.getView(R.id.iv_op_item_order_list_type));
                break;
            case 19:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_19).into((ImageView) holder.getView(R.id.iv_op_item_order_list_type));
                break;
            default:
                Glide.with(mContext).load((Integer) null).into((ImageView) holder.getView(R.id.iv_op_item_order_list_type));
                break;
        }

        // Car types 0 to 4 show a short label, and any other id hides the label completely with
        // GONE.
        switch (item.getCarTypeId()) {
            case 0:
                holder.setText(R.id.tv_op_item_order_list_carTypeId, "特惠");
                holder.getView(R.id.tv_op_item_order_list_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.setText(R.id.tv_op_item_order_list_carTypeId, "经济");
                holder.getView(R.id.tv_op_item_order_list_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.setText(R.id.tv_op_item_order_list_carTypeId, "舒适");
                holder.getView(R.id.tv_op_item_order_list_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.setText(R.id.tv_op_item_order_list_carTypeId, "商务");
                holder.getView(R.id.tv_op_item_order_list_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.setText(R.id.tv_op_item_order_list_carTypeId, "豪华");
                holder.getView(R.id.tv_op_item_order_list_carTypeId).setVisibility(View.VISIBLE);
                break;
            default:
                holder.getView(R.id.tv_op_item_order_list_carTypeId).setVisibility(View.GONE);
                break;
        }
        // Plain text fields are copied as given. The amount gets a yuan sign in front, and the
        // start and end addresses are joined to their cities with "•".
        holder.setText(R.id.tv_op_item_order_list_exTime, item.getExServiceTime());
        holder.setText(R.id.tv_op_item_order_list_orderId, item.getId());
        holder.setText(R.id.tv_op_item_order_list_money, "¥" + item.getAmount());
        holder.setText(R.id.tv_op_item_order_list_start, item.getStartCity() + "•" + item.getStartAddress());
        holder.setText(R.id.tv_op_item_order_list_end, item.getEndCity() + "•" + item.getEndAddress());
        holder.setText(R.id.tv_op_item_order_list_name, item.getName());
        // Order type 0 shows the order-type tag, and any other value hides it.
        if (item.getOrderType() == 0) {
            holder.getView(R.id.tv_op_item_order_list_orderType).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_op_item_order_list_orderType).setVisibility(View.GONE);
        }
        // The flight number view is shown with its text only when the flight number is non-empty.
        if (!item.getFlightNo().equals("")) {
            holder.getView(R.id.tv_op_item_order_list_flightNo).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_op_item_order_list_flightNo, item.getFlightNo());
        } else {
            holder.getView(R.id.tv_op_item_order_list_flightNo).setVisibility(View.GONE);
        }
        // Routes taps on the order id to the adapter's item-child click listener.
        holder.addOnClickListener(R.id.tv_op_item_order_list_orderId);
        // Visibility is set in each branch: 400 shows the "待支付" badge and 500 the "已支付" badge,
        // each with its own background and text color. Any other status hides the badge, so a
        // recycled row never keeps a stale one.
        if (item.getStatus() == 400) {
            holder.getView(R.id.rl_op_item_order_list_status).setVisibility(View.VISIBLE);
            holder.getView(R.id.rl_op_item_order_list_status).setBackground(mContext.getResources().getDrawable(R.drawable.ly_order_status_four));
            holder.setText(R.id.tv_op_item_order_list_status, "待支付");
            holder.setTextColor(R.id.tv_op_item_order_list_status, mContext.getResources().getColor(R.color.ly_system_color_old));
        } else if (item.getStatus() == 500) {
            holder.getView(R.id.rl_op_item_order_list_status).setVisibility(View.VISIBLE);
            holder.getView(R.id.rl_op_item_order_list_status).setBackground(mContext.getResources().getDrawable(R.drawable.ly_order_status_five));
            holder.setText(R.id.tv_op_item_order_list_status, "已支付");
            holder.setTextColor(R.id.tv_op_item_order_list_status, mContext.getResources().getColor(R.color.ly_order_status_five));
        } else {
            holder.getView(R.id.rl_op_item_order_list_status).setVisibility(View.GONE);
        }

        // With a source name, the row shows the name and loads its icon through Glide. Otherwise
        // the name is cleared and the icon becomes INVISIBLE, which keeps its space.
        if (!StringUtil.isEmpty(item.getSourceName())) {
            holder.setText(R.id.tv_item_name, item.getSourceName());
            holder.getView(R.id.iv_item_icon).setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.getSourceIcon()).into((ImageView) holder.getView(R.id.iv_item_icon));
        } else {
            holder.setText(R.id.tv_item_name, "");
            holder.getView(R.id.iv_item_icon).setVisibility(View.INVISIBLE);
        }
    }

    public void setMode(int mode) {
        this.mode=mode;
    }
}
