/*
 * Binds pushed orders that are waiting for the driver to accept, with a countdown on each row, and
 * sends an order's id out on the default EventBus whenever that order should leave the list. An
 * order leaves in four cases: its reminder window had already passed at bind time, the countdown
 * view reports completion, a tap finds the timer at zero or unreadable, or the detail request
 * fails. A tap with time left first asks the server for the order's detail, then opens the order
 * info screen with the remaining seconds and the order's status. The adapter never removes items
 * itself; it only posts the event.
 */
package com.ly.domestic.driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.OrderInfoActivity;
import com.ly.domestic.driver.bean.EventBusOrderBean;
import com.ly.domestic.driver.green.entity.JPushOrderListBean;
import com.ly.domestic.driver.view.Anticlockwise;

import app.util.ApiRequest;
import app.util.LogUtil;

import java.util.List;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class OrderWaitAdapter extends BaseQuickAdapter<JPushOrderListBean, BaseViewHolder> {
    public OrderWaitAdapter(int layoutResId, List<JPushOrderListBean> data) {
        super(layoutResId, data);
    }


    /**
     * Only logs and posts an event carrying the order id. Nothing here changes the adapter's list,
     * so removal depends on whoever handles that event. It can run during binding, on timer
     * completion or from a network callback.
     */
    private void deleteOrder(String orderId) {
        LogUtil.logWithTag("OrderWaitAdapter", "删除item==" + orderId);
        EventBusOrderBean eventBusOrderBean = new EventBusOrderBean();
        eventBusOrderBean.setOrderId(orderId);
        EventBus.getDefault().post(eventBusOrderBean);
    }

    @Override
    protected void convert(BaseViewHolder holder, JPushOrderListBean item) {

        // Product ids outside 10 to 19 clear the image the reused view showed.
        int productId = item.getProductId();
        switch (productId) {
            case 10:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_10).into((ImageView) holder.getView(R.id.tv_item_order_accept_type));
                break;
            case 11:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_11).into((ImageView) holder.getView(R.id.tv_item_order_accept_type));
                break;
            case 12:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_12).into((ImageView) holder.getView(R.id.tv_item_order_accept_type));
                break;
            case 13:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_13).into((ImageView) holder.getView(R.id.tv_item_order_accept_type));
                break;
            case 14:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_14).into((ImageView) holder.getView(R.id.tv_item_order_accept_type));
                break;
            case 15:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_15).into((ImageView) holder.getView(R.id.tv_item_order_accept_type));
                break;
            case 16:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_16).into((ImageView) holder.getView(R.id.tv_item_order_accept_type));
                break;
            case 17:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_17).into((ImageView) holder.getView(R.id.tv_item_order_accept_type));
                break;
            case 18:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_18).into((ImageView) holder.getView(R.id.tv_item_order_accept_type));
                break;
            case 19:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_19).into((ImageView) holder.getView(R.id.tv_item_order_accept_type));
                break;
            default:
                Glide.with(mContext).load((Integer) null).into((ImageView) holder.getView(R.id.tv_item_order_accept_type));
                break;
        }


        int carTypeId = item.getCarTypeId();
        // The view is made visible before the switch so that a row reused from an unknown type
        // shows its label again; only the default case hides it.
        holder.getView(R.id.tv_item_order_wait_carTypeId).setVisibility(View.VISIBLE);
        switch (carTypeId) {
            case 0:
                holder.setText(R.id.tv_item_order_wait_carTypeId, "特惠");
                break;
            case 1:
                holder.setText(R.id.tv_item_order_wait_carTypeId, "经济");
                break;
            case 2:
                holder.setText(R.id.tv_item_order_wait_carTypeId, "舒适");
                break;
            case 3:
                holder.setText(R.id.tv_item_order_wait_carTypeId, "商务");
                break;
            case 4:
                holder.setText(R.id.tv_item_order_wait_carTypeId, "豪华");
                break;
            default:
                holder.getView(R.id.tv_item_order_wait_carTypeId).setVisibility(View.GONE);
                break;
        }

        // The ¥ sign is prepended with no formatting, so the price shows exactly as getPrice
        // returns it.
        holder.setText(R.id.tv_item_order_wait_money, "¥" + item.getPrice());

        holder.setText(R.id.tv_item_order_list_start, item.getDepCity() + "•" + item.getDepAddress());
        holder.setText(R.id.tv_item_order_list_end, item.getArrCity() + "•" + item.getArrAddress());

        holder.setText(R.id.tv_item_order_wait_exTime, item.getExTime());
        holder.setText(R.id.tv_item_order_wait_exKilo, item.getExKilo());

        // Elapsed seconds since the push: the clock in milliseconds is divided by 1000 before
        // pushTime is subtracted, so pushTime is treated as seconds. For example, pushTime 1000
        // and a clock of 1030000 ms give 30.
        long countDown = System.currentTimeMillis() / 1000 - item.getPushTime();

        // With remindSecd 60 and 30 seconds elapsed, the timer starts at 30. Once 60 or more
        // seconds have passed, the order is dropped at once and no timer starts. The order id is
        // given to the view so that its completion callback can report which order ran out.
        if (countDown < item.getRemindSecd()) {
            final Anticlockwise tvItemOrderListTime = (Anticlockwise) holder.getView(R.id.tv_item_order_list_time);
            tvItemOrderListTime.setOrderId(item.getOrderId());
            tvItemOrderListTime.initTime(item.getRemindSecd() - countDown);
            tvItemOrderListTime.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
                @Override
                public void onTimeChanged(long timeUp) {

                }

                @Override
                public void onTimeComplete(String orderId) {
                    deleteOrder(orderId);
                }
            });
            tvItemOrderListTime.start();
        } else {
            deleteOrder(item.getOrderId());
        }

        if (item.getOrderType() == 0) {
            holder.getView(R.id.tv_item_order_wait_orderType).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_item_order_wait_orderType).setVisibility(View.GONE);
        }


        // A new listener is set on every bind and replaces the previous one, so a reused row
        // always acts on the order it now shows. The remaining time is read back from the timer
        // view's text at the moment of the tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Anticlockwise tvItemOrderListTime = (Anticlockwise) holder.getView(R.id.tv_item_order_list_time);
                // The text "00:00" means the window has closed. Otherwise an "s" suffix is
                // stripped and the rest is parsed, so "25s" gives 25 seconds. Text that is still
                // not an integer, such as "01:30", throws, and the order is dropped instead of
                // opened.
                if (tvItemOrderListTime.getText().toString().equals("00:00")) {
                    deleteOrder(item.getOrderId());
                } else {
                    try {
                        openOrderDetail(item.getOrderId(),
                            Integer.valueOf(tvItemOrderListTime.getText().toString().replace("s", "")),
                            item.getExKilo());
                    } catch (Exception e) {
                        e.printStackTrace();
                        deleteOrder(item.getOrderId());
                    }
                }
            }
        });

    }

    /**
     * Fetches the order's detail before navigating, so the next screen gets the server's current
     * status. The intent carries the order id, the exKilo text, the remaining seconds and that
     * status.
     */
    private void openOrderDetail(String orderId, int finishTime, String kilo) {

        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject data) {
                // The status comes from the info object nested inside the response's data object.
                JSONObject info = data.optJSONObject("data").optJSONObject("info");
                Intent intent = new Intent(mContext, OrderInfoActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("kilo", kilo);
                intent.putExtra("finishTime", finishTime);
                intent.putExtra("statusId", info.optInt("status"));
                mContext.startActivity(intent);
            }

            @Override
            public void onError() {
                // A failed detail request drops the order rather than opening a screen without a
                // status.
                deleteOrder(orderId);
            }
        };

        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/detail");

        // The token is read from the private "config" preferences and falls back to an empty
        // string when none is saved.
        apiRequest.setToken(mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", ""));

        apiRequest.addParam("orderId", orderId);
        apiRequest.addParam("getInfo", "1");

        apiRequest.request(mContext, false);
    }
}
