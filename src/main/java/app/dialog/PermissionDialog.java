/*
 * Non-cancelable, full-screen consent prompt for the user and service agreements. The two
 * agreement links open AgreementActivity with "type" 0 or 1 and leave this dialog showing. "No"
 * only shows a short toast asking for agreement. The dialog therefore closes only through "yes",
 * which passes "1" to ConfirmListener when one is set and then dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.AgreementActivity;

import app.util.ToastUtil;
import app.listener.ConfirmListener;

public class PermissionDialog extends Dialog implements View.OnClickListener {
    private ConfirmListener listener;
    private TextView agreementText;
    private TextView serviceAgreementText;
    private TextView noButton;
    private TextView yesButton;
    private Context context;
    public PermissionDialog(Context context) {
        super(context, R.style.dialog_ask);
        setContentView(R.layout.gp_dialog_permission);
        setCancelable(false);
        Window window = this.getWindow();//获取Window对象
        WindowManager.LayoutParams params = window.getAttributes();//获取LayoutParams对象
        Display d = this.getWindow().getWindowManager().getDefaultDisplay();
        // Height and width take the full display size; the * 1 factor leaves them unchanged.
        params.height = (int) (d.getHeight() * 1);
        params.width = (int) (d.getWidth() * 1);
        window.setAttributes(params);

        // The context is kept for starting AgreementActivity and for showing the toast.
        this.context = context;

        agreementText = (TextView) findViewById(R.id.tv_dialog_per_agreement);
        serviceAgreementText = (TextView) findViewById(R.id.tv_dialog_service_agreement);
        noButton = (TextView) findViewById(R.id.tv_dialog_per_no);
        yesButton = (TextView) findViewById(R.id.tv_dialog_per_yes);

        agreementText.setOnClickListener(this);
        serviceAgreementText.setOnClickListener(this);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.tv_dialog_per_agreement: //用户协议 type 0
                intent = new Intent(context, AgreementActivity.class);
                intent.putExtra("type",0);
                context.startActivity(intent);
                break;
            // Declining neither dismisses the dialog nor notifies the listener, so the prompt
            // stays until the user accepts.
            case R.id.tv_dialog_per_no:
                ToastUtil.showShort(context,"请同意条款后使用示例出行服务");
                break;
            case R.id.tv_dialog_per_yes:
                // The listener is notified before dismiss. A null listener just skips the
                // callback, and the dialog still closes.
                if (listener != null) listener.onConfirm("1");
                dismiss();
                break;
            case R.id.tv_dialog_service_agreement: //服务协议 type 1
                intent = new Intent(context, AgreementActivity.class);
                intent.putExtra("type",1);
                context.startActivity(intent);
                break;
        }
    }
}
