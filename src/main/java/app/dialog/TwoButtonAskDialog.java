/*
 * Non-cancelable two-button prompt with an optional title and a content line. Callers set the
 * texts and can hide the title with setTitleVisible(false). Each button passes its code to
 * TwoButtonListener when one is set, 2 for left and 1 for right, and then dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ly.domestic.driver.R;

public class TwoButtonAskDialog extends Dialog implements View.OnClickListener{

    private TwoButtonListener listener;
    private TextView titleText;
    private TextView contentText;
    private TextView leftButton;
    private TextView rightButton;

    public TwoButtonAskDialog (Context context) {
        super(context, R.style.dialog_ask);
        setContentView(R.layout.ly_dialog_ask_two);
        // Only the two buttons can close the dialog; back presses are ignored.
        setCancelable(false);

        titleText = (TextView) findViewById(R.id.tv_dialog_ask_title);
        contentText = (TextView) findViewById(R.id.tv_dialog_ask_content);
        leftButton = (TextView) findViewById(R.id.tv_dialog_ask_left);
        rightButton = (TextView) findViewById(R.id.tv_dialog_ask_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }

    public void setLeftText(String text) {
        leftButton.setText(text);
    }

    public void setListener(TwoButtonListener listener) {
        this.listener = listener;
    }

    public void setRightText(String text) {
        rightButton.setText(text);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden title takes up no space; passing true shows it
     * again.
     */
    public void setTitleVisible(boolean bool) {
        if (bool) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }

    public void setTitleTextValue(String name) {
        titleText.setText(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_dialog_ask_left:
                // A null listener skips the callback, but the dialog still closes.
                if (listener != null) listener.select(2);
                dismiss();
                break;
            case R.id.tv_dialog_ask_right:
                if (listener != null) listener.select(1);
                dismiss();
                break;
        }
    }

    public interface TwoButtonListener {
        // 1: 右侧按钮
        // 2: 左侧按钮
        public void select(int mode);
    }
}
