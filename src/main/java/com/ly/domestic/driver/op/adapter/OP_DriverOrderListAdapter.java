/*
 * Binds one order record to a row of a driver's order list; BaseQuickAdapter calls convert for
 * each row as it comes on screen and reuses row views for other orders. Each field is either
 * filled and shown or hidden on every bind, so a reused row does not keep an earlier order's icon,
 * labels or badge. Product id picks the product icon, car type id a label, status 400 or 500 a
 * colored badge, and a non-empty source name shows a name with a remote icon. The display type is
 * held on the adapter through its setter.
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

/**
 * 司机订单列表适配器
 */
public class OP_DriverOrderListAdapter extends BaseQuickAdapter<OPOrderListBean, BaseViewHolder> {

    /**
     * Starts at 0 and changes only through setDisplayType.
     */
    private int displayType;

    /**
     * Takes only the row layout; rows come from the data list the base adapter holds, which starts
     * empty here.
     */
    public OP_DriverOrderListAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Runs once per bound row with that row's holder and the order at its position; mContext is
     * the base adapter's context.
     */
    @Override
    protected void convert(BaseViewHolder helper, OPOrderListBean item) {
        // Only product ids 10 to 19 load an icon, each into the same image view; any other id
        // clears that image view.
        switch (item.getProductId()) {
            case 10:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_10).into((ImageView) helper.getView(R.id.iv_op_driver_order_list_product));
                break;
            case 11:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_11).into((ImageView) helper.getView(R.id.iv_op_driver_order_list_product));
                break;
            case 12:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_12).into((ImageView) helper.getView(R.id.iv_op_driver_order_list_product));
                break;
            case 13:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_13).into((ImageView) helper.getView(R.id.iv_op_driver_order_list_product));
                break;
            case 14:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_14).into((ImageView) helper.getView(R.id.iv_op_driver_order_list_product));
                break;
            case 15:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_15).into((ImageView) helper.getView(R.id.iv_op_driver_order_list_product));
                break;
            case 16:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_16).into((ImageView) helper.getView(R.id.iv_op_driver_order_list_product));
                break;
            case 17:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_17).into((ImageView) helper.getView(R.id.iv_op_driver_order_list_product));
                break;
            case 18:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_18).into((ImageView) helper.getView(R.id.iv_op_driver_order_list_product));
                break;
            case 19:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_19).into((ImageView) helper.getView(R.id.iv_op_driver_order_list_product));
                break;
            default:
                // Loading a null model makes Glide clear the view, so an order outside 10 to 19
                // does not show the icon left from the row's previous order.
                Glide.with(mContext).load((String) null).into((ImageView) helper.getView(R.id.iv_op_driver_order_list_product));
                break;
        }
        // Car type ids 0 to 4 each set a fixed label and show it; any other id, for example 7 or
        // -1, hides the label view and leaves its old text unseen.
        switch (item.getCarTypeId()) {
            case 0:
                helper.setText(R.id.tv_op_driver_order_list_carTypeId, "特惠");
                helper.getView(R.id.tv_op_driver_order_list_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 1:
                helper.setText(R.id.tv_op_driver_order_list_carTypeId, "经济");
                helper.getView(R.id.tv_op_driver_order_list_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 2:
                helper.setText(R.id.tv_op_driver_order_list_carTypeId, "舒适");
                helper.getView(R.id.tv_op_driver_order_list_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 3:
                helper.setText(R.id.tv_op_driver_order_list_carTypeId, "商务");
                helper.getView(R.id.tv_op_driver_order_list_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 4:
                helper.setText(R.id.tv_op_driver_order_list_carTypeId, "豪华");
                helper.getView(R.id.tv_op_driver_order_list_carTypeId).setVisibility(View.VISIBLE);
                break;
            default:
                helper.getView(R.id.tv_op_driver_order_list_carTypeId).setVisibility(View.GONE);
                break;
        }
        // Null and empty flight numbers are treated alike and hide the field, so only orders
        // carrying a flight number show one.
        if (item.getFlightNo() != null && !item.getFlightNo().equals("")) {
            helper.getView(R.id.tv_op_driver_order_list_flightNo).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_op_driver_order_list_flightNo, item.getFlightNo());
        } else {
            helper.getView(R.id.tv_op_driver_order_list_flightNo).setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_op_driver_order_list_time, item.getExServiceTime());
        // The amount is appended to the currency sign by string concatenation, so an amount of
        // 35.5 shows as ¥35.5.
        helper.setText(R.id.tv_op_driver_order_list_money, "¥" + item.getAmount());
        // Only order type 0 shows the order type tag; every other value hides it.
        if (item.getOrderType() == 0) {
            helper.getView(R.id.tv_op_driver_order_list_orderType).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_op_driver_order_list_orderType).setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_op_driver_order_list_orderId, item.getId());
        // City and address are joined with a bullet, so city A and address B give A•B; a null part
        // prints as the text null because of string concatenation.
        helper.setText(R.id.tv_op_driver_order_list_startAddress, item.getStartCity() + "•" + item.getStartAddress());
        helper.setText(R.id.tv_op_driver_order_list_endAddress, item.getEndCity() + "•" + item.getEndAddress());
        // Statuses 400 and 500 each set background, text and text color together so the three
        // always match; any other status hides the whole badge.
        if (item.getStatus() == 400) {
            helper.getView(R.id.rl_op_item_order_list_status).setVisibility(View.VISIBLE);
            helper.getView(R.id.rl_op_item_order_list_status).setBackground(mContext.getResources().getDrawable(R.drawable.ly_order_status_four));
            helper.setText(R.id.tv_op_item_order_list_status, "待支付");
            helper.setTextColor(R.id.tv_op_item_order_list_status, mContext.getResources().getColor(R.color.ly_system_color_old));
        } else if (item.getStatus() == 500) {
            helper.getView(R.id.rl_op_item_order_list_status).setVisibility(View.VISIBLE);
            helper.getView(R.id.rl_op_item_order_list_status).setBackground(mContext.getResources().getDrawable(R.drawable.ly_order_status_five));
            helper.setText(R.id.tv_op_item_order_list_status, "已支付");
            helper.setTextColor(R.id.tv_op_item_order_list_status, mContext.getResources().getColor(R.color.ly_order_status_five));
        } else {
            helper.getView(R.id.rl_op_item_order_list_status).setVisibility(View.GONE);
        }
        // Name and icon are shown or hidden as a pair, decided only by the source name; the icon
        // address is passed to Glide as it is.
        if (!StringUtil.isEmpty(item.getSourceName())) {
            helper.getView(R.id.tv_item_name).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_item_icon).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_item_name, item.getSourceName());
            Glide.with(mContext).load(item.getSourceIcon()).into((ImageView) helper.getView(R.id.iv_item_icon));
        } else {
            helper.getView(R.id.tv_item_name).setVisibility(View.GONE);
            helper.getView(R.id.iv_item_icon).setVisibility(View.GONE);
        }
    }

    /**
     * Stores the value only; rows already bound are not refreshed by this call.
     */
    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }
}
