/*
 * Shows orders waiting for a driver, each with a product-type image, a car class label, price,
 * route, a countdown and an order-type tag. The countdown comes from the order's push time and
 * remind seconds. When it runs out, or has already run out at bind time, deleteItem posts the
 * row's order id, and removal is left to whatever receives that event. Tapping a row reads the
 * countdown text, then openOrderInfo asks the server for the order and opens OP_OrderInfoActivity.
 * A failed request or unreadable countdown text also goes to deleteItem.
 */
package com.ly.domestic.driver.op.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.EventBusOrderBean;
import com.ly.domestic.driver.green.entity.JPushOrderListBean;
import com.ly.domestic.driver.op.OP_OrderInfoActivity;
import com.ly.domestic.driver.view.Anticlockwise;

import app.util.ApiRequest;
import app.util.LogUtil;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/*
 * 待接订单
 * */
public class OP_OrderWaitAdapter extends BaseQuickAdapter<JPushOrderListBean, BaseViewHolder> {

    protected OP_OrderWaitAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, final JPushOrderListBean bean) {

        // An id outside 10 to 19 clears the type image so that no image from a previous row stays.
        switch (bean.getProductId()) {
            case 10:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_10).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                break;
            case 11:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_11).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                break;
            case 12:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_12).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                break;
            case 13:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_13).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                break;
            case 14:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_14).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                break;
            case 15:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_15).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                break;
            case 16:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_16).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                break;
            case 17:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_17).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                break;
            case 18:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_18).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                break;
            case 19:
                Glide.with(mContext).load(R.drawable.ly_car_order_type_19).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                break;
            default:
                Glide.with(mContext).load((Integer) null).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                break;
        }

        // Ids 0 to 4 set a label and make it visible again, which a reused row needs after a
        // previous bind hid it. Any other id hides the label.
        switch (bean.getCarTypeId()) {
            case 0://特惠
                helper.setText(R.id.tv_item_order_wait_carTypeId, "特惠");
                helper.getView(R.id.tv_item_order_wait_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 1://经济
                helper.setText(R.id.tv_item_order_wait_carTypeId, "经济");
                helper.getView(R.id.tv_item_order_wait_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 2://舒适
                helper.setText(R.id.tv_item_order_wait_carTypeId, "舒适");
                helper.getView(R.id.tv_item_order_wait_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 3://商务
                helper.setText(R.id.tv_item_order_wait_carTypeId, "商务");
                helper.getView(R.id.tv_item_order_wait_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 4://豪华
                helper.setText(R.id.tv_item_order_wait_carTypeId, "豪华");
                helper.getView(R.id.tv_item_order_wait_carTypeId).setVisibility(View.VISIBLE);
                break;
            default:
                helper.getView(R.id.tv_item_order_wait_carTypeId).setVisibility(View.GONE);
                break;
        }

        helper.setText(R.id.tv_item_order_wait_money, "¥" + bean.getPrice());
        helper.setText(R.id.tv_item_order_list_start, bean.getDepCity() + "•" + bean.getDepAddress());
        helper.setText(R.id.tv_item_order_list_end, bean.getArrCity() + "•" + bean.getArrAddress());
        helper.setText(R.id.tv_item_order_wait_exTime, bean.getExTime());

        // Seconds since the order was pushed, which treats getPushTime as seconds too. Example:
        // with remindSecd 30, an order pushed 10 s ago gives l = 10, so the countdown starts at
        // 20. One pushed 40 s ago gives l = 40, which is not below 30, so it is dropped at once.
        long currTime = System.currentTimeMillis() / 1000;
        long l = currTime - bean.getPushTime();
        if (l < bean.getRemindSecd()) {
            final Anticlockwise anticlockwise = (Anticlockwise)helper.getView(R.id.tv_item_order_list_time);
            // The id given to the countdown view is the one passed back to onTimeComplete, which
            // then posts the deletion.
            anticlockwise.setOrderId(bean.getOrderId());
            anticlockwise.initTime(bean.getRemindSecd() - l);
            anticlockwise.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
                @Override
                public void onTimeComplete(String orderId) {
                    deleteItem(orderId);
                }

                @Override
                public void onTimeChanged(long timeUp) {
                }
            });
            anticlockwise.start();
        } else {
            deleteItem(bean.getOrderId());
        }

        // Only orderType 0 shows the tag; every other value hides it.
        if (bean.getOrderType() == 0) {
            helper.getView(R.id.tv_item_order_wait_orderType).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_item_order_wait_orderType).setVisibility(View.GONE);
        }

        // The listener is set on each bind so it captures the current bean. The countdown text is
        // read at click time, not captured here.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Anticlockwise an = helper.getView(R.id.tv_item_order_list_time);
                // A countdown showing 00:00 means the order has expired, so it is dropped instead
                // of opened.
                if (an.getText().toString().equals("00:00")) {
                    deleteItem(bean.getOrderId());
                } else {
                    try {
                        // The text is expected as a number followed by s: "25s" becomes 25 and is
                        // passed as finishTime. Text that does not parse after removing s throws
                        // NumberFormatException, and the catch treats that like an expired order.
                        openOrderInfo(bean.getOrderId(), Integer.valueOf(an.getText().toString().replace("s", "")), bean.getExKilo());
                    } catch (Exception e) {
                        e.printStackTrace();
                        deleteItem(bean.getOrderId());
                    }
                }
            }
        });
    }

    /**
     * Only logs and hands an EventBusOrderBean with the id to EventBus.getDefault().k; the adapter's list is not
     * changed here.
     */
    private void deleteItem(String orderId) {
        LogUtil.logWithTag("OrderWaitAdapter", "删除item==" + orderId);
        final EventBusOrderBean event = new EventBusOrderBean();
        event.setOrderId(orderId);
        EventBus.getDefault().post(event);
    }

    /**
     * On success, starts OP_OrderInfoActivity with the order id, the remaining seconds read from
     * the row's countdown and the statusId from the response's data object; optInt gives 0 when
     * statusId is absent. On error, the order is posted for deletion instead.
     */
    private void openOrderInfo(final String orderId, final int finishTime, final String exKilo) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {
                deleteItem(orderId);
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                Intent intent = new Intent(mContext, OP_OrderInfoActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("finishTime", finishTime);
                intent.putExtra("statusId", data.optInt("statusId"));
                mContext.startActivity(intent);
            }
        };
        request.cancelTag("https://merchant-api.example/internalCarMerchantAppApi/v1/merchant/order/info");
        request.addParam("id", orderId);
        request.addParam("getInfo", "1");
        request.request(mContext, true);
    }

}
