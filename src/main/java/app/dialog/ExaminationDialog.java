/*
 * Shows a cancelable prompt with a title, a description and a single start button. Tapping start
 * reports index 1 to an optional OnExamStartListener and then closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ly.domestic.driver.R;

public class ExaminationDialog extends Dialog implements View.OnClickListener{


    private TextView titleView;
    private TextView contentView;
    private TextView startView;

    public void setOnExamStartListener(OnExamStartListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the start button; the only index this class ever sends is 1.
     */
    public interface OnExamStartListener{
        void onSelect(int index);  //1开始考试
    }
    private OnExamStartListener listener;
    
    public ExaminationDialog(Context context) {
        super(context, R.style.dialog_ask);
        setContentView(R.layout.ly_dialog_examination);

        // The back key or an outside touch closes the dialog without any callback.
        setCancelable(true);

        titleView = findViewById(R.id.tv_dialog_examination_title);
        contentView = findViewById(R.id.tv_dialog_examination_content);
        startView = findViewById(R.id.tv_dialog_examination_start);

        startView.setOnClickListener(this);

    }

    /**
     * This overloads Dialog.setTitle for String arguments, so it fills the layout's title view
     * rather than the window title.
     */
    public void setTitle(String title){
        titleView.setText(title);
    }
    public void setContent(String describe){
        contentView.setText(describe);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_dialog_examination_start:
                if(null != listener) listener.onSelect(1);
                dismiss();
                break;
        }

    }
}
