/*
 * Renders each order row for a driver-change list and, depending on the mode set through setMode,
 * adds a live countdown to the service time or a search button. BaseQuickAdapter calls convert for
 * every bind, and convert copies the OPOrderChangeDriverBean fields into the row's views. It also
 * shows the driver's name with a decrypted cellphone number and picks a service-status text and
 * color. In countdown mode, each holder owns at most one CountDownTimer, stored as the holder's
 * associated object. Each tick formats the remaining milliseconds with formatCountdown, and every
 * later bind of that holder cancels the timer before doing anything else.
 */
package com.ly.domestic.driver.op.adapter;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.idst.nui.DateUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.bean.OPOrderChangeDriverBean;

import app.util.AesUtil;
import app.util.StringUtil;

import java.util.Date;

public class OP_OrderChangeDriverAdapter extends BaseQuickAdapter<OPOrderChangeDriverBean, BaseViewHolder> {
    /**
     * Display mode read on every bind: 0 shows the countdown and hides the search button, 1 shows
     * the search button without a countdown, and any other value hides both.
     */
    private int mode;

    public OP_OrderChangeDriverAdapter(int layoutResId) {
        super(layoutResId);
    }

    // Formats the remaining time as HH:mm:ss
    private String formatCountdown(long millis) {
        // Milliseconds are truncated to whole seconds, then carried into minutes and hours only
        // once they reach 60. For example, 3725000 ms gives 3725 s, then 62 min 5 s, then 1 h 2
        // min, which produces "01:02:05".
        int second_ = Integer.parseInt(millis / 1000 + "");
        int minus_ = 0;
        int hour_ = 0;
        if (second_ >= 60) {
            minus_ = Integer.parseInt(second_ / 60 + "");
            second_ = Integer.parseInt(second_ % 60 + "");
            if (minus_ >= 60) {
                hour_ = Integer.parseInt(minus_ / 60 + "");
                minus_ = Integer.parseInt(minus_ % 60 + "");
            }
        }
        // Each part is padded to two digits, and a zero minute or hour count is written as "00",
        // so 45000 ms comes out as "00:00:45".
        String second = second_ < 10 ? ":0" + second_ : ":" + second_;
        String minus;
        if (minus_ > 0) {
            minus = (minus_ < 10 ? ":0" + minus_ : ":" + minus_) + second;
        } else {
            minus = ":00" + second;
        }
        if (hour_ > 0) {
            return (hour_ < 10 ? "0" + hour_ : hour_ + "") + minus;
        } else {
            return "00" + minus;
        }
    }


