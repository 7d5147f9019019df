/*
 * Each showAt call builds new content from the current detail, adding title, description and
 * amount in that order and skipping empty ones. It then wraps the content in a new focusable
 * PopupWindow below the anchor. setAmountDetail has to come first; without a detail the popup
 * shows only its padding.
 */
package com.ly.domestic.driver.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small popup under an anchor (the fare's question mark) that explains the amount. A touch
 * outside closes it.
 */
public class AmountDetailDialog {

    /**
     * One explanation: the description, and an optional title and amount shown when not empty.
     */
    public static class AmountDetail {
        private final String desc;
        private final String title;
        private final String amount;

        public AmountDetail(String desc, String title, String amount) {
            this.desc = desc;
            this.title = title;
            this.amount = amount;
        }
    }

    private final Context context;
    /**
     * May be null, in which case showAt shows an empty padded box.
     */
    private AmountDetail detail;

    public AmountDetailDialog(Context context) {
        this.context = context;
    }

    public void setAmountDetail(AmountDetail detail) {
        this.detail = detail;
    }

    /**
     * Every call creates a new PopupWindow that this object does not keep, so earlier popups can
     * only be closed by the user.
     */
    public void showAt(View anchor) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        content.setPadding(padding, padding, padding, padding);
        if (detail != null) {
            addLine(content, detail.title);
            addLine(content, detail.desc);
            addLine(content, detail.amount);
        }
        // The last argument makes the popup focusable, so it takes key events such as back while
        // open.
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is what lets PopupWindow dismiss on outside touches, so the
        // transparent one keeps that without showing a frame.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both add no line.
     */
    private void addLine(LinearLayout content, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView line = new TextView(context);
        line.setText(text);
        line.setTextColor(Color.parseColor("#333333"));
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        content.addView(line);
    }
}
