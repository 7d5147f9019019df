/*
 * Binds each order record to a list row. The product id picks a type label, and the record fills
 * the amount, addresses, times, order id and driver name. An adapter-wide time type chooses
 * whether the bottom time is labelled as a cancel time or a reassign time. Rows with a source name
 * also show that source's name and icon, and rows without one hide that block.
 */
package com.ly.domestic.driver.op.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.bean.OP_OrderRecord;

import app.util.CircleTransform;
import app.util.StringUtil;

/*
 * 订单记录
 * */
public class OP_OrderRecordListAdapter extends BaseQuickAdapter<OP_OrderRecord, BaseViewHolder> {

    /**
     * Read on every bind. Only 0 and 1 set a label; any other value leaves the bottom time label
     * as the reused view already had it. It stays 0 until setTimeType is called.
     */
    private int timeType;//0:取消   1:改派

    public OP_OrderRecordListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OP_OrderRecord bean) {

        // All three dot images are reset to the same drawable on each bind, so a reused row looks
        // the same whatever it showed before.
        helper.setImageResource(R.id.iv_item_order_wait_dian_1, R.drawable.ly_item_order_four_2);
        helper.setImageResource(R.id.iv_item_order_wait_dian_2, R.drawable.ly_item_order_four_2);
        helper.setImageResource(R.id.iv_item_order_wait_dian_3, R.drawable.ly_item_order_four_2);
        // Every branch, default included, makes the jieji block visible, and only the label
        // differs. Ids 10 to 19, 21 and 22 have their own label, and any other id, such as 20,
        // gets the generic default label.
        switch (bean.getProductId()) {
            case 10://预约快车
                helper.getView(R.id.ll_item_order_wait_jieji).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_item_order_status, "预约快车");
                break;
            case 11://预约专车
                helper.getView(R.id.ll_item_order_wait_jieji).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_item_order_status, "预约专车");
                break;
            case 12://接机订单
                helper.getView(R.id.ll_item_order_wait_jieji).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_item_order_status, "接机订单");
                break;
            case 13://送机订单
                helper.getView(R.id.ll_item_order_wait_jieji).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_item_order_status, "送机订单");
                break;
            case 14://接站
                helper.getView(R.id.ll_item_order_wait_jieji).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_item_order_status, "接站");
                break;
            case 15://送站
                helper.getView(R.id.ll_item_order_wait_jieji).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_item_order_status, "送站");
                break;
            case 16://接码头
                helper.getView(R.id.ll_item_order_wait_jieji).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_item_order_status, "接码头");
                break;
            case 17://送码头
                helper.getView(R.id.ll_item_order_wait_jieji).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_item_order_status, "送码头");
                break;
            case 18://即时快车
                helper.getView(R.id.ll_item_order_wait_jieji).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_item_order_status, "即时快车");
                break;
            case 19://即时专车
                helper.getView(R.id.ll_item_order_wait_jieji).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_item_order_status, "即时专车");
                break;
            case 21://机场出发
                helper.getView(R.id.ll_item_order_wait_jieji).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_item_order_status, "机场出发");
                break;
            case 22://前往机场
                helper.getView(R.id.ll_item_order_wait_jieji).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_item_order_status, "前往机场");
                break;
            default://用车
                helper.getView(R.id.ll_item_order_wait_jieji).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_item_order_status, "用车");
                break;
        }

        helper.setText(R.id.tv_item_order_wait_money, bean.getBalanceAmount());
        helper.setText(R.id.tv_item_order_wait_start, bean.getStartAddress());
        helper.setText(R.id.tv_item_order_wait_end, bean.getEndAddress());
        helper.setText(R.id.tv_item_order_wait_bao, bean.getStartAddress());
        helper.setText(R.id.tv_item_order_top_time, bean.getUseTime());
        helper.setText(R.id.tv_item_order_orderId, bean.getOrderId());
        helper.setText(R.id.tv_op_item_order_list_name, bean.getDriverName());

        // The value shown is always the creation time; timeType only changes the label beside it.
        helper.setText(R.id.tv_item_history_time_type, bean.getCreateTime());

        // Every row loads the same bundled avatar drawable through CircleTransform rather than a
        // per-record image.
        Glide.with(mContext)
                .load(R.drawable.ly_touxiang_man)
                .transform(new CircleTransform(mContext))
                .into((ImageView) helper.getView(R.id.iv_op_item_order_list_touxiang));

        if (timeType == 0) {
            helper.setText(R.id.tv_item_order_bottom_time, "取消时间：");
        } else if (timeType == 1) {
            helper.setText(R.id.tv_item_order_bottom_time, "改派时间：");
        }

        // The GONE branch matters because rows are reused. Without it, a row could keep the
        // previous record's source name and icon.
        if (StringUtil.isEmpty(bean.getSourceName())) {
            helper.getView(R.id.ll_order_more).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.ll_order_more).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_item_name, bean.getSourceName());
            Glide.with(mContext).load(bean.getSourceIcon()).into((ImageView) helper.getView(R.id.iv_item_icon));
        }

    }

    /**
     * Only stores the value. Rows already bound keep their label until they are bound again, for
     * example after notifyDataSetChanged.
     */
    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }
}
