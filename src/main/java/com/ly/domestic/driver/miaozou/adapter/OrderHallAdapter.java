/*
 * Binds order-hall entries to list rows through BaseQuickAdapter, which calls convert once for
 * each row it shows. convert maps the numeric product id to a colored type label and the car type
 * id to a tier label. It then shows or hides the badge icons and the remark block from per-item
 * flags, and formats the use time with a fallback. A road-fee note appears only for ids 12 to 15.
 * The adapter keeps no state of its own, and every flag-driven view is set in both branches, so a
 * reused row view never keeps a previous item's visibility.
 */
package com.ly.domestic.driver.miaozou.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.OrderHallBean;

import app.util.LogUtil;
import app.util.StringUtil;
import app.util.TimeUtil;

import java.util.List;

/**
 * 订单大厅
 */
public class OrderHallAdapter extends BaseQuickAdapter<OrderHallBean,BaseViewHolder> {
    /**
     * Single-list constructor that binds rows with the default item_m_order_hall_two layout.
     */
    public OrderHallAdapter(List<OrderHallBean> mOrderHallBeanList) {
        this(R.layout.item_m_order_hall_two,mOrderHallBeanList);
    }

    public OrderHallAdapter(int layoutResId, List<OrderHallBean> items) {
        super(layoutResId, items);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderHallBean item) {
        //设置 订单类型
        TextView tvAppointmentType = helper.getView(R.id.tv_item_order_service_type);
        // Several ids share one label, for example 10 and 11 both show 预约单 and 14 and 16 both show
        // 接站单. An id outside 10 to 19 matches no case, and this code then leaves the label's text
        // and color unchanged.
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
        //费用
        helper.setText(R.id.tv_item_order_money,item.getPrice());
        //出发地
        helper.setText(R.id.tv_item_order_service_start,item.getDepCity()+"•"+item.getDepAddress());
        //目的地
        helper.setText(R.id.tv_item_order_service_end,item.getArrCity()+"•"+item.getArrAddress());
        //距离
        helper.setText(R.id.tv_item_order_service_kilo,"距您"+item.getExKilo());
        // Car type ids 0 to 4 each map to a tier name. Any other value, such as -1 or 5, hides the
        // tier view (GONE) instead of showing empty text.
        int carType = item.getCarTypeId();
        switch (carType) {
            case 0:
                helper.setText(R.id.tv_item_order_service_carTypeId,"特惠型");
                helper.getView(R.id.tv_item_order_service_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 1:
                helper.setText(R.id.tv_item_order_service_carTypeId,"经济型");
                helper.getView(R.id.tv_item_order_service_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 2:
                helper.setText(R.id.tv_item_order_service_carTypeId,"舒适型");
                helper.getView(R.id.tv_item_order_service_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 3:
                helper.setText(R.id.tv_item_order_service_carTypeId,"商务型");
                helper.getView(R.id.tv_item_order_service_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 4:
                helper.setText(R.id.tv_item_order_service_carTypeId,"豪华型");
                helper.getView(R.id.tv_item_order_service_carTypeId).setVisibility(View.VISIBLE);
                break;
            default:
                helper.getView(R.id.tv_item_order_service_carTypeId).setVisibility(View.GONE);
                break;
        }
        // orderType 0 shows the iv_item_order_one icon, and any other value hides it.
        if (item.getOrderType() == 0) {
            helper.getView(R.id.iv_item_order_one).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_item_order_one).setVisibility(View.GONE);
        }
        //是否有奖励标识
        if (item.getRewardFlag() == 0) {//0:没有奖励
            helper.getView(R.id.iv_item_order_wait_award).setVisibility(View.GONE);
        } else {//有奖励
            helper.getView(R.id.iv_item_order_wait_award).setVisibility(View.VISIBLE);
        }
        //时间
        try {
            // If formatting the use timestamp throws, the catch below logs the exception and shows
            // the raw exTime string instead, so the time field still gets a value.
            String timeStr = TimeUtil.formatOrderTime(item.getUseTimeStamp());
            helper.setText(R.id.tv_item_order_service_time,timeStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logWithTag("OrderHallAdapter",e.toString()+"--");
            helper.setText(R.id.tv_item_order_service_time,item.getExTime());
        }
        //备注
        if (!StringUtil.isEmpty(item.getRemark())) {
            helper.getView(R.id.ll_item_order_remark).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_item_order_remark,"备注："+item.getRemark());
        } else {
            helper.getView(R.id.ll_item_order_remark).setVisibility(View.GONE);
        }
        //是否有补贴
        if (item.getSubsidy() == 0) {//0:没有补贴
            helper.getView(R.id.iv_item_order_wait_subsidy).setVisibility(View.GONE);
        } else {//有补贴
            helper.getView(R.id.iv_item_order_wait_subsidy).setVisibility(View.VISIBLE);
        }

        // Only ids 12 to 15 get the road-fee note, so station ids 16 and 17 hide it even though
        // they share labels with 14 and 15. isAddRoadAmount 1 reads 含高速费, and any other value
        // reads 不含高速费.
        if (type == 12 || type == 13 || type == 14 || type == 15) {//接送机、接送站
            helper.getView(R.id.tv_item_roadFee).setVisibility(View.VISIBLE);
            if (item.getIsAddRoadAmount() == 1) {//1:含高速费
                helper.setText(R.id.tv_item_roadFee,"含高速费");
            } else {//不含高速费
                helper.setText(R.id.tv_item_roadFee,"不含高速费");
            }
        } else {
            helper.getView(R.id.tv_item_roadFee).setVisibility(View.GONE);
        }
    }


}
