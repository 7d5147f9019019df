/*
 * Shows the review status of two documents, a driver card and a road permit, and opens the upload
 * screen for each. loadCardStatus runs from onResume, not onCreate, so statuses load on first
 * display and reload each time the user returns from RegisteredDriverActivity or
 * RegisteredRoadActivity. The success callback stores both integer codes in fields and hides all
 * four review icons. It then maps each code from 0 to 3 to a label and a text color for its row. A
 * code outside 0 to 3 leaves that row's text and color as they were.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.util.ApiRequest;

import com.ly.domestic.driver.R;

import org.json.JSONObject;

public class DoubleCardActivity extends HomeActivity implements View.OnClickListener {
    private RelativeLayout rl_title;
    private TextView tv_title;
    private RelativeLayout rl_card_driver;
    private RelativeLayout rl_card_road;

    private ImageView iv_double_card_driver_shenhe;
    private ImageView iv_double_card_road_shenhe;
    private ImageView iv_double_card_road_shenhe_error;
    private ImageView iv_double_card_driver_shenhe_error;
    private TextView tv_double_card_driver_status;
    private TextView tv_double_card_road_status;
    /**
     * Status codes from the last successful response. optInt yields 0 for a missing key, which the
     * switches show as not uploaded.
     */
    private int netStatus;
    private int roadPermitStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.double_card_activity);
        rl_title = findViewById(R.id.rl_title_black);
        rl_title.setOnClickListener(this);
        rl_card_driver = findViewById(R.id.rl_card_driver);
        rl_card_driver.setOnClickListener(this);
        rl_card_road = findViewById(R.id.rl_card_road);
        rl_card_road.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title_content);
        tv_title.setText("双证上传");

        iv_double_card_driver_shenhe = (ImageView) findViewById(R.id.iv_double_card_driver_shenhe);
        iv_double_card_road_shenhe = (ImageView) findViewById(R.id.iv_double_card_road_shenhe);
        iv_double_card_road_shenhe_error = (ImageView) findViewById(R.id.iv_double_card_road_shenhe_error);
        iv_double_card_driver_shenhe_error = (ImageView) findViewById(R.id.iv_double_card_driver_shenhe_error);
        tv_double_card_driver_status = (TextView) findViewById(R.id.tv_double_card_driver_status);
        tv_double_card_road_status = (TextView) findViewById(R.id.tv_double_card_road_status);


    }

    @Override
    public void onClick(View v) {
        // Each launching case assigns the intent before starting it. The title bar only finishes.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.rl_card_driver:
                intent = new Intent(this, RegisteredDriverActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_card_road:
                intent = new Intent(this, RegisteredRoadActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Hides the pending and error icons for both documents. Called before the status texts are
     * updated.
     */
    private void hideStatusIcons(){
        iv_double_card_road_shenhe.setVisibility(View.GONE);
        iv_double_card_driver_shenhe.setVisibility(View.GONE);
        iv_double_card_road_shenhe_error.setVisibility(View.GONE);
        iv_double_card_driver_shenhe_error.setVisibility(View.GONE);
    }

    public void loadCardStatus(){
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                netStatus = data.optInt("netStatus");
                roadPermitStatus = data.optInt("roadPermitStatus");
                hideStatusIcons();
                // Driver status mapping: 0 "not uploaded" and 1 "pending review" in #999999, 2
                // "approved" in #22BE95, 3 "needs changes" in #F5675D. For example, netStatus 3
                // shows 待修改 in #F5675D.
                switch (netStatus){
                    case 0:
                        tv_double_card_driver_status.setText("未上传");
                        tv_double_card_driver_status.setTextColor(Color.parseColor("#999999"));
                        break;

                    case 1:
                        tv_double_card_driver_status.setText("待审核");
                        tv_double_card_driver_status.setTextColor(Color.parseColor("#999999"));
                        break;

                    case 2:
                        tv_double_card_driver_status.setText("审核通过");
                        tv_double_card_driver_status.setTextColor(Color.parseColor("#22BE95"));
                        break;

                    case 3:
                        tv_double_card_driver_status.setText("待修改");
                        tv_double_card_driver_status.setTextColor(Color.parseColor("#F5675D"));
                        break;
                }
                // The same mapping is applied to the road permit, independent of the driver
                // status. For example, netStatus 2 with roadPermitStatus 0 shows the driver card
                // approved and the road permit not uploaded.
                switch (roadPermitStatus){
                    case 0:
                        tv_double_card_road_status.setText("未上传");
                        tv_double_card_road_status.setTextColor(Color.parseColor("#999999"));
                        break;

                    case 1:
                        tv_double_card_road_status.setText("待审核");
                        tv_double_card_road_status.setTextColor(Color.parseColor("#999999"));
                        break;

                    case 2:
                        tv_double_card_road_status.setText("审核通过");
                        tv_double_card_road_status.setTextColor(Color.parseColor("#22BE95"));
                        break;

                    case 3:
                        tv_double_card_road_status.setText("待修改");
                        tv_double_card_road_status.setTextColor(Color.parseColor("#F5675D"));
                        break;
                }
            }

            // On error nothing changes, so the previously shown statuses remain.
            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverNetCardInfo");
        apiRequest.request(this,true);

    }

    /**
     * Refetches on every resume, so an upload made on a pushed screen shows up when the user comes
     * back.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadCardStatus();
    }
}