    /**
     * Runs for each bind, including when a recycled holder is reused for a different item, so most
     * views are set in both branches of each check; otherwise a reused row would keep the previous
     * item's visibility or text.
     */
    @Override
    protected void convert(final BaseViewHolder holder, OPOrderChangeDriverBean item) {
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
        // Car types 0 to 4 get a short label and a car_type text, but car_type reads "未指派"
        // whenever the driver name is empty. Any other id only hides the label and leaves car_type
        // as it was.
        switch (item.getCarTypeId()) {
            case 0:
                holder.setText(R.id.tv_op_item_order_list_carTypeId, "特惠");
                holder.getView(R.id.tv_op_item_order_list_carTypeId).setVisibility(View.VISIBLE);
                holder.setText(R.id.car_type, StringUtil.isEmpty(item.getName()) ? "未指派" : "特惠型");
                break;
            case 1:
                holder.setText(R.id.tv_op_item_order_list_carTypeId, "经济");
                holder.getView(R.id.tv_op_item_order_list_carTypeId).setVisibility(View.VISIBLE);
                holder.setText(R.id.car_type, StringUtil.isEmpty(item.getName()) ? "未指派" : "经济型");
                break;
            case 2:
                holder.setText(R.id.tv_op_item_order_list_carTypeId, "舒适");
                holder.getView(R.id.tv_op_item_order_list_carTypeId).setVisibility(View.VISIBLE);
                holder.setText(R.id.car_type, StringUtil.isEmpty(item.getName()) ? "未指派" : "舒适型");
                break;
            case 3:
                holder.setText(R.id.tv_op_item_order_list_carTypeId, "商务");
                holder.getView(R.id.tv_op_item_order_list_carTypeId).setVisibility(View.VISIBLE);
                holder.setText(R.id.car_type, StringUtil.isEmpty(item.getName()) ? "未指派" : "商务型");
                break;
            case 4:
                holder.setText(R.id.tv_op_item_order_list_carTypeId, "豪华");
                holder.getView(R.id.tv_op_item_order_list_carTypeId).setVisibility(View.VISIBLE);
                holder.setText(R.id.car_type, StringUtil.isEmpty(item.getName()) ? "未指派" : "豪华型");
                break;
            default:
                holder.getView(R.id.tv_op_item_order_list_carTypeId).setVisibility(View.GONE);
                break;
        }
        holder.setText(R.id.tv_op_item_order_list_exTime, item.getExServiceTime());
        holder.setText(R.id.tv_op_item_order_list_orderId, item.getId());
        // The amount is shown after a yuan sign, and start and end are each joined to their city
        // with "•".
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
        // Registers these three views with BaseQuickAdapter's item-child click handling, so taps
        // on them go to the adapter's child click listener rather than the row click.
        holder.addOnClickListener(R.id.tv_op_item_order_list_orderId);
        holder.addOnClickListener(R.id.change_btn);
        holder.addOnClickListener(R.id.search_order);
        // Made visible first so that a badge hidden by an earlier bind of this holder comes back.
        // Only statuses 400 and 500 keep it, and the else branch hides it for any other status.
        holder.getView(R.id.rl_op_item_order_list_status).setVisibility(View.VISIBLE);
        if (item.getStatus() == 400) {
            holder.getView(R.id.rl_op_item_order_list_status).setBackground(mContext.getResources().getDrawable(R.drawable.ly_order_status_four));
            holder.setText(R.id.tv_op_item_order_list_status, "待支付");
            holder.setTextColor(R.id.tv_op_item_order_list_status, mContext.getResources().getColor(R.color.ly_system_color_old));
        } else if (item.getStatus() == 500) {
            holder.getView(R.id.rl_op_item_order_list_status).setBackground(mContext.getResources().getDrawable(R.drawable.ly_order_status_five));
            holder.setText(R.id.tv_op_item_order_list_status, "已支付");
            holder.setTextColor(R.id.tv_op_item_order_list_status, mContext.getResources().getColor(R.color.ly_order_status_five));
        } else {
            holder.getView(R.id.rl_op_item_order_list_status).setVisibility(View.GONE);
        }
        // With a source name, the row shows the name and loads the source icon through Glide.
        // Without one, the icon becomes INVISIBLE, which keeps its space in the layout.
        if (!StringUtil.isEmpty(item.getSourceName())) {
            holder.setText(R.id.tv_item_name, item.getSourceName());
            holder.getView(R.id.iv_item_icon).setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.getSourceIcon()).into((ImageView) holder.getView(R.id.iv_item_icon));
        } else {
            holder.setText(R.id.tv_item_name, "");
            holder.getView(R.id.iv_item_icon).setVisibility(View.INVISIBLE);
        }
        // The holder carries the timer started by its previous bind. Cancelling it here, whatever
        // the mode, stops an old countdown from writing another item's time into this reused row.
        CountDownTimer oldTimer = (CountDownTimer) holder.getAssociatedObject();
        if (oldTimer != null) {
            oldTimer.cancel();
        }
        if (mode == 0) {
            holder.getView(R.id.search_order).setVisibility(View.INVISIBLE);
            Date d = DateUtil.getDateByDateTimeFormat(item.getExServiceTime());
            // Remaining time in milliseconds: the parsed service time minus the current time.
            long countdown = d.getTime() - new Date().getTime();
            // A timer runs only when the service time is in the future and less than 5 hours away
            // (18,000,000 ms). For example, 2 h ahead starts a timer, 6 h ahead hides timer_tv,
            // and a past time shows the expired text at once.
            if (0 < countdown && countdown < 5 * 60 * 60 * 1000) {
                holder.getView(R.id.timer_tv).setVisibility(View.VISIBLE);
                CountDownTimer mTimer = (CountDownTimer) holder.getAssociatedObject();
                if (mTimer != null) {
                    mTimer.cancel();
                }
                // Counts down from the remaining time in 1000 ms steps, writing through the
                // captured holder. onFinish replaces the countdown with the expired text when it
                // reaches zero.
                mTimer = new CountDownTimer(countdown, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        holder.setText(R.id.timer_tv, "距服务开始还有：" + formatCountdown(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        holder.setText(R.id.timer_tv, "服务时间已过");
                    }
                };
                mTimer.start();
                // Stored on the holder so that the next bind of this holder can find and cancel
                // it.
                holder.setAssociatedObject(mTimer);
            } else if (0 >= countdown) {
                holder.getView(R.id.timer_tv).setVisibility(View.VISIBLE);
                holder.setText(R.id.timer_tv, "服务时间已过");
            } else {
                holder.getView(R.id.timer_tv).setVisibility(View.INVISIBLE);
            }
        } else if (mode == 1) {
            // Search mode shows the search button and keeps timer_tv's space with INVISIBLE
            // instead of GONE.
            holder.getView(R.id.search_order).setVisibility(View.VISIBLE);
            holder.getView(R.id.timer_tv).setVisibility(View.INVISIBLE);
        } else {
            holder.getView(R.id.search_order).setVisibility(View.INVISIBLE);
            holder.getView(R.id.timer_tv).setVisibility(View.INVISIBLE);
        }
        // With a driver name, the row shows the name followed by the driver's cellphone in
        // brackets, decrypted with AesUtil. Without a name it shows "未指派".
        holder.setText(R.id.driver, !StringUtil.isEmpty(item.getName()) ? item.getName() + "(" + AesUtil.decrypt("AES_KEY_PLACEHOLDER", item.getDriverCellphone()) + ")" : "未指派");
        // Statuses 10, 15 and 20 all read "待服务". The change button is visible for statuses 10
        // through 100 and hidden for 200 and above, 1000 (cancelled) included. Unlisted statuses
        // change nothing here.
        switch (item.getStatus()) {
            case 1000:
                holder.setText(R.id.service_status, "已取消");
                holder.setTextColor(R.id.service_status, mContext.getResources().getColor(R.color.ly_huise));
                holder.getView(R.id.change_btn).setVisibility(View.INVISIBLE);
                break;
            case 400:
                holder.setText(R.id.service_status, "已结算");
                holder.setTextColor(R.id.service_status, mContext.getResources().getColor(R.color.ly_order_service_1));
                holder.getView(R.id.change_btn).setVisibility(View.INVISIBLE);
                break;
            case 300:
                holder.setText(R.id.service_status, "待确认账单");
                holder.setTextColor(R.id.service_status, mContext.getResources().getColor(R.color.ly_order_service_1));
                holder.getView(R.id.change_btn).setVisibility(View.INVISIBLE);
                break;
            case 200:
                holder.setText(R.id.service_status, "服务中");
                holder.setTextColor(R.id.service_status, mContext.getResources().getColor(R.color.ly_system_color));
                holder.getView(R.id.change_btn).setVisibility(View.INVISIBLE);
                break;
            case 100:
                holder.setText(R.id.service_status, "已就位");
                holder.setTextColor(R.id.service_status, mContext.getResources().getColor(R.color.ly_order_service_1));
                holder.getView(R.id.change_btn).setVisibility(View.VISIBLE);
                break;
            case 50:
                holder.setText(R.id.service_status, "已出发");
                holder.setTextColor(R.id.service_status, mContext.getResources().getColor(R.color.ly_order_service_1));
                holder.getView(R.id.change_btn).setVisibility(View.VISIBLE);
                break;
            case 20:
                holder.setText(R.id.service_status, "待服务");
                holder.setTextColor(R.id.service_status, mContext.getResources().getColor(R.color.ly_order_service_1));
                holder.getView(R.id.change_btn).setVisibility(View.VISIBLE);
                break;
            case 15:
                holder.setText(R.id.service_status, "待服务");
                holder.setTextColor(R.id.service_status, mContext.getResources().getColor(R.color.ly_order_service_1));
                holder.getView(R.id.change_btn).setVisibility(View.VISIBLE);
                break;
            case 10:
                holder.setText(R.id.service_status, "待服务");
                holder.setTextColor(R.id.service_status, mContext.getResources().getColor(R.color.ly_order_service_1));
                holder.getView(R.id.change_btn).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Only stores the value. Rows already on screen keep their old mode until convert runs for
     * them again.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
