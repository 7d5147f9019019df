/*
 * Binds level activity rows with a title and an optional subtitle, hiding the subtitle view when
 * its text is empty. Both branches set visibility explicitly, so a recycled row never keeps a
 * state left by an earlier row.
 */
package com.ly.domestic.driver.miaozou.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.LevelActBean;

import app.util.StringUtil;

import java.util.List;

public class LevelActAdapter extends BaseQuickAdapter<LevelActBean, BaseViewHolder> {

    public LevelActAdapter(List<LevelActBean> data) {
        this(R.layout.item_level_act, data);
    }

    public LevelActAdapter(int layoutResId, List<LevelActBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, LevelActBean item) {
        helper.setText(R.id.tv_item_title_one, item.getTitle());
        // Empty subtitles are hidden instead of shown blank, so the row collapses to the title
        // alone.
        if (StringUtil.isEmpty(item.getSubTitle())) {
            helper.getView(R.id.tv_item_title_two).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_item_title_two).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_item_title_two, item.getSubTitle());
        }
    }
}
