/*
 * Binds one withdrawal record per row: transaction number, commission, reward and penalty amount,
 * total, supplier name and status text. The status text is then coloured by status code. The
 * single-argument constructor uses the item_present_record layout.
 */
package com.ly.domestic.driver.op.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.PresentRecordBean;

import java.util.List;

/*
 *  提现记录
 * */
public class OP_PresentRecordAdapter extends BaseQuickAdapter<PresentRecordBean, BaseViewHolder> {

    public OP_PresentRecordAdapter(List<PresentRecordBean> dataList) {
        this(R.layout.item_present_record, dataList);
    }

    public OP_PresentRecordAdapter(int layoutResId, List<PresentRecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PresentRecordBean item) {
        helper.setText(R.id.number, item.getTransactionNo());
        helper.setText(R.id.commission, item.getCommissionAmount());
        helper.setText(R.id.reward, item.getAwardAndPunishAmount());
        helper.setText(R.id.total, item.getAmount());
        helper.setText(R.id.tv_item_present_companyName, "供应商：" + item.getCompanyName());
        helper.setText(R.id.hint, item.getStatusDesc());

        // 按状态设置状态文字颜色
        switch (item.getStatus()) {
            // Statuses 0, 15, 25 and 28 use black, 30 uses ly_huise, and 5, 10, 20 and 35 use
            // ly_order_status_five. Any other status sets no colour, so a reused row keeps the
            // colour from its previous bind.
            case 0:
            case 15:
            case 25:
            case 28:
                helper.setTextColor(R.id.hint, mContext.getResources().getColor(R.color.black));
                break;
            case 30:
                helper.setTextColor(R.id.hint, mContext.getResources().getColor(R.color.ly_huise));
                break;
            case 10:
            case 5:
            case 20:
                helper.setTextColor(R.id.hint, mContext.getResources().getColor(R.color.ly_order_status_five));
                break;
            case 35:
                helper.setTextColor(R.id.hint, mContext.getResources().getColor(R.color.ly_order_status_five));
                break;
        }
    }
}
