/*
 * Loads each URL string into the cell's R.id.iv ImageView with Glide, center-cropped. The layout
 * comes from the constructor.
 */
package com.ly.domestic.driver.miaozou.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;

import java.util.List;

/**
 * 报备详情图片adapter: one image URL per grid cell.
 */
public class ReportDetailRVAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ReportDetailRVAdapter(int layoutResId, List<String> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The cast assumes the cell layout has an ImageView with id iv.
        Glide.with(mContext).load(item).centerCrop().into((ImageView) helper.getView(R.id.iv));
    }
}
