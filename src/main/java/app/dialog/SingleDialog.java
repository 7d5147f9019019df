/*
 * Shows a non-cancelable message box with an optional title and one confirm button. The button
 * closes the dialog, then notifies the listener, if one is set, with an empty string. setContent
 * and setTitleVisible can be called at any time after construction.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import app.listener.ConfirmListener;

/**
 * 单独消息dialog
 */
public class SingleDialog extends Dialog implements View.OnClickListener{

    private TextView confirmButton;
    private ConfirmListener listener;
    private TextView titleText;
    private TextView titleContentText;
    private Context context;

    public SingleDialog(Context context) {
        super(context, R.style.dialog_ask);
        setContentView(R.layout.ly_dialog_single);
        setCancelable(false);
        confirmButton = (TextView) findViewById(R.id.tv_dialog_single_queren);
        titleText = (TextView) findViewById(R.id.tv_dialog_single_title);
        titleContentText = (TextView) findViewById(R.id.tv_dialog_single_title_content);
        confirmButton.setOnClickListener(this);
        this.context = context;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * 设置内容
     */
    public void setContent(String content){
        titleContentText.setText(content);
    }


    /**
     * The title starts with whatever visibility the layout gives it. Hiding uses GONE, so the
     * title's space collapses instead of staying blank.
     */
    public void setTitleVisible(boolean visible){
        if (!visible){
            titleText.setVisibility(View.GONE);
        }else {
            titleText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_dialog_single_queren:
                // Dismiss runs before the callback, so a listener that opens another dialog does
                // so while this one is already closing.
                dismiss();
                if (listener != null){
                    // The string is empty because the box collects no input; the call only signals
                    // that the user confirmed.
                    listener.onConfirm("");
                }
                break;
        }
    }
}
