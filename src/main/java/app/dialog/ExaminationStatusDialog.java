/*
 * Shows the result of an exam in a non-cancelable dialog. showStatus picks an icon, a message, a
 * text color and a button label for failure or success. The clicks then report a choice to an
 * optional OnExamResultListener. onClick later reads the label that showStatus wrote to decide
 * which index to send, so showStatus must run before the button is tapped.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.domestic.driver.R;

public class ExaminationStatusDialog extends Dialog implements View.OnClickListener{

    private Context  context;

    private ImageView  iconView;
    private TextView statusView;
    private TextView againView;
    private TextView toOrderView;

    public void setOnExamResultListener(OnExamResultListener listener) {
        this.listener = listener;
    }

    public interface OnExamResultListener{
        void onSelect(int index);  //1开始接单，2重新学习
    }
    private OnExamResultListener listener;

    public ExaminationStatusDialog (Context context) {
        super(context, R.style.dialog_ask);
        setContentView(R.layout.ly_dialog_examination_status);

        setCancelable(false);

        this.context = context;

        iconView = findViewById(R.id.iv_dialog_exam_status);
        statusView = findViewById(R.id.tv_dialog_exam_status);
        againView = findViewById(R.id.tv_dialog_examination_again);
        againView.setOnClickListener(this);
        toOrderView = findViewById(R.id.tv_dialog_exam_toOrder);
        toOrderView.setOnClickListener(this);

    }

    //0失败 1成功
    public void showStatus(int status){
        // Only 0 counts as failure; any other value, such as 2 or -1, takes the success branch.
        // Both branches make the again button visible.
        if(status == 0){
            // Glide loads the drawable into the icon view, bound to the context stored in the
            // constructor.
            Glide.with(context).load(R.drawable.ly_examination_error).into(iconView);
            statusView.setText("很遗憾，考试没通过");
            statusView.setTextColor(Color.parseColor("#FF6509"));
            againView.setText("重新学习");
            againView.setVisibility(View.VISIBLE);
        }else {
            Glide.with(context).load(R.drawable.ly_examination_secccuss).into(iconView);
            statusView.setText("恭喜考试通过");
            statusView.setTextColor(Color.parseColor("#FE5043"));
            againView.setText("开始接单");
            againView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_dialog_examination_again:
                // With the failure label, the callback gets 2 before the dialog is dismissed. With
                // the success label, or any label left from the layout, the dialog dismisses first
                // and then sends 1.
                if(againView.getText().toString().contains("重新学习")) {
                    if(null != listener) listener.onSelect(2);
                    dismiss();
                }else {
                    dismiss();
                    if (null != listener) listener.onSelect(1);
                }
                break;
            // The separate order button sends 1 after dismissing, when a listener is set.
            case R.id.tv_dialog_exam_toOrder:
                dismiss();
                if (null != listener) listener.onSelect(1);
                break;
        }

    }
}
