/*
 * Shows pushed orders a driver can grab, each row with a live countdown. convert binds the same
 * display fields as the order hall, then works out the seconds elapsed since the push. From that
 * it shows either a priority countdown (the _s views) or a grab countdown (the _q views), or drops
 * the row if both windows are over. Row removal always goes through removeItem, which only posts
 * an EventBusOrderBean, so the list owner changes the data and the adapter never edits its own
 * list. A row tap fetches the order detail before opening OrderInfoActivity. A tap on the grab
 * button sends an accept request, guarded by one flag shared by all rows.
 */
package com.ly.domestic.driver.miaozou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.EventBusOrderBean;
import com.ly.domestic.driver.green.entity.JPushOrderListBean;
import com.ly.domestic.driver.miaozou.OrderInfoActivity;
import com.ly.domestic.driver.view.Anticlockwise;

import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.StringUtil;
import app.util.TimeUtil;
import app.util.TtsSpeaker;

import java.util.List;

import app.http.HttpClient;

import okhttp3.Call;

import org.json.JSONObject;

import app.callback.ResultCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 新版要单列表
 */
public class OrderWaitTwoAdapter extends BaseQuickAdapter<JPushOrderListBean, BaseViewHolder> {
    /**
     * Shared by every row: true means no accept request is in flight. A grab click sets it false,
     * and both accept callbacks set it back to true, so one request at a time runs across the
     * whole list.
     */
    private boolean accepting = true;

    public OrderWaitTwoAdapter(List<JPushOrderListBean> mJPushListBeanList) {
        this(R.layout.item_m_order_wait, mJPushListBeanList);
    }

    public OrderWaitTwoAdapter(int layoutResId, List<JPushOrderListBean> data) {
        super(layoutResId, data);
    }

    /**
     * Posts the order id on the default EventBus and does not touch getData(). Calling it from
     * convert or from a timer callback therefore never changes the list while a row is being
     * bound.
     */
    private void removeItem(String orderId) {

        LogUtil.logWithTag("OrderWaitAdapter", "删除item==" + orderId);
        EventBusOrderBean event = new EventBusOrderBean();
        event.setOrderId(orderId);
        EventBus.getDefault().post(event);
    }

