/*
 * Shows a full-width sheet pinned to the bottom of the screen with two tappable entries. Tapping
 * either entry closes the sheet and then reports a fixed code to the registered listener: 0 for
 * the clean entry and 1 for the customer entry.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ly.domestic.driver.R;

public class OrderActionDialog extends Dialog implements View.OnClickListener {
    private TextView cleanView, customerView;

    private OrderActionListener listener;

    public OrderActionDialog(Context context) {
        super(context, R.style.dialog_photo);
        setContentView(R.layout.ly_order_info);
        // The window is set up after setContentView and before the views are looked up, so the
        // findViewById calls below resolve against the inflated layout.
        setupWindow();

        cleanView = (TextView) findViewById(R.id.tv_order_info_clean);
        customerView = (TextView) findViewById(R.id.tv_order_info_customer);

        cleanView.setOnClickListener(this);
        customerView.setOnClickListener(this);
    }

    /**
     * Stretches the window to the default display's pixel width and anchors it to the bottom edge;
     * the height is left to the theme and layout.
     */
    private void setupWindow() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = display.getWidth();
        getWindow().setAttributes(layoutParams);
        //设置dialog从底部弹出
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_info_clean:
                // Dismiss runs before the callback, so whatever the listener opens starts while
                // this sheet is already closing. The isShowing check skips dismiss when the window
                // is not shown.
                if (this.isShowing()) {
                    dismiss();
                }
                // With no listener set, a tap only closes the sheet.
                if (listener != null)
                    listener.onAction(0);
                break;
            case R.id.tv_order_info_customer:
                if (this.isShowing()) {
                    dismiss();
                }
                if (listener != null)
                    listener.onAction(1);
                break;
            default:
                break;
        }
    }

    /**
     * Receives 0 or 1, depending on which entry was tapped.
     */
    public interface OrderActionListener {
        void onAction(int action);
    }
}
