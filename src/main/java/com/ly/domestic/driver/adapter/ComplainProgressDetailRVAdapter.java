/*
 * Draws an appeal's progress as a vertical timeline of two or three steps. Each step has content,
 * a time, a status dot and connecting lines above and below. convert decides how to draw a step
 * from its adapter position and the size of the list kept in items, so the first, middle and last
 * steps look different.
 */
package com.ly.domestic.driver.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.ComplainProgressDetailBean;

import java.util.List;

/**
 * 申诉--》申诉进度明细
 */

public class ComplainProgressDetailRVAdapter extends BaseQuickAdapter<ComplainProgressDetailBean, BaseViewHolder> {
    /**
     * The list passed to the constructor. Its size tells convert whether row 1 is the final step.
     */
    private List<ComplainProgressDetailBean> items;

    public ComplainProgressDetailRVAdapter(int layoutResId, List<ComplainProgressDetailBean> data) {
        super(layoutResId, data);
        items = data;
    }


    @Override
    protected void convert(BaseViewHolder helper, ComplainProgressDetailBean item) {
        helper.setText(R.id.status_name, item.getContent());
        helper.setText(R.id.time, item.getTime());
        View line_top = helper.getView(R.id.line_top);
        View line_bottom = helper.getView(R.id.line_bottom);
        ImageView point = (ImageView) helper.getView(R.id.point);
        int position = helper.getAdapterPosition();
        // First step: no line above, an in-progress dot, and the time hidden.
        if (position == 0) {
            line_top.setVisibility(View.INVISIBLE);
            point.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_complainprogress_ing));
            line_bottom.setVisibility(View.VISIBLE);
            helper.setVisible(R.id.time, false);
        } else if (position == 1) {
            // With two steps, row 1 is the last one and is drawn complete with no line below. With
            // three steps, it is a middle step with an in-progress dot and both lines. Example:
            // three steps draw as in-progress, in-progress, complete.
            if (items.size() == 2) {
                line_top.setVisibility(View.VISIBLE);
                point.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_complainprogress_complete));
                line_bottom.setVisibility(View.INVISIBLE);
            } else if (items.size() == 3) {
                line_top.setVisibility(View.VISIBLE);
                point.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_complainprogress_ing));
                line_bottom.setVisibility(View.VISIBLE);
            }
            helper.setVisible(R.id.time, true);
        } else if (position == 2) {
            line_top.setVisibility(View.VISIBLE);
            point.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_complainprogress_complete));
            line_bottom.setVisibility(View.INVISIBLE);
            helper.setVisible(R.id.time, true);
        }
    }
}
