package app.base;

import android.os.Bundle;

import app.dialog.LoadingTwoDialog;

/**
 * Template on top of HomeActivity. A screen that names its layout in getLayoutId() gets it set,
 * then initListeners() (view lookups and listeners) and initViews() (loading the data into them)
 * run in that order. A screen that returns no layout sets its own in onCreate.
 */
public class BaseActivity extends HomeActivity {

    private LoadingTwoDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            initListeners();
            initViews();
        }
    }

    /**
     * Screens on this base that listen to EventBus register and unregister themselves.
     */
    @Override
    protected boolean shouldRegisterEvents() {
        return false;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    /**
     * Screens return true to have showLoading put up the loading overlay.
     */
    protected boolean needShowLoading() {
        return false;
    }

    public void showLoading() {
        if (needShowLoading()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingTwoDialog(this);
            }
            loadingDialog.show();
        }
    }
}
