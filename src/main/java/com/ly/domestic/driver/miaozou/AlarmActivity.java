/*
 * Shows an alarm centre screen: the title bar's back area closes it, and the call button starts an
 * alarm request through ApiRequest and then opens the phone dialer with a number already filled
 * in. The request's success and error callbacks have empty bodies, and the dialer opens right
 * after the request is started without waiting for any result.
 */
package com.ly.domestic.driver.miaozou;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.util.ApiRequest;

import com.ly.domestic.driver.R;

import org.json.JSONObject;

/**
 * 报警
 */

public class AlarmActivity extends HomeActivity implements View.OnClickListener {
    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private TextView callButton;

    private void initViews() {
        titleBackLayout = findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title_content);
        titleText.setText("报警中心");
        callButton = findViewById(R.id.call);
        callButton.setOnClickListener(this);
    }

    /**
     * 请求
     */
    private void requestAlarm() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {

            }

            @Override
            public void onError() {

            }
        };
        // 请求url
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/alarm");
        request.request(this, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            // This one click sends the alarm request and opens the dialer. ACTION_DIAL only fills
            // in the number, so the driver still has to press call and no call permission is
            // needed.
            case R.id.call:
                requestAlarm();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // The int is joined onto the "tel:" prefix to form the URI string the dialer
                // reads.
                Uri data = Uri.parse("tel:" + 110);
                intent.setData(data);
                startActivity(intent);
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById finds nothing until then
        // and the setOnClickListener calls would fail.
        setContentView(R.layout.activity_alarm);
        initViews();
    }
}
