/*
 * Binds penalty records that can still be appealed to list rows. convert handles five text views:
 * order number, finish time, penalty reason, result and time. Each view shows a fixed label before
 * its value when the bean field is non-null and non-empty, and is set GONE otherwise. Both
 * branches always set visibility, so a recycled row cannot keep a field from its previous record.
 */
package com.ly.domestic.driver.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.EnableComplainBean;

import java.util.List;

/**
 * 申诉--》可申诉
 */

public class EnableComplainRVAdapter extends BaseQuickAdapter<EnableComplainBean, BaseViewHolder> {
    public EnableComplainRVAdapter(int layoutResId, List<EnableComplainBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EnableComplainBean item) {
        TextView ordernum = helper.getView(R.id.ordernum);
        TextView completetime = helper.getView(R.id.completetime);
        TextView reason = helper.getView(R.id.reason);
        TextView result = helper.getView(R.id.result);
        TextView time = helper.getView(R.id.time);

        // Example: order id "A1" gives a visible "订单号：A1", while a null or "" order id hides the
        // view.
        if (item.getOrderId() != null && !item.getOrderId().equals("")) {
            ordernum.setVisibility(View.VISIBLE);
            ordernum.setText("订单号：" + item.getOrderId());
        } else {
            ordernum.setVisibility(View.GONE);
        }
        if (item.getFinishTime() != null && !item.getFinishTime().equals("")) {
            completetime.setVisibility(View.VISIBLE);
            completetime.setText("完成时间：" + item.getFinishTime());
        } else {
            completetime.setVisibility(View.GONE);
        }
        // The reason, result and time labels read as penalty reason, penalty result and penalty
        // time.
        if (item.getReason() != null && !item.getReason().equals("")) {
            reason.setVisibility(View.VISIBLE);
            reason.setText("处罚原因：" + item.getReason());
        } else {
            reason.setVisibility(View.GONE);
        }
        if (item.getResult() != null && !item.getResult().equals("")) {
            result.setVisibility(View.VISIBLE);
            result.setText("处罚结果：" + item.getResult());
        } else {
            result.setVisibility(View.GONE);
        }
        if (item.getCreateTime() != null && !item.getCreateTime().equals("")) {
            time.setVisibility(View.VISIBLE);
            time.setText("处罚时间：" + item.getCreateTime());
        } else {
            time.setVisibility(View.GONE);
        }
    }
}
