/*
 * Binds each order in the driver's service list to one row, turning the order's numeric codes into
 * text labels and showing or hiding badges and rows by its flags. All work happens in convert,
 * which the list library calls each time a row view is bound or rebound. For that reason most flag
 * checks set an outcome for both the true and false cases, so a reused view does not keep what it
 * showed for an earlier order. The only click wiring is the copy button, whose taps go to the
 * library's item-child click listener rather than being handled here. The time text is formatted
 * from a timestamp, with the raw time string as a fallback.
 */
package com.ly.domestic.driver.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.OrderListBeanTwo;

import app.util.StringUtil;
import app.util.TimeUtil;

import java.util.List;

public class OrderServiceAdapter extends BaseQuickAdapter<OrderListBeanTwo, BaseViewHolder> {
    /**
     * Lets callers supply another row layout; it must contain every view id that convert touches.
     */
    public OrderServiceAdapter(int layout, List<OrderListBeanTwo> data) {
        super(layout, data);
    }

    public OrderServiceAdapter(List<OrderListBeanTwo> data) {
        this(R.layout.item_order_list_new_two, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderListBeanTwo item) {

        // Product ids 10 and 11 share one label, as do 18 and 19. Ids 14 and 16 show the same
        // text, and so do 15 and 17, though only 12 to 15 later get the road fee row. Ids outside
        // 10 to 19 leave the label as it was.
        int productId = item.getProductId();
        switch (productId) {
            case 10:
            case 11:
                holder.setText(R.id.tv_item_order_service_type, "预约单");
                break;
            case 12:
                holder.setText(R.id.tv_item_order_service_type, "接机单");
                break;
            case 13:
                holder.setText(R.id.tv_item_order_service_type, "送机单");
                break;
            case 14:
                holder.setText(R.id.tv_item_order_service_type, "接站单");
                break;
            case 15:
                holder.setText(R.id.tv_item_order_service_type, "送站单");
                break;
            case 16:
                holder.setText(R.id.tv_item_order_service_type, "接站单");
                break;
            case 17:
                holder.setText(R.id.tv_item_order_service_type, "送站单");
                break;
            case 18:
            case 19:
                holder.setText(R.id.tv_item_order_service_type, "即时单");
                break;
        }


        // Statuses 10, 15 and 20 all give the same label and color. Only 200 uses the system
        // color; every other listed status uses the first service color. Unlisted statuses set
        // neither text nor color.
        int status = item.getStatus();
        switch (status) {
            case 10:
                holder.setText(R.id.iv_item_order_service_type, "待服务");
                holder.setTextColor(R.id.iv_item_order_service_type, mContext.getResources().getColor(R.color.ly_order_service_1));
                break;
            case 15:
                holder.setText(R.id.iv_item_order_service_type, "待服务");
                holder.setTextColor(R.id.iv_item_order_service_type, mContext.getResources().getColor(R.color.ly_order_service_1));
                break;

            case 20:
                holder.setText(R.id.iv_item_order_service_type, "待服务");
                holder.setTextColor(R.id.iv_item_order_service_type, mContext.getResources().getColor(R.color.ly_order_service_1));
                break;

            case 50:
                holder.setText(R.id.iv_item_order_service_type, "已出发");
                holder.setTextColor(R.id.iv_item_order_service_type, mContext.getResources().getColor(R.color.ly_order_service_1));
                break;
            case 100:
                holder.setText(R.id.iv_item_order_service_type, "已就位");
                holder.setTextColor(R.id.iv_item_order_service_type, mContext.getResources().getColor(R.color.ly_order_service_1));
                break;

            case 200:
                holder.setText(R.id.iv_item_order_service_type, "服务中");
                holder.setTextColor(R.id.iv_item_order_service_type, mContext.getResources().getColor(R.color.ly_system_color));
                break;

            case 300:
                holder.setText(R.id.iv_item_order_service_type, "待确认账单");
                holder.setTextColor(R.id.iv_item_order_service_type, mContext.getResources().getColor(R.color.ly_order_service_1));
                break;

            case 400:
                holder.setText(R.id.iv_item_order_service_type, "已结算");
                holder.setTextColor(R.id.iv_item_order_service_type, mContext.getResources().getColor(R.color.ly_order_service_1));
                break;
        }

        // Car types 0 to 4 set a label and make the view visible again, which matters because the
        // default case hides it and the view may be reused. Any other id, including a negative
        // one, hides it.
        int carTypeId = item.getCarTypeId();
        switch (carTypeId) {
            case 0:
                holder.setText(R.id.tv_item_order_service_carTypeId, "特惠型");
                holder.getView(R.id.tv_item_order_service_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.setText(R.id.tv_item_order_service_carTypeId, "经济型");
                holder.getView(R.id.tv_item_order_service_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.setText(R.id.tv_item_order_service_carTypeId, "舒适型");
                holder.getView(R.id.tv_item_order_service_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.setText(R.id.tv_item_order_service_carTypeId, "商务型");
                holder.getView(R.id.tv_item_order_service_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.setText(R.id.tv_item_order_service_carTypeId, "豪华型");
                holder.getView(R.id.tv_item_order_service_carTypeId).setVisibility(View.VISIBLE);
                break;
            default:
                holder.getView(R.id.tv_item_order_service_carTypeId).setVisibility(View.GONE);
                break;
        }

        //是否是现付单
        if (item.getOrderType() == 0) {
            // Order type 0 shows the icon, the currency sign and the balance amount. Any other
            // type hides both views and blanks the amount, so a reused row shows no stale figure.
            holder.getView(R.id.iv_item_order_service_two_one).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_item_order_money, item.getBalanceAmount());
            holder.getView(R.id.tv_item_order_money_fuhao).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_item_order_service_two_one).setVisibility(View.GONE);
            holder.getView(R.id.tv_item_order_money_fuhao).setVisibility(View.GONE);
            holder.setText(R.id.tv_item_order_money, "");
        }
        //是否是固定件
        if (item.getSpecialFixed() == 1) {
            holder.getView(R.id.iv_item_specialFixed).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_item_specialFixed).setVisibility(View.GONE);
        }

        // An empty flight number hides the whole flight row; any other string, even one of only
        // spaces, shows the row with that text.
        if (!item.getFlightNo().equals("")) {
            holder.getView(R.id.ll_item_order_flight).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_item_order_service_flightNo, item.getFlightNo());
        } else {
            holder.getView(R.id.ll_item_order_flight).setVisibility(View.GONE);
        }

        // specialFixed must equal exactly 1 to show its badge, but the reward, subsidy and
        // commission flags here and below treat any nonzero value as set.
        if (item.getRewardFlag() == 0) {
            holder.getView(R.id.tv_item_order_service_award).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_item_order_service_award).setVisibility(View.VISIBLE);
        }

        holder.setText(R.id.tv_item_order_service_start, item.getStartCity() + "•" + item.getStartAddress());
        holder.setText(R.id.tv_item_order_service_end, item.getEndCity() + "•" + item.getEndAddress());
        holder.setText(R.id.tv_item_order_service_orderId, "订单号：" + item.getOrderId());

        // formatOrderTime works from the numeric timestamp. If it throws, the stack trace is
        // printed and the order's raw use-time string is shown instead, so the row still has a
        // time.
        try {
            holder.setText(R.id.tv_item_order_service_time, TimeUtil.formatOrderTime(item.getUseTimeStamp()));
        } catch (Exception e) {
            e.printStackTrace();
            holder.setText(R.id.tv_item_order_service_time, item.getUseTime());
        }
        // The remark row appears only when StringUtil.isEmpty reports the remark as non-empty, and
        // its text gets the remark prefix.
        if (!StringUtil.isEmpty(item.getRemark())) {
            holder.getView(R.id.ll_item_order_remark).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_item_order_remark, "备注：" + item.getRemark());
        } else {
            holder.getView(R.id.ll_item_order_remark).setVisibility(View.GONE);
        }

