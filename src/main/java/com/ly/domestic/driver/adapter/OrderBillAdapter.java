/*
 * Binds bill lines to item_order_bill rows. An entry of type "xian" shows only the iv_item_xian
 * image, and any other entry shows its description and amount.
 */
package com.ly.domestic.driver.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.OrderBillBean;

import java.util.List;

public class OrderBillAdapter extends BaseQuickAdapter<OrderBillBean, BaseViewHolder> {

    public OrderBillAdapter(List<OrderBillBean> data) {
        this(R.layout.item_order_bill, data);
    }

    public OrderBillAdapter(int layoutResId, List<OrderBillBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBillBean item) {
        // The type check is case-sensitive. Each branch sets the visibility of all three views, so
        // a recycled row never keeps the other kind's layout.
        if (item.getType().equals("xian")) {
            helper.getView(R.id.iv_item_xian).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_item_order_bill_description).setVisibility(View.GONE);
            helper.getView(R.id.tv_item_order_bill_amount).setVisibility(View.GONE);
        } else {
            helper.setText(R.id.tv_item_order_bill_description, item.getDescription());
            // The amount string gets a "¥ " prefix that includes a space, so "12.00" becomes "¥
            // 12.00".
            helper.setText(R.id.tv_item_order_bill_amount, "¥ " + item.getAmount());
            helper.getView(R.id.iv_item_xian).setVisibility(View.GONE);
            helper.getView(R.id.tv_item_order_bill_description).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_item_order_bill_amount).setVisibility(View.VISIBLE);
        }


    }
}
