/*
 * Shows the fee details of one order. onCreate first reads orderId, orderType (0 when absent) and
 * the start and end addresses from the launching intent. This must come before initViews, which
 * uses orderType and the addresses. initViews binds the views and chooses the single-amount or
 * breakdown layout, then loadOrderPrice requests the price by orderId and fills in the amounts,
 * the source name and the icon. orderType 0 shows one total, and any other value shows car, eway,
 * parking and other amounts.
 */
package com.ly.domestic.driver.op;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.CustomerActivity;

import app.base.BaseActivity;
import app.util.ApiRequest;

import org.json.JSONObject;

public class OP_OrderHistoryInfoActivity extends BaseActivity implements View.OnClickListener {
    //标题栏
    private RelativeLayout titleBackView;//标题返回
    private TextView titleText;//标题
    private TextView startAddressView;//订单起点
    private TextView endAddressView;//订单终点
    private TextView phoneView;//电话
    private ImageView kefuIcon;//客服图标
    private ImageView itemIcon;//品类图标
    private TextView itemName;//品类名字
    private TextView amountText;//订单金额
    private RelativeLayout moneyOneLayout;//单项金额布局
    private TextView moneyOneText;//单项金额
    private LinearLayout moneyNoOneLayout;//分项金额布局
    private TextView carAmountText;
    private TextView ewayAmountText;
    private TextView parkingAmountText;
    private TextView otherAmountText;
    /**
     * Amounts are kept as the strings the server returns and displayed without any arithmetic.
     */
    private String amount;
    private String carAmount;
    private String ewayAmount;
    private String parkingAmount;
    private String otherAmount;
    private String startAddress;
    private String endAddress;
    private String orderId;
    /**
     * 0 selects the single-amount layout, and any other value selects the breakdown.
     */
    private int orderType;
    /**
     * Requests the price for orderId and fills in the views. If "data" is missing or the request
     * fails, nothing is changed and the initial layout stays as set by initViews.
     */
    private void loadOrderPrice(){
        ApiRequest mApiRequest=new ApiRequest() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                if (data != null) {
                    // optString yields an empty string for a missing key, so an absent field shows
                    // as blank text.
                    amount=data.optString("amount");
                    carAmount=data.optString("carAmount");
                    ewayAmount=data.optString("ewayAmount");
                    parkingAmount=data.optString("parkingAmount");
                    otherAmount=data.optString("otherAmount");
                    // The total always gets a currency sign prefix, while the breakdown values are
                    // shown as they are.
                    amountText.setText("¥"+amount);
                    // Repeats the layout choice from initViews, so the visible layout matches
                    // orderType once the data arrives.
                    if(orderType==0){
                        moneyOneLayout.setVisibility(View.VISIBLE);
                        moneyOneText.setText(amount);
                        moneyNoOneLayout.setVisibility(View.GONE);
                    }else{
                        moneyNoOneLayout.setVisibility(View.VISIBLE);
                        carAmountText.setText(carAmount);
                        ewayAmountText.setText(ewayAmount);
                        parkingAmountText.setText(parkingAmount);
                        otherAmountText.setText(otherAmount);
                        moneyOneLayout.setVisibility(View.GONE);
                    }
                    itemName.setText(data.optString("sourceName"));
                    // Glide loads the icon URL asynchronously into itemIcon, tied to this
                    // activity.
                    Glide.with(OP_OrderHistoryInfoActivity.this).load(data.optString("sourceIcon")).into(itemIcon);
                }
            }
            @Override
            public void onError() {
            }
        };
        String apiName="https://api.carservice.example/internalCarMerchantAppApi/v1/merchant/account/orderPrice";
        mApiRequest.cancelTag(apiName);
        mApiRequest.validate(getToken());
        mApiRequest.addParam("orderId", orderId);
        mApiRequest.request(this, true);
    }
    protected void initViews(){
        itemIcon=(ImageView) findViewById(R.id.iv_item_icon);
        itemName=(TextView) findViewById(R.id.tv_item_name);
        //标题栏初始化
        titleBackView=(RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackView.setOnClickListener(this);
        titleText=(TextView) findViewById(R.id.tv_title_content);
        titleText.setText("费用详情");
        startAddressView=(TextView) findViewById(R.id.tv_order_history_info_startAddress);
        endAddressView=(TextView) findViewById(R.id.tv_order_history_info_endAddress);
        phoneView=(TextView) findViewById(R.id.tv_order_history_info_phone);
        kefuIcon=(ImageView) findViewById(R.id.iv_order_history_info_kefu);
        kefuIcon.setOnClickListener(this);
        amountText=(TextView) findViewById(R.id.tv_money_detail_amount);
        moneyOneLayout=(RelativeLayout) findViewById(R.id.rl_money_detail_one);
        moneyOneText=(TextView) findViewById(R.id.tv_money_detail_one);
        moneyNoOneLayout=(LinearLayout) findViewById(R.id.ll_money_detail_no_one);
        carAmountText=(TextView) findViewById(R.id.tv_money_detail_carAmount);
        ewayAmountText=(TextView) findViewById(R.id.tv_money_detail_ewayAmount);
        parkingAmountText=(TextView) findViewById(R.id.tv_money_detail_parkingAmount);
        otherAmountText=(TextView) findViewById(R.id.tv_money_detail_otherAmount);
        // Sets the layout before the prices arrive, so the right section is visible while the
        // request runs.
        if(orderType==0){
            moneyOneLayout.setVisibility(View.VISIBLE);
            moneyNoOneLayout.setVisibility(View.GONE);
        }else{
            moneyOneLayout.setVisibility(View.GONE);
            moneyNoOneLayout.setVisibility(View.VISIBLE);
        }
        startAddressView.setText(startAddress);
        endAddressView.setText(endAddress);
    }
    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id)
        {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.iv_order_history_info_kefu:
                // The service icon opens CustomerActivity without passing any order data.
                Intent intent2=new Intent(this,CustomerActivity.class);
                startActivity(intent2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_order_history_info_activity);
        // The extras are read before initViews and loadOrderPrice, because both depend on
        // orderType and orderId.
        Intent intent=getIntent();
        orderId=intent.getStringExtra("orderId");
        orderType=intent.getIntExtra("orderType",0);
        startAddress=intent.getStringExtra("startAddress");
        endAddress=intent.getStringExtra("endAddress");
        initViews();
        loadOrderPrice();
    }
}
