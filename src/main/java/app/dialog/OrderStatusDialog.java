/*
 * Shows a non-cancelable dialog with a title, a description, a close control and a next button.
 * Each control reports its index to an OnStatusSelectListener and then dismisses the dialog. A
 * listener must be set before either control is tapped, since both cases call it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;

public class OrderStatusDialog extends Dialog implements View.OnClickListener{

    private TextView titleView;
    private TextView describeView;
    private TextView nextView;
    private LinearLayout closeView;

    public void setOnStatusSelectListener(OnStatusSelectListener listener) {
        this.listener = listener;
    }

    public interface OnStatusSelectListener{
        void onSelect(int index);  //0关闭，1下一步
    }
    private OnStatusSelectListener listener;

    public OrderStatusDialog(Context context) {
        super(context, R.style.dialog_ask);
        setContentView(R.layout.ly_dialog_order_status);

        setCancelable(false);

        titleView = findViewById(R.id.tv_dialog_order_status_title);
        describeView = findViewById(R.id.tv_dialog_order_status_describe);
        nextView = findViewById(R.id.tv_dialog_order_status_next);
        closeView = findViewById(R.id.ll_dialog_order_status_close);

        closeView.setOnClickListener(this);
        nextView.setOnClickListener(this);

    }

    /**
     * This overloads Dialog.setTitle for String arguments, so it writes into the layout's title
     * view instead of the window title.
     */
    public void setTitle(String title){
        titleView.setText(title);
    }
    public void setDescribe(String describe){
        describeView.setText(describe);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_dialog_order_status_close:
                // The callback runs before dismiss, so the dialog is still showing while the
                // listener reacts.
                listener.onSelect(0);
                dismiss();
                break;
            case R.id.tv_dialog_order_status_next:
                listener.onSelect(1);
                dismiss();
                break;
        }

    }
}
