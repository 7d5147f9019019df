/*
 * Shows the fare breakdown for one finished order and lets the driver copy the order number, open
 * or view an appeal, read the pricing rules, contact support or go back to the main screen.
 * onCreate reads the order id and a mode flag from the launching intent, builds the views, then
 * loads the bill once. onResume loads the order detail each time the screen comes to the front, so
 * the addresses, times, remark, flight number and appeal state are refreshed after the driver
 * returns from the appeal screens. Both callbacks write into views that initViews creates, so
 * initViews must run before either request is sent.
 */
package com.ly.domestic.driver.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.OrderBillAdapter;
import com.ly.domestic.driver.bean.OrderBillBean;
import com.ly.domestic.driver.view.AmountDetailDialog;

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.StringUtil;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderHisBillNoPriceActivity extends HomeActivity implements View.OnClickListener {

    private RelativeLayout titleBackLayout, titleRightLayout;
    private TextView titleText;
    private TextView cancelTimeView, startAddressView, endAddressView;
    private TextView orderIdView, amountView,kiloMinuteView;
    private TextView copyView, appealView, goMainView;
    private LinearLayout priceAddressLayout,flightLayout;
    private LinearLayout rlLayout;
    private ImageView questImage;
    private String orderId, startAddress, endAddress, finishTime;
    /**
     * where comes from the intent and defaults to 2; appealState stays 0 until the order-detail
     * response arrives, so tapping the appeal button before then launches nothing.
     */
    private int where, appealState; // 0隐藏，1已结束未申诉，2已经申诉
    /**
     * Text for the amount explanation popup; it stays null until the bill response arrives.
     */
    private String amountDesc;
    /**
     * The adapter is built on this initial empty list, and loadBillDetail later replaces the
     * reference and hands the new list over through setNewData.
     */
    private List<OrderBillBean> orderBillList = new ArrayList<>();
    private List<OrderBillBean> addFeeList = null;
    private RecyclerView billRecycler;
    private OrderBillAdapter billAdapter;
    private TextView valuationView, createTimeView, flightView,remarkView;
    private LinearLayout remarkLayout;
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_bill_no_price_activity);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        finishTime = intent.getStringExtra("finishTime");
        startAddress = intent.getStringExtra("startAddress");
        endAddress = intent.getStringExtra("endAddress");
        where = intent.getIntExtra("where", 2);
        initViews();
        // The bill is fetched only here, once per activity instance, while the order detail is
        // fetched in onResume, which also runs right after the first onCreate.
        loadBillDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up an appeal filed on another screen, so the button changes from
        // filing to viewing when the driver comes back.
        loadOrderDetail();
    }

    private void initViews() {
        questImage = findViewById(R.id.iv_quest);
        remarkLayout = findViewById(R.id.ll_order_remark);
        remarkView = findViewById(R.id.tv_order_remark);
        flightLayout = findViewById(R.id.ll_order_bill_flight);
        flightView = findViewById(R.id.tv_order_bill_flight);
        copyView = (TextView) findViewById(R.id.tv_order_bill_no_price_copy);
        createTimeView = findViewById(R.id.tv_order_bill_price_create_time);
        copyView.setOnClickListener(this);
        appealView = (TextView) findViewById(R.id.tv_order_bill_no_price_appeal);
        goMainView = (TextView) findViewById(R.id.tv_order_bill_no_price_goMain);
        goMainView.setOnClickListener(this);
        appealView.setOnClickListener(this);
        priceAddressLayout = findViewById(R.id.ll_order_bill_price_address);
        // Only 1 shows the address block; any other value, including the default 2 when the extra
        // is absent, hides it and shows the go-home button instead.
        if (where == 1) {
            priceAddressLayout.setVisibility(View.VISIBLE);
        } else {
            priceAddressLayout.setVisibility(View.GONE);
            goMainView.setVisibility(View.VISIBLE);
        }
        valuationView = findViewById(R.id.tv_order_bill_price_valuation);
        valuationView.setOnClickListener(this);
        kiloMinuteView = findViewById(R.id.tv_order_bill_no_kilo_minute);
        rlLayout = findViewById(R.id.rl);
        rlLayout.setOnClickListener(this);
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleRightLayout = (RelativeLayout) findViewById(R.id.rl_title_right);
        titleBackLayout.setOnClickListener(this);
        titleRightLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("费用详情");
        startAddressView = (TextView) findViewById(R.id.tv_order_bill_price_startAddress);
        endAddressView = (TextView) findViewById(R.id.tv_order_bill_price_endAddress);
        orderIdView = (TextView) findViewById(R.id.tv_order_bill_price_orderId);
        cancelTimeView = (TextView) findViewById(R.id.tv_order_bill_price_cancel_time);
        amountView = (TextView) findViewById(R.id.tv_money_detail_amount);
        billRecycler = findViewById(R.id.recyclerView_order_his_bill);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        billRecycler.setLayoutManager(manager);

        // The order number label is set once from the intent extra, and neither response changes
        // it.
        orderIdView.setText("订单号：" + orderId);
        // The adapter is attached to the empty list so the recycler already has an adapter when
        // the data arrives.
        billAdapter = new OrderBillAdapter(orderBillList);
        billRecycler.setAdapter(billAdapter);
    }

    private void loadOrderDetail() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject jo = jsonObject.optJSONObject("data");
                JSONObject info = jo.optJSONObject("info");
                JSONObject address = jo.optJSONObject("address");
                // Each address line joins the city name and the street address with a bullet, for
                // example "City•Street".
                startAddressView.setText(address.optString("startCityName") + "•" + address.optString("startAddress"));
                endAddressView.setText(address.optString("endCityName") + "•" + address.optString("endAddress"));
                cancelTimeView.setText("完成时间：" + info.optString("finishTime"));
                createTimeView.setText("下单时间：" + info.optString("createTime"));
                // The intent's finishTime is overwritten with the server value, and the appeal
                // screens receive that value as their time extra.
                finishTime = info.optString("finishTime");
                // A missing appeal field gives 9.
                appealState = jo.optInt("appeal", 9);
                updateAppealButton();
                // org.json's optString returns an empty string for a missing key, so an absent
                // flightNo hides the flight row.
                if (address.optString("flightNo").equals("")) {
                    flightLayout.setVisibility(View.GONE);
                } else {
                    flightLayout.setVisibility(View.VISIBLE);
                    flightView.setText(address.optString("flightNo"));
                }
                if (!StringUtil.isEmpty(info.optString("remark"))) {
                    remarkLayout.setVisibility(View.VISIBLE);
                    remarkView.setText("备注：" + info.optString("remark"));
                } else {
                    remarkLayout.setVisibility(View.GONE);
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

    private void loadBillDetail() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject jo = jsonObject.optJSONObject("data");
                amountView.setText(jo.optString("amount"));
                kiloMinuteView.setText("总公里:" + jo.optString("kilo") + "公里   时长:" + jo.optString("minute") + "分钟");
                amountDesc = jo.optString("amountDesc");
                orderBillList = parseList(new Gson(), jo.optString("orderBillDetails"), OrderBillBean.class);
                addFeeList = parseList(new Gson(), jo.optString("addFeeDetails"), OrderBillBean.class);
                // When there are add-on fees, a marker bean of type "xian" is appended after the
                // base items and the fees follow it. For example, 3 base items and 2 fees give 6
                // rows: the 3 items, the marker, then the 2 fees. With no fees the list holds only
                // the base items.
                if (addFeeList != null && addFeeList.size() > 0) {
                    OrderBillBean bean = new OrderBillBean();
                    bean.setType("xian");
                    orderBillList.add(bean);
                    orderBillList.addAll(addFeeList);
                }
                // The list reference was replaced above, so the adapter has to be handed the new
                // list; notifying it of a change would not be enough.
                billAdapter.setNewData(orderBillList);
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/billDetail");
        apiRequest.addParam("orderId", orderId);
        apiRequest.request(this, true);
    }
    /**
     * Only cases 0, 1 and 2 act. Any other value, such as the 9 a missing field produces, leaves
     * the button's text and visibility as they were.
     */
    private void updateAppealButton() {
        switch (appealState) {
            case 0:
                appealView.setVisibility(View.GONE);
                break;
            case 1:
                appealView.setText("订单申诉");
                appealView.setVisibility(View.VISIBLE);
                break;
            case 2:
                appealView.setText("查看申诉");
                appealView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // intent stays null in branches that launch nothing, and the appeal branch relies on that
        // to skip startActivity when appealState is neither 1 nor 2.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.rl_title_black:   // 返回
                finish();
                break;
            case R.id.rl_title_right:   // 联系客服
                intent = new Intent(OrderHisBillNoPriceActivity.this, CustomerActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_order_bill_no_price_copy:  // 复制订单号
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the order id from the launching intent.
                ClipData clipData = ClipData.newPlainText("id", orderId);
                clipboardManager.setPrimaryClip(clipData);
                ToastUtil.showShort(this, "订单号已成功复制到粘贴板");
                break;
            case R.id.tv_order_bill_no_price_appeal: // 查看申诉、立即申诉
                // The time passed on is finishTime. Once the order detail has loaded this is the
                // server value; before that it is the intent value.
                if (appealState == 1) { // 未申诉，立即申诉
                    intent = new Intent(OrderHisBillNoPriceActivity.this, ComplainingActivity.class);
                    intent.putExtra("tab", 1);
                    intent.putExtra("time", finishTime);
                    intent.putExtra("orderId", orderId);
                } else if (appealState == 2) { // 已经申诉，查看申诉
                    intent = new Intent(OrderHisBillNoPriceActivity.this, ComplainProgressDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("time", finishTime);
                    intent.putExtra("tab", 1);
                }
                if (intent != null) {
                    startActivity(intent);
                }
                break;
            case R.id.tv_order_bill_no_price_goMain:     // 返回首页
                intent = new Intent(OrderHisBillNoPriceActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so going back from the main screen does not
                // return here.
                finish();
                break;
            case R.id.tv_order_bill_price_valuation: // 计价规则说明
                intent = new Intent(OrderHisBillNoPriceActivity.this, PricingRuleActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
            case R.id.rl:   // （问号）弹出金额说明
                AmountDetailDialog dialog = new AmountDetailDialog(this);
                // The popup shows whatever amountDesc holds at the moment of the tap, which is
                // still null if the bill response has not arrived.
                dialog.setAmountDetail(new AmountDetailDialog.AmountDetail(amountDesc, null, ""));
                dialog.showAt(questImage);
                break;
        }
    }
}
