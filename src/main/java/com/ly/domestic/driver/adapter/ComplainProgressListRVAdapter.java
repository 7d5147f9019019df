/*
 * Binds penalty records and their appeal state to rows of the appeal-progress list. convert shows
 * each of seven text views with a labelled value only when the matching bean field is non-null and
 * non-empty. Otherwise it sets the view GONE, so recycled rows do not keep old text. The record
 * status and the appeal status also choose text colours.
 */
package com.ly.domestic.driver.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.ComplainProgressBean;

import java.util.List;

/**
 * 申诉--》申诉进度
 */

public class ComplainProgressListRVAdapter extends BaseQuickAdapter<ComplainProgressBean, BaseViewHolder> {
    public ComplainProgressListRVAdapter(int layoutResId, List<ComplainProgressBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ComplainProgressBean item) {
        // All views are fetched once up front, and then each check below either fills or hides one
        // of them.
        TextView ordernum = helper.getView(R.id.ordernum);
        TextView completetime = helper.getView(R.id.completetime);
        TextView status = helper.getView(R.id.status);
        TextView service_reason = helper.getView(R.id.service_reason);
        TextView service_result = helper.getView(R.id.service_result);
        TextView service_time = helper.getView(R.id.service_time);
        TextView service_status = helper.getView(R.id.service_status);
        // Each field follows the same pattern: a null or "" value hides the view; any other value
        // makes it visible with a fixed label before the value, so order id 123 shows "订单号：123".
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
        if (item.getStatusName() != null && !item.getStatusName().equals("")) {
            status.setVisibility(View.VISIBLE);
            status.setText(item.getStatusName());
            // Status "2" uses the ly_present_error colour and any other status uses the system
            // colour. Setting a colour in both branches resets recycled rows.
            if (item.getStatus().equals("2")) {
                status.setTextColor(mContext.getResources().getColor(R.color.ly_present_error));
            } else {
                status.setTextColor(mContext.getResources().getColor(R.color.ly_system_color));
            }
        } else {
            status.setVisibility(View.GONE);
        }
        if (item.getReason() != null && !item.getReason().equals("")) {
            service_reason.setVisibility(View.VISIBLE);
            service_reason.setText("处罚原因：" + item.getReason());
        } else {
            service_reason.setVisibility(View.GONE);
        }
        if (item.getResult() != null && !item.getResult().equals("")) {
            service_result.setVisibility(View.VISIBLE);
            service_result.setText("处罚结果：" + item.getResult());
        } else {
            service_result.setVisibility(View.GONE);
        }
        if (item.getCreateTime() != null && !item.getCreateTime().equals("")) {
            service_time.setVisibility(View.VISIBLE);
            service_time.setText("处罚时间：" + item.getCreateTime());
        } else {
            service_time.setVisibility(View.GONE);
        }
        if (item.getAppealStatus() != null && !item.getAppealStatus().equals("")) {
            service_status.setVisibility(View.VISIBLE);
            // Appeal status codes map to these labels: "0" not appealed, "1" under appeal, "2"
            // accepted, "3" rejected. Only "1" uses the error colour. A code outside these matches
            // no case, so this call sets no text or colour.
            switch (item.getAppealStatus()) {
                case "0":
                    service_status.setText("未申诉");
                    service_status.setTextColor(mContext.getResources().getColor(R.color.ly_system_color));
                    break;
                case "1":
                    service_status.setText("申诉中");
                    service_status.setTextColor(mContext.getResources().getColor(R.color.ly_present_error));
                    break;
                case "2":
                    service_status.setText("申诉通过");
                    service_status.setTextColor(mContext.getResources().getColor(R.color.ly_system_color));
                    break;
                case "3":
                    service_status.setText("申诉驳回");
                    service_status.setTextColor(mContext.getResources().getColor(R.color.ly_system_color));
                    break;
            }
        } else {
            service_status.setVisibility(View.GONE);
        }
    }
}
