/*
 * Shows a full-screen result dialog that cannot be cancelled. The caller chooses which of three
 * rows (mask, health code, body temperature) are visible. The only way out is one of the two
 * buttons: the left reports 2 and the right reports 1 to the listener, and then the dialog
 * dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import app.util.TimeUtils;

public class OrderAskResultDialog extends Dialog implements View.OnClickListener {

    private ResultChoiceListener listener;

    private TextView leftView, rightView;

    private TextView temperatureView;

    private RelativeLayout wearMaskLayout, healthCodeLayout, temperatureLayout;

    public OrderAskResultDialog(Context context) {
        super(context, R.style.dialog_ask);
        setContentView(R.layout.mz_order_ask_result);
        // Back presses and outside taps are ignored, so the two buttons are the only exits.
        setCancelable(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = this.getWindow().getWindowManager().getDefaultDisplay();
        // A factor of 1 sizes the window to exactly the display's pixel height and width.
        double a1 = 1;
        lp.height = (int) (d.getHeight() * a1);
        lp.width = (int) (d.getWidth() * a1);
        window.setAttributes(lp);
        leftView = (TextView) findViewById(R.id.tv_dialog_ask_left);
        rightView = (TextView) findViewById(R.id.tv_dialog_ask_right);

        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        wearMaskLayout = (RelativeLayout) findViewById(R.id.rl_dialog_wearMask);
        healthCodeLayout = (RelativeLayout) findViewById(R.id.rl_dialog_greenHealthCode);
        temperatureLayout = (RelativeLayout) findViewById(R.id.rl_dialog_bodyTemperature);


        temperatureView = (TextView) findViewById(R.id.tv_dialog_bodyTemperature);
    }

    /**
     * When TimeUtils.isBelowFever accepts the string, the temperature row is hidden. Otherwise the
     * string is shown exactly as passed.
     */
    public void showTemperature(String temperature) {
        if (TimeUtils.isBelowFever(temperature)) {
            temperatureLayout.setVisibility(View.GONE);
        } else {
            temperatureView.setText(temperature);
            temperatureLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the value 1 shows the row; 0 or any other value hides it. setWearMaskVisible follows
     * the same rule.
     */
    public void setHealthCodeVisible(int health) {
        if (health == 1) {
            healthCodeLayout.setVisibility(View.VISIBLE);
        } else {
            healthCodeLayout.setVisibility(View.GONE);
        }
    }

    public void setLeftText(String text) {
        leftView.setText(text);
    }

    public void setListener(ResultChoiceListener listener) {
        this.listener = listener;
    }

    public void setRightText(String text) {
        rightView.setText(text);
    }

    public void setWearMaskVisible(int mask) {
        if (mask == 1) {
            wearMaskLayout.setVisibility(View.VISIBLE);
        } else {
            wearMaskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both buttons call the listener without a null check, so setListener must come before show.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_ask_left:
                listener.onChoice(2);
                dismiss();
                break;
            case R.id.tv_dialog_ask_right:
                listener.onChoice(1);
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface ResultChoiceListener {
        void onChoice(int choice);
    }
}
