/*
 * Shows the cost breakdown of one order, fetched from the server by order id. onCreate reads
 * orderId and orderType, binds every view, and chooses between the single-amount layout (orderType
 * 0) and the itemized layout. It then calls loadOrderPrice, whose success callback fills the total
 * and whichever layout matches orderType.
 */
package com.ly.domestic.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;

import com.ly.domestic.driver.R;

import app.util.ApiRequest;

import org.json.JSONObject;

/**
 * 费用详情页面
 */
public class OrderBillDetailActivity extends HomeActivity implements View.OnClickListener {
    private RelativeLayout backLayout;
    private TextView titleText;
    private TextView totalAmountText;
    private RelativeLayout oneLayout;
    private TextView oneAmountText;
    private LinearLayout detailLayout;
    private TextView carAmountText;
    private TextView ewayAmountText;
    private TextView parkingAmountText;
    private TextView otherAmountText;

    /**
     * From the orderType extra, default 0; 0 shows one amount and any other value shows the
     * itemized breakdown.
     */
    private int orderType;
    private String orderId;
    /**
     * Values from the last response, kept only for display.
     */
    private String amount;
    private String carAmount;
    private String ewayAmount;
    private String parkingAmount;
    private String otherAmount;

    /**
     * 请求费用细则
     */
    private void loadOrderPrice() {
        ApiRequest orderPrice = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                // Without a data object nothing is updated; keys missing from it read as empty
                // strings through optString.
                JSONObject object = response.optJSONObject("data");
                if (object !=  null){
                    amount = object.optString("amount");
                    carAmount = object.optString("carAmount");
                    ewayAmount = object.optString("ewayAmount");
                    parkingAmount = object.optString("parkingAmount");
                    otherAmount = object.optString("otherAmount");
                    // Only the total gets the ¥ prefix; the single and itemized amounts are shown
                    // as the raw strings.
                    totalAmountText.setText("¥" + amount);
                    // Visibility is set again here and matches what onCreate already chose for the
                    // same orderType.
                    if (orderType == 0){
                        oneLayout.setVisibility(View.VISIBLE);
                        oneAmountText.setText(amount);
                        detailLayout.setVisibility(View.GONE);
                    }else {
                        oneLayout.setVisibility(View.GONE);
                        detailLayout.setVisibility(View.VISIBLE);
                        carAmountText.setText(carAmount);
                        ewayAmountText.setText(ewayAmount);
                        parkingAmountText.setText(parkingAmount);
                        otherAmountText.setText(otherAmount);
                    }
                }
            }

            @Override
            public void onError() {
            }
        };
        orderPrice.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/account/orderPrice");
        orderPrice.validate(getToken());
        orderPrice.addParam("orderId", orderId);
        orderPrice.request(this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_detail_activity);
        orderId = getIntent().getStringExtra("orderId");
        orderType =  getIntent().getIntExtra("orderType", 0);
        backLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        backLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("费用详情");
        totalAmountText = (TextView) findViewById(R.id.tv_money_detail_amount);
        oneLayout = (RelativeLayout) findViewById(R.id.rl_money_detail_one);
        oneAmountText = (TextView) findViewById(R.id.tv_money_detail_one);
        detailLayout = (LinearLayout) findViewById(R.id.ll_money_detail_no_one);
        carAmountText = (TextView) findViewById(R.id.tv_money_detail_carAmount);
        ewayAmountText = (TextView) findViewById(R.id.tv_money_detail_ewayAmount);
        parkingAmountText = (TextView) findViewById(R.id.tv_money_detail_parkingAmount);
        otherAmountText = (TextView) findViewById(R.id.tv_money_detail_otherAmount);
        // The layout is picked before the request so the matching section is already visible while
        // loading.
        if (orderType == 0) {
            oneLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
        } else {
            oneLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
        }
        // Called last because the callback writes to the views bound above.
        loadOrderPrice();
    }
}
