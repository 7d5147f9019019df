/*
 * Shows the driver's registered vehicle details and three document photos, fetched from the driver
 * info endpoint. The fetch runs on every onResume, so the screen refreshes whenever it comes back
 * into view. The success callback stores the photo URLs, fills the text fields, and loads the
 * photos with Glide. It also saves the driver status into preferences under "regStatus". Tapping a
 * photo opens ImageTwoActivity with that photo's URL. The title's right button asks for
 * confirmation before opening RegisteredThreeActivity in change mode.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.dialog.AskDialog;
import app.util.ApiRequest;
import app.util.RoundedCornerTransform;
import app.util.StringUtil;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ly.domestic.driver.R;

import org.json.JSONObject;

public class CarsInfoActivity extends HomeActivity implements View.OnClickListener {


    private RelativeLayout titleBackLayout;
    private TextView titleText;

    private TextView rightTitleText;

    private ImageView insurancePhotoView;
    /**
     * The three URL fields stay unset until loadCarInfo succeeds, and the photo taps check them
     * before opening the viewer.
     */
    private String insurancePhotoUrl;
    private ImageView driveLicensePhotoView;
    private String driveLicensePhotoUrl;
    private ImageView carPhotoView;
    private String carPhotoUrl;

    private TextView plateNumberText;
    private TextView carBrandText;
    private TextView carModelText;
    private TextView colorText;
    private TextView seatText;
    private TextView registerDateText;
    private TextView mileageText;
    private TextView ownerText;
    private TextView insuranceExpiryText;
    private TextView driveLicenseExpiryText;
    private String carBrand;
    private String carModel;

    /**
     * These three views are looked up by IDs from the registration layout and are filled from the
     * same carInfo object.
     */
    private TextView driveLicenseRegisterText;
    private TextView driveLicenseIssueText;
    private TextView vinText;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            // Only 确认修改 (index 1) opens RegisteredThreeActivity with "change" set to 1.
            case R.id.tv_title_right:

                AskDialog dialog = new AskDialog(this);
                dialog.setTitleText("修改车辆信息,系统将需要重新对您的资质进行审核,您确认修改么?");
                dialog.setLeftText("暂不修改");
                dialog.setRightText("确认修改");
                dialog.setListener(new AskDialog.AskListener() {
                    @Override
                    public void select(int index) {
                        if (index != 1) {
                            return;
                        }
                        Intent intent = new Intent(CarsInfoActivity.this,RegisteredThreeActivity.class);
                        intent.putExtra("change",1);
                        startActivity(intent);
                    }
                });
                dialog.show();
                break;
            case R.id.iv_cars_info_1:
                // A tap does nothing while StringUtil.isEmpty reports the URL empty, for example
                // before the first load has finished.
                if (!StringUtil.isEmpty(insurancePhotoUrl)) {
                    Intent intent = new Intent(CarsInfoActivity.this,ImageTwoActivity.class);
                    intent.putExtra("url",insurancePhotoUrl);
                    startActivity(intent);
                }
                break;
            case R.id.iv_cars_info_2:
                if (!StringUtil.isEmpty(driveLicensePhotoUrl)) {
                    Intent intent = new Intent(CarsInfoActivity.this,ImageTwoActivity.class);
                    intent.putExtra("url",driveLicensePhotoUrl);
                    startActivity(intent);
                }
                break;
            case R.id.iv_cars_info_3:
                if (!StringUtil.isEmpty(carPhotoUrl)) {
                    Intent intent = new Intent(CarsInfoActivity.this,ImageTwoActivity.class);
                    intent.putExtra("url",carPhotoUrl);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cars_info_activity);
        initViews();

        // Counts one "car_info" analytics event per activity creation, not per resume.
        JAnalyticsInterface.onEvent(this,new CountEvent("car_info"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate means that returning from RegisteredThreeActivity or
        // the image viewer refetches and redraws the data.
        loadCarInfo();
    }

    private void initViews () {

        driveLicenseRegisterText = (TextView) findViewById(R.id.tv_registered_three_driveLicenseRegisterTime);
        driveLicenseIssueText = (TextView) findViewById(R.id.tv_registered_three_driveLicenseIssueTime);
        vinText = (TextView) findViewById(R.id.et_registered_three_carVin);

        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("车辆信息");

        rightTitleText = (TextView) findViewById(R.id.tv_title_right);
        rightTitleText.setOnClickListener(this);

        insurancePhotoView = (ImageView) findViewById(R.id.iv_cars_info_1);
        driveLicensePhotoView = (ImageView) findViewById(R.id.iv_cars_info_2);
        carPhotoView = (ImageView) findViewById(R.id.iv_cars_info_3);

        plateNumberText = (TextView) findViewById(R.id.tv_cars_info_plateNumber);
        plateNumberText.setOnClickListener(this);
        insurancePhotoView.setOnClickListener(this);
        driveLicensePhotoView.setOnClickListener(this);
        carPhotoView.setOnClickListener(this);
        carBrandText = (TextView) findViewById(R.id.tv_cars_info_carBrand);
        carModelText = (TextView) findViewById(R.id.tv_cars_info_carModel);
        colorText = (TextView) findViewById(R.id.tv_cars_info_color);
        seatText = (TextView) findViewById(R.id.tv_cars_info_carSeat);
        registerDateText = (TextView) findViewById(R.id.tv_cars_info_carCreateDate);
        mileageText = (TextView) findViewById(R.id.tv_cars_info_mileage);
        ownerText = (TextView) findViewById(R.id.tv_cars_info_carOwner);
        insuranceExpiryText = (TextView) findViewById(R.id.tv_cars_info_insuranceExpiryTime);
        driveLicenseExpiryText = (TextView) findViewById(R.id.tv_cars_info_driveLicenseExpiryTime);

    }

    private void loadCarInfo () {
        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject json) {
                // Expects data.carInfo in the response. optString returns an empty string for a
                // missing key, so absent fields show as blank text.
                JSONObject dataObject = json.optJSONObject("data").optJSONObject("carInfo");
                carBrand = dataObject.optString("carBrand");
                carModel = dataObject.optString("carModel");
                insurancePhotoUrl = dataObject.optString("insurancePhoto");
                driveLicensePhotoUrl = dataObject.optString("driveLicensePhoto");
                carPhotoUrl = dataObject.optString("carPhoto");
                plateNumberText.setText(dataObject.optString("plateNumber"));
                carBrandText.setText(dataObject.optString("carBrand"));
                carModelText.setText(dataObject.optString("carModel"));
                colorText.setText(dataObject.optString("carColor"));
                seatText.setText(dataObject.optString("seatNumber"));
                registerDateText.setText(dataObject.optString("registerDate"));
                mileageText.setText(dataObject.optString("mileage"));
                ownerText.setText(dataObject.optString("carOwner"));
                insuranceExpiryText.setText(dataObject.optString("insuranceExpiryTime"));
                driveLicenseExpiryText.setText(dataObject.optString("driveLicenseExpiryTime"));

                // Glide applies the transforms in the listed order. The photo is center-cropped to
                // the view first, and then RoundedCornerTransform is applied with 10.
                Glide.with(CarsInfoActivity.this)
                        .load(insurancePhotoUrl)
                        .transform(new CenterCrop(CarsInfoActivity.this),new RoundedCornerTransform(CarsInfoActivity.this,10))
                        .into(insurancePhotoView);

                Glide.with(CarsInfoActivity.this)
                        .load(driveLicensePhotoUrl)
                        .transform(new CenterCrop(CarsInfoActivity.this),new RoundedCornerTransform(CarsInfoActivity.this,10))
                        .into(driveLicensePhotoView);

                Glide.with(CarsInfoActivity.this)
                        .load(carPhotoUrl)
                        .transform(new CenterCrop(CarsInfoActivity.this),new RoundedCornerTransform(CarsInfoActivity.this,10))
                        .into(carPhotoView);

                // A missing status falls back to 0. commit() writes the preference synchronously
                // before the callback returns.
                int status = json.optJSONObject("data").optJSONObject("driverInfo").optInt("status", 0);
                getPrefs().edit().putInt("regStatus", status).commit();

                driveLicenseRegisterText.setText(dataObject.optString("driveLicenseRegisterTime"));
                driveLicenseIssueText.setText(dataObject.optString("driveLicenseIssueTime"));
                vinText.setText(dataObject.optString("carVin"));
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        // This request authenticates with validate(getToken()), whereas the car list requests use
        // addOAuthParams.
        request.validate(getToken());
        request.request(this,true);
    }

}
