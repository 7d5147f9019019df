/*
 * Full-screen preview of a captured image that asks the user to confirm it. setImage shows the
 * bitmap. Back and restart both just close the dialog, while enter closes it and sends 1 to
 * PreviewListener when one is set. Restart sends no code, so a caller cannot tell it apart from
 * back.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.domestic.driver.R;

public class PreviewDialog extends Dialog implements View.OnClickListener {

    private ImageView backButton;
    private ImageView cardImage;
    private TextView enterButton;
    private TextView restartButton;
    private final Context context;
    private PreviewListener listener;

    public PreviewDialog(Context context) {
        super(context, R.style.dialog_photo);
        this.context = context;
        setContentView(R.layout.dialog_previewphoto);
        setupWindow();

        backButton = (ImageView) findViewById(R.id.back);
        cardImage = (ImageView) findViewById(R.id.card);
        enterButton = (TextView) findViewById(R.id.enter);
        restartButton = (TextView) findViewById(R.id.restart);

        backButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
    }

    /**
     * Width and height both match the display, and the window is anchored to the bottom.
     */
    private void setupWindow() {
        Display d = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = d.getWidth();
        params.height = d.getHeight();
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Only code 1 is ever sent; closing through back or restart gives no callback.
     */
    public interface PreviewListener{
        // 1: 确认
        void select(int type);
    }

    public void setImage(Bitmap image) {
        cardImage.setImageBitmap(image);
    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                if(isShowing()){
                    this.dismiss();
                }
                break;
            case R.id.enter:
                if(isShowing()){
                    this.dismiss();
                }
                // The callback follows dismiss, so the preview is already closing when the caller
                // handles the confirmation.
                if(listener!=null) listener.select(1);
                break;
            case R.id.restart:
                if(isShowing()){
                    this.dismiss();
                }
                break;
        }
    }
}
