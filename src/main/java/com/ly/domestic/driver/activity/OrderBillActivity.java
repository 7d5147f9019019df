/*
 * Collects the extra charges for a finished trip and submits them with the distance and duration
 * the screen was launched with. onCreate reads the order extras, then initViews binds the fields
 * and shows kilo and minute. Each charge has a text field with minus and plus icons that step it
 * by one within 0 to 100. The submit button fills blanks with 0, rejects any charge above 100,
 * asks for confirmation, and only then calls submitTravel. A successful response opens the history
 * detail for the same order and closes this screen.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;

import com.ly.domestic.driver.R;

import app.dialog.AskDialog;
import app.util.ApiRequest;
import app.util.ToastUtil;

import org.json.JSONObject;

/**
 * 行程账单
 */
public class OrderBillActivity extends HomeActivity implements View.OnClickListener {
    private RelativeLayout backLayout;
    private TextView titleText;
    /**
     * Distance and duration arrive as strings from the actualKilo and actualMinute extras and are
     * sent to the server unchanged; either may be null.
     */
    private String kilo;
    private String minute;
    private String orderId;
    private TextView kiloText;
    private TextView minuteText;
    private TextView submitText;
    private EditText ewayAmountEdit;
    private EditText parkingAmountEdit;
    private EditText otherAmountEdit;
    private ImageView ewayMinusIcon;
    private ImageView ewayAddIcon;
    private ImageView parkingMinusIcon;
    private ImageView parkingAddIcon;
    private ImageView otherMinusIcon;
    private ImageView otherAddIcon;

    /**
     * Read from the orderType extra with default 0 and passed on to the history screen after a
     * successful submit.
     */
    private int orderType; // 订单类型

    /**
     * 初始化View
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("行程账单");
        backLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        backLayout.setOnClickListener(this);
        kiloText = (TextView) findViewById(R.id.tv_order_bill_kilo);
        minuteText = (TextView) findViewById(R.id.tv_order_bill_minute);
        // A null extra leaves the layout's own text in place instead of showing null followed by
        // the unit.
        if (kilo != null) {
            kiloText.setText(kilo + "公里");
        }

        if (minute != null) {
            minuteText.setText(minute + "分钟");
        }
        submitText = (TextView) findViewById(R.id.tv_order_bill_up);
        submitText.setOnClickListener(this);

        // Each charge uses the same trio of an edit field plus minus and add icons, all handled in
        // onClick.
        ewayAmountEdit = (EditText) findViewById(R.id.et_order_bill_1);
        ewayMinusIcon = (ImageView) findViewById(R.id.iv_order_bill_1_minus);
        ewayAddIcon = (ImageView) findViewById(R.id.iv_order_bill_1_add);
        ewayMinusIcon.setOnClickListener(this);
        ewayAddIcon.setOnClickListener(this);

        parkingAmountEdit = (EditText) findViewById(R.id.et_order_bill_2);
        parkingMinusIcon = (ImageView) findViewById(R.id.iv_order_bill_2_minus);
        parkingAddIcon = (ImageView) findViewById(R.id.iv_order_bill_2_add);
        parkingMinusIcon.setOnClickListener(this);
        parkingAddIcon.setOnClickListener(this);

        otherAmountEdit = (EditText) findViewById(R.id.et_order_bill_3);
        otherMinusIcon = (ImageView) findViewById(R.id.iv_order_bill_3_minus);
        otherAddIcon = (ImageView) findViewById(R.id.iv_order_bill_3_add);
        otherMinusIcon.setOnClickListener(this);
        otherAddIcon.setOnClickListener(this);
    }

    /**
     * 提交行程
     */
    private void submitTravel() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                // orderId and orderType are forwarded so the history screen shows the same order;
                // finish keeps this bill screen off the back stack.
                Intent intent = new Intent(OrderBillActivity.this, OrderHistoryInfoActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderType", orderType);
                startActivity(intent);
                finish();
            }

