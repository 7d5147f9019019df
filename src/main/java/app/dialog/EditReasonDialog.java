/*
 * Shows a non-cancelable dialog that collects a typed reason. The left button closes it with no
 * callback. The right button hands the field's text to a ConfirmListener and then closes. An empty
 * field is refused with a short toast and the dialog stays open, so the listener never receives an
 * empty text.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import app.listener.ConfirmListener;
import app.util.ToastUtil;

public class EditReasonDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView titleView;
    private TextView leftView;
    private TextView rightView;
    private EditText contentView;

    private boolean reasonRequired=true;

    public EditReasonDialog(Context mContext) {
        super(mContext, R.style.dialog_ask);
        setContentView(R.layout.ly_dialog_edit);
        this.context = mContext;

        setCancelable(false);

        titleView = findViewById(R.id.tv_dialog_ask_title);
        leftView = findViewById(R.id.tv_dialog_ask_left);
        rightView = findViewById(R.id.tv_dialog_ask_right);
        contentView = findViewById(R.id.et_dialog_content);

        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    public void setLeftText(String text){
        leftView.setText(text);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setRightText(String text){
        rightView.setText(text);
    }

    private ConfirmListener listener;


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_dialog_ask_left:
                dismiss();
                break;
            case R.id.tv_dialog_ask_right:
                // Only an exactly empty field is rejected; text made only of spaces still reaches
                // the listener.
                if (contentView.getText().toString().equals("")) {
                    ToastUtil.showShort(context, "请填写审核不通过的原因");
                    return;
                }

                // Confirm runs before dismiss, and setListener must have been called before the
                // right button is tapped.
                listener.onConfirm(contentView.getText().toString());
                dismiss();

                break;
        }
    }

}
