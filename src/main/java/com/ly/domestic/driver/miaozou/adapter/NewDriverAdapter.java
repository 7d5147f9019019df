/*
 * Binds recommended-driver rows showing an avatar, a phone number, a status and a credential
 * label. The avatar is loaded with Glide through CircleTransform, built with a width of 2 and a
 * fixed color, and falls back to a local drawable if loading fails. The credential label is picked
 * by the doubleCard code.
 */
package com.ly.domestic.driver.miaozou.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.RecommendBean;

import app.util.CircleTransform;

import java.util.List;

public class NewDriverAdapter extends BaseQuickAdapter<RecommendBean, BaseViewHolder> {
    public NewDriverAdapter(List<RecommendBean> data) {
        this(R.layout.item_new_driver, data);
    }

    public NewDriverAdapter(int layoutResId, List<RecommendBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendBean item) {
        // When loading the avatar URL fails, icon_unregist_head is shown instead, with the same
        // transform.
        Glide.with(mContext)
                .load(item.getAvatar())
                .error(R.drawable.icon_unregist_head)
                .transform(new CircleTransform(mContext, 2, Color.parseColor("#ffFFAC7B")))
                .into((ImageView) helper.getView(R.id.iv_item_head));
        helper.setText(R.id.tv_item_cellphone, item.getCellphone());
        helper.setText(R.id.tv_item_status, item.getStatus());
        // Codes 0, 1 and 2 each set a label and make it visible, and any other code hides it.
        // Setting visibility in every case keeps recycled rows correct.
        switch (item.getDoubleCard()) {
            case 0:
                helper.setText(R.id.tv_item_cards, "网约车驾驶员证");
                helper.getView(R.id.tv_item_cards).setVisibility(View.VISIBLE);
                break;
            case 1:
                helper.setText(R.id.tv_item_cards, "双证");
                helper.getView(R.id.tv_item_cards).setVisibility(View.VISIBLE);
                break;
            case 2:
                helper.setText(R.id.tv_item_cards, "道路运输许可证");
                helper.getView(R.id.tv_item_cards).setVisibility(View.VISIBLE);
                break;
            default:
                helper.getView(R.id.tv_item_cards).setVisibility(View.GONE);
                break;
        }
    }
}
