/*
 * Shows the driver's review state: pending, or failed with a reason. onCreate binds the views,
 * sets the button and title handlers, and then calls loadDriverStatus. loadDriverStatus requests
 * the driver info, saves some fields to preferences and picks the layout and button text from
 * status. The button's action is chosen by its text: "确定" (OK) closes the screen, and any other
 * text opens RegisteredTwoActivity with status 10000 and closes.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import app.base.HomeActivity;
import app.util.ApiRequest;

import org.json.JSONObject;

/**
 * 审核中/审核失败
 */
public class ExamineActivity extends HomeActivity {

    private RelativeLayout titleBar;
    private TextView titleText;

    private LinearLayout reviewLayout;
    private LinearLayout noReviewLayout;
    private TextView errorTitleText; // 审核失败标题
    private TextView errorInfoText; // 审核失败原因
    private TextView upButton;
    /**
     * Review status from driverInfo; it defaults to 2 when the field is absent.
     */
    private int status;

    // 根据审核状态（通过 审核失败 未完善审核完善）状态显示
    private void loadDriverStatus() {
        ApiRequest api = new ApiRequest() {
            @Override
            public void onError() {
                // A failed request shows the same pending layout as status < 1000, so the button
                // closes the screen.
                reviewLayout.setVisibility(View.VISIBLE);
                noReviewLayout.setVisibility(View.GONE);
                upButton.setText("确定");
                errorTitleText.setVisibility(View.GONE);
                errorInfoText.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                JSONObject object = data.optJSONObject("driverInfo");
                status = object.optInt("status", 2);

                // regStatus uses optInt without a default, so a missing status saves 0 there while
                // the field above holds 2.
                getPrefs().edit()
                        .putString("merchantCode", object.optString("merchantCode"))
                        .putInt("regStatus", object.optInt("status"))
                        .putString("name", object.optString("name"))
                        .commit();

                // Below 1000 shows the pending layout; exactly 10000 shows the failure layout. Any
                // other value leaves the layout as inflated.
                if (status < 1000) {
                    reviewLayout.setVisibility(View.VISIBLE);
                    noReviewLayout.setVisibility(View.GONE);
                    upButton.setText("确定");
                    errorTitleText.setVisibility(View.GONE);
                    errorInfoText.setVisibility(View.GONE);
                } else if (status == 10000) {
                    //审核失败的原因提示
                    reviewLayout.setVisibility(View.GONE);
                    noReviewLayout.setVisibility(View.VISIBLE);
                    upButton.setVisibility(View.VISIBLE);
                    upButton.setText("完善资料");
                    // validMessage is shown as the reason for the failure.
                    errorInfoText.setText(object.optString("validMessage"));
                    errorInfoText.setVisibility(View.VISIBLE);
                }
            }
        };

        api.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        api.setShowError(false);
        api.request(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.examine_activity);

        errorInfoText = (TextView) findViewById(R.id.tv_registered_error_info);
        upButton = (TextView) findViewById(R.id.tv_registered_error_up);
        errorTitleText = (TextView) findViewById(R.id.tv_registered_error_info_title);
        reviewLayout = (LinearLayout) findViewById(R.id.ll_error_shenhe);
        noReviewLayout = (LinearLayout) findViewById(R.id.ll_examine_noshenhe);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before a reply sets the text, the button's text comes from the layout, and that
                // decides this branch.
                if (upButton.getText().toString().equals("确定")) {
                    finish();
                } else {
                    Intent intent = new Intent(ExamineActivity.this, RegisteredTwoActivity.class);
                    intent.putExtra("status", 10000);
                    startActivity(intent);
                    finish();
                }
            }
        });

        titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("审核状态");


        loadDriverStatus();
    }
}
