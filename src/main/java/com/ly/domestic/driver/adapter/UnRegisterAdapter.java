/*
 * Shows the question text of each CustomerProblemTwoBean as one row. The one-argument constructor
 * fixes the layout to item_un_register_problem, and the other accepts any layout holding
 * tv_item_question.
 */
package com.ly.domestic.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.CustomerProblemTwoBean;

import java.util.List;

public class UnRegisterAdapter extends BaseQuickAdapter<CustomerProblemTwoBean, BaseViewHolder> {

    public UnRegisterAdapter(int layoutResId, List<CustomerProblemTwoBean> data) {
        super(layoutResId, data);
    }

    public UnRegisterAdapter(List<CustomerProblemTwoBean> data) {
        this(R.layout.item_un_register_problem, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerProblemTwoBean item) {
        helper.setText(R.id.tv_item_question, item.getQuestion());
    }
}
