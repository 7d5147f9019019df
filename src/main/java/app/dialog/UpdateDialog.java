/*
 * Shows a full-screen, non-cancelable update prompt driven by a VersionBean. setVersion must be
 * called before any button tap, because both handlers read the stored version. Declining closes
 * the dialog and, for a forced update, finishes the application's tracked activities and the host
 * activity. Accepting closes the dialog and starts the APK download through ApkUpdater, first
 * requesting the storage permission group if it is not yet held. The context must be an Activity,
 * because the constructor casts it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.VersionBean;

import app.util.ApkUpdater;
import app.util.ToastUtil;

import java.util.List;

/**
 * 更新提示dialog
 */

public class UpdateDialog extends Dialog implements View.OnClickListener{

    private TextView contentText;
    private TextView cleanButton;
    private TextView upButton;
    private Activity activity;
    private VersionBean version;

    public UpdateDialog(Context context){
        super(context, R.style.dialog_ask);
        setContentView(R.layout.item_splash_upversion_dialog);
        setCancelable(false);
        // The cast throws ClassCastException for a context that is not an Activity, such as the
        // application context.
        this.activity = (Activity) context;
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        layoutParams.height = display.getHeight();
        layoutParams.width = display.getWidth();
        window.setAttributes(layoutParams);

        contentText = (TextView) findViewById(R.id.tv_upversion_dialog_content);
        cleanButton = (TextView) findViewById(R.id.tv_upversion_dialog_clean);
        upButton = (TextView) findViewById(R.id.tv_upversion_dialog_up);
        cleanButton.setOnClickListener(this);
        upButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_upversion_dialog_clean:
                dismiss();
                // 如果是强制更新，直接退出
                if (version.getForce() == 1){
                    // The application-level finish runs first, then the host activity is finished
                    // directly as well.
                    DomesticApplication.getInstance().finishActivities();
                    activity.finish();
                }
                break;
            case R.id.tv_upversion_dialog_up:
                dismiss();
                // If storage is already granted, the runtime request is skipped and the download
                // starts at once.
                if (XXPermissions.isHasPermission(activity, Permission.Group.STORAGE)) {
                    new ApkUpdater(activity,version.getUrl()).show2();
                }else{
                    requestStoragePermission();
                }
                break;
        }
    }

    //动态获取存储权限
    private void requestStoragePermission() {
        // Requests the whole storage group. Full grant starts the download, other results produce
        // toasts; quick means permanently denied, so the user must grant it in settings.
        XXPermissions.with(activity)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            new ApkUpdater(activity,version.getUrl()).show2();
                        } else {
                            ToastUtil.showShort(activity, "获取权限成功，部分权限未正常授予");
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            ToastUtil.showShort(activity, "被永久拒绝授权，请手动授予权限");
                        } else {
                            ToastUtil.showShort(activity, "获取权限失败");
                        }
                    }
                });
    }

    /**
     * 设置更新提示语
     */
    public void setVersion(VersionBean version) {
        this.version = version;
        // The message can contain literal backslash-n pairs, and each one becomes a real newline.
        // For example, the text Fix\nSpeed, with a literal backslash, displays on two lines.
        contentText.setText(version.getMessage().replace("\\n","\n"));
    }
}
