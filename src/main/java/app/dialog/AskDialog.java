/*
 * Non-cancelable yes/no prompt sized to the full display, with a title and two configurable button
 * labels. Either button dismisses the dialog and then passes its code to AskListener: 2 for left,
 * 1 for right. A listener must be set before the dialog is shown, because onClick calls it without
 * a null check.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ly.domestic.driver.R;

public class AskDialog extends Dialog implements View.OnClickListener{

    private AskListener listener;
    private TextView titleText;
    private TextView leftButton;
    private TextView rightButton;

    public AskDialog(Context context) {
        super(context, R.style.dialog_ask);
        setContentView(R.layout.ly_dialog_ask);
        setCancelable(false);
        Window window = this.getWindow();//获取Window对象
        WindowManager.LayoutParams params = window.getAttributes();//获取LayoutParams对象
        Display d = this.getWindow().getWindowManager().getDefaultDisplay();
        // Multiplying by 1 leaves the display size unchanged, so a 1080x1920 display gives a
        // 1080x1920 window.
        params.height = (int) (d.getHeight() * 1);
        params.width = (int) (d.getWidth() * 1);
        window.setAttributes(params);

        titleText = (TextView) findViewById(R.id.tv_dialog_ask_title);
        leftButton = (TextView) findViewById(R.id.tv_dialog_ask_left);
        rightButton = (TextView) findViewById(R.id.tv_dialog_ask_right);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void setLeftText(String text) {
        leftButton.setText(text);
    }

    public void setListener(AskListener listener) {
        this.listener = listener;
    }

    public void setRightText(String text) {
        rightButton.setText(text);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * Only the typeface changes; any title text set through setTitleText is kept.
     */
    public void setBoldTitle() {
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_ask_left:
                dismiss();
                listener.select(2);
                break;
            case R.id.tv_dialog_ask_right:
                dismiss();
                listener.select(1);
                break;
        }
    }

    /**
     * Receives the code of the pressed button. No code exists for dismissing without a choice,
     * because the dialog cannot be cancelled.
     */
    public interface AskListener {
        // 1: 右侧按钮
        // 2: 左侧按钮
        void select(int mode);
    }
}
