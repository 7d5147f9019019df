/*
 * Binds an order that has no driver to a row, using the op_item_no_driver layout unless another
 * layout is given. The row is filled much like the driver order list: product id picks an icon,
 * car type id a label, and flight number, order type tag, expected time, amount, both addresses
 * and order id follow. No status badge or source name is shown. Each optional field is shown or
 * hidden on every bind, so reused rows do not keep an earlier order's values.
 */
package com.ly.domestic.driver.op.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.bean.OPOrderListBean;

import java.util.List;

/**
 * 暂无司机适配器
 */
public class OP_NoDrvierAdapter extends BaseQuickAdapter<OPOrderListBean, BaseViewHolder> {
    /**
     * Takes the row layout and the starting list of orders, which the base adapter then holds.
     */
    public OP_NoDrvierAdapter(int layoutResId, List<OPOrderListBean> data) {
        super(layoutResId, data);
    }

    /**
     * Uses the op_item_no_driver row layout.
     */
    public OP_NoDrvierAdapter(List<OPOrderListBean> data) {
        this(R.layout.op_item_no_driver, data);
    }

    /**
     * Runs once per bound row with that row's holder and the order at its position.
     */
    @Override
    protected void convert(BaseViewHolder helper, OPOrderListBean item) {
        // Only product ids 10 to 19 set an icon, loaded into tv_item_no_driver_type cast to
        // ImageView; any other id clears that image.
        switch (item.getProductId()) {
            case 10:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_10).into((ImageView) helper.getView(R.id.tv_item_no_driver_type));
                break;
            case 11:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_11).into((ImageView) helper.getView(R.id.tv_item_no_driver_type));
                break;
            case 12:
                // For product 12 the flight field's visibility is set here, but the flight check
                // after the car type switch sets it again for every product, so that later check
                // decides what is shown.
                if (item.getFlightNo() == null || item.getFlightNo().equals("")) {
                    helper.getView(R.id.tv_item_no_driver_flightNo).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_item_no_driver_flightNo).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_item_no_driver_flightNo, item.getFlightNo());
                }
                Glide.with(mContext).load(R.drawable.ly_car_order_type_12).into((ImageView) helper.getView(R.id.tv_item_no_driver_type));
                break;
            case 13:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_13).into((ImageView) helper.getView(R.id.tv_item_no_driver_type));
                break;
            case 14:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_14).into((ImageView) helper.getView(R.id.tv_item_no_driver_type));
                break;
            case 15:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_15).into((ImageView) helper.getView(R.id.tv_item_no_driver_type));
                break;
            case 16:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_16).into((ImageView) helper.getView(R.id.tv_item_no_driver_type));
                break;
            case 17:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_17).into((ImageView) helper.getView(R.id.tv_item_no_driver_type));
                break;
            case 18:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_18).into((ImageView) helper.getView(R.id.tv_item_no_driver_type));
                break;
            case 19:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_19).into((ImageView) helper.getView(R.id.tv_item_no_driver_type));
                break;
            default:
                // A null model makes Glide clear the image, so an order outside 10 to 19 shows no
                // icon instead of one left from the row's previous order.
                Glide.with(mContext).load((Integer) null).into((ImageView) helper.getView(R.id.tv_item_no_driver_type));
                break;
        }
        // Car type ids 0 to 4 each set a fixed label and show it; any other id, such as 9, hides
        // the label view.
        switch (item.getCarTypeId()) {
            case 0:
                helper.setText(R.id.tv_item_no_driver_carTypeId, "特惠");
                helper.getView(R.id.tv_item_no_driver_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 1:
                helper.setText(R.id.tv_item_no_driver_carTypeId, "经济");
                helper.getView(R.id.tv_item_no_driver_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 2:
                helper.setText(R.id.tv_item_no_driver_carTypeId, "舒适");
                helper.getView(R.id.tv_item_no_driver_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 3:
                helper.setText(R.id.tv_item_no_driver_carTypeId, "商务");
                helper.getView(R.id.tv_item_no_driver_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 4:
                helper.setText(R.id.tv_item_no_driver_carTypeId, "豪华");
                helper.getView(R.id.tv_item_no_driver_carTypeId).setVisibility(View.VISIBLE);
                break;
            default:
                helper.getView(R.id.tv_item_no_driver_carTypeId).setVisibility(View.GONE);
                break;
        }
        // Null and empty flight numbers both hide the field; for example, a product 11 order with
        // no flight number shows none.
        if (item.getFlightNo() != null && !item.getFlightNo().equals("")) {
            helper.getView(R.id.tv_item_no_driver_flightNo).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_item_no_driver_flightNo, item.getFlightNo());
        } else {
            helper.getView(R.id.tv_item_no_driver_flightNo).setVisibility(View.GONE);
        }

        // Only order type 0 shows the order type tag; every other value hides it.
        if (item.getOrderType() == 0) {
            helper.getView(R.id.tv_item_no_driver_orderType).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_item_no_driver_orderType).setVisibility(View.GONE);
        }


        helper.setText(R.id.tv_item_no_driver_exTime, item.getExServiceTime());
        // The amount follows the currency sign by string concatenation, so 120 shows as ¥120.
        helper.setText(R.id.tv_item_no_driver_money, "¥" + item.getAmount());
        // City and address are joined with a bullet; a null part prints as the text null because
        // of string concatenation.
        helper.setText(R.id.tv_item_no_driver_start, item.getStartCity() + "•" + item.getStartAddress());
        helper.setText(R.id.tv_item_no_driver_end, item.getEndCity() + "•" + item.getEndAddress());
        helper.setText(R.id.tv_op_item_no_driver_orderId, item.getId());
    }
}
