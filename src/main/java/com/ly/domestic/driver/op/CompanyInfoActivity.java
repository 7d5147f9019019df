/*
 * Displays a company's details. onCreate inflates the layout, wires the title bar's back area to
 * finish the activity, binds the seven text views and the licence image view, and then calls
 * loadCompanyInfo. loadCompanyInfo builds an ApiRequest with the user's token. On success it
 * copies the fields of the response's "data" object into those views and loads the licence picture
 * URL into the image with Glide. Nothing in the layout is filled in until that response arrives.
 */
package com.ly.domestic.driver.op;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.domestic.driver.R;

import app.util.ApiRequest;

import org.json.JSONObject;

import app.base.BaseActivity;

public class CompanyInfoActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout titleBack;
    private TextView titleText;

    private TextView nameText;//公司名称
    private TextView addressText;//公司地址
    private TextView bankNameText;//开户行
    private TextView accountNoText;//财务账号
    private TextView emailText;//邮箱
    private TextView invitationCodeText;//邀请码
    private ImageView licensePicImage;//营业执照图片
    private TextView serviceCitiesText;//经营城市

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_info_activity);
        titleBack = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBack.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("公司信息");

        nameText = (TextView) findViewById(R.id.tv_company_info_name);
        addressText = (TextView) findViewById(R.id.tv_company_info_address);
        bankNameText = (TextView) findViewById(R.id.tv_company_info_bankName);
        accountNoText = (TextView) findViewById(R.id.tv_company_info_accountNo);
        emailText = (TextView) findViewById(R.id.tv_company_info_email);
        invitationCodeText = (TextView) findViewById(R.id.tv_company_info_invitationCode);
        serviceCitiesText = (TextView) findViewById(R.id.tv_company_info_serviceCities);
        licensePicImage = (ImageView) findViewById(R.id.iv_company_info_licensePic);
        // Runs last because the success callback writes into every field bound above; calling it
        // earlier would leave those fields null when the response arrives.
        loadCompanyInfo();
    }

    private void loadCompanyInfo() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject res) {
                // A response without a "data" object leaves every view showing its layout default.
                JSONObject dataObject = res.optJSONObject("data");
                if (dataObject == null) {
                    return;
                }
                // optString returns an empty string for a missing key, so any absent field shows
                // as blank text rather than failing.
                nameText.setText(dataObject.optString("name"));
                addressText.setText(dataObject.optString("address"));
                bankNameText.setText(dataObject.optString("bankName"));
                accountNoText.setText(dataObject.optString("accountNo"));
                emailText.setText(dataObject.optString("email"));
                invitationCodeText.setText(dataObject.optString("invitationCode"));
                serviceCitiesText.setText(dataObject.optString("serviceCities"));
                // Glide.with(activity) ties the image load to this activity's lifecycle.
                Glide.with(CompanyInfoActivity.this).load(dataObject.optString("licensePic")).into(licensePicImage);
            }

            @Override
            public void onError() {

            }
        };
        // The request is configured in three steps before it is sent: the endpoint is passed to
        // cancelTag, the token from getToken to validate, and then request is called with this
        // activity.
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/reg/company/info");
        apiRequest.validate(getToken());
        apiRequest.request(this, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back area in the title bar closes the screen.
            case R.id.rl_title_black: {
                finish();
                break;
            }
        }
    }

}
