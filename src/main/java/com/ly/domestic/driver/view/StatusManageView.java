package com.ly.domestic.driver.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a page state in place of a list: 40 hides the view (the content shows), 41 shows the
 * verify message, 10000 the under-review notice, 201 the empty notice and 404 the network error.
 */
public class StatusManageView extends LinearLayout {

    private final TextView messageText;
    /**
     * Starts at 40 to match the hidden state set in the constructor, so setVerifyMessage leaves
     * the text alone until setStatus(41) is called.
     */
    private int status = 40;
    private String verifyMessage = "";

    public StatusManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextColor(Color.parseColor("#999999"));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // 40 dp turned into pixels for the screen density; the text gets this much above and
        // below, and half of it (20 dp) on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        messageText.setPadding(padding / 2, padding, padding / 2, padding);
        addView(messageText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Hidden from the start, the same as status 40.
        setVisibility(GONE);
    }

    public void setStatus(int status) {
        this.status = status;
        switch (status) {
            case 40:
                // Returns before the setVisibility(VISIBLE) at the end, so this is the only code
                // that hides the view.
                setVisibility(GONE);
                return;
            case 41:
                messageText.setText(verifyMessage);
                break;
            case 10000:
                messageText.setText("您的资料正在审核中\n系统审核通过后，将为你开启接单功能！");
                break;
            case 201:
                messageText.setText("暂无订单");
                break;
            case 404:
                messageText.setText("网络连接失败，请检查网络");
                break;
            // Any other code keeps whatever text is showing and still makes the view visible; for
            // example, setStatus(500) after setStatus(201) shows the empty notice again.
            default:
                break;
        }
        setVisibility(VISIBLE);
    }

    /**
     * Kept for status 41, so a later setStatus(41) shows the last message.
     */
    public void setVerifyMessage(String message) {
        // A null message is stored as the empty string.
        verifyMessage = message == null ? "" : message;
        if (status == 41) {
            messageText.setText(verifyMessage);
        }
    }
}