        if (item.getSubsidy() == 0) {
            holder.getView(R.id.tv_item_order_service_subsidy).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_item_order_service_subsidy).setVisibility(View.VISIBLE);
        }



        if (item.getCommissionFree() == 0) {
            holder.getView(R.id.iv_no_platform_fee).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.iv_no_platform_fee).setVisibility(View.VISIBLE);
        }

        // Registers the copy view for child clicks. The library routes taps on it to the adapter's
        // item-child click listener together with this row's position, so the host screen decides
        // what is copied.
        holder.addOnClickListener(R.id.tv_item_order_service_copy);

        // The road fee label shows only for products 12 to 15. An isAddRoadAmount of exactly 1
        // picks the text saying the fee is included; any other value picks the text saying it is
        // not. Products 16 and 17 hide the label, even though their type labels match 14 and 15.
        if (productId == 12 || productId == 13 || productId == 14 || productId == 15) {
            holder.getView(R.id.tv_item_roadFee).setVisibility(View.VISIBLE);
            if (item.getIsAddRoadAmount() == 1) {
                holder.setText(R.id.tv_item_roadFee, "含高速费");
            } else {
                holder.setText(R.id.tv_item_roadFee, "不含高速费");
            }
        } else {
            holder.getView(R.id.tv_item_roadFee).setVisibility(View.GONE);
        }

    }
}
