/*
 * Shows a full-width share sheet at the bottom of the screen with three share choices and a cancel
 * item. Any tap first dismisses the sheet. The tapped view is then mapped to an index for the
 * optional OnShareOptionListener. The cancel item matches no case, so it only closes the sheet.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;

public class ShareDialog extends Dialog implements View.OnClickListener {


    private Context context;

    private LinearLayout wxView;
    private LinearLayout friendsView;
    private TextView cleanView;
    private LinearLayout imageView;

    public void setOnShareOptionListener(OnShareOptionListener listener) {
        this.listener = listener;
    }

    public interface OnShareOptionListener{
        void onSelect(int index);  //0朋友圈，1微信好友，2图片
    }
    private OnShareOptionListener listener;

    public ShareDialog(Context mContext) {
        super(mContext, R.style.dialog_photo);
        setContentView(R.layout.dialog_share);
        this.context = mContext;

        friendsView = findViewById(R.id.ll_dialog_share_friends);
        wxView = findViewById(R.id.ll_dialog_share_wx);
        cleanView = findViewById(R.id.tv_dialog_share_clean);
        imageView = findViewById(R.id.ll_dialog_share_image);
        friendsView.setOnClickListener(this);
        wxView.setOnClickListener(this);
        cleanView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        // setupWindow runs after the views are wired and changes only the window's width and
        // gravity.
        setupWindow();
    }

    private void setupWindow(){
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is the full display width in pixels; the height stays as the layout and style
        // set it.
        params.width = d.getWidth();
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the callback, so the listener runs with the sheet already
        // closing.
        if(isShowing()){
            dismiss();
        }
        switch (v.getId()){
            // The ids and indexes cross over: the wx item sends 1 and the friends item sends 0.
            case R.id.ll_dialog_share_wx:
                if(listener != null) listener.onSelect(1);
                break;
            case R.id.ll_dialog_share_friends:
                if(listener != null) listener.onSelect(0);
                break;
            case R.id.ll_dialog_share_image:
                if(listener != null) listener.onSelect(2);
                break;
        }
    }
}
