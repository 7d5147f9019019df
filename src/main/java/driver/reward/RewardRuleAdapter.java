/*
 * Binds a grouped list of reward rules. Each RewardRuleEntity is a group with an optional text
 * header and footer, and each RewardRuleBean in it is a child card. A card shows the rule's title,
 * date, type icon, progress text and status label. It also holds a nested tier track drawn by
 * RewardPriceAdapter, a badge over the last reached tier, and a line of applicable order types.
 * RewardAdapterBase drives the group, child, header and footer callbacks by position. setRules
 * swaps the list and asks the base class to refresh.
 */
package driver.reward;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.RewardPriceBean;
import com.ly.domestic.driver.bean.RewardRuleBean;
import com.ly.domestic.driver.bean.RewardRuleEntity;

import app.base.RewardAdapterBase;
import app.holder.ItemView;
import app.util.StringUtil;

import java.util.List;

/**
 * 奖励规则适配器
 */
public class RewardRuleAdapter extends RewardAdapterBase {

    private Context context;
    /**
     * May be null, in which case getGroupCount reports no groups. setRules replaces it wholesale.
     */
    private List<RewardRuleEntity> rules;

    public RewardRuleAdapter(Context context, List<RewardRuleEntity> data) {
        super(context);
        this.context = context;
        this.rules = data;
    }

    @Override
    public int getGroupCount() {
        return rules == null ? 0 : rules.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // A null rule list inside a group counts as zero children.
        List<RewardRuleBean> ruleList = rules.get(groupPosition).getRules();
        return ruleList == null ? 0 : ruleList.size();
    }

