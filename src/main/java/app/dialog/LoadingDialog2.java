/*
 * Shows a loading overlay that covers the whole default display, with a transparent background and
 * a rotating image. The rotation starts in the constructor and again on each show, because a new
 * animation is loaded and attached every time the dialog appears. Both show and dismiss check the
 * Activity behind the stored context, and dismiss prints any exception instead of throwing it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ly.domestic.driver.R;

/**
 * Full-screen loading overlay with an image animation. show acts only when the context is an
 * Activity that is not finishing; dismiss acts only when the context is an Activity.
 */
public class LoadingDialog2 extends Dialog{

    private ImageView loadingView;

    private Context context;

    public LoadingDialog2(Context context) {
        super(context, R.style.dialog);
        // The translucent status flag is added before the content is set, which lets the overlay
        // extend under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.loading_three);
        this.context = context;

        loadingView = findViewById(R.id.iv_loading_mater);
        Animation loading = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
        loadingView.startAnimation(loading);

        getWindow().setBackgroundDrawableResource(R.color.float_transparent);

        adjustWindowSize();

        setCancelable(true);
    }


    private void adjustWindowSize() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        Display display = getWindow().getWindowManager().getDefaultDisplay();

        // Multiplying by 1 leaves the sizes unchanged, so the window takes the full display width
        // and height in pixels.
        params.height = display.getHeight() * 1;
        params.width = display.getWidth() * 1;

        window.setAttributes(params);
    }

    public void dismissIfShowing(){
        if(isShowing()){
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        try {
            if(context instanceof Activity) {
                // The dialog is dismissed when the Activity is not finishing, or when the dialog
                // is still showing even though the Activity is finishing.
                if(!((Activity) context).isFinishing() || isShowing()){
                    super.dismiss();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        if(context instanceof Activity) {
            if(!((Activity) context).isFinishing()){
                super.show();
                // A fresh animation is started on every show so the image rotates each time the
                // overlay reappears.
                Animation loading = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
                loadingView.startAnimation(loading);
            }
        }
    }
}
