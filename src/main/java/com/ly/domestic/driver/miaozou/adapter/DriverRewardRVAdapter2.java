/*
 * Binds reward rule rows with a title, a date and an icon picked in two steps: first by
 * rewardType, then by type inside that group. Reward types 1 and 2 number their types differently.
 * For example, the shudan-style icon is type 4 under reward type 1 but type 2 under reward type 2,
 * and the shiduan-style icon is type 5 against type 3. The rows come from a caller-supplied
 * layout, which must contain the three view ids used here.
 */
package com.ly.domestic.driver.miaozou.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.RuleInfoBean;

import java.util.List;

public class DriverRewardRVAdapter2 extends BaseQuickAdapter<RuleInfoBean, BaseViewHolder> {
    public DriverRewardRVAdapter2(int layoutResId, List<RuleInfoBean> data) {
        super(layoutResId, data);
    }

    /**
     * Pairs of rewardType and type not listed below set no icon, so the row is left without an
     * image.
     */
    @Override
    protected void convert(BaseViewHolder helper, RuleInfoBean item) {
        // Title and date are set unconditionally, so they never carry over from an earlier row on
        // a recycled holder.
        helper.setText(R.id.item_driverreward_title,item.getTitle());
        helper.setText(R.id.item_driverreward_time, item.getDate());
        // The icon is cleared before the switch because holders are recycled; without this, a row
        // whose codes match no case would keep the previous row's icon.
        helper.setImageDrawable(R.id.item_driverreward_icon, null);
        // Example: rewardType 1 with type 5 gets icon_moneyreward_shiduan, while rewardType 2 with
        // type 5 matches no inner case and keeps the null set above.
        switch (item.getRewardType()) {
            case 1:
                switch (item.getType()) {
                    case 1:
                        helper.setImageDrawable(R.id.item_driverreward_icon, mContext.getResources().getDrawable(R.drawable.icon_moneyreward_dandan));
                        break;
                    case 4:
                        helper.setImageDrawable(R.id.item_driverreward_icon, mContext.getResources().getDrawable(R.drawable.icon_moneyreward_shudan));
                        break;
                    case 5:
                        helper.setImageDrawable(R.id.item_driverreward_icon, mContext.getResources().getDrawable(R.drawable.icon_moneyreward_shiduan));
                        break;
                    case 6:
                        helper.setImageDrawable(R.id.item_driverreward_icon, mContext.getResources().getDrawable(R.drawable.icon_moneyreward_kuatian));
                        break;
                    case 11:
                        helper.setImageDrawable(R.id.item_driverreward_icon, mContext.getResources().getDrawable(R.drawable.icon_moneyreward_mianyong));
                        break;
                }
                break;
            case 2:
                // Here type codes run 1 to 4 in sequence, unlike the 1, 4, 5, 6, 11 set used for
                // reward type 1.
                switch (item.getType()) {
                    case 1:
                        helper.setImageDrawable(R.id.item_driverreward_icon, mContext.getResources().getDrawable(R.drawable.icon_experiencereward_dandan));
                        break;
                    case 2:
                        helper.setImageDrawable(R.id.item_driverreward_icon, mContext.getResources().getDrawable(R.drawable.icon_experiencereward_shudan));
                        break;
                    case 3:
                         helper.setImageDrawable(R.id.item_driverreward_icon, mContext.getResources().getDrawable(R.drawable.icon_experiencereward_shiduan));
                        break;
                    case 4:
                        helper.setImageDrawable(R.id.item_driverreward_icon, mContext.getResources().getDrawable(R.drawable.icon_experiencereward_kuatian));
                        break;
                }
                break;
        }
    }


}
