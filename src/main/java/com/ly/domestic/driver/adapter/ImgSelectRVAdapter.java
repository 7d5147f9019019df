/*
 * Shows a grid of picked images, each a path or URL string, where an empty string marks the slot
 * for adding a new image. Taps on the image and on its delete button are passed on to the host as
 * child clicks.
 */
package com.ly.domestic.driver.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;

import java.util.List;

public class ImgSelectRVAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImgSelectRVAdapter(int layoutResId, List<String> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        // The empty-string slot shows the add-image placeholder and hides the delete button, so it
        // cannot be deleted; real entries load through Glide with a cross-fade.
        if (item.equals("")) {
            helper.setImageDrawable(R.id.iv, mContext.getResources().getDrawable(R.drawable.feedback_addimg)).setVisible(R.id.iv_del, false);
        } else {
            Glide.with(mContext).load(item).crossFade().into((ImageView) helper.getView(R.id.iv));
            helper.setVisible(R.id.iv_del, true);
        }
        // Both listeners are registered for every row, so the host must tell the add slot from a
        // real image by the item's value.
        helper.addOnClickListener(R.id.iv).addOnClickListener(R.id.iv_del);
    }
}
