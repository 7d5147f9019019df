/*
 * Binds push notification messages, styling each row by its code and read flag and filling in its
 * title, time and summary. Codes 2300 and 2400 each get their own icon and colour, in an on
 * variant while unread and an off variant once read. The constructor's displayMode decides whether
 * a row keeps that styling with the message's own type text. Otherwise every row shows the generic
 * notification label with the 2400-style icons. Taps on the delete area and on the row body go to
 * the host as child clicks.
 */
package com.ly.domestic.driver.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.green.entity.JPushMessageBean;

import java.util.List;

/**
 * @Description 消息通知适配器
 */
public class MessageAdapter extends BaseQuickAdapter<JPushMessageBean, BaseViewHolder> {
    /**
     * Only the value 1 keeps the type-specific styling; any other value replaces it in convert.
     */
    private int displayMode;

    public MessageAdapter(int layoutResId, List<JPushMessageBean> data, int displayMode) {
        super(layoutResId, data);
        this.displayMode = displayMode;
    }


    @Override
    protected void convert(BaseViewHolder helper, JPushMessageBean item) {
        // Codes other than 2300 and 2400 skip this switch, so they get no dot, icon or colour
        // here.
        switch (item.getCode()) {
            case 2300:
                if (!item.isRead()) {
                    helper.getView(R.id.iv_item_message_tips).setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(R.drawable.ly_message_gao_on).into((ImageView) helper.getView(R.id.iv_message_content_messageTypeDesc));
                    helper.setTextColor(R.id.tv_message_content_messageTypeDesc, Color.parseColor("#FF7800"));

                } else {
                    // INVISIBLE rather than GONE keeps the unread dot's space, so titles stay
                    // aligned between read and unread rows.
                    helper.getView(R.id.iv_item_message_tips).setVisibility(View.INVISIBLE);
                    Glide.with(mContext).load(R.drawable.ly_message_gao_off).into((ImageView) helper.getView(R.id.iv_message_content_messageTypeDesc));
                    helper.setTextColor(R.id.tv_message_content_messageTypeDesc, Color.parseColor("#999999"));
                }
                break;
            case 2400:
                if (!item.isRead()) {
                    helper.getView(R.id.iv_item_message_tips).setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(R.drawable.ly_message_msg_on).into((ImageView) helper.getView(R.id.iv_message_content_messageTypeDesc));
                    helper.setTextColor(R.id.tv_message_content_messageTypeDesc, Color.parseColor("#22BE95"));
                } else {
                    helper.getView(R.id.iv_item_message_tips).setVisibility(View.INVISIBLE);
                    Glide.with(mContext).load(R.drawable.ly_message_msg_off).into((ImageView) helper.getView(R.id.iv_message_content_messageTypeDesc));
                    helper.setTextColor(R.id.tv_message_content_messageTypeDesc, Color.parseColor("#999999"));
                }
                break;
        }
        helper.setText(R.id.tv_item_message_messageTitle, item.getMessageTitle());
        helper.setText(R.id.tv_message_content_messageTime, item.getMessageTime());
        helper.setText(R.id.tv_item_message_messageSummary, item.getMessageSummary());
        // Both areas report through the adapter's child-click listener, so the host must check the
        // view id to tell a delete from an open.
        helper.addOnClickListener(R.id.ll_item_message_del);
        helper.addOnClickListener(R.id.item_message2);
        // Outside mode 1 the styling set above is overwritten. For example, an unread 2300 message
        // ends up with the green colour and the msg_on icon, not the orange one.
        if (displayMode == 1) {
            helper.setText(R.id.tv_message_content_messageTypeDesc, item.getMessageTypeDesc());
        } else {
            helper.setText(R.id.tv_message_content_messageTypeDesc, "消息通知");
            if (!item.isRead()) {
                helper.getView(R.id.iv_item_message_tips).setVisibility(View.VISIBLE);
                helper.setTextColor(R.id.tv_message_content_messageTypeDesc, Color.parseColor("#22BE95"));
                Glide.with(mContext).load(R.drawable.ly_message_msg_on).into((ImageView) helper.getView(R.id.iv_message_content_messageTypeDesc));
            } else {
                helper.getView(R.id.iv_item_message_tips).setVisibility(View.INVISIBLE);
                helper.setTextColor(R.id.tv_message_content_messageTypeDesc, Color.parseColor("#999999"));
                Glide.with(mContext).load(R.drawable.ly_message_msg_off).into((ImageView) helper.getView(R.id.iv_message_content_messageTypeDesc));
            }
        }
    }
}
