/*
 * Shows the customer service phone, email and WeChat contacts fetched from the server, and lets
 * the driver dial the phone number. onCreate calls initViews before loadCustomerInfo because the
 * success callback writes into those views. Each empty contact hides its own row, and the
 * empty-state layout appears only when all three are empty. The dial button reads the number back
 * from the displayed phone text, not from the cellphone field.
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
import app.util.ApiRequest;
import app.util.ToastUtil;

import com.ly.domestic.driver.R;

import org.json.JSONObject;

public class CustomerActivity extends HomeActivity implements View.OnClickListener {
    private RelativeLayout rl_title;
    private TextView tv_title;
    /**
     * Contact values from the last successful response; each becomes the empty string when its key
     * is absent.
     */
    private String cellphone;
    private String email;
    private String wechat;
    private LinearLayout ll_error_empty;
    private RelativeLayout rl_phone;
    private RelativeLayout rl_email;
    private RelativeLayout rl_wechat;
    private TextView tv_customer_phone;
    private TextView tv_customer_email;
    private TextView tv_customer_wechat;
    private TextView tv_customer_call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_two_activity);
        initViews();
        loadCustomerInfo();
    }

    /**
     * Builds and sends the contact request. The anonymous callback fills the fields and sets row
     * visibility. onError does nothing, so on failure the screen keeps its inflated layout.
     */
    private void loadCustomerInfo() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // If the response has no "data" object, data is null and the first optString
                // throws; the empty catch swallows it, so no view is changed.
                try {
                    cellphone = data.optString("cellphone", "");
                    email = data.optString("email", "");
                    wechat = data.optString("wechat", "");
                    // An empty phone hides its row and also the dial button; INVISIBLE keeps the
                    // button's space in the layout, while the rows use GONE and collapse.
                    if (cellphone.equals("")) {
                        rl_phone.setVisibility(View.GONE);
                        tv_customer_call.setVisibility(View.INVISIBLE);
                    }
                    if (email.equals("")) {
                        rl_email.setVisibility(View.GONE);
                    }
                    if (wechat.equals("")) {
                        rl_wechat.setVisibility(View.GONE);
                    }
                    tv_customer_phone.setText(cellphone);
                    tv_customer_email.setText(email);
                    tv_customer_wechat.setText(wechat);
                    // For example, phone and WeChat empty but email set: only the email row stays
                    // visible and the empty view is hidden.
                    if (cellphone.equals("") && email.equals("") && wechat.equals("")) {
                        ll_error_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_error_empty.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/config/customerServiceInfo");
        request.setShowError(false);
        request.addOAuthParams();
        request.request(this, true);
    }

    /**
     * Binds every view the request callback touches. The title bar and the dial button both route
     * clicks to onClick.
     */
    protected void initViews() {
        ll_error_empty = (LinearLayout) findViewById(R.id.ll_error_empty);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_email = (RelativeLayout) findViewById(R.id.rl_email);
        rl_wechat = (RelativeLayout) findViewById(R.id.rl_wechat);
        rl_title = findViewById(R.id.rl_title_black);
        tv_title = findViewById(R.id.tv_title_content);
        tv_title.setText("客服中心");
        rl_title.setOnClickListener(this);
        tv_customer_call = findViewById(R.id.tv_customer_call);
        tv_customer_call.setOnClickListener(this);
        tv_customer_phone = findViewById(R.id.tv_customer_phone);
        tv_customer_email = findViewById(R.id.tv_customer_email);
        tv_customer_wechat = findViewById(R.id.tv_customer_wechat);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_customer_call:
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.DIAL");
                    // The dial action opens the dialer with the number filled in. The catch
                    // handles a device that has nothing to take the intent, showing a toast that
                    // no phone function is installed.
                    intent.setData(Uri.parse("tel:" + tv_customer_phone.getText().toString()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(CustomerActivity.this, "没有安装电话功能");
                }
                break;
        }
    }
}
