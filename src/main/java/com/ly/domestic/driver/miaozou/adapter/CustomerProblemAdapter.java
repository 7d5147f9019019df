/*
 * Binds each FAQ category row, showing its name, its icon and an expand arrow, and fills a nested
 * vertical list of that category's questions through CustomerProblemTwoAdapter. The bean's open
 * flag picks the arrow drawable and is handed to the nested adapter, which shows either two rows
 * or all rows. A category with one question gets a placeholder question with id "-123" appended to
 * its own list, so the collapsed nested list has a second row. Clicks on that placeholder are
 * ignored, and a real question opens ADDetailWebActivity with its answer as the "url" extra.
 */
package com.ly.domestic.driver.miaozou.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.ADDetailWebActivity;
import com.ly.domestic.driver.bean.CustomerProblemOneBean;
import com.ly.domestic.driver.bean.CustomerProblemTwoBean;

import java.util.List;

public class CustomerProblemAdapter extends BaseQuickAdapter<CustomerProblemOneBean, BaseViewHolder> {

    public CustomerProblemAdapter(List<CustomerProblemOneBean> data) {
        this(R.layout.item_customer_problem_one, data);
    }

    public CustomerProblemAdapter(int layoutResId, List<CustomerProblemOneBean> data) {
        super(layoutResId, data);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerProblemOneBean item) {
        helper.setText(R.id.tv_item_customer_one, item.getName());
        Glide.with(mContext).load(item.getIcon()).into((ImageView) helper.getView(R.id.iv_item_customer_one));

        // The arrow is shown only above two questions, because with exactly two the collapsed view
        // already lists everything.
        if (item.getFaqDetails().size() > 2) {
            helper.getView(R.id.iv_item_customer_one_arrow).setVisibility(View.VISIBLE);
        } else if (item.getFaqDetails().size() == 1) {
            helper.getView(R.id.iv_item_customer_one_arrow).setVisibility(View.GONE);
            // Pad a single question with a placeholder row so two rows are shown
            CustomerProblemTwoBean bean = new CustomerProblemTwoBean();
            bean.setAnswer("");
            bean.setQuestion("");
            bean.setId("-123");
            // The bean's own list is changed in place, so on the next bind its size is 2 and the
            // final else branch runs; no second placeholder is added.
            item.getFaqDetails().add(bean);
        } else {
            helper.getView(R.id.iv_item_customer_one_arrow).setVisibility(View.GONE);
        }

        // Clearing the adapter stops a recycled row from still listing another category's
        // questions, and returning skips building an adapter over no data.
        if (item.getFaqDetails().size() == 0) {
            ((RecyclerView) helper.getView(R.id.item_recycler_one)).setAdapter(null);
            return;
        }

        RecyclerView rv = helper.getView(R.id.item_recycler_one);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        // A new nested adapter is built on each bind and wraps the same list object held by the
        // bean, placeholder included.
        final CustomerProblemTwoAdapter adapter = new CustomerProblemTwoAdapter(item.getFaqDetails());

        if (item.isOpen()) {
            helper.setImageDrawable(R.id.iv_item_customer_one_arrow, mContext.getResources().getDrawable(R.drawable.arrow_up));
            adapter.setOpen(true);
        } else {
            helper.setImageDrawable(R.id.iv_item_customer_one_arrow, mContext.getResources().getDrawable(R.drawable.arrow_down));
            adapter.setOpen(false);
        }

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the bean's list directly, which matches the nested rows
                // because the nested adapter wraps that same list.
                CustomerProblemTwoBean bean = item.getFaqDetails().get(position);
                // The "-123" id marks the blank padding row appended above, which has no answer to
                // open.
                if (!bean.getId().equals("-123")) {
                    Intent intent = new Intent(mContext, ADDetailWebActivity.class);
                    intent.putExtra("url", bean.getAnswer());
                    intent.putExtra("title", "问题详情");
                    mContext.startActivity(intent);
                }
            }
        });
        rv.setAdapter(adapter);
    }
}
