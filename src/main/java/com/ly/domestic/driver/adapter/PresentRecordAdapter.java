/*
 * Binds each record to a row with its amount, operation time and a status label colored by
 * outcome, plus a reason row for rejected or failed records.
 */
package com.ly.domestic.driver.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.PresentRecordYBean;

import app.util.StringUtil;

import java.util.List;

public class PresentRecordAdapter extends BaseQuickAdapter<PresentRecordYBean,BaseViewHolder> {
    public PresentRecordAdapter(int layout, List<PresentRecordYBean> data) {
        super(layout, data);
    }

    public PresentRecordAdapter(List<PresentRecordYBean> data) {
        this(R.layout.item_op_present_record,data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PresentRecordYBean item) {
        // The amount and time are shown as given, without formatting.
        holder.setText(R.id.tv_item_record_amount,item.getAmount());
        holder.setText(R.id.tv_item_record_operateTime,item.getOperateTime());
        LinearLayout llItemFail = (LinearLayout) holder.getView(R.id.ll_item_fail);
        TextView tvFail = (TextView) holder.getView(R.id.tv_item_fail);

        // Statuses 0 and 1 share the under-review label, 4, 6 and 8 the failed label, and 5 and 7
        // the succeeded label. Rejected and failed records use the system color; the others use
        // the other color. Any value not listed sets neither the label, the color nor the reason
        // row.
        switch (item.getStatus()){
            case 0:
            case 1:
                holder.setText(R.id.tv_item_record_status,"审核中");
                holder.setTextColor(R.id.tv_item_record_status,mContext.getResources().getColor(R.color.ly_present_yse));
                llItemFail.setVisibility(View.GONE);
                break;
            case 2:
                holder.setText(R.id.tv_item_record_status,"已驳回");
                holder.setTextColor(R.id.tv_item_record_status,mContext.getResources().getColor(R.color.ly_system_color));
                // The reason row opens only for a rejected record with a non-empty reason;
                // otherwise it is hidden, so a reused row drops an earlier reason.
                if(!StringUtil.isEmpty(item.getReason())){
                    llItemFail.setVisibility(View.VISIBLE);
                    tvFail.setText(item.getReason());
                }else {
                    llItemFail.setVisibility(View.GONE);
                }
                break;
            case 3:
                holder.setText(R.id.tv_item_record_status,"提现中");
                holder.setTextColor(R.id.tv_item_record_status,mContext.getResources().getColor(R.color.ly_present_yse));
                llItemFail.setVisibility(View.GONE);
                break;
            case 4:
            case 6:
            case 8:
                holder.setText(R.id.tv_item_record_status,"提现失败");
                holder.setTextColor(R.id.tv_item_record_status,mContext.getResources().getColor(R.color.ly_system_color));
                // Failed records follow the same rule as rejected ones: the reason shows only when
                // it is present.
                if(!StringUtil.isEmpty(item.getReason())){
                    llItemFail.setVisibility(View.VISIBLE);
                    tvFail.setText(item.getReason());
                } else {
                    llItemFail.setVisibility(View.GONE);
                }
                break;
            case 5:
            case 7:
                holder.setText(R.id.tv_item_record_status,"提现成功");
                holder.setTextColor(R.id.tv_item_record_status,mContext.getResources().getColor(R.color.ly_present_yse));
                llItemFail.setVisibility(View.GONE);
                break;
        }

    }
}
