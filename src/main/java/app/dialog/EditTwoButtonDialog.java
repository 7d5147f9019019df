/*
 * Shows a non-cancelable dialog with an edit field whose two buttons are wired in the constructor.
 * The caller sets the button labels and a ConfirmListener before showing it. The right button
 * applies no check, so whatever is typed, even nothing, reaches the listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import app.listener.ConfirmListener;

/**
 * Two-button dialog with an edit field. Left only dismisses. Right dismisses and then confirms
 * with the text of the edit field.
 */
public class EditTwoButtonDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView titleView;
    private TextView leftView;
    private TextView rightView;
    private EditText contentView;

    public EditTwoButtonDialog(Context mContext) {
        super(mContext, R.style.dialog_ask);
        setContentView(R.layout.ly_dialog_edit_two);
        this.context = mContext;

        // The back key and outside touches do not close it; only the two buttons do.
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
                // The field is read after dismiss, which still works because dismissing does not
                // clear the EditText's content. A listener must be set by this point.
                dismiss();
                listener.onConfirm(contentView.getText().toString());
                break;
        }
    }
}
