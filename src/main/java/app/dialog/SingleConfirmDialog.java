/*
 * Shows a non-cancelable dialog whose single confirm button calls an optional ConfirmListener and
 * then closes the dialog. The back key and outside touches do not close it, so that button is the
 * user's only way out.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import app.listener.ConfirmListener;

public class SingleConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView confirmView;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    private ConfirmListener listener;

    public SingleConfirmDialog(Context context) {
        super(context, R.style.dialog_ask);
        setContentView(R.layout.ly_dialog_video_single);

        setCancelable(false);

        confirmView = findViewById(R.id.tv_dialog_single_queren);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_dialog_single_queren:
                // This dialog collects no text, so the listener receives an empty text.
                if(listener != null) listener.onConfirm("");
                dismiss();
                break;
        }
    }
}
