/*
 * Binds one completed-order record per row of a history list, turning numeric codes from each
 * OrderListBeanTwo into labels and shown or hidden badges. Every call to convert sets each view it
 * touches in both branches, so a recycled row does not keep the previous record's state. The shown
 * amount comes from the record but is chosen by moneyType, so setMoneyType must be called before
 * rows are bound. The product id is read once and used twice: first for the service label, then to
 * decide whether the road-fee line appears.
 */
package com.ly.domestic.driver.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.OrderListBeanTwo;

import app.util.StringUtil;

import java.util.List;

/**
 * @Description 历史订单适配器
 */
public class HistoryOrderAdapter extends BaseQuickAdapter<OrderListBeanTwo, BaseViewHolder> {

    /**
     * Bill type that picks the amount field shown in each row: 300 reads getBalanceAmount, 1000
     * reads getDriverBalanceAmount, and any other value writes no amount.
     */
    private int moneyType;

    /**
     * Only stores the value; rows already on screen keep their old amount until they are bound
     * again.
     */
    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    /**
     * Uses the item_history_order_five layout; the two-argument constructor accepts any other row
     * layout.
     */
    public HistoryOrderAdapter(List<OrderListBeanTwo> data) {
        this(R.layout.item_history_order_five, data);
    }

    public HistoryOrderAdapter(int layoutResId, List<OrderListBeanTwo> datas) {
        super(layoutResId, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderListBeanTwo item) {
        int productId = item.getProductId();
        // Several ids share a label: 10 and 11, 18 and 19, and 16 and 17 repeat the labels of 14
        // and 15. Any id outside 10 to 19 leaves the label text untouched.
        switch (productId) {
            case 10:
                holder.setText(R.id.tv_item_order_service_type, "预约单");
                break;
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
                holder.setText(R.id.tv_item_order_service_type, "即时单");
                break;
            case 19:
                holder.setText(R.id.tv_item_order_service_type, "即时单");
                break;
            default:
                break;
        }
        // 根据账单类型显示对应的结算金额
        switch (moneyType) {
            // Example: with moneyType 1000, a record whose driver balance is "35.00" shows "35.00"
            // here, whatever its plain balance amount is.
            case 300:
                holder.setText(R.id.tv_op_item_order_history_money, item.getBalanceAmount());
                break;
            case 1000:
                holder.setText(R.id.tv_op_item_order_history_money, item.getDriverBalanceAmount());
                break;
        }
        int carTypeId = item.getCarTypeId();
        // Car tiers 0 to 4 each get a label and make it visible; any other id hides the label so
        // no tier from an earlier row stays on screen.
        switch (carTypeId) {
            case 0:
                holder.setText(R.id.tv_op_item_order_history_carTypeId, "特惠型");
                holder.getView(R.id.tv_op_item_order_history_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.setText(R.id.tv_op_item_order_history_carTypeId, "经济型");
                holder.getView(R.id.tv_op_item_order_history_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.setText(R.id.tv_op_item_order_history_carTypeId, "舒适型");
                holder.getView(R.id.tv_op_item_order_history_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.setText(R.id.tv_op_item_order_history_carTypeId, "商务型");
                holder.getView(R.id.tv_op_item_order_history_carTypeId).setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.setText(R.id.tv_op_item_order_history_carTypeId, "豪华型");
                holder.getView(R.id.tv_op_item_order_history_carTypeId).setVisibility(View.VISIBLE);
                break;
            default:
                holder.getView(R.id.tv_op_item_order_history_carTypeId).setVisibility(View.GONE);
                break;
        }

        // An empty or missing account status hides the status tag completely instead of showing an
        // empty box.
        if (StringUtil.isEmpty(item.getAccountDetailStatus())) {
            holder.getView(R.id.tv_op_item_order_history_Moneytype).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_op_item_order_history_Moneytype).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_op_item_order_history_Moneytype, item.getAccountDetailStatus());
        }
        // The marker icon appears only for orderType 0; every other type hides it.
        if (item.getOrderType() == 0) {
            holder.getView(R.id.iv_order_history_info_two_one).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_order_history_info_two_one).setVisibility(View.GONE);
        }
        // Only the exact value 1 shows the fixed-price icon, while the reward, subsidy and fee
        // flags below show their icon for any non-zero value.
        if (item.getSpecialFixed() == 1) {
            holder.getView(R.id.iv_item_specialFixed).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_item_specialFixed).setVisibility(View.GONE);
        }
        // With a city the text reads "city•address", for example "Shanghai•Hongqiao"; a null city
        // shows the address alone, with no separator.
        if (item.getStartCity() == null) {
            holder.setText(R.id.tv_op_item_order_history_start, item.getStartAddress());
        } else {
            holder.setText(R.id.tv_op_item_order_history_start, item.getStartCity() + "•" + item.getStartAddress());
        }
        if (item.getEndCity() == null) {
            holder.setText(R.id.tv_op_item_order_history_end, item.getEndAddress());
        } else {
            holder.setText(R.id.tv_op_item_order_history_end, item.getEndCity() + "•" + item.getEndAddress());
        }
        // Any non-zero reward flag shows the award icon.
        if (item.getRewardFlag() == 0) {
            holder.getView(R.id.iv_item_order_history_award).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.iv_item_order_history_award).setVisibility(View.VISIBLE);
        }
        // The flight line is blanked rather than hidden, so it keeps its space in the layout but
        // shows no leftover number.
        if (!StringUtil.isEmpty(item.getFlightNo())) {
            holder.setText(R.id.tv_item_order_history_flight, "航班号：" + item.getFlightNo());
        } else {
            holder.setText(R.id.tv_item_order_history_flight, "");
        }
        // The remark text and its container are shown or hidden together, so a row without a
        // remark takes no space for it.
        if (!StringUtil.isEmpty(item.getRemark())) {
            holder.getView(R.id.ll_item_order_remark).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_item_order_remark, "备注：" + item.getRemark());
        } else {
            holder.getView(R.id.ll_item_order_remark).setVisibility(View.GONE);

        }
        // Any non-zero subsidy shows the subsidy icon.
        if (item.getSubsidy() == 0) {
            holder.getView(R.id.iv_item_order_history_subsidy).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.iv_item_order_history_subsidy).setVisibility(View.VISIBLE);
        }
        // Any non-zero commissionFree value shows the no-platform-fee icon.
        if (item.getCommissionFree() == 0) {
            holder.getView(R.id.iv_no_platform_fee).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.iv_no_platform_fee).setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.tv_op_item_order_history_useTime, item.getUseTime());
        holder.setText(R.id.tv_op_item_order_history_orderId, "订单号:" + item.getOrderId());

        // 高速费
        if (productId == 12 || productId == 13 || productId == 14 || productId == 15) {
            holder.getView(R.id.tv_item_roadFee).setVisibility(View.VISIBLE);
            // An isAddRoadAmount of exactly 1 means the fee is included; any other value shows the
            // "not included" text.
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
