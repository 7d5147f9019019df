/*
 * Binds earnings-record entries (AccountBean) to list rows through BaseQuickAdapter, which calls
 * convert once for each row it shows. The one-argument constructor supplies the item_account
 * layout. convert writes the reason, time, amount and type, shows or hides the order number, and
 * sets the amount's colour.
 */
package com.ly.domestic.driver.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.AccountBean;

import java.util.List;

/**
 * 收益记录
 */
public class AccountAdapter extends BaseQuickAdapter<AccountBean, BaseViewHolder> {
    public AccountAdapter(int layoutResId, List<AccountBean> data) {
        super(layoutResId, data);
    }

    public AccountAdapter(List<AccountBean> data) {
        this(R.layout.item_account, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountBean item) {
            helper.setText(R.id.tv_item_account_reason, item.getReason());
            helper.setText(R.id.tv_item_account_createTime, item.getCreateTime());
            helper.setText(R.id.tv_item_account_amount, item.getAmount());
            // An empty order id hides the order-number view. Rows are recycled, so the else branch
            // must make the view VISIBLE again, or a row that once hid it would stay hidden.
            if (item.getOrderId().equals("")) {
                helper.getView(R.id.tv_item_account_orderId).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_item_account_orderId).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_item_account_orderId, "订单号：" + item.getOrderId());
            }
            helper.setText(R.id.tv_item_account_type, item.getTypeDesc());
            // The bean's colour is stored without a leading hash, so one is added before parsing:
            // "FF8800" becomes "#FF8800". A value Color.parseColor cannot read throws
            // IllegalArgumentException.
            helper.setTextColor(R.id.tv_item_account_amount, Color.parseColor("#" + item.getColor()));
            if (!item.getReason().equals("")) {
                helper.getView(R.id.tv_item_account_reason).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_item_account_reason, item.getReason());
            } else {
                helper.getView(R.id.tv_item_account_reason).setVisibility(View.GONE);
            }

    }
}
