/*
 * Shows a cancellable dialog with a title, a description and a next button. Tapping next reports 1
 * to the listener and then dismisses the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ly.domestic.driver.R;

public class OrderStatusDialog2 extends Dialog implements View.OnClickListener {

    private TextView titleView,describeView, nextView;

    private OnNextListener listener;

    public OrderStatusDialog2(Context context) {
        super(context, R.style.dialog_ask);
        setContentView(R.layout.ly_dialog_order);
        setCancelable(true);

        titleView = (TextView) findViewById(R.id.tv_dialog_order_status_title);
        describeView = (TextView) findViewById(R.id.tv_dialog_order_status_describe);
        nextView = (TextView) findViewById(R.id.tv_dialog_order_status_next);

        nextView.setOnClickListener(this);
    }

    public void setListener(OnNextListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener is called before dismiss and without a null check, so setListener must come
        // before the button can be tapped.
        if (v.getId() == R.id.tv_dialog_order_status_next) {
            listener.onNext(1);
            this.dismiss();
        }
    }

    public interface OnNextListener {
        void onNext(int status);
    }
}
