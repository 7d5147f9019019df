/*
 * Renders account ledger entries (AccountBean) as item_money_stream rows. Each row shows the type
 * followed by a full-width colon, the creation time, the reason, the order number, and a signed
 * amount coloured with the entry's own hex colour.
 */
package com.ly.domestic.driver.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.AccountBean;

import java.util.List;

public class MoneyStreamAdapter extends BaseQuickAdapter<AccountBean, BaseViewHolder> {

    public MoneyStreamAdapter(List<AccountBean> data) {
        this(R.layout.item_money_stream, data);
    }

    public MoneyStreamAdapter(int layoutResId, List<AccountBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountBean item) {
        String name = item.getTypeDesc();
        helper.setText(R.id.tv_item_money_stream_typeDesc, name + "：");
        helper.setText(R.id.tv_item_money_stream_createTime, item.getCreateTime());
        helper.setText(R.id.tv_item_account_reason, item.getReason());
        helper.setText(R.id.tv_item_money_stream_orderId, "订单号：" + item.getOrderId());
        // A '+' anywhere in the amount yields "+¥" plus the remaining text; every other value is
        // shown with "-¥". For example, "+12.5" gives "+¥12.5", while both "-3" and "3" give
        // "-¥3".
        if (item.getAmount().contains("+")) {
            helper.setText(R.id.tv_item_money_stream_amount, "+¥" + item.getAmount().replace("+", ""));
        } else {
            helper.setText(R.id.tv_item_money_stream_amount, "-¥" + item.getAmount().replace("-", ""));
        }
        // getColor must be a hex colour given without the '#', such as six or eight hex digits;
        // Color.parseColor throws IllegalArgumentException for anything else.
        helper.setTextColor(R.id.tv_item_money_stream_amount, Color.parseColor("#" + item.getColor()));


    }


}