    /**
     * Puts a row into grab mode by showing the _q block, hiding the _s block and starting the grab
     * timer from the given remaining seconds. When that timer completes, its listener posts
     * removal for the order id the timer was given.
     */
    private void bindCountdown(BaseViewHolder helper, JPushOrderListBean item, final long time) {
        helper.getView(R.id.ll_item_order_list_wait_q).setVisibility(View.VISIBLE);
        helper.getView(R.id.ll_item_order_list_wait_s).setVisibility(View.GONE);
        Anticlockwise time0 = helper.getView(R.id.tv_item_order_list_time);
        time0.setOrderId(item.getOrderId());
        time0.initTime(time);
        time0.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete(String orderId) {
                removeItem(orderId);
            }

            @Override
            public void onTimeChanged(long countTime) {

            }
        });

        // The row's priority timer is stopped before the grab timer starts. This covers a row
        // whose priority window just ended and a reused view that still runs another order's
        // priority countdown.
        Anticlockwise time0Super = helper.getView(R.id.tv_item_order_list_time_s);
        time0Super.stop();

        time0.start();
    }

    /**
     * Asks for the order detail with getInfo=1 and opens OrderInfoActivity only after a successful
     * reply. An error is treated as the order no longer being available, and the row is removed.
     * finishTime and latencySecond are the grab and priority seconds left, as computed in the row
     * click handler.
     */
    private void openOrderDetail(final String orderId, final int finishTime, final String kilo, final int latencySecond) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {
                removeItem(orderId);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The status handed to the detail screen comes from data.info.status in the reply.
                // The other extras come from the caller, and source is always 1.
                JSONObject obj = jsonObject.optJSONObject("data");
                JSONObject info = obj.optJSONObject("info");
                Intent iOrderInfo = new Intent(mContext, OrderInfoActivity.class);
                iOrderInfo.putExtra("orderId", orderId);
                iOrderInfo.putExtra("kilo", kilo);
                iOrderInfo.putExtra("finishTime", finishTime);
                iOrderInfo.putExtra("latencySecond", latencySecond);
                iOrderInfo.putExtra("statusId", info.optInt("status"));
                iOrderInfo.putExtra("source", 1);
                mContext.startActivity(iOrderInfo);
            }
        };
        request.cancelTag("https://api.carservice.example/internalCarMerchantAppApi/v1/driver/orderList/detail");
        // The request uses the token stored under "token" in the private "config" preferences, or
        // an empty string if none is stored.
        request.validate(mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", ""));
        request.addParam("orderId", orderId);
        request.addParam("getInfo", "1");
        request.request(mContext, false);
    }

    /**
     * The request carries only the order id and the application's current latitude and longitude,
     * each turned into a string.
     */
    private void acceptOrder(final String orderId, final String dep, final String arrive) {
        HttpClient.newRequest().url("https://api.carservice.example/internalCarMerchantAppApi/v1/driver/order/accept")
                .addParam("orderId", orderId + "").addParam("lat", DomesticApplication.getInstance().getLatitude() + "")
                .addParam("lng", DomesticApplication.getInstance().getLongitude() + "").build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A network failure removes the row, shows a failure toast and re-enables
                        // grabbing so another order can be tried.
                        removeItem(orderId);
                        showToast("抢单失败");
                        accepting = true;
                    }

                    @Override
                    public void onResponse(JSONObject response, int i) {
                        // The flag is reset before the code check, so any reply, success or not,
                        // lets the driver grab again.
                        accepting = true;
                        // Code 200 means the grab succeeded: the app speaks and toasts the result,
                        // stores the order id under "acceptOrder" in the config prefs, and removes
                        // the row. Any other code shows the server's message and keeps the row.
                        if (response.optInt("code") == 200) {
                            TtsSpeaker.getInstance().speakText("抢单成功");
                            showToast("抢单成功");

                            //抢单成功后，将抢到的订单id存在本地
                            DomesticApplication.getInstance().getConfigPrefs().edit().putString("acceptOrder", orderId).apply();

                            removeItem(orderId);
                        } else {
                            showToast(response.optString("message"));
                        }
                    }
                });
    }

    //非全局控制toast样式
    private void showToast(String toastStr) {
        // Builds the toast from a custom layout. The icon depends on whether the text contains
        // 抢单成功, so a server message containing that phrase also gets the success icon.
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_m_toast, null);
        ImageView ivToastIcon = view.findViewById(R.id.iv_toast_status);
        TextView tx = view.findViewById(R.id.tv_toast_status);
        if (toastStr.contains("抢单成功")) {//成功
            ivToastIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ly_order_accept_yes));
        } else {
            ivToastIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ly_order_accept_no));
        }
        tx.setText(toastStr);
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }


    @Override
    protected void convert(BaseViewHolder helper, JPushOrderListBean item) {
        //设置 订单类型
        TextView tvAppointmentType = helper.getView(R.id.tv_item_order_service_type);
        int type = item.getProductId();
        switch (type) {
            case 10://预约单
            case 11://预约单
                tvAppointmentType.setText("预约单");
                tvAppointmentType.setBackgroundColor(Color.parseColor("#22BE95"));
                break;
            case 12://接机单
                tvAppointmentType.setText("接机单");
                tvAppointmentType.setBackgroundColor(Color.parseColor("#FF6509"));
                break;
            case 13://送机单
                tvAppointmentType.setText("送机单");
                tvAppointmentType.setBackgroundColor(Color.parseColor("#FF6509"));
                break;
            case 14://接站单
            case 16://接站单
                tvAppointmentType.setText("接站单");
                tvAppointmentType.setBackgroundColor(Color.parseColor("#FFBD30"));
                break;
            case 15://送站单
            case 17://送站单
                tvAppointmentType.setText("送站单");
                tvAppointmentType.setBackgroundColor(Color.parseColor("#FFBD30"));
                break;
            case 18: // 即时服务
            case 19: // 即时服务
                tvAppointmentType.setText("即时单");
                tvAppointmentType.setBackgroundColor(Color.parseColor("#FE5043"));
                break;
        }
        //车型
        int carType = item.getCarTypeId();
        switch (carType) {
            case 0:
                helper.setText(R.id.tv_item_order_service_carTypeId, "特惠型");
                helper.getView(R.id.tv_item_order_service_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 1:
                helper.setText(R.id.tv_item_order_service_carTypeId, "经济型");
                helper.getView(R.id.tv_item_order_service_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 2:
                helper.setText(R.id.tv_item_order_service_carTypeId, "舒适型");
                helper.getView(R.id.tv_item_order_service_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 3:
                helper.setText(R.id.tv_item_order_service_carTypeId, "商务型");
                helper.getView(R.id.tv_item_order_service_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 4:
                helper.setText(R.id.tv_item_order_service_carTypeId, "豪华型");
                helper.getView(R.id.tv_item_order_service_carTypeId).setVisibility(View.VISIBLE);
                break;
            default:
                helper.getView(R.id.tv_item_order_service_carTypeId).setVisibility(View.GONE);
                break;
        }
        //费用
        helper.setText(R.id.tv_item_order_money, item.getPrice());
        //出发地
        helper.setText(R.id.tv_item_order_service_start, item.getDepCity() + "•" + item.getDepAddress());
        //目的地
        helper.setText(R.id.tv_item_order_service_end, item.getArrCity() + "•" + item.getArrAddress());
        //时间
        helper.setText(R.id.tv_item_order_service_time, TimeUtil.formatPushTime(item.getExTime()));
        //距离
        helper.setText(R.id.tv_item_order_service_kilo, "距您" + item.getExKilo());
        if (item.getOrderType() == 0) {
            helper.getView(R.id.iv_item_order_one).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_item_order_one).setVisibility(View.GONE);
        }
        //备注
        if (!StringUtil.isEmpty(item.getRemark())) {
            helper.getView(R.id.ll_item_order_remark).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_item_order_remark, "备注：" + item.getRemark());
        } else {
            helper.getView(R.id.ll_item_order_remark).setVisibility(View.GONE);
        }
        //是否有奖励标识
        if (item.getAwardFlag() == 0) {//0:没有奖励
            helper.getView(R.id.iv_item_order_wait_award).setVisibility(View.GONE);
        } else {//有奖励
            helper.getView(R.id.iv_item_order_wait_award).setVisibility(View.VISIBLE);
        }
        //是否有补贴
        if (item.getSpringFestivalSubsidy() == 0) {//0:没有补贴
            helper.getView(R.id.iv_item_order_wait_subsidy).setVisibility(View.GONE);
        } else {//有补贴
            helper.getView(R.id.iv_item_order_wait_subsidy).setVisibility(View.VISIBLE);
        }

        //已经过去的秒数 = 现在时间 - 推送时间
        long nowTime = System.currentTimeMillis() / 1000;
        long oldTime = nowTime - item.getPushTime();
        long startTimeStamp = 0;
        // latencySecond arrives as a string. When it is empty, startTimeStamp stays 0, which means
        // the order has no priority window.
        boolean empty = StringUtil.isEmpty(item.getLatencySecond());
        if (!empty) {
            startTimeStamp = Long.valueOf(item.getLatencySecond());  //首选权倒计时
        }
        // Without a priority window, remindSecd is the whole grab window. For example, remindSecd
        // 60 and oldTime 30 start a 30-second grab countdown, while an oldTime of 60 or more
        // removes the row.
        if (startTimeStamp == 0) {//没有首选权倒计时
            if (oldTime < item.getRemindSecd()) {
                bindCountdown(helper, item, item.getRemindSecd() - oldTime);
            } else {//已过期，删除
                removeItem(item.getOrderId());
            }
        } else {
            // The priority window is still open. For example, latencySecond 20 and oldTime 5 show
            // a 15-second priority countdown in the _s block and hide the grab block.
            if (startTimeStamp > oldTime) {
                helper.getView(R.id.ll_item_order_list_wait_q).setVisibility(View.GONE);
                helper.getView(R.id.ll_item_order_list_wait_s).setVisibility(View.VISIBLE);
                Anticlockwise ti = helper.getView(R.id.tv_item_order_list_time_s);
                ti.setOrderId(item.getOrderId());
                ti.initTime(startTimeStamp - oldTime);
                // The full priority length is captured here so the grab countdown that follows
                // runs remindSecd minus that length. For example, 60 - 20 = 40 seconds, counted
                // from the end of the priority window rather than from the time of binding.
                final long priorityEnd = startTimeStamp;
                ti.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
                    @Override
                    public void onTimeComplete(String orderId) {
                        //首选权倒计时结束，开始抢单倒计时
                        bindCountdown(helper, item, item.getRemindSecd() - priorityEnd);
                    }

                    @Override
                    public void onTimeChanged(long countTime) {
                        int ratio = item.getRemindSecd() / Integer.valueOf(item.getLatencySecond());
                    }
                });
                Anticlockwise time = helper.getView(R.id.tv_item_order_list_time);
                // The grab timer is stopped so that only the priority timer runs in this row until
                // it hands over through bindCountdown.
                time.stop();//抢单倒计时先暂停
                ti.start();//首选权倒计时开始
            } else {
                // The priority window has already passed, so the grab countdown counts from the
                // push. For example, remindSecd 60 and oldTime 25 leave 35 seconds, and oldTime 60
                // or more removes the row.
                if (oldTime < item.getRemindSecd()) {
                    bindCountdown(helper, item, item.getRemindSecd() - oldTime);
                } else {//已过期，删除
                    removeItem(item.getOrderId());
                }
            }
        }

        //查看订单详情
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The times are recomputed at tap time, not taken from the timers. For
                    // example, with remindSecd 60 and latencySecond 20: 5 elapsed seconds give
                    // time1 15 and time2 40, 25 seconds give time1 0 and time2 35, and 70 seconds
                    // give time2 -10, which removes the row.
                    long finishTime2 = System.currentTimeMillis() / 1000 - item.getPushTime();
                    int latencySecond2 = StringUtil.isEmpty(item.getLatencySecond()) ? 0 : Integer.valueOf(item.getLatencySecond());
                    int time1 = 0;
                    int time2 = 0;
                    if (latencySecond2 > finishTime2) {
                        time1 = (int) (latencySecond2 - finishTime2);//首选权剩余时间
                        time2 = (int) (item.getRemindSecd() - latencySecond2);
                    } else {
                        time1 = 0;
                        time2 = (int) (item.getRemindSecd() - finishTime2);
                    }
                    // Only when no time is left in either window is the row removed; otherwise the
                    // detail opens.
                    if (time2 <= 0 && time1 == 0) {
                        removeItem(item.getOrderId());
                    } else {
                        openOrderDetail(item.getOrderId(), time2, item.getExKilo(), time1);
                    }
                } catch (Exception e) {
                    // Any exception while working out the times, for example a latencySecond that
                    // Integer.valueOf cannot parse, removes the row instead of opening the detail.
                    e.printStackTrace();
                    LogUtil.logWithTag("OrderWaitAdapter", "异常---删除item==" + item.getOrderId() + "???" + e.toString());
                    removeItem(item.getOrderId());
                }
            }
        });

        //抢单
        helper.getView(R.id.ll_item_order_list_wait_q).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on any row while an accept is pending is ignored until a callback
                // restores the flag.
                if (accepting) {
                    accepting = false;
                    acceptOrder(item.getOrderId(), item.getDepAddress(), item.getArrAddress());
                }
            }
        });

        // As in the order hall, only product ids 12 to 15 show the road-fee note, worded by
        // whether isAddRoadAmount equals 1.
        if (type == 12 || type == 13 || type == 14 || type == 15) {//接送机、接送站
            helper.getView(R.id.tv_item_roadFee).setVisibility(View.VISIBLE);
            if (item.getIsAddRoadAmount() == 1) {//1:含高速费
                helper.setText(R.id.tv_item_roadFee, "含高速费");
            } else {//不含高速费
                helper.setText(R.id.tv_item_roadFee, "不含高速费");
            }
        } else {
            helper.getView(R.id.tv_item_roadFee).setVisibility(View.GONE);
        }

    }

}
