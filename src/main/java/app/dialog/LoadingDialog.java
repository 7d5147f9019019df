/*
 * Shows a full-screen, non-cancelable loading overlay that spins an image with the loading_rotate
 * animation from construction onward. It has no dismiss path of its own, so the caller must
 * dismiss it when the work finishes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ly.domestic.driver.R;

public class LoadingDialog extends Dialog{

    private ImageView loadingImage;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_two);
        setContentView(R.layout.mz_dialog_video);
        setCancelable(false);
        loadingImage = (ImageView) findViewById(R.id.iv_loading_mater);
        // The animation starts in the constructor, before show, so it is already running when the
        // dialog appears.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
        loadingImage.startAnimation(animation);
        initWindow();

    }

    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        layoutParams.height = display.getHeight()*1;
        layoutParams.width = display.getWidth()*1;
        window.setAttributes(layoutParams);
    }


}
