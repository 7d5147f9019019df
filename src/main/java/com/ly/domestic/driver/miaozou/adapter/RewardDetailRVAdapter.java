/*
 * Binds each reward rule entry to a list row, choosing the layout first by reward type and then by
 * rule type. Reward type 1 shows the currency label and the raw amount. Reward type 2 hides that
 * label and appends the experience suffix to the amount. Within each, rule type "1" titles the row
 * with the award time plus a per-order suffix and shows only the award date. Any other rule type
 * titles it with the award count plus an order suffix and shows time and date together.
 */
package com.ly.domestic.driver.miaozou.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.RuleInfoBean;

import java.util.List;

public class RewardDetailRVAdapter extends BaseQuickAdapter<RuleInfoBean.RuleListBean, BaseViewHolder> {


    public RewardDetailRVAdapter(int layoutResId, List<RuleInfoBean.RuleListBean> data) {
        super(layoutResId, data);
    }

    /**
     * Rows are recycled, so each handled branch sets the visibility of both the currency label and
     * the unit view. A reward type other than 1 or 2 matches no case and leaves every view as the
     * previous item bound it.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, RuleInfoBean.RuleListBean ruleListBean) {
        TextView rmbTv = baseViewHolder.getView(R.id.rmb);
        TextView unitTv = baseViewHolder.getView(R.id.item_driverreward_unit);
        switch (ruleListBean.getRewardType()) {
            case 1://人民币

                rmbTv.setVisibility(View.VISIBLE);
                baseViewHolder.setText(R.id.item_driverreward_price, ruleListBean.getAmount());

                // getType() is dereferenced directly, so a null type throws here. The test
                // compares against the string "1", not a number.
                if ((ruleListBean.getType()).equals("1")) {
                    String s1 = ruleListBean.getAwardTime();
                    SpannableString spannableString1 = new SpannableString(s1 + "每单");
                    ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#FE5043"));
                    // The span covers only the characters taken from the award time. For example,
                    // a time of "08:00" gives "08:00每单", and only its first five characters are
                    // coloured.
                    spannableString1.setSpan(colorSpan1, 0, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    baseViewHolder.setText(R.id.item_driverreward_title, spannableString1);

                    baseViewHolder.setText(R.id.item_driverreward_time, ruleListBean.getAwardDate());
                    unitTv.setVisibility(View.VISIBLE);

                } else {
                    String s2 = ruleListBean.getAwardCount();

                    SpannableString spannableString2 = new SpannableString(s2 + "单");
                    ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#FE5043"));
                    spannableString2.setSpan(colorSpan2, 0, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    baseViewHolder.setText(R.id.item_driverreward_title, spannableString2);
                    // The empty string adds nothing, so time "T" and date "D" render as "T D".
                    baseViewHolder.setText(R.id.item_driverreward_time, ruleListBean.getAwardTime() + "" + " " + ruleListBean.getAwardDate());
                    unitTv.setVisibility(View.GONE);
                }

                break;

            case 2://经验值

                rmbTv.setVisibility(View.GONE);
                baseViewHolder.setText(R.id.item_driverreward_price, "+" + ruleListBean.getAmount() + "经验值");


                if ((ruleListBean.getType()).equals("1")) {
                    // Unlike the currency branch, the per-order title here is plain text with no
                    // coloured span, and the unit view stays hidden in both sub-branches.
                    baseViewHolder.setText(R.id.item_driverreward_title, ruleListBean.getAwardTime() + "每单");
                    baseViewHolder.setText(R.id.item_driverreward_time, ruleListBean.getAwardDate());
                    unitTv.setVisibility(View.GONE);
                } else {
                    String s = ruleListBean.getAwardCount();
                    SpannableString spannableString3 = new SpannableString(s + "单");
                    ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(Color.parseColor("#FE5043"));
                    spannableString3.setSpan(colorSpan3, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    baseViewHolder.setText(R.id.item_driverreward_title, spannableString3);
                    baseViewHolder.setText(R.id.item_driverreward_time, ruleListBean.getAwardTime() + "" + " " + ruleListBean.getAwardDate());
                    unitTv.setVisibility(View.GONE);
                }


                break;
        }


    }


}
