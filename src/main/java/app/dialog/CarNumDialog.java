/*
 * A bottom-anchored, full-width picker made of 33 text cells. Every cell uses this dialog as its
 * click listener. A tap passes the cell's text to the ConfirmListener and closes the dialog. The
 * listener must be set before the dialog is shown, because the handler calls it without a null
 * check.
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

import app.listener.ConfirmListener;

public class CarNumDialog extends Dialog implements View.OnClickListener {

    private ConfirmListener listener;

    public CarNumDialog(Context context) {
        super(context, R.style.dialog_photo);
        setContentView(R.layout.ly_car_num_select);
        // Each of the 33 ids must exist in ly_car_num_select and refer to a TextView, because
        // onClick casts the clicked view to TextView. Adding a cell means adding its id here as
        // well.
        findViewById(R.id.tv_car_num_dialog_1).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_2).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_3).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_4).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_5).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_6).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_7).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_8).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_9).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_10).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_11).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_12).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_13).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_14).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_15).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_16).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_17).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_18).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_19).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_20).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_21).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_22).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_23).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_24).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_25).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_26).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_27).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_28).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_29).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_30).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_31).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_32).setOnClickListener(this);
        findViewById(R.id.tv_car_num_dialog_33).setOnClickListener(this);

        initWindow();
    }

    private void initWindow() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is the full display width in pixels; the height is left as the style and
        // layout define it.
        params.width = display.getWidth();
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The cast holds because only the TextViews registered in the constructor send clicks
        // here. The cell's displayed text is exactly the value handed on.
        TextView textView = (TextView) view;
        listener.onConfirm(textView.getText().toString());
        // The listener runs before dismiss, so it sees the dialog still showing.
        dismiss();
    }
}
