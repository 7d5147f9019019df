/*
 * Shows a non-cancelable agreement prompt whose agree button is enabled only while the checkbox is
 * ticked. Tapping the agreement row opens AgreementActivity with a fixed contract path in the
 * "url" extra. Tapping agree dismisses the dialog and then reports selection code 1 to the
 * listener, so setListener must run before the user can agree.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.AgreementActivity;

public class AgreementDialog extends Dialog implements View.OnClickListener{

    private SelectionListener listener;
    private CheckBox agreeCheckBox;
    private LinearLayout agreementLayout;
    private TextView agreeButton;
    private String url = null;
    private Context context;
    public AgreementDialog(Context context) {
        super(context, R.style.dialog_ask);

        this.context = context;

        setContentView(R.layout.ly_dialog_agressment);
        // Back presses and outside taps are ignored, so the agree button is the only way to close
        // the dialog.
        setCancelable(false);

        agreeCheckBox = (CheckBox) findViewById(R.id.cb_dialog_check);
        agreementLayout = (LinearLayout) findViewById(R.id.ll_dialog_agreement);
        agreeButton = (TextView) findViewById(R.id.tv_dialog_agree_up);

        agreementLayout.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        // Enabling and recolouring the button in the same branch keeps its look in step with
        // whether taps are accepted: one colour when checked, another when unchecked.
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                agreeButton.setEnabled(true);
                agreeButton.setBackgroundColor(Color.parseColor("#FE5043"));
            } else {
                agreeButton.setEnabled(false);
                agreeButton.setBackgroundColor(Color.parseColor("#999CA5"));
            }
        });
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_dialog_agreement:
                Intent intent = new Intent(context, AgreementActivity.class);
                intent.putExtra("url","v1/web/declare/driverContract");
                context.startActivity(intent);
                break;
            case R.id.tv_dialog_agree_up:
                dismiss();
                // The dialog is dismissed first and the listener then receives 1, the only code
                // this dialog ever sends.
                listener.onSelected(1);
                break;
        }
    }
}
