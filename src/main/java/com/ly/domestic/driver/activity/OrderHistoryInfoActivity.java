/*
 * Shows the price and the addresses of one history order in one of two layouts, chosen by the
 * orderType extra. Type 0 shows a single amount with an icon; any other type shows carAmount,
 * ewayAmount, parkingAmount and otherAmount separately. onCreate fills the addresses from the
 * intent, then sends a price request and an order-detail request. The two callbacks write to
 * separate views, so it does not matter which answers first. The detail response replaces the
 * plain addresses with city-prefixed ones and fills in the order number and the finish time.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import app.base.HomeActivity;
import app.util.ApiRequest;

import org.json.JSONObject;

public class OrderHistoryInfoActivity extends HomeActivity implements View.OnClickListener {

    private RelativeLayout titleBackLayout, titleRightLayout;
    private TextView titleText;
    private TextView cancelTimeView, startAddressView, endAddressView;
    private TextView amountView, oneAmountView;
    private TextView carAmountView, ewayAmountView, parkingAmountView, otherAmountView;
    private TextView orderIdView;
    private LinearLayout noOneLayout;
    private ImageView twoOneIcon;

    private String orderId, startAddress, endAddress;
    private int orderType;
    /**
     * Price strings copied from the price response and used only to fill the views inside that
     * callback.
     */
    private String amount, carAmount, ewayAmount, parkingAmount, otherAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_history_info_two_activity);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        // Defaults to 0 when absent, which selects the single-amount layout.
        orderType = intent.getIntExtra("orderType", 0);
        startAddress = intent.getStringExtra("startAddress");
        endAddress = intent.getStringExtra("endAddress");
        initViews();
        loadPriceInfo();
        loadOrderDetail();
    }

    private void initViews() {
        cancelTimeView = (TextView) findViewById(R.id.tv_order_history_info_cancel_time);
        orderIdView = (TextView) findViewById(R.id.tv_order_history_info_orderId);
        twoOneIcon = (ImageView) findViewById(R.id.iv_order_history_info_two_one);

        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("费用详情");
        titleRightLayout = (RelativeLayout) findViewById(R.id.rl_title_right);
        titleRightLayout.setOnClickListener(this);
        startAddressView = (TextView) findViewById(R.id.tv_order_history_info_startAddress);
        endAddressView = (TextView) findViewById(R.id.tv_order_history_info_endAddress);
        amountView = (TextView) findViewById(R.id.tv_money_detail_amount);
        oneAmountView = (TextView) findViewById(R.id.tv_money_detail_one);
        noOneLayout = (LinearLayout) findViewById(R.id.ll_money_detail_no_one);
        carAmountView = (TextView) findViewById(R.id.tv_money_detail_carAmount);
        ewayAmountView = (TextView) findViewById(R.id.tv_money_detail_ewayAmount);
        parkingAmountView = (TextView) findViewById(R.id.tv_money_detail_parkingAmount);
        otherAmountView = (TextView) findViewById(R.id.tv_money_detail_otherAmount);

        // 设置值
        if (orderType == 0) {
            oneAmountView.setVisibility(View.VISIBLE);
            twoOneIcon.setVisibility(View.VISIBLE);
            noOneLayout.setVisibility(View.GONE);
        } else { // 显示 other 类型的 UI
            oneAmountView.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so the surrounding
            // views do not shift.
            twoOneIcon.setVisibility(View.INVISIBLE);
            noOneLayout.setVisibility(View.VISIBLE);
        }
        // These plain addresses from the intent stay on screen until the detail response replaces
        // them.
        startAddressView.setText(startAddress);
        endAddressView.setText(endAddress);
    }

    private void loadOrderDetail() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                // Without a data object nothing is written, not even the order number label.
                if (data == null) {
                    return;
                }
                JSONObject info = data.optJSONObject("info");
                JSONObject address = data.optJSONObject("address");
                // The addresses are updated only when the response has an address object;
                // otherwise the intent's plain addresses remain.
                if (address != null) {
                    startAddressView.setText(address.optString("startCityName") + "•" + address.optString("startAddress"));
                    endAddressView.setText(address.optString("endCityName") + "•" + address.optString("endAddress"));
                }
                // The order number comes from the intent extra, not from the response.
                orderIdView.setText("订单号：" + orderId);
                if (info != null) {
                    cancelTimeView.setText("完成时间：" + info.optString("finishTime"));
                }
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/detail");
        apiRequest.addParam("orderId", orderId);
        apiRequest.request(this, true);
    }

    private void loadPriceInfo() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject jo = jsonObject.optJSONObject("data");
                // A missing data object leaves every amount view unchanged.
                if (jo != null) {
                    amount = jo.optString("amount");
                    carAmount = jo.optString("carAmount");
                    ewayAmount = jo.optString("ewayAmount");
                    parkingAmount = jo.optString("parkingAmount");
                    otherAmount = jo.optString("otherAmount");
                    amountView.setText(amount);
                    // For type 0 only the total is shown, in amountView; otherwise the four parts
                    // are filled in as well.
                    if (orderType == 0) {
                        oneAmountView.setVisibility(View.VISIBLE);
                        noOneLayout.setVisibility(View.GONE);
                    } else { // 显示 other 类型的 UI
                        noOneLayout.setVisibility(View.VISIBLE);
                        carAmountView.setText(carAmount);
                        ewayAmountView.setText(ewayAmount);
                        parkingAmountView.setText(parkingAmount);
                        otherAmountView.setText(otherAmount);
                        oneAmountView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/account/orderPrice");
        apiRequest.addParam("orderId", orderId);
        apiRequest.request(this, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_black: // 返回
                finish();
                break;
            case R.id.rl_title_right: // 联系客服
                Intent intent = new Intent(OrderHistoryInfoActivity.this, CustomerActivity.class);
                startActivity(intent);
                break;
        }
    }
}
