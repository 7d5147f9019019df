/*
 * Draws the car-type choices in the home screen's order-type selector, one image per
 * OrderSetCarBean. convert picks a drawable from the bean's car type id (0 to 4) and its selected
 * state. Only type 0 shows a hint view, and that view is wired for child clicks.
 */
package com.ly.domestic.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.OrderSetCarBean;

import java.util.List;

/**
 * 首页--》订单车型
 */

public class CarTypeRVAdapter extends BaseQuickAdapter<OrderSetCarBean, BaseViewHolder> {
    public CarTypeRVAdapter(int layoutResId, List<OrderSetCarBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, OrderSetCarBean item) {
        // Each id has its own drawable set. Within it, selected 1 uses the "_a" image, 0 the "_b"
        // image and 2 the "_c" image, so id 3 with selected 2 shows cartype3_c. Ids outside 0–4
        // match no case and set nothing.
        int id = item.getCarTypeId();
        switch (id) {
            case 0:
                // addOnClickListener registers the hint view, so taps on it go to the adapter's
                // item-child click listener with the row position instead of to the row click.
                helper.setVisible(R.id.item_cartype_hint, true)
                        .addOnClickListener(R.id.item_cartype_hint);
                // Type 0 has no "_c" drawable, so a selected value of 2 leaves the image unchanged
                // here.
                if (item.getSelected() == 1) {
                    helper.setImageDrawable(R.id.item_cartype, mContext.getResources().getDrawable(R.drawable.cartype0_a));
                } else if (item.getSelected() == 0) {
                    helper.setImageDrawable(R.id.item_cartype, mContext.getResources().getDrawable(R.drawable.cartype0_b));
                }
                break;
            case 1:
                // The hint is hidden for types 1–4 because rows are recycled and this row may have
                // shown type 0 before.
                helper.setVisible(R.id.item_cartype_hint, false);
                if (item.getSelected() == 1) {
                    helper.setImageDrawable(R.id.item_cartype, mContext.getResources().getDrawable(R.drawable.cartype1_a));
                } else if (item.getSelected() == 0) {
                    helper.setImageDrawable(R.id.item_cartype, mContext.getResources().getDrawable(R.drawable.cartype1_b));
                } else if (item.getSelected() == 2) {
                    helper.setImageDrawable(R.id.item_cartype, mContext.getResources().getDrawable(R.drawable.cartype1_c));
                }
                break;
            case 2:
                helper.setVisible(R.id.item_cartype_hint, false);
                if (item.getSelected() == 1) {
                    helper.setImageDrawable(R.id.item_cartype, mContext.getResources().getDrawable(R.drawable.cartype2_a));
                } else if (item.getSelected() == 0) {
                    helper.setImageDrawable(R.id.item_cartype, mContext.getResources().getDrawable(R.drawable.cartype2_b));
                } else if (item.getSelected() == 2) {
                    helper.setImageDrawable(R.id.item_cartype, mContext.getResources().getDrawable(R.drawable.cartype2_c));
                }
                break;
            case 3:
                helper.setVisible(R.id.item_cartype_hint, false);
                if (item.getSelected() == 1) {
                    helper.setImageDrawable(R.id.item_cartype, mContext.getResources().getDrawable(R.drawable.cartype3_a));
                } else if (item.getSelected() == 0) {
                    helper.setImageDrawable(R.id.item_cartype, mContext.getResources().getDrawable(R.drawable.cartype3_b));
                } else if (item.getSelected() == 2) {
                    helper.setImageDrawable(R.id.item_cartype, mContext.getResources().getDrawable(R.drawable.cartype3_c));
                }
                break;

            case 4:
                helper.setVisible(R.id.item_cartype_hint, false);
                if (item.getSelected() == 1) {
                    helper.setImageDrawable(R.id.item_cartype, mContext.getResources().getDrawable(R.drawable.cartype4_a));
                } else if (item.getSelected() == 0) {
                    helper.setImageDrawable(R.id.item_cartype, mContext.getResources().getDrawable(R.drawable.cartype4_b));
                } else if (item.getSelected() == 2) {
                    helper.setImageDrawable(R.id.item_cartype, mContext.getResources().getDrawable(R.drawable.cartype4_c));
                }
                break;
        }

    }
}
