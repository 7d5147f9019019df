/*
 * Shows driver rewards as a sectioned list. BaseSectionQuickAdapter calls convertHead for header
 * entries, which writes the header text. It calls convert for content entries, which wrap a
 * RewardBean in the t field.
 */
package com.ly.domestic.driver.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.RewardBean;
import com.ly.domestic.driver.bean.RewardListBean;

import java.util.List;

/**
 * 司机奖励
 */

public class DriverRewardRVAdapter extends BaseSectionQuickAdapter<RewardListBean, BaseViewHolder> {
    public DriverRewardRVAdapter(int layoutResId, int sectionHeadResId, List<RewardListBean> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, RewardListBean item) {
        helper.setText(R.id.driverreward_head, item.header);

    }

    @Override
    protected void convert(BaseViewHolder helper, RewardListBean item) {
        RewardBean rewardBean = item.t;
        helper.setText(R.id.item_driverreward_price, rewardBean.getAmount());
        // A title of "1" marks a per-order reward: icon 1, the award time followed by "每单" (per
        // order), the award date, and the unit label shown. Any other title marks a count reward:
        // icon 2, the award count followed by "单" (orders), time and date joined by a space, and
        // the unit hidden.
        if (item.getTitle().equals("1")) {
            helper.setImageDrawable(R.id.item_driverreward_icon, mContext.getResources().getDrawable(R.drawable.iocn_reward_icon1));
            helper.setText(R.id.item_driverreward_title, rewardBean.getAwardTime() + "每单");
            helper.setText(R.id.item_driverreward_time, rewardBean.getAwardDate());
            helper.setVisible(R.id.item_driverreward_unit, true);
        } else {
            helper.setImageDrawable(R.id.item_driverreward_icon, mContext.getResources().getDrawable(R.drawable.iocn_reward_icon2));
            helper.setText(R.id.item_driverreward_title, rewardBean.getAwardCount() + "单");
            helper.setText(R.id.item_driverreward_time, rewardBean.getAwardTime() + " " + rewardBean.getAwardDate());
            helper.setVisible(R.id.item_driverreward_unit, false);

        }


    }
}
