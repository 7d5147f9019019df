/*
 * Shows the driver's leasing company and its contact, lets the driver dial that contact, and lets
 * the driver switch company with an invitation code. onCreate binds the views and then calls
 * loadCompanyInfo. That call fills the views from data.merchantInfo and enables the change button
 * only when the server reports isModify. The change button opens CompanyCodeDialog, and a
 * non-empty entry goes to submitInvitationCode, which reloads the company info once the submission
 * comes back.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.dialog.CompanyCodeDialog;
import app.listener.ConfirmListener;
import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.StringUtil;
import app.util.ToastUtil;

import com.ly.domestic.driver.R;

import org.json.JSONObject;

/**
 * 租赁公司
 */
public class CompanyActivity extends HomeActivity implements View.OnClickListener {
    //标题
    private RelativeLayout titleBackLayout;
    private TextView titleText;

    private TextView companyNameView;
    private TextView contactNameView;
    private TextView contactPhoneView;
    private TextView changeButton;

    /**
     * Sends the invitation code along with the token. Every onSuccess shows the toast and calls
     * loadCompanyInfo, so the company, contact and button state are refreshed from the server.
     */
    private void submitInvitationCode(String code) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject result) {
                ToastUtil.showShort(CompanyActivity.this, "提交成功");
                loadCompanyInfo();
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/merchant/leasing/change");
        request.addParam("invitationCode", code);
        request.validate(getToken());
        request.request(this, true);
    }

    private void loadCompanyInfo() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject result) {
                // Reads data.merchantInfo. When merchantInfo is absent, every view keeps its
                // previous text and the button keeps its state.
                JSONObject info = result.optJSONObject("data").optJSONObject("merchantInfo");
                if (info != null) {
                    companyNameView.setText(info.optString("companyName"));
                    contactNameView.setText(info.optString("name"));
                    // The stored phone is decrypted before display, and the dial action later
                    // reads this decrypted text from the view.
                    contactPhoneView.setText(AesUtil.decrypt("AES_KEY_16_CHARS", info.optString("cellphone")));
                    // isModify alone decides whether the driver may open the invitation-code
                    // dialog.
                    if (info.optBoolean("isModify")) {
                        changeButton.setEnabled(true);
                    } else {
                        changeButton.setEnabled(false);
                    }

                }
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        request.request(this, true);
    }

    private void initViews() {
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("租赁公司");
        companyNameView = (TextView) findViewById(R.id.tv_cars_info_companyName);
        contactNameView = (TextView) findViewById(R.id.tv_cars_info_name);
        contactPhoneView = (TextView) findViewById(R.id.tv_cars_info_cellphone);
        LinearLayout phoneraView = (LinearLayout) findViewById(R.id.ll_company_phone);
        phoneraView.setOnClickListener(this);
        changeButton = (TextView) findViewById(R.id.tv_company_change);
        // Disabled until loadCompanyInfo reports isModify, so the dialog cannot open before the
        // info has loaded.
        changeButton.setEnabled(false);
        changeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_company_change:
                final CompanyCodeDialog dialog = new CompanyCodeDialog(this);
                dialog.setListener(new ConfirmListener() {
                    @Override
                    public void onConfirm(String value) {
                        // Blank input closes the flow without sending a request.
                        if (!StringUtil.isEmpty(value)) {
                            submitInvitationCode(value);
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.ll_company_phone:
                try {
                    //用intent启动拨打电话
                    Intent intent = new Intent();
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call. The catch shows a toast when no app can handle the intent.
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + contactPhoneView.getText().toString()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(this, "没有安装电话功能");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_activity);
        initViews();
        loadCompanyInfo();
    }
}
