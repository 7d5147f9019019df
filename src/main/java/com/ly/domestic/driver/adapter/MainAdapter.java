/*
 * Binds pushed order offers in the driver's grab list, each with up to two countdowns measured in
 * wall-clock seconds from the offer's pushTime. An optional viewing phase lasts latencySecond
 * seconds and runs on the secondary timer. After it, the grab phase runs on the primary timer
 * until remindSecd seconds after the push. When a phase can no longer run, or a request fails, the
 * order id is posted on EventBus and the removal happens elsewhere. Tapping the row fetches the
 * order's status and opens the detail screen with the remaining times. Tapping the grab area sends
 * an accept request and, on success, opens the order status screen.
 */
package com.ly.domestic.driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.OrderStatusActivity;
import com.ly.domestic.driver.bean.EventBusOrderBean;
import com.ly.domestic.driver.green.entity.JPushOrderListBean;
import com.ly.domestic.driver.miaozou.OrderInfoActivity;
import com.ly.domestic.driver.view.Anticlockwise;
import com.ly.domestic.driver.view.CircleProgressBar;

import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.StringUtil;
import app.util.TtsSpeaker;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description：司机端抢单
 */

public class MainAdapter extends BaseQuickAdapter<JPushOrderListBean, BaseViewHolder> {

    /**
     * Timer views of the row bound most recently; every bind and every grab-phase start points
     * these fields at one row's views again.
     */
    private Anticlockwise primaryTimer;
    private Anticlockwise secondaryTimer;
    /**
     * Colour arrays handed to the progress ring, the first in the grab phase and the second in the
     * viewing phase.
     */
    private int[] primaryColors;
    private int[] secondaryColors;

    protected MainAdapter() {
        super(0);
    }

    /**
     * Does not touch the adapter's data. It posts an EventBusOrderBean carrying the id, and
     * subscribers to that event decide what to remove.
     */
    private void removeOrder(String orderId) {
        LogUtil.logWithTag("OrderWaitAdapter", "删除item==" + orderId);
        EventBusOrderBean eventBusOrderBean = new EventBusOrderBean();
        eventBusOrderBean.setOrderId(orderId);
        EventBus.getDefault().post(eventBusOrderBean);
    }


    /**
     * Switches the row to grab mode and runs the primary timer for remainTime seconds. Each tick
     * redraws the ring, whose maximum is the full remindSecd and whose value is the time left.
     * When the time runs out, the order is removed.
     */
    private void startCountdown(final BaseViewHolder holder, final JPushOrderListBean bean, long remainTime) {
        holder.getView(R.id.ll_item_order_list_wait_q).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_item_order_list_wait_s).setVisibility(View.GONE);
        secondaryTimer = holder.getView(R.id.tv_item_order_list_time_s);
        primaryTimer = holder.getView(R.id.tv_item_order_list_time);
        primaryTimer.setOrderId(bean.getOrderId());
        primaryTimer.initTime(remainTime);
        primaryTimer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete(String orderId) {
                removeOrder(orderId);
            }

