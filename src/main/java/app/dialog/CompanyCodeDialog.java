/*
 * Shows a non-cancelable prompt for a code. The submit button passes the typed text to the
 * ConfirmListener and closes the dialog; the close image only closes it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import app.listener.ConfirmListener;
import app.util.ToastUtil;

public class CompanyCodeDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private TextView upButton;
    private EditText codeInput;
    private ConfirmListener listener;
    private ImageView closeButton;

    public CompanyCodeDialog(Context context) {
        super(context, R.style.dialog_ask);
        setContentView(R.layout.ly_dialog_company);
        this.context = context;
        setCancelable(false);
        upButton = (TextView) findViewById(R.id.tv_dialog_company_up);
        codeInput = (EditText) findViewById(R.id.et_dialog_company_code);
        upButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.iv_dialog_order_status_close);
        closeButton.setOnClickListener(this);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_dialog_company_up:
                // Only a completely empty field is rejected, with a toast asking for the invite
                // code. Input made only of spaces passes through unchanged.
                if (codeInput.getText().toString().equals("")){
                    ToastUtil.showShort(context,"请输入邀请码");
                    return;
                }
                // The listener must be set beforehand. It receives the raw text, untrimmed, and
                // the dialog closes only after it returns.
                listener.onConfirm(codeInput.getText().toString());
                dismiss();
                break;
            case R.id.iv_dialog_order_status_close:
                dismiss();
                break;
        }
    }
}
