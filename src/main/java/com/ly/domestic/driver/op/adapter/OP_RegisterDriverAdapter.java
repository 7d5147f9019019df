/*
 * Lists registered drivers by name and phone. Both are greyed when the driver's work status is 0,
 * and a card image is chosen from the net and road statuses.
 */
package com.ly.domestic.driver.op.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.bean.OP_DriverBean;

import java.util.List;

/*
 * 注册司机列表
 * */
public class OP_RegisterDriverAdapter extends BaseQuickAdapter<OP_DriverBean, BaseViewHolder> {

    public OP_RegisterDriverAdapter(int layoutResId, List<OP_DriverBean> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, OP_DriverBean bean) {
        helper.setText(R.id.tv_item_driver_name, bean.getName());
        helper.setText(R.id.tv_item_driver_phone, bean.getPhone());

        // Work status 0 uses ly_huise for both texts and any other value uses ly_heise, so every
        // bind resets the colour of a reused row.
        if (bean.getWorkStatus() == 0) {
            helper.setTextColor(R.id.tv_item_driver_name, mContext.getResources().getColor(R.color.ly_huise));
            helper.setTextColor(R.id.tv_item_driver_phone, mContext.getResources().getColor(R.color.ly_huise));
        } else {
            helper.setTextColor(R.id.tv_item_driver_name, mContext.getResources().getColor(R.color.ly_heise));
            helper.setTextColor(R.id.tv_item_driver_phone, mContext.getResources().getColor(R.color.ly_heise));
        }

        // The four branches cover every pair of zero and non-zero statuses. Both non-zero shows
        // ly_op_card_all, net only shows ly_op_card_net, road only shows ly_op_card_road, and both
        // zero hides the image. The showing branches set VISIBLE each time because a reused row
        // may have been hidden by the last branch.
        if (bean.getNetStatus() != 0 && bean.getRoadStatus() != 0) {
            helper.getView(R.id.tv_item_driver_card).setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.drawable.ly_op_card_all).into((ImageView) helper.getView(R.id.tv_item_driver_card));
        } else if (bean.getNetStatus() != 0 && bean.getRoadStatus() == 0) {
            helper.getView(R.id.tv_item_driver_card).setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.drawable.ly_op_card_net).into((ImageView) helper.getView(R.id.tv_item_driver_card));
        } else if (bean.getNetStatus() == 0 && bean.getRoadStatus() != 0) {
            helper.getView(R.id.tv_item_driver_card).setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.drawable.ly_op_card_road).into((ImageView) helper.getView(R.id.tv_item_driver_card));
        } else {
            helper.getView(R.id.tv_item_driver_card).setVisibility(View.GONE);
        }
    }
}
