/*
 * Shows navigation-type choices as icons. Each OrderSetNavBean's navType picks one of four
 * drawable families, and its selected value picks the variant within that family. Only the image
 * of item_navtype is set, and the row layout itself is supplied by the caller through the single
 * constructor.
 */
package com.ly.domestic.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.OrderSetNavBean;

import java.util.List;

public class NavTypeRVAdapter extends BaseQuickAdapter<OrderSetNavBean, BaseViewHolder> {

    /**
     * No default layout is provided, so the caller's layout must contain an ImageView with the id
     * item_navtype.
     */
    public NavTypeRVAdapter(int layoutResId, List<OrderSetNavBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderSetNavBean item) {
        // navType 0 to 3 maps to the navtype1 to navtype4 families, and selected values 1, 0, 2
        // and 3 map to the suffixes _a, _b, _c and _d. For example, navType 2 with selected 2
        // shows navtype3_c. Any other navType, or a selected value without a branch, sets no image
        // and leaves the view's current drawable as it is.
        switch (item.getNavType()) {
            case 0:
                // navType 0 has no branch for selected == 2; only the values 1, 0 and 3 change its
                // icon.
                if (item.getSelected() == 1) {
                    helper.setImageDrawable(R.id.item_navtype, mContext.getResources().getDrawable(R.drawable.navtype1_a));
                } else if (item.getSelected() == 0) {
                    helper.setImageDrawable(R.id.item_navtype, mContext.getResources().getDrawable(R.drawable.navtype1_b));
                } else if (item.getSelected() == 3) {
                    helper.setImageDrawable(R.id.item_navtype, mContext.getResources().getDrawable(R.drawable.navtype1_d));
                }
                break;
            // navTypes 1 to 3 follow the same four-way pattern and differ only in the drawable
            // family number.
            case 1:
                if (item.getSelected() == 1) {
                    helper.setImageDrawable(R.id.item_navtype, mContext.getResources().getDrawable(R.drawable.navtype2_a));
                } else if (item.getSelected() == 0) {
                    helper.setImageDrawable(R.id.item_navtype, mContext.getResources().getDrawable(R.drawable.navtype2_b));
                } else if (item.getSelected() == 2) {
                    helper.setImageDrawable(R.id.item_navtype, mContext.getResources().getDrawable(R.drawable.navtype2_c));
                } else if (item.getSelected() == 3) {
                    helper.setImageDrawable(R.id.item_navtype, mContext.getResources().getDrawable(R.drawable.navtype2_d));
                }
                break;
            case 2:
                if (item.getSelected() == 1) {
                    helper.setImageDrawable(R.id.item_navtype, mContext.getResources().getDrawable(R.drawable.navtype3_a));
                } else if (item.getSelected() == 0) {
                    helper.setImageDrawable(R.id.item_navtype, mContext.getResources().getDrawable(R.drawable.navtype3_b));
                } else if (item.getSelected() == 2) {
                    helper.setImageDrawable(R.id.item_navtype, mContext.getResources().getDrawable(R.drawable.navtype3_c));
                } else if (item.getSelected() == 3) {
                    helper.setImageDrawable(R.id.item_navtype, mContext.getResources().getDrawable(R.drawable.navtype3_d));
                }
                break;
            case 3:
                if (item.getSelected() == 1) {
                    helper.setImageDrawable(R.id.item_navtype, mContext.getResources().getDrawable(R.drawable.navtype4_a));
                } else if (item.getSelected() == 0) {
                    helper.setImageDrawable(R.id.item_navtype, mContext.getResources().getDrawable(R.drawable.navtype4_b));
                } else if (item.getSelected() == 2) {
                    helper.setImageDrawable(R.id.item_navtype, mContext.getResources().getDrawable(R.drawable.navtype4_c));
                } else if (item.getSelected() == 3) {
                    helper.setImageDrawable(R.id.item_navtype, mContext.getResources().getDrawable(R.drawable.navtype4_d));
                }
                break;
        }

    }
}
