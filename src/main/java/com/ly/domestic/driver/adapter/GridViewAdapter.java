/*
 * Draws entries of the my-activities grid. It picks an icon from each ADPopBean's recommend id and
 * writes the entry's title beside it. Id 2 uses the activity icon and id -1 the money-up icon. Any
 * other id matches no case and sets neither icon nor title.
 */
package com.ly.domestic.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.ADPopBean;

/**
 * 我的活动/轮播
 */

public class GridViewAdapter extends BaseQuickAdapter<ADPopBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, ADPopBean item) {
        int type=item.getRecommendId();
        switch (type){
            case 2:
                helper.setImageDrawable(R.id.iv_personal_act_1, mContext.getResources().getDrawable(R.drawable.ly_personal_act));
                helper.setText(R.id.tv_personal_act_1, item.getTitle());
                break;

            case -1:
                helper.setImageDrawable(R.id.iv_personal_act_1, mContext.getResources().getDrawable(R.drawable.ly_personal_money_up));
                helper.setText(R.id.tv_personal_act_1, item.getTitle());
                break;


        }

    }

    protected GridViewAdapter() {
        super(0);
    }
}
