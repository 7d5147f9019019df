/*
 * Settings screen offering logout, the two agreement pages and a version check. Logout fires a
 * server logout, then clears the push alias and the saved login values and restarts at the login
 * screen in a fresh task. The version check asks the server whether an update exists and either
 * shows a toast or an upgrade dialog. With force set to 1, dismissing that dialog closes the
 * application's activities.
 */
package com.ly.domestic.driver.op;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.AgreementActivity;
import com.ly.domestic.driver.miaozou.log.NewLoginActivity;

import app.base.BaseActivity;

import app.util.ApiRequest;
import app.util.ApkUpdater;
import app.util.ToastUtil;

import org.json.JSONObject;

public class OPSetActivity extends BaseActivity implements View.OnClickListener {

    private TextView logoutButton;
    private TextView versionText;
    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private RelativeLayout privacyAgreementLayout;
    private RelativeLayout serviceAgreementLayout;
    private RelativeLayout versionLayout;

    /**
     * Holds the dialog from the latest showUpgradeDialog call so both of its buttons can cancel
     * it.
     */
    private Dialog upgradeDialog;

    /**
     * Both callbacks are empty and errors are not shown, so the local logout in onClick goes ahead
     * whatever the server answers.
     */
    private void requestLogout() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {

            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/logout");
        apiRequest.setShowError(false);
        apiRequest.validate(getToken());
        apiRequest.request(this, false);
    }

    /**
     * Sends the installed version name, a fixed edition value and an empty cityId along with the
     * OAuth parameters; errors are not shown to the user.
     */
    private void checkVersion() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // update defaults to 0, so a response without the field counts as up to date.
                int update = data.optInt("update", 0);
                if (update == 0) {
                    ToastUtil.showShort(OPSetActivity.this, "当前为最新版本");
                } else {
                    String mesage = data.optString("message", "");
                    String url = data.optString("url");
                    // force 1 makes the dialog's cancel button shut the app; any other value just
                    // closes the dialog.
                    int force = data.optInt("force", 0);
                    showUpgradeDialog(mesage, url, force);
                }
            }

            @Override
            public void onError() {

            }
        };

        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/capi/v1/merchant/oauth/version");
        apiRequest.addOAuthParams();
        apiRequest.addParam("version", getVersionName());
        apiRequest.addParam("edition", "114");
        apiRequest.addParam("cityId", "");
        apiRequest.validate(getToken());
        apiRequest.setShowError(false);
        apiRequest.request(this, true);
    }

    private void showUpgradeDialog(String message, final String url, final int force) {
        // A new dialog is built on each call and made non-cancelable, so it closes only through
        // its two buttons.
        upgradeDialog = new Dialog(this);
        upgradeDialog.setCancelable(false);
        Window window = upgradeDialog.getWindow();
        //去除默认背景
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.float_transparent)));
        window.setGravity(Gravity.CENTER);
        //设置请求样式(顺序不能变)
        upgradeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content goes in only after requestWindowFeature, because Android rejects feature
        // requests once content has been added.
        window.setContentView(R.layout.item_splash_upversion_dialog);
        upgradeDialog.show();
        TextView textView = (TextView) window.findViewById(R.id.tv_upversion_dialog_content);
        TextView cleanText = (TextView) window.findViewById(R.id.tv_upversion_dialog_clean);
        TextView upText = (TextView) window.findViewById(R.id.tv_upversion_dialog_up);
        // The server text may carry a literal backslash followed by n; each one becomes a real
        // line break, so "a\nb" as sent shows on two lines.
        textView.setText(message.replace("\\n", "\n"));
        cleanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (upgradeDialog != null) {
                    upgradeDialog.cancel();
                }
                if (force == 1) {
                    finish();
                    // Closes this screen and then asks the application to finish its activities,
                    // so refusing a forced upgrade leaves the app.
                    DomesticApplication.getInstance().finishActivities();
                }
            }
        });
        upText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (upgradeDialog != null) {
                    upgradeDialog.cancel();
                }
                // The upgrade button closes the dialog first and hands the download url to
                // ApkUpdater, whatever force is.
                ApkUpdater apkUpdater = new ApkUpdater(OPSetActivity.this, url);
                apkUpdater.show2();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_set_activity);
        logoutButton = (TextView) findViewById(R.id.tv_set_esc);
        logoutButton.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.tv_set_version);
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("设置");
        privacyAgreementLayout = (RelativeLayout) findViewById(R.id.privacy_agreement);
        serviceAgreementLayout = (RelativeLayout) findViewById(R.id.service_agreement);
        privacyAgreementLayout.setOnClickListener(this);
        serviceAgreementLayout.setOnClickListener(this);
        versionLayout = (RelativeLayout) findViewById(R.id.rl_set_version);
        versionLayout.setOnClickListener(this);
        versionText.setText(getVersionName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_set_esc:
                requestLogout();
                // The push alias is cleared before local state is wiped. The token is set to empty
                // rather than removed, and alias is stored as false.
                DomesticApplication.getInstance().setPushAlias("", null);
                SharedPreferences.Editor editor = getPrefs().edit();
                editor.putString("token", "");
                editor.putBoolean("alias", false);
                editor.remove("isOpenCar");
                editor.remove("cityId");
                editor.remove("cellphone");
                editor.remove("cellphoneView");
                editor.remove("online_seconds");
                editor.remove("sp_user_type");
                // commit writes synchronously, so the cleared values are saved before the login
                // screen starts.
                editor.commit();
                //清空所有页面退出，再进入到登录界面
                Intent intent = new Intent(OPSetActivity.this, NewLoginActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the task, so pressing back on
                // the login screen cannot return to a logged-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.privacy_agreement:
                Intent intent_agree = new Intent(this, AgreementActivity.class);
                // type 0 opens the privacy agreement and type 1 the service agreement, both in
                // AgreementActivity.
                intent_agree.putExtra("type", 0);
                startActivity(intent_agree);
                break;
            case R.id.service_agreement:
                Intent intent_service = new Intent(this, AgreementActivity.class);
                intent_service.putExtra("type", 1);
                startActivity(intent_service);
                break;
            case R.id.rl_set_version:
                checkVersion();
                break;
        }
    }

}
