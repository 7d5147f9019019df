/*
 * Shows one message in detail, filled either from intent extras or from the local message table.
 * When the messageId extra is absent or 0, as when MessageActivity opens it, the extras are shown
 * and the type description picks the icon and colour. Otherwise loadFromDb reads the stored row,
 * and noticeType together with the row's code picks the label and icon. initViews must run before
 * populate, because populate writes straight into the looked-up views.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.green.entity.JPushMessageBean;
import com.ly.domestic.driver.green.entity.JPushMessageBeanDao;

import app.base.HomeActivity;

import java.util.List;

public class MessageContentActivity extends HomeActivity implements View.OnClickListener {
    private RelativeLayout backLayout;
    private TextView titleText;
    private ImageView iconView;

    private String content;
    private String title;
    private String time;
    private String typeDesc;
    private int messageId;
    private int noticeType;
    private TextView typeText, summaryText, timeText, contentText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_content_activity);
        Intent intent = getIntent();
        content = intent.getStringExtra("messageContent");
        title = intent.getStringExtra("messageTitle");
        time = intent.getStringExtra("messageTime");
        typeDesc = intent.getStringExtra("messageTypeDesc");
        // Both ints default to 0, and a messageId of 0 selects the extras branch in populate.
        messageId = intent.getIntExtra("messageId", 0);
        noticeType = intent.getIntExtra("noticeType", 0);
        initViews();
        populate();
    }

    private void populate() {
        if (messageId == 0) {
            typeText.setText(typeDesc);
            timeText.setText(time);
            summaryText.setText(title);
            contentText.setText(content);
            // A missing description becomes empty so the contains check cannot throw; the text
            // view was already given the null value above.
            if (typeDesc == null) {
                typeDesc = "";
            }
            // Descriptions containing "公告" get the announcement icon and orange text; all others
            // get the message icon and the system colour.
            if (typeDesc.contains("公告")) {
                Glide.with(this).load(R.drawable.ly_message_gao_on).into(iconView);
                typeText.setTextColor(Color.parseColor("#FF7800"));

            } else {
                Glide.with(this).load(R.drawable.ly_message_msg_on).into(iconView);
                typeText.setTextColor(getResources().getColor(R.color.ly_system_color));
            }
        } else {
            loadFromDb();
        }
    }

    private void loadFromDb() {
        List<JPushMessageBean> tempList = DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().queryBuilder()
                .where(JPushMessageBeanDao.Properties.messageId.eq(messageId)).list();
        // Only exactly one matching row fills the views; no match, or duplicate rows, leaves them
        // empty.
        if (tempList.size() == 1) {
            JPushMessageBean message = tempList.get(0);
            timeText.setText(message.getMessageTime());
            summaryText.setText(message.getMessageTitle());
            contentText.setText(message.getMessageContent());
            //1系统消息 2个人消息
            if (noticeType == 1) {

                if (message.getCode() == 2300)

                {
                    Glide.with(this).load(R.drawable.gp_message_notice_s).into(iconView);
                    typeText.setText("安途公告");
                    typeText.setTextColor(Color.parseColor("#FF7800"));
                } else if (message.getCode() == 2400) {
                    Glide.with(this).load(R.drawable.gp_message_system_s).into(iconView);
                    typeText.setText("系统通知");
                    typeText.setTextColor(Color.parseColor("#3B99FC"));
                }
            } else {
                // Any noticeType other than 1, including the default 0, is shown as a personal
                // message.
                Glide.with(this).load(R.drawable.gp_message_person_s).into(iconView);
                typeText.setText("个人消息");
                typeText.setTextColor(Color.parseColor("#FE5043"));

            }
        }
    }

    /**
     * Only the back button gets a click listener; populate writes the other views.
     */
    protected void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        backLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("消息内容");
        typeText = (TextView) findViewById(R.id.tv_message_content_messageTypeDesc);
        timeText = (TextView) findViewById(R.id.tv_message_content_messageTime);
        summaryText = (TextView) findViewById(R.id.tv_message_content_messageSummary);
        contentText = (TextView) findViewById(R.id.tv_message_content_messageContent);
        iconView = (ImageView) findViewById(R.id.iv_message_content_messageTypeDesc);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
        }
    }

}
