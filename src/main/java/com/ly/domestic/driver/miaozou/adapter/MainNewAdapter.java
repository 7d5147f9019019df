/*
 * Binds one order card by turning the order's numeric codes into labels and visibility. The
 * product, status and car class codes each go through a switch. Order type, flag fields, flight
 * number and remark decide which optional views show, and the route, order number and use time are
 * always filled. The product and status switches have no default, so a code without a case leaves
 * those two labels as they were. The copy view is registered as a child click target, so a click
 * on it reaches the adapter's item child click listener. Only the road-fee branches read the
 * product code again.
 */
package com.ly.domestic.driver.miaozou.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.OrderListBeanTwo;

import app.util.StringUtil;
import app.util.TimeUtil;

import java.util.List;

public class MainNewAdapter extends BaseQuickAdapter<OrderListBeanTwo, BaseViewHolder> {
    public MainNewAdapter(List<OrderListBeanTwo> data) {
        this(R.layout.item_order_list_new, data);
    }

    public MainNewAdapter(int layoutResId, List<OrderListBeanTwo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListBeanTwo item) {
        // 12 对应接机单 14 对应接站单  13 对应送机单 15 对应送站单

        switch (item.getProductId()) {
            case 13:
                helper.setText(R.id.tv_item_order_service_type, "送机单");
                break;
            case 12:
                helper.setText(R.id.tv_item_order_service_type, "接机单");
                break;
            case 14:
                helper.setText(R.id.tv_item_order_service_type, "接站单");
                break;
            case 15:
                helper.setText(R.id.tv_item_order_service_type, "送站单");
                break;
            case 16:
                helper.setText(R.id.tv_item_order_service_type, "接站单");
                break;
            case 17:
                helper.setText(R.id.tv_item_order_service_type, "送站单");
                break;
            case 11:
                helper.setText(R.id.tv_item_order_service_type, "预约单");
                break;
            case 10:
                helper.setText(R.id.tv_item_order_service_type, "预约单");
                break;
            case 18:
                helper.setText(R.id.tv_item_order_service_type, "即时单");
                break;
            case 19:
                helper.setText(R.id.tv_item_order_service_type, "即时单");
                break;
        }
        // Codes 10, 15 and 20 all show 待服务. Only 200 (服务中) uses ly_system_color; every other
        // listed status uses ly_order_service_1.
        switch (item.getStatus()) {
            case 10:
                helper.setText(R.id.iv_item_order_service_type, "待服务");
                helper.setTextColor(R.id.iv_item_order_service_type, mContext.getResources().getColor(R.color.ly_order_service_1));
                break;
            case 15:
                helper.setText(R.id.iv_item_order_service_type, "待服务");
                helper.setTextColor(R.id.iv_item_order_service_type, mContext.getResources().getColor(R.color.ly_order_service_1));
                break;
            case 20:
                helper.setText(R.id.iv_item_order_service_type, "待服务");
                helper.setTextColor(R.id.iv_item_order_service_type, mContext.getResources().getColor(R.color.ly_order_service_1));
                break;
            case 50:
                helper.setText(R.id.iv_item_order_service_type, "已出发");
                helper.setTextColor(R.id.iv_item_order_service_type, mContext.getResources().getColor(R.color.ly_order_service_1));
                break;
            case 100:
                helper.setText(R.id.iv_item_order_service_type, "已就位");
                helper.setTextColor(R.id.iv_item_order_service_type, mContext.getResources().getColor(R.color.ly_order_service_1));
                break;
            case 200:
                helper.setText(R.id.iv_item_order_service_type, "服务中");
                helper.setTextColor(R.id.iv_item_order_service_type, mContext.getResources().getColor(R.color.ly_system_color));
                break;
            case 300:
                helper.setText(R.id.iv_item_order_service_type, "待确认账单");
                helper.setTextColor(R.id.iv_item_order_service_type, mContext.getResources().getColor(R.color.ly_order_service_1));
                break;
            case 400:
                helper.setText(R.id.iv_item_order_service_type, "已结算");
                helper.setTextColor(R.id.iv_item_order_service_type, mContext.getResources().getColor(R.color.ly_order_service_1));
                break;
        }
        //0-特惠型 1-经济型 2-舒适型 3-商务型 4-豪华型
        switch (item.getCarTypeId()) {
            // Unlike the two switches above, this one has a default that hides the label, so an
            // unknown id such as 5 shows no car class.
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

        // Order type 0 shows the amount with its symbol view and the view beside it. Any other
        // type hides both and blanks the amount text, so a recycled card keeps no old amount.
        if (item.getOrderType() == 0) {
            helper.getView(R.id.iv_item_order_service_two_one).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_item_order_money, item.getBalanceAmount());
            helper.getView(R.id.tv_item_order_money_fuhao).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_item_order_service_two_one).setVisibility(View.GONE);
            helper.getView(R.id.tv_item_order_money_fuhao).setVisibility(View.GONE);
            helper.setText(R.id.tv_item_order_money, "");
        }