    @Override
    public View createEmptyView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.driverreward_empty, parent, false);
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Header and footer rows exist only when their text is non-empty, so their layouts are
        // used only for groups that have that text.
        return !StringUtil.isEmpty(rules.get(groupPosition).getHeader());
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return !StringUtil.isEmpty(rules.get(groupPosition).getFooter());
    }

    @Override
    public int getChildLayoutId(int groupPosition) {
        return R.layout.item_driverreward_info;
    }

    @Override
    public int getHeaderLayoutId(int groupPosition) {
        return R.layout.item_driverreward_head;
    }

    @Override
    public int getFooterLayoutId(int groupPosition) {
        return R.layout.footer_driverreward;
    }

    @Override
    public void onBindGroupHeader(ItemView holder, int groupPosition) {
        holder.setText(R.id.driverreward_head, rules.get(groupPosition).getHeader());
    }

    @Override
    public void onBindGroupFooter(ItemView holder, int groupPosition) {
        holder.setText(R.id.driverreward_footer_hint, rules.get(groupPosition).getFooter());
    }

    @Override
    public void onBindChildViewHolder(ItemView holder, int groupPosition, int childPosition) {
        // Title and date are filled first, then the type-specific views. Each case below sets the
        // visibility of the content view and of tv1 to tv5, because a reused view may come from a
        // card of another type.
        RewardRuleBean rule = rules.get(groupPosition).getRules().get(childPosition);
        List<RewardPriceBean> priceList = rule.getInfoList();
        holder.setText(R.id.driverreward_title, rule.getTitle());
        holder.setText(R.id.driverreward_time, rule.getDate());
        // Type 1 shows the content plus the completed count and expected amount across tv1 to tv5.
        // Type 11 shows the content and the completed count. Types 4, 5 and 6 hide the content and
        // show completed over maximum: for example, 3 of 8 gives tv2 "3" and tv5 "/8" followed by
        // the unit. Other types match no case and leave these views as a reused view had them.
        switch (rule.getType()) {
            case 1:
                holder.setImageDrawable(R.id.driverreward_icon, context.getResources().getDrawable(R.drawable.icon_moneyreward_dandan));
                holder.setVisible(R.id.driverreward_content, true);
                holder.setText(R.id.driverreward_content, rule.getContent());
                holder.setVisible(R.id.tv1, true);
                holder.setVisible(R.id.tv2, true);
                holder.setVisible(R.id.tv3, true);
                holder.setVisible(R.id.tv4, true);
                holder.setVisible(R.id.tv5, true);
                holder.setText(R.id.tv1, "已完成");
                holder.setText(R.id.tv2, "" + rule.getCompleteOrderCount());
                holder.setText(R.id.tv3, "单 / 预计获得奖励");
                holder.setText(R.id.tv4, "" + rule.getAmount());
                holder.setText(R.id.tv5, "元");
                break;
            case 11://免佣
                TextView contentView = (TextView) holder.getView(R.id.driverreward_content);
                holder.setImageDrawable(R.id.driverreward_icon, context.getResources().getDrawable(R.drawable.icon_moneyreward_mianyong));
                holder.setVisible(R.id.driverreward_content, true);
                holder.setVisible(R.id.tv1, true);
                holder.setVisible(R.id.tv2, true);
                holder.setVisible(R.id.tv3, false);
                holder.setVisible(R.id.tv4, false);
                holder.setVisible(R.id.tv5, true);
                holder.setText(R.id.tv1, "已完成");
                holder.setText(R.id.tv2, "" + rule.getCompleteOrderCount());
                holder.setText(R.id.tv5, "单");
                // While status is 1, the characters at indices 2 and 3 of the content are
                // coloured, since setSpan's end index is exclusive. The content must then have at
                // least four characters, or setSpan throws.
                if (rule.getStatus() == 1) {
                    SpannableString spannableString = new SpannableString(rule.getContent());
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FE5043")), 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    contentView.setText(spannableString);
                } else {
                    contentView.setText(rule.getContent());
                }

                break;
            case 4:
                holder.setImageDrawable(R.id.driverreward_icon, context.getResources().getDrawable(R.drawable.icon_moneyreward_shudan));
                holder.setVisible(R.id.driverreward_content, false);
                holder.setVisible(R.id.tv1, true);
                holder.setVisible(R.id.tv2, true);
                holder.setVisible(R.id.tv3, false);
                holder.setVisible(R.id.tv4, false);
                holder.setVisible(R.id.tv5, true);
                holder.setText(R.id.tv1, "已完成");
                holder.setText(R.id.tv2, "" + rule.getCompleteOrderCount());
                holder.setText(R.id.tv5, "/" + rule.getMaxOrderCount() + "单");
                break;
            case 5:
                holder.setImageDrawable(R.id.driverreward_icon, context.getResources().getDrawable(R.drawable.icon_moneyreward_shiduan));
                holder.setVisible(R.id.driverreward_content, false);
                holder.setVisible(R.id.tv1, true);
                holder.setVisible(R.id.tv2, true);
                holder.setVisible(R.id.tv3, false);
                holder.setVisible(R.id.tv4, false);
                holder.setVisible(R.id.tv5, true);
                holder.setText(R.id.tv1, "已完成");
                holder.setText(R.id.tv2, "" + rule.getCompleteOrderCount());
                holder.setText(R.id.tv5, "/" + rule.getMaxOrderCount() + "单");
                break;
            case 6:
                holder.setImageDrawable(R.id.driverreward_icon, context.getResources().getDrawable(R.drawable.icon_moneyreward_kuatian));
                holder.setVisible(R.id.driverreward_content, false);
                holder.setVisible(R.id.tv1, true);
                holder.setVisible(R.id.tv2, true);
                holder.setVisible(R.id.tv3, false);
                holder.setVisible(R.id.tv4, false);
                holder.setVisible(R.id.tv5, true);
                holder.setText(R.id.tv1, "已完成");
                holder.setText(R.id.tv2, "" + rule.getCompleteOrderCount());
                holder.setText(R.id.tv5, "/" + rule.getMaxOrderCount() + "单");
                break;
        }

        // Statuses 0, 1 and 2 each set both the label text and its colour, and 0 and 2 share the
        // gray colour. Other values leave the label as it was.
        switch (rule.getStatus()) {
            case 0:
                holder.setText(R.id.driverreward_status, "未开始");
                holder.setTextColor(R.id.driverreward_status, context.getResources().getColor(R.color.ly_huise));
                break;
            case 1:
                holder.setText(R.id.driverreward_status, "进行中");
                holder.setTextColor(R.id.driverreward_status, context.getResources().getColor(R.color.ly_system_color_old));
                break;
            case 2:
                holder.setText(R.id.driverreward_status, "已结束");
                holder.setTextColor(R.id.driverreward_status, context.getResources().getColor(R.color.ly_huise));
                break;
        }

        // A new grid and RewardPriceAdapter are built on every bind. The span count equals the
        // number of tiers so all tiers sit in one row, and it falls back to 1 when the list is
        // null.
        RecyclerView rv = (RecyclerView) holder.getView(R.id.price_rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, priceList != null ? priceList.size() : 1);
        rv.setLayoutManager(gridLayoutManager);
        RewardPriceAdapter rewardPriceAdapter = new RewardPriceAdapter(context, priceList, rule.getCompleteOrderCount(), rule.getStatus());
        rv.setAdapter(rewardPriceAdapter);

        RelativeLayout amountRL = (RelativeLayout) holder.getView(R.id.amount_rl);
        LinearLayout amountLL = (LinearLayout) holder.getView(R.id.amount_ll);
        TextView sanjiao1TV = (TextView) holder.getView(R.id.sanjiao1);
        TextView sanjiaoTV2 = (TextView) holder.getView(R.id.sanjiao2);
        TextView amountTV = (TextView) holder.getView(R.id.driverreward_amount);
        // The badge background and both pointer views switch to gray shapes for status 2, matching
        // RewardPriceAdapter's gray tiers.
        holder.setBackgroundResource(R.id.amount_ll2, rule.getStatus() == 2 ? R.drawable.reward_amount_arrive_gray_shape : R.drawable.reward_amount_arrive_shape);
        sanjiao1TV.setBackground(context.getResources().getDrawable(rule.getStatus() == 2 ? R.drawable.reward_amount_sanjiao_gray_shape : R.drawable.reward_amount_sanjiao_shape));
        sanjiaoTV2.setBackground(context.getResources().getDrawable(rule.getStatus() != 2 ? R.drawable.reward_amount_sanjiao_shape : R.drawable.reward_amount_sanjiao_gray_shape));
        if (priceList != null && priceList.size() > 0) {
            // Finds the last tier with arrive == 1, so later reached tiers override earlier ones.
            // A value of -1 means no tier is reached.
            int position = -1;
            for (int i = 0; i < priceList.size(); i++) {
                RewardPriceBean priceBean = priceList.get(i);
                if (priceBean.getArrive() == 1) {
                    position = i;
                }
            }
            // With no reached tier, the badge and both pointers are hidden.
            if (position < 0) {
                amountRL.setVisibility(View.GONE);
                sanjiao1TV.setVisibility(View.GONE);
                sanjiaoTV2.setVisibility(View.GONE);
            } else if (position >= 0 && position < priceList.size() - 1) {
                amountRL.setVisibility(View.VISIBLE);
                sanjiao1TV.setVisibility(View.VISIBLE);
                sanjiaoTV2.setVisibility(View.GONE);
                amountTV.setText(priceList.get(position).getAmount());
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                int margin = 180;
                // Example: a 1080 px wide screen with 4 tiers and reached index 1 gives width =
                // (1080 - 180) / 4 = 225, and x = 225 * 2 - 128 = 322 px.
                int width = (screenWidth - margin) / priceList.size();
                RelativeLayout.LayoutParams midParams = (RelativeLayout.LayoutParams) amountLL.getLayoutParams();
                midParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                amountLL.setLayoutParams(midParams);
                amountLL.setX(width * (position + 1) - 128);
            } else if (position == priceList.size() - 1) {
                amountRL.setVisibility(View.VISIBLE);
                sanjiao1TV.setVisibility(View.GONE);
                sanjiaoTV2.setVisibility(View.VISIBLE);
                amountTV.setText(priceList.get(position).getAmount());
                amountLL.setTranslationX(0);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) amountLL.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                amountLL.setLayoutParams(layoutParams);
            }
        } else {
            amountRL.setVisibility(View.GONE);
            sanjiao1TV.setVisibility(View.GONE);
            sanjiaoTV2.setVisibility(View.GONE);
        }

        // Builds the applicable-types line. The prefix is 3 characters long, so a length above 3
        // means an entry is already there and a slash must separate the next one. For example, the
        // first and third flags set give the prefix, the first name, "/" and the third name.
        StringBuilder builder = new StringBuilder("适用:");
        if (rule.getRealTimePrice() == 1) {
            builder.append("实时计价");
        }
        if (rule.getSpecialFixedPrice() == 1) {
            if (builder.length() > 3) {
                builder.append("/");
            }
            builder.append("增量单");
        }
        if (rule.getTekuaiFixedPrice() == 1) {
            if (builder.length() > 3) {
                builder.append("/");
            }
            builder.append("特快一口价");
        }
        String rewardOrderType = rule.getRewardOrderType();
        // A non-empty rewardOrderType replaces the built text. tv0 is hidden only when none of the
        // three flags is 1 and that type is also empty.
        if (builder.length() <= 3 && StringUtil.isEmpty(rewardOrderType)) {
            holder.setVisible(R.id.tv0, false);
        } else {
            holder.setVisible(R.id.tv0, true);
            holder.setText(R.id.tv0, StringUtil.isEmpty(rewardOrderType)?builder.toString():rewardOrderType);
        }
    }

    /**
     * Stores the given list itself, then notifyDataChanged from RewardAdapterBase refreshes the
     * rows.
     */
    public void setRules(List<RewardRuleEntity> rules) {
        this.rules = rules;
        notifyDataChanged();
    }
}
