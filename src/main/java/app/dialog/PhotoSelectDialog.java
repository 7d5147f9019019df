/*
 * Bottom sheet offering a camera or gallery source for a photo. The constructor casts the given
 * context to PhotoSelectListener, so the dialog can only be built from a context that implements
 * it; any other context throws ClassCastException. Cancel just closes the sheet, while gallery and
 * camera close it and then report 1 and 0.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ly.domestic.driver.R;

public class PhotoSelectDialog extends Dialog implements View.OnClickListener{

    private PhotoSelectListener listener;
    private TextView cleanButton;
    private TextView takeButton;
    private TextView phoneButton;

    public PhotoSelectDialog(Context context) {
        super(context, R.style.dialog_photo);
        setContentView(R.layout.ly_photo_select_two);
        setupWindow();

        cleanButton = (TextView) findViewById(R.id.tv_photo_clean);
        takeButton = (TextView) findViewById(R.id.tv_photo_take);
        phoneButton = (TextView) findViewById(R.id.tv_photo_phone);

        cleanButton.setOnClickListener(this);
        takeButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);

        // The listener comes only from the context. No setter exists, so it cannot be replaced
        // after construction.
        listener = (PhotoSelectListener) context;
    }

    /**
     * Full display width, height left to the layout, anchored to the bottom edge.
     */
    private void setupWindow() {
        Display d = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = d.getWidth();
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public interface PhotoSelectListener {
        // 0 ：拍照
        // 1 ：从相册选择
        public void select(int mode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_photo_clean: //取消
                if(isShowing()){
                    dismiss();
                }
                break;
            case R.id.tv_photo_phone: //相册
                if(isShowing()){
                    dismiss();
                }
                // The listener is called even if the sheet was already hidden.
                listener.select(1);
                break;
            case R.id.tv_photo_take: //拍照
                if(isShowing()){
                    dismiss();
                }
                listener.select(0);
                break;
        }
    }
}
