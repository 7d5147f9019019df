package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.VersionBean;
import com.ly.domestic.driver.miaozou.CloseAccountActivity;
import com.ly.domestic.driver.miaozou.log.NewLoginActivity;
import com.ly.domestic.driver.miaozou.log.PassChangeActivity;
import com.ly.domestic.driver.service.UpTimeService;

import app.base.HomeActivity;
import app.dialog.UpdateDialog;
import app.util.ApiRequest;
import app.util.ToastUtil;

import org.json.JSONObject;

/**
 * Driver settings: change password, close the account, the privacy and service agreements, a
 * manual version check, and logout.
 */
public class SetActivity extends HomeActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView versionText;
    private UpdateDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("设置");
        versionText = (TextView) findViewById(R.id.tv_set_version);
        versionText.setText(getVersionName());
        ((RelativeLayout) findViewById(R.id.rl_title_black)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_set_pass)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_set_close_account)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.privacy_agreement)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.service_agreement)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_set_version)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_set_esc)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.rl_set_pass:
                startActivity(new Intent(this, PassChangeActivity.class));
                break;
            case R.id.rl_set_close_account:
                startActivity(new Intent(this, CloseAccountActivity.class));
                break;
            case R.id.privacy_agreement:
                // The agreement type is 0 for privacy and 1 for the service agreement.
                Intent privacy = new Intent(this, AgreementActivity.class);
                privacy.putExtra("type", 0);
                startActivity(privacy);
                break;
            case R.id.service_agreement:
                Intent service = new Intent(this, AgreementActivity.class);
                service.putExtra("type", 1);
                startActivity(service);
                break;
            case R.id.rl_set_version:
                checkVersion();
                break;
            case R.id.tv_set_esc:
                logout();
                break;
            default:
                break;
        }
    }

    private void checkVersion() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if (data.optInt("update", 0) == 0) {
                    ToastUtil.showShort(SetActivity.this, "当前为最新版本");
                } else {
                    if (updateDialog == null) {
                        updateDialog = new UpdateDialog(SetActivity.this);
                    }
                    updateDialog.setVersion(new Gson().fromJson(data.toString(), VersionBean.class));
                    updateDialog.show();
                }
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/capi/v1/merchant/oauth/version");
        request.addOAuthParams();
        request.addParam("version", getVersionName());
        request.addParam("edition", "114");
        request.addParam("cityId", getPrefs().getString("cityId", ""));
        request.setShowError(false);
        request.request(this, true);
    }

    /**
     * Tells the server, then clears the session locally whatever it replies, stops the online-time
     * service and opens the login screen in a fresh task.
     */
    private void logout() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/logout");
        request.setShowError(false);
        request.validate(getToken());
        request.request(this, false);

        DomesticApplication.getInstance().setPushAlias("", null);
        DomesticApplication.getInstance().logout();
        stopService(new Intent(this, UpTimeService.class));

        Intent intent = new Intent(this, NewLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