            // Failures do nothing here, so the driver stays on this screen and can submit again.
            @Override
            public void onError() {
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/account/confirmTravel");
        // The login token goes with the request; the three charges are sent as the field text,
        // which onClick has already turned from blank into 0.
        apiRequest.validate(getToken());
        apiRequest.addParam("orderId", orderId);
        apiRequest.addParam("kilo", kilo);
        apiRequest.addParam("minute", minute);
        apiRequest.addParam("ewayAmount", ewayAmountEdit.getText().toString());
        apiRequest.addParam("parkingAmount", parkingAmountEdit.getText().toString());
        apiRequest.addParam("otherAmount", otherAmountEdit.getText().toString());
        apiRequest.request(this, true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_order_bill_up:
                // Blank fields become 0 first, so Integer.valueOf below parses them instead of
                // throwing on an empty string.
                if (ewayAmountEdit.getText().toString().equals("")) {
                    ewayAmountEdit.setText("0");
                }
                if (parkingAmountEdit.getText().toString().equals("")) {
                    parkingAmountEdit.setText("0");
                }
                if (otherAmountEdit.getText().toString().equals("")) {
                    otherAmountEdit.setText("0");
                }
                // Each charge is checked on its own and the first one over 100 stops submission
                // with a toast; exactly 100 passes. Typed values are caught only here, since the
                // add icon never steps past 100.
                if (Integer.valueOf(ewayAmountEdit.getText().toString()) > 100) {
                    ToastUtil.showShort(this, "高速费不能大于100");
                    return;
                }
                if (Integer.valueOf(parkingAmountEdit.getText().toString()) > 100) {
                    ToastUtil.showShort(this, "停车费不能大于100");
                    return;
                }
                if (Integer.valueOf(otherAmountEdit.getText().toString()) > 100) {
                    ToastUtil.showShort(this, "其他费用不能大于100");
                    return;
                }
                AskDialog askDialog = new AskDialog(this);
                askDialog.setTitleText("是否确认行程");
                askDialog.setLeftText("取消");
                askDialog.setRightText("确认账单");
                // Only selection position 1 calls submitTravel; any other position sends nothing.
                askDialog.setListener(new AskDialog.AskListener() {
                    @Override
                    public void select(int position) {
                        if (position == 1) submitTravel();
                    }
                });
                askDialog.show();
                break;
            case R.id.iv_order_bill_1_minus:
                // Minus steps down by one but never below 0: 0 stays 0 and 5 becomes 4.
                if (ewayAmountEdit.getText().toString().equals("")) {
                    ewayAmountEdit.setText("0");
                }
                if (Integer.valueOf(ewayAmountEdit.getText().toString()) > 0) {
                    ewayAmountEdit.setText(String.valueOf(Integer.valueOf(ewayAmountEdit.getText().toString()) - 1));
                }
                break;
            case R.id.iv_order_bill_1_add:
                if (ewayAmountEdit.getText().toString().equals("")) {
                    ewayAmountEdit.setText("0");
                }
                // Plus steps up by one only while the value is under 100: 99 becomes 100 and 100
                // stays 100.
                if (Integer.valueOf(ewayAmountEdit.getText().toString()) < 100) {
                    ewayAmountEdit.setText(String.valueOf(Integer.valueOf(ewayAmountEdit.getText().toString()) + 1));
                }
                break;
            // Same blank-to-0 and 0 to 100 stepping as the ewayAmountEdit icons, applied to
            // parkingAmountEdit.
            case R.id.iv_order_bill_2_minus:
                if (parkingAmountEdit.getText().toString().equals("")) {
                    parkingAmountEdit.setText("0");
                }
                if (Integer.valueOf(parkingAmountEdit.getText().toString()) > 0) {
                    parkingAmountEdit.setText(String.valueOf(Integer.valueOf(parkingAmountEdit.getText().toString()) - 1));
                }
                break;
            case R.id.iv_order_bill_2_add:
                if (parkingAmountEdit.getText().toString().equals("")) {
                    parkingAmountEdit.setText("0");
                }
                if (Integer.valueOf(parkingAmountEdit.getText().toString()) < 100) {
                    parkingAmountEdit.setText(String.valueOf(Integer.valueOf(parkingAmountEdit.getText().toString()) + 1));
                }
                break;
            // Same stepping rules again, applied to otherAmountEdit.
            case R.id.iv_order_bill_3_minus:
                if (otherAmountEdit.getText().toString().equals("")) {
                    otherAmountEdit.setText("0");
                }
                if (Integer.valueOf(otherAmountEdit.getText().toString()) > 0) {
                    otherAmountEdit.setText(String.valueOf(Integer.valueOf(otherAmountEdit.getText().toString()) - 1));
                }
                break;
            case R.id.iv_order_bill_3_add:
                if (otherAmountEdit.getText().toString().equals("")) {
                    otherAmountEdit.setText("0");
                }
                if (Integer.valueOf(otherAmountEdit.getText().toString()) < 100) {
                    otherAmountEdit.setText(String.valueOf(Integer.valueOf(otherAmountEdit.getText().toString()) + 1));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_bill_activity);
        Intent intent = getIntent();
        // Extras are read before initViews because it writes kilo and minute into the labels.
        kilo = intent.getStringExtra("actualKilo");
        minute = intent.getStringExtra("actualMinute");
        orderId = intent.getStringExtra("orderId");
        orderType = intent.getIntExtra("orderType", 0);
        initViews();
    }
}
