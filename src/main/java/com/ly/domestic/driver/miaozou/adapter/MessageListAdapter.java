/*
 * Binds message rows whose header depends on a list type fixed at construction. Type 1 picks the
 * icon, color and label from the message code, and any other type uses the personal-message
 * header. Title, time and content are then filled, and the delete, body and more views are
 * registered as child click targets. After layout, a one-shot pre-draw listener counts the
 * summary's lines and shows the more view only for long text.
 */
package com.ly.domestic.driver.miaozou.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.green.entity.JPushMessageBean;

import app.util.LogUtil;

import java.util.List;

public class MessageListAdapter extends BaseQuickAdapter<JPushMessageBean, BaseViewHolder> {

    /**
     * 1 selects the per-code header; any other value selects the personal-message header for every
     * row.
     */
    private int listType;

    public MessageListAdapter(int layoutResId, List<JPushMessageBean> data, int type) {
        super(layoutResId, data);
        this.listType = type;
    }

    @Override
    protected void convert(final BaseViewHolder helper, JPushMessageBean item) {
        if (listType == 1) {
            // Only codes 2300 and 2400 are handled; any other code leaves the header icon, color
            // and label as a recycled row last set them.
            switch (item.getCode()) {
                case 2300:
                    //公告
                    Glide.with(mContext).load(R.drawable.gp_message_notice_s).into((ImageView) helper.getView(R.id.iv_message_content_messageTypeDesc));
                    helper.setTextColor(R.id.tv_message_content_messageTypeDesc, Color.parseColor("#FF7800"));
                    helper.setText(R.id.tv_message_content_messageTypeDesc, "平台公告");
                    break;
                case 2400:
                    //系统通知
                    Glide.with(mContext).load(R.drawable.gp_message_system_s).into((ImageView) helper.getView(R.id.iv_message_content_messageTypeDesc));
                    helper.setTextColor(R.id.tv_message_content_messageTypeDesc, Color.parseColor("#3B99FC"));
                    helper.setText(R.id.tv_message_content_messageTypeDesc, "系统通知");
                    break;
            }
        } else {
            //个人消息
            Glide.with(mContext).load(R.drawable.gp_message_person_s).into((ImageView) helper.getView(R.id.iv_message_content_messageTypeDesc));
            helper.setTextColor(R.id.tv_message_content_messageTypeDesc, Color.parseColor("#FE5043"));
            helper.setText(R.id.tv_message_content_messageTypeDesc, "个人消息");
        }
        helper.setText(R.id.tv_item_message_messageTitle, item.getMessageTitle());
        helper.setText(R.id.tv_message_content_messageTime, item.getMessageTime());
        helper.setText(R.id.tv_item_message_messageSummary, item.getMessageContent());
        helper.addOnClickListener(R.id.ll_item_message_del);
        helper.addOnClickListener(R.id.item_message2);
        helper.addOnClickListener(R.id.ll_item_message_list_more);

        final TextView summary = helper.getView(R.id.tv_item_message_messageSummary);
        // The line count depends on the text's layout, which is not done yet at bind time, so the
        // check waits until just before the next draw.
        summary.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so it runs once per bind and not on every
                // later frame.
                summary.getViewTreeObserver().removeOnPreDrawListener(this);
                int lineCount = summary.getLineCount();
                LogUtil.logWithTag("MessageListAdapter", lineCount + "----?????----");
                // 12 or more lines shows the more view. INVISIBLE, unlike GONE, keeps its space,
                // so row height does not change with the text length.
                if (lineCount >= 12) {
                    helper.getView(R.id.ll_item_message_list_more).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.ll_item_message_list_more).setVisibility(View.INVISIBLE);
                }
                // Returning true lets the current draw go ahead.
                return true;
            }
        });

    }
}