            @Override
            public void onTimeChanged(long time) {
                LogUtil.logWithTag("抢单倒计时", "" + time);
                CircleProgressBar circleProgressBar = holder.getView(R.id.progress);
                circleProgressBar.setColorArray(primaryColors);
                circleProgressBar.setCircleWidth(4);
                circleProgressBar.setMaxValue(bean.getRemindSecd());
                circleProgressBar.setShowTextView(false);
                circleProgressBar.setProgress((int) time);
            }
        });
        // The secondary timer is stopped before the primary starts so that the two phases never
        // tick on the same row at once.
        secondaryTimer.stop();
        primaryTimer.start();
    }


    /**
     * Asks the server for the order's detail and opens OrderInfoActivity with the id, distance,
     * the remaining grab and viewing seconds and the current status. A failed request removes the
     * order instead.
     */
    private void openOrderDetail(final String orderId, final int finishTime, final String kilo, final int latencySecond) {
        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject response) {
                // Reads the status from data.info in the response, which decides how the detail
                // screen behaves.
                JSONObject data = response.optJSONObject("data");
                JSONObject info = data.optJSONObject("info");
                int statusId = info.optInt("status");
                Intent intent = new Intent(mContext, OrderInfoActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("kilo", kilo);
                intent.putExtra("finishTime", finishTime);
                intent.putExtra("latencySecond", latencySecond);
                intent.putExtra("statusId", statusId);
                mContext.startActivity(intent);
            }

            @Override
            public void onError() {
                removeOrder(orderId);
            }
        };

        request.cancelTag("https://car.example/internalCarMerchantAppApi/v1/driver/orderList/detail");
        // The token is read from the "config" preferences, with an empty string when none has been
        // saved.
        request.validate(mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", ""));
        request.addParam("orderId", orderId);
        request.addParam("getInfo", "1");
        request.request(mContext, false);

    }

    /**
     * Sends the accept request with the driver's current position. On success it announces the
     * result by voice, remembers the order and opens the status screen. On failure the offer is
     * removed from the list.
     */
    private void acceptOrder(final String orderId, final String startAddress, final String endAddress) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                TtsSpeaker.getInstance().speakText("抢单成功");
                // commit writes the accepted id synchronously, so it is stored before the next
                // screen starts.
                DomesticApplication.getInstance().getConfigPrefs().edit().putString("acceptOrder", orderId).commit();
                Intent intent = new Intent(mContext, OrderStatusActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                bundle.putString("startAddress", startAddress);
                bundle.putString("endAddress", endAddress);
                // Code 1 is passed in the bundle along with the order id and both addresses.
                bundle.putInt("code", 1);
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }

            @Override
            public void onError() {
                removeOrder(orderId);
            }
        };

        request.cancelTag("https://car.example/internalCarMerchantAppApi/v1/driver/order/accept");
        request.addParam("orderId", "" + orderId);
        // Latitude and longitude are sent as strings built by concatenation.
        request.addParam("lat", "" + DomesticApplication.getInstance().getLatitude());
        request.addParam("lng", "" + DomesticApplication.getInstance().getLongitude());
        request.request(mContext, false);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final JPushOrderListBean bean) {
        // Picks the service-type icon by product id with the same pairings as the history list.
        // Ids outside 10 to 19 load nothing, so the row keeps whatever image it had.
        int productId = bean.getProductId();
        switch (productId) {
            case 10:
                Glide.with(mContext).load(R.drawable.ly_order_new_yuyue).into((ImageView) holder.getView(R.id.tv_item_order_service_type));
                break;
            case 11:
                Glide.with(mContext).load(R.drawable.ly_order_new_yuyue).into((ImageView) holder.getView(R.id.tv_item_order_service_type));
                break;
            case 12:
                Glide.with(mContext).load(R.drawable.ly_order_new_jieji).into((ImageView) holder.getView(R.id.tv_item_order_service_type));
                break;
            case 13:
                Glide.with(mContext).load(R.drawable.ly_order_new_song).into((ImageView) holder.getView(R.id.tv_item_order_service_type));
                break;
            case 14:
                Glide.with(mContext).load(R.drawable.ly_order_new_jiezhan).into((ImageView) holder.getView(R.id.tv_item_order_service_type));
                break;
            case 15:
                Glide.with(mContext).load(R.drawable.ly_order_new_songzhan).into((ImageView) holder.getView(R.id.tv_item_order_service_type));
                break;
            case 16:
                Glide.with(mContext).load(R.drawable.ly_order_new_jiezhan).into((ImageView) holder.getView(R.id.tv_item_order_service_type));
                break;
            case 17:
                Glide.with(mContext).load(R.drawable.ly_order_new_songzhan).into((ImageView) holder.getView(R.id.tv_item_order_service_type));
                break;
            case 18:
                Glide.with(mContext).load(R.drawable.ly_order_new_jishi).into((ImageView) holder.getView(R.id.tv_item_order_service_type));
                break;
            case 19:
                Glide.with(mContext).load(R.drawable.ly_order_new_jishi).into((ImageView) holder.getView(R.id.tv_item_order_service_type));
                break;
            default:
                break;
        }
        holder.setText(R.id.tv_item_order_money, bean.getPrice());
        holder.setText(R.id.tv_item_order_service_start, bean.getDepCity() + "•" + bean.getDepAddress());
        holder.setText(R.id.tv_item_order_service_end, bean.getArrCity() + "•" + bean.getArrAddress());
        holder.setText(R.id.tv_item_order_service_time, bean.getExTime());
        holder.getView(R.id.tv_item_order_service_kilo).setVisibility(View.VISIBLE);
        holder.setText(R.id.tv_item_order_service_kilo, bean.getExKilo());
        if (bean.getAwardFlag() == 0) {
            holder.getView(R.id.iv_item_order_wait_award).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.iv_item_order_wait_award).setVisibility(View.VISIBLE);
        }
        // Everything is measured from pushTime in whole seconds. For example, an offer pushed 10
        // seconds ago with remindSecd 60 and no viewing phase gets a 50-second grab countdown.
        long nowSecond = System.currentTimeMillis() / 1000;
        long elapsedTime = nowSecond - bean.getPushTime();
        // An empty latencySecond is treated as 0, which means the offer has no viewing phase and
        // goes straight to grabbing.
        long s = StringUtil.isEmpty(bean.getLatencySecond()) ? 0 : Long.valueOf(bean.getLatencySecond());
        long re = bean.getRemindSecd();
        if (s == 0) {
            if (elapsedTime < re) {
                startCountdown(holder, bean, re - elapsedTime);
            } else {
                removeOrder(bean.getOrderId());
            }
        } else {
            // The viewing phase is still running. With a latency of 20 and 5 seconds elapsed, the
            // secondary timer shows 15 seconds and the grab button stays hidden.
            if (s > elapsedTime) {
                holder.getView(R.id.ll_item_order_list_wait_q).setVisibility(View.GONE);
                holder.getView(R.id.ll_item_order_list_wait_s).setVisibility(View.VISIBLE);
                secondaryTimer = holder.getView(R.id.tv_item_order_list_time_s);
                primaryTimer = holder.getView(R.id.tv_item_order_list_time);
                secondaryTimer.setOrderId(bean.getOrderId());
                secondaryTimer.initTime(s - elapsedTime);
                secondaryTimer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
                    @Override
                    public void onTimeComplete(String orderId) {
                        // Once the viewing phase ends, the grab phase gets remindSecd minus the
                        // latency. For example, 60 - 20 gives 40 seconds, counted from the end of
                        // the viewing phase.
                        startCountdown(holder, bean, re - s);
                    }

                    @Override
                    public void onTimeChanged(long time) {
                        LogUtil.logWithTag("看单倒计时", "" + time);
                        // Scales the shorter viewing countdown onto a ring whose maximum is
                        // remindSecd. With 60 and 20 the ratio is 3, so 15 seconds left draws as
                        // 45 out of 60.
                        int sdkRadio = bean.getRemindSecd() / Integer.valueOf(bean.getLatencySecond());
                        CircleProgressBar circleProgressBar = holder.getView(R.id.progress);
                        circleProgressBar.setColorArray(secondaryColors);
                        circleProgressBar.setMaxValue(bean.getRemindSecd());
                        // The second ring colour is set only in the viewing phase; grab-phase
                        // ticks do not set it.
                        circleProgressBar.setSecondColor(Color.parseColor("#999999"));
                        circleProgressBar.setCircleWidth(4);
                        circleProgressBar.setShowTextView(false);
                        circleProgressBar.setProgress(((int) time) * sdkRadio);
                    }
                });
                // The primary timer is stopped before the secondary starts, mirroring
                // startCountdown.
                primaryTimer.stop();
                secondaryTimer.start();
            } else {
                // The viewing phase has already passed by bind time, so the row either grabs with
                // the time left until remindSecd or is removed.
                if (elapsedTime < re) {
                    startCountdown(holder, bean, re - elapsedTime);
                } else {
                    removeOrder(bean.getOrderId());
                }
            }
        }
        // The marker icon appears only for orderType 0.
        if (bean.getOrderType() == 0) {
            holder.getView(R.id.iv_item_order_one).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_item_order_one).setVisibility(View.GONE);
        }
        // Times are recomputed at the moment of the tap rather than taken from bind time, so the
        // detail screen receives what is actually left.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    long nowSecond = System.currentTimeMillis() / 1000;
                    long elapsedTime = nowSecond - bean.getPushTime();
                    // Integer.valueOf throws on a non-numeric latency; the catch below then
                    // removes the order.
                    long s = StringUtil.isEmpty(bean.getLatencySecond()) ? 0 : Integer.valueOf(bean.getLatencySecond());
                    long re = bean.getRemindSecd();
                    int finishTime = 0;
                    int latencySecond = 0;
                    // Grab 60, latency 20, elapsed 5 gives latency 15 and finish 40; elapsed 30
                    // gives finish 30. When no time is left in either phase, the order is removed.
                    if (s > elapsedTime) {
                        latencySecond = (int) (s - elapsedTime);
                        finishTime = (int) (re - s);
                    } else {
                        finishTime = (int) (re - elapsedTime);
                    }
                    // Removes the order only when the grab time is used up and no viewing time is
                    // left; a positive viewing time always leads to the detail request.
                    if (finishTime <= 0 && latencySecond == 0) {
                        removeOrder(bean.getOrderId());
                    } else {
                        openOrderDetail(bean.getOrderId(), finishTime, bean.getExKilo(), latencySecond);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.logWithTag("OrderWaitAdapter", "异常---删除item==" + bean.getOrderId() + "???" + e.toString());
                    removeOrder(bean.getOrderId());
                }
            }
        });
        //点击抢单
        holder.getView(R.id.ll_item_order_list_wait_q).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptOrder(bean.getOrderId(), bean.getDepAddress(), bean.getArrAddress());
            }
        });
    }
}
