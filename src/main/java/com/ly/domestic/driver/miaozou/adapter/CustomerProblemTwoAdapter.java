/*
 * Renders the question rows of one category, showing only the first two rows while closed and
 * every row while open. The open flag has to be set before the adapter is attached to its
 * RecyclerView, because getItemCount reads it and setOpen requests no refresh. Each row hides its
 * bottom view when it is the last visible row.
 */
package com.ly.domestic.driver.miaozou.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.CustomerProblemTwoBean;

import java.util.List;

public class CustomerProblemTwoAdapter extends BaseQuickAdapter<CustomerProblemTwoBean, BaseViewHolder> {
    private boolean open;
    /**
     * The same list that is passed to the base adapter, kept here to find the index of the last
     * row when open.
     */
    private List<CustomerProblemTwoBean> beans;

    public CustomerProblemTwoAdapter(List<CustomerProblemTwoBean> data) {
        this(R.layout.item_customer_problem_two, data);
        this.beans = data;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public CustomerProblemTwoAdapter(int layoutResId, List<CustomerProblemTwoBean> data) {
        super(layoutResId, data);
    }

    @Override
    public int getItemCount() {
        // While closed the count is fixed at 2, whatever the data size; CustomerProblemAdapter
        // pads a one-question list to two entries.
        return open ? super.getItemCount() : 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerProblemTwoBean item) {
        helper.setText(R.id.tv_item_two, item.getQuestion());
        // Layout position is compared with the last visible index: 1 when closed, beans.size() - 1
        // when open, e.g. 4 for five questions.
        int poi = helper.getLayoutPosition();
        if (open) {
            if (poi == beans.size() - 1) {
                helper.getView(R.id.tv_item_customer_two_bottom).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_item_customer_two_bottom).setVisibility(View.VISIBLE);
            }
        } else {
            if (poi == 1) {
                helper.getView(R.id.tv_item_customer_two_bottom).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_item_customer_two_bottom).setVisibility(View.VISIBLE);
            }
        }
    }
}
