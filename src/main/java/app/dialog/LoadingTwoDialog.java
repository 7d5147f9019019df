/*
 * Shows a full-display loading overlay with a rotating image, built with the dialog_two style.
 * Each show loads and starts a fresh rotation animation. dismissIfShowing lets callers close the
 * dialog without checking its state themselves. Both show and dismiss do nothing when the stored
 * context is not an Activity.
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
 * Same overlay as LoadingDialog2 but built with the dialog_two style. show acts only for an
 * Activity context that is not finishing; dismiss also closes a showing dialog while it finishes.
 */
public class LoadingTwoDialog extends Dialog{

    private ImageView loadingView;

    private Context context;

    public LoadingTwoDialog(Context context) {
        super(context, R.style.dialog_two);
        // The translucent status flag is set before the content view so the overlay can reach
        // under the status bar.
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

        // Multiplying by 1 keeps the display's pixel size, so the window fills the whole default
        // display.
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
                // A showing dialog is dismissed even while its Activity finishes; a hidden one is
                // dismissed only while the Activity is still running.
                if(isShowing() || !((Activity) context).isFinishing()){
                    super.dismiss();
                }
            }
        }catch (Exception e){
            // Exceptions from super.dismiss are printed and not rethrown, so callers never see
            // them.
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        if(context instanceof Activity) {
            // Showing is skipped while the Activity is finishing; otherwise the dialog is shown
            // and the rotation restarts.
            if(!((Activity) context).isFinishing()){
                super.show();
                Animation loading = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
                loadingView.startAnimation(loading);
            }
        }
    }
}
