/*
 * Lists certificate entries for the ID card, insurance and driving licence, showing only those the
 * server reports as expired. Each time the screen resumes, checkExpiredCertificates fetches the
 * expiry flags, shows or hides each entry, and sends a status query for each entry it shows. Each
 * status reply passes through applyStatusText, which writes a label and colour. Tapping an entry
 * opens its own screen, and coming back re-runs the check so the labels reflect what was submitted
 * there.
 */
package com.ly.domestic.driver.miaozou;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import app.base.HomeActivity;
import app.util.ApiRequest;

import org.json.JSONObject;

public class NewInfoActivity extends HomeActivity implements View.OnClickListener {

    private RelativeLayout idCardEntryLayout;
    private RelativeLayout insuranceEntryLayout;
    private RelativeLayout driverLicenseEntryLayout;
    private RelativeLayout titleBackLayout;
    private LinearLayout hintLayout;
    private TextView titleView;

    private TextView idCardStatusView;
    private TextView insuranceStatusView;
    private TextView licenceStatusView;

    /**
     * If the reply has no data object, all three entries keep their current visibility. A missing
     * flag reads as false, so optBoolean hides that entry.
     */
    private void checkExpiredCertificates() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    if (data.optBoolean("isIdCardExpired")) {
                        // 身份证.
                        idCardEntryLayout.setVisibility(View.VISIBLE);
                        // A status query is sent only for entries that are shown, so hidden
                        // certificates cost no extra request.
                        refreshIdCardStatus();
                    } else {
                        idCardEntryLayout.setVisibility(View.GONE);
                    }

                    if (data.optBoolean("isInsuranceExpired")) {
                        // 保险.
                        insuranceEntryLayout.setVisibility(View.VISIBLE);
                        refreshInsuranceStatus();
                    } else {
                        insuranceEntryLayout.setVisibility(View.GONE);
                    }

                    if (data.optBoolean("isLicenceExpired")) {
                        // 驾证.
                        driverLicenseEntryLayout.setVisibility(View.VISIBLE);
                        refreshLicenceStatus();
                    } else {
                        driverLicenseEntryLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/merchant/expired/remind");
        apiRequest.request(this, true);
    }

    /**
     * Reads idCardStatus, the same field NewIDActivity uses to build its screen, so both screens
     * show the same review stage.
     */
    private void refreshIdCardStatus() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                int idCardStatus = data.optInt("idCardStatus");
                applyStatusText(idCardStatus, idCardStatusView);
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/merchant/expired/info");
        apiRequest.addParam("certificateType","1");
        apiRequest.request(this, true);
    }

    /**
     * certificateType 2 selects the insurance record, and the reply's insuranceStatus drives the
     * label.
     */
    private void refreshInsuranceStatus() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                int status = data.optInt("insuranceStatus");
                applyStatusText(status, insuranceStatusView);
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/merchant/expired/info");
        apiRequest.addParam("certificateType","2");
        apiRequest.request(this, true);
    }

    /**
     * Reads licenceStatus from the reply and labels it with the same mapping as the other two
     * entries.
     */
    private void refreshLicenceStatus() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                int status = data.optInt("licenceStatus");
                applyStatusText(status, licenceStatusView);
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/merchant/expired/info");
        apiRequest.addParam("certificateType","1");
        apiRequest.request(this, true);
    }

    /**
     * Maps status 0 to 3 onto a label and colour: 0 and 1 share grey, 2 is green and 3 is red. Any
     * other value leaves the view's previous text and colour unchanged.
     */
    private void applyStatusText(int status, TextView textView) {
        switch (status) {
            case 0: {
                // 0未上传
                textView.setText("未上传");
                textView.setTextColor(Color.parseColor("#999999"));
                break;
            }
            case 1: {
                // 1待审核
                textView.setText("待审核");
                textView.setTextColor(Color.parseColor("#999999"));
                break;
            }
            case 2: {
                // 2审核通过
                textView.setText("审核通过");
                textView.setTextColor(Color.parseColor("#22BE95"));
                break;
            }
            case 3: {
                // 3 待修改
                textView.setText("待修改");
                textView.setTextColor(Color.parseColor("#F5675D"));
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Entry screens are started without requesting a result; this list refreshes through
        // onResume when they close.
        switch (v.getId()) {
            case R.id.rl_title_black: {
                finish();
                break;
            }
            case R.id.rl_new_info_id: {
                startActivity(new Intent(NewInfoActivity.this, NewIDActivity.class));
                break;
            }
            case R.id.rl_new_info_insurance: {
                startActivity(new Intent(NewInfoActivity.this, NewInsuranceActivity.class));
                break;
            }
            case R.id.rl_new_info_driver: {
                startActivity(new Intent(NewInfoActivity.this, NewDriverLicenseActivity.class));
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Only binds views and listeners. The first network check happens in onResume, which always
     * follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_info_activity);
        // 身份证入口
        idCardEntryLayout = findViewById(R.id.rl_new_info_id);

        // 保险入口
        insuranceEntryLayout = findViewById(R.id.rl_new_info_insurance);

        // 驾照入口
        driverLicenseEntryLayout = findViewById(R.id.rl_new_info_driver);

        titleBackLayout = findViewById(R.id.rl_title_black);
        hintLayout = findViewById(R.id.hint1);

        idCardEntryLayout.setOnClickListener(this);
        insuranceEntryLayout.setOnClickListener(this);
        driverLicenseEntryLayout.setOnClickListener(this);
        titleBackLayout.setOnClickListener(this);

        titleView = findViewById(R.id.tv_title_content);
        titleView.setText("过期资料补充");

        idCardStatusView = findViewById(R.id.tv_new_info_card_status);
        insuranceStatusView = findViewById(R.id.tv_new_info_insurance_status);
        licenceStatusView = findViewById(R.id.tv_new_info_driver_status);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkExpiredCertificates();
    }
}
