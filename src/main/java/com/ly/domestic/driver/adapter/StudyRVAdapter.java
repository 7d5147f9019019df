/*
 * Lists study items as a subtitle and a description, turning each literal backslash-n pair in the
 * description into a real line break.
 */
package com.ly.domestic.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.StudyContentBean;

import java.util.List;

public class StudyRVAdapter extends BaseQuickAdapter<StudyContentBean, BaseViewHolder> {


    public StudyRVAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudyContentBean item) {

        helper.setText(R.id.item_title, item.getSubTitle());
        // The pattern "\\n" is the two characters backslash and n, not a newline.
        helper.setText(R.id.item_content, item.getDescribe().replace("\\n", "\n"));
    }
}