        // Only the value 1 shows the special-fixed mark; any other value hides it.
        if (item.getSpecialFixed() == 1) {
            helper.getView(R.id.iv_item_specialFixed).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_item_specialFixed).setVisibility(View.GONE);
        }

        // equals is called on the flight number itself, so getFlightNo must not return null here;
        // an empty string hides the whole flight row.
        if (!item.getFlightNo().equals("")) {
            helper.getView(R.id.ll_item_order_flight).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_item_order_service_flightNo, item.getFlightNo());
        } else {
            helper.getView(R.id.ll_item_order_flight).setVisibility(View.GONE);
        }

        // Any nonzero reward flag shows the award tag, not only 1.
        if (item.getRewardFlag() == 0) {
            helper.getView(R.id.tv_item_order_service_award).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_item_order_service_award).setVisibility(View.VISIBLE);
        }
        // City and address are joined with "•", e.g. a start city and street give "city•street".
        helper.setText(R.id.tv_item_order_service_start, item.getStartCity() + "•" + item.getStartAddress());
        helper.setText(R.id.tv_item_order_service_end, item.getEndCity() + "•" + item.getEndAddress());
        helper.setText(R.id.tv_item_order_service_orderId, "订单号：" + item.getOrderId());
        // If formatting the timestamp throws, the raw useTime string is shown instead, so the row
        // still gets a time.
        try {
            helper.setText(R.id.tv_item_order_service_time, TimeUtil.formatOrderTime(item.getUseTimeStamp()));
        } catch (Exception e) {
            e.printStackTrace();
            helper.setText(R.id.tv_item_order_service_time, item.getUseTime());
        }

        // A remark that is not empty shows its row, with the text prefixed by 备注：.
        if (!StringUtil.isEmpty(item.getRemark())) {
            helper.getView(R.id.ll_item_order_remark).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_item_order_remark, "备注：" + item.getRemark());
        } else {
            helper.getView(R.id.ll_item_order_remark).setVisibility(View.GONE);
        }

        // Any nonzero subsidy value shows the subsidy tag.
        if (item.getSubsidy() == 0) {
            helper.getView(R.id.tv_item_order_service_subsidy).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_item_order_service_subsidy).setVisibility(View.VISIBLE);
        }

        // Any nonzero commissionFree value shows the no-platform-fee badge.
        if (item.getCommissionFree() == 0) {
            helper.getView(R.id.iv_no_platform_fee).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.iv_no_platform_fee).setVisibility(View.VISIBLE);
        }

        // Registering the copy view routes its clicks to the adapter's item child click listener,
        // set by the code that owns this adapter.
        helper.addOnClickListener(R.id.tv_item_order_service_copy);

        //显示是否含高速费
        if (item.getProductId() == 14 || item.getProductId() == 15 || item.getProductId() == 12 || item.getProductId() == 13) {
            // The road-fee label appears only for product codes 12 to 15. isAddRoadAmount equal to
            // 1 gives 含高速费, and any other value gives 不含高速费.
            helper.getView(R.id.tv_item_roadFee).setVisibility(View.VISIBLE);
            if (item.getIsAddRoadAmount() == 1) {
                helper.setText(R.id.tv_item_roadFee, "含高速费");
            } else {
                helper.setText(R.id.tv_item_roadFee, "不含高速费");
            }
        } else {
            // Other products hide the label, so a recycled card from a code 12 to 15 order does
            // not keep it.
            helper.getView(R.id.tv_item_roadFee).setVisibility(View.GONE);
        }
    }
}
