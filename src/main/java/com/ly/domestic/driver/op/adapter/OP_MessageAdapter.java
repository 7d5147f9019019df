/*
 * Binds one pushed message to a row of the message list. Code 2400 or 2300 picks a type icon, four
 * text fields are copied as given, and an unread message shows a tip marker. The close area is
 * registered as a child click target, so taps on it reach the adapter's item child click listener
 * rather than a listener inside this class.
 */
package com.ly.domestic.driver.op.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.green.entity.JPushMessageBean;

import java.util.List;

/**
 * 消息
 */
public class OP_MessageAdapter extends BaseQuickAdapter<JPushMessageBean, BaseViewHolder> {

    public OP_MessageAdapter(int layoutResId, List<JPushMessageBean> data) {
        super(layoutResId, data);
    }

    public OP_MessageAdapter(List<JPushMessageBean> data) {
        this(R.layout.item_message_content, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JPushMessageBean item) {

        // Only codes 2400 and 2300 set the icon; any other code leaves the image view as it was.
        switch (item.getCode()) {
            case 2400:
                Glide.with(mContext).load(R.drawable.ly_message_msg).into((ImageView) helper.getView(R.id.iv_item_message_type));
                break;
            case 2300:
                Glide.with(mContext).load(R.drawable.ly_message_gao).into((ImageView) helper.getView(R.id.iv_item_message_type));
                break;
        }
        helper.setText(R.id.tv_item_message_messageTypeDesc, item.getMessageTypeDesc());
        helper.setText(R.id.tv_item_message_messageTime, item.getMessageTime());
        helper.setText(R.id.tv_item_message_messageSummary, item.getMessageSummary());
        helper.setText(R.id.tv_item_message_messageTitle, item.getMessageTitle());
        if (!item.isRead()) {//未读消息
            helper.getView(R.id.iv_item_message_tips).setVisibility(View.VISIBLE);
        } else {//已读消息
            // INVISIBLE keeps the marker's space, so read and unread rows keep the same layout.
            helper.getView(R.id.iv_item_message_tips).setVisibility(View.INVISIBLE);
        }

        helper.addOnClickListener(R.id.ll_item_message_close);
    }
}
