/*
 * Shows a non-cancelable two-button prompt with settable title and content text. The cancel button
 * only closes it. The other button calls SplashListener.onUpdate with 1 and then closes, so
 * setListener must be called before that button can be tapped.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ly.domestic.driver.R;

/**
 * 更新提示dialog
 */

public class SplashDialog extends Dialog implements View.OnClickListener{

    private TextView titleText;
    private TextView contentText;
    private TextView cleanButton;
    private TextView upButton;

    private SplashListener listener;

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // This overloads Dialog.setTitle. Passing a String selects this method, which fills the
        // layout's own title view; an argument typed as CharSequence still reaches the window
        // title instead.
        titleText.setText(title);
    }

    /**
     * 设置内容
     */
    public void setContent(String content) {
        contentText.setText(content);
    }


    public SplashDialog(Context context){
        super(context, R.style.dialog_ask);
        setContentView(R.layout.ly_splash_dialog);
        setCancelable(false);
        titleText = (TextView) findViewById(R.id.tv_splash_dialog_title);
        contentText = (TextView) findViewById(R.id.tv_splash_dialog_content);
        cleanButton = (TextView) findViewById(R.id.tv_splash_dialog_clean);
        upButton = (TextView) findViewById(R.id.tv_splash_dialog_up);
        cleanButton.setOnClickListener(this);
        upButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_splash_dialog_clean:
                dismiss();
                break;
            case R.id.tv_splash_dialog_up:
                // The value passed is always 1, so onUpdate cannot tell callers apart by this
                // argument.
                listener.onUpdate(1);
                dismiss();
                break;
        }
    }

    public interface SplashListener {
        void onUpdate(int id);
    }

    public void setListener(SplashListener listener) {
        this.listener = listener;
    }
}
