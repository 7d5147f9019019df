/*
 * Collects a driver's vehicle details for registration: plate, brand and model, color, seats,
 * owner, mileage, several dates, and photos of the insurance policy, driving licence, car and road
 * permit. On start it fills the form from the server's carInfo and falls back to a
 * per-phone-number cache in the "register_cache" preferences for any key the server leaves out.
 * Photos follow one chain: a tap sets uploadType, asks for storage permission, opens the photo
 * dialog, starts the camera or picker, compresses the result and uploads it. upLoadImg then stores
 * the returned URL in the slot that uploadType names. The submit tap validates every section,
 * marks each missing field and scrolls to the first failing one. Only a fully valid form is sent;
 * on success the cache is cleared and the app moves to the main screen, while leaving by either
 * back path saves the form to the cache.
 */
package com.ly.domestic.driver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.photopicker.ImageCaptureManager;
import com.ly.domestic.driver.photopicker.SelectModel;
import com.ly.domestic.driver.photopicker.intent.PhotoPickerIntent;
import com.ly.domestic.driver.pickerview.TimePickerView;

import app.base.HomeActivity;
import app.dialog.CarNumDialog;
import app.dialog.PhotoSelectDialog;
import app.dialog.RegisterNumberDialog;
import app.util.ApiRequest;
import app.util.MaskTransformation;
import app.util.RoundedCornerTransform;
import app.util.StringUtil;
import app.util.ToastUtil;

import app.listener.ConfirmListener;

import compress.CompressListener;
import compress.ImageCompressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener for every interactive view and as the PhotoSelectDialog listener,
 * so the dialog's choice comes back through select(int).
 */
public class RegisteredThreeActivity extends HomeActivity implements View.OnClickListener, PhotoSelectDialog.PhotoSelectListener {


    private RelativeLayout rl_register_three_carBrand;

    private TextView tv_registered_three_up;
    private EditText et_qualification_road_num;
    private TextView tv_qualification_road_start;

    private TextView tv_cars_info_driveLicenseExpiryTime;

    private TextView tv_cars_info_insuranceExpiryTime;

    private RelativeLayout rl_title_black;
    private EditText et_cars_info_plateNumber;
    private TextView et_cars_info_color;
    private TextView et_cars_info_carSeat;
    private TextView tv_title_content;

    /**
     * Brand and model are kept apart from the combined "brand-model" display text, because the
     * selector extras and the submit params need the two parts separately.
     */
    private String carBrand;
    private String carModel;
    private TextView et_cars_info_carBrand;
    private EditText et_cars_info_carModel;
    private EditText et_registered_three_carOwner;
    private EditText et_registered_three_mileage;
    private TextView tv_cars_info_carCreateDate;
    private ImageView iv_cars_info_1;
    private ImageView iv_cars_info_2;
    private ImageView iv_cars_info_3;
    private RelativeLayout rl_register_three;
    /**
     * Kept current by the global layout listener in initView and read before a date picker opens,
     * to decide whether the soft keyboard needs hiding.
     */
    private boolean isKeyboardShown;

    /**
     * The four photo URLs start unset and are filled from the server, the cache or an upload; a
     * delete tap sets one back to "". An empty value sends the matching image tap to upload
     * instead of preview.
     */
    private String insuranceUrl;
    private String driveLicenseUrl;
    private String carPhotoUrl;
    private String roadPermitUrl;
    private ImageView qualification_img_2;
    private TextView tv_qualification_road_end;
    private int change;
    //上传图片的类型
    private int uploadType;
    /**
     * Rebuilt on every submit tap; its size counts how many of the four road permit fields are
     * filled.
     */
    private Map<String, String> roadMap = new HashMap<>();
    private int status;
    /**
     * Holds the full plate only while the form loads; afterwards the plate lives split between the
     * prefix TextView and the plate EditText.
     */
    private String plateNumber;
    private TextView tv_registered_three_car_num;
    private ImageView iv_registered_three_clean;
    private TextView tv_registered_three_driveLicenseRegisterTime;
    private TextView tv_registered_three_driveLicenseIssueTime;
    private EditText et_registered_three_driveLicenseArchiveNo;
    private ImageView iv_qualification_road, iv_cars_info_1_del, iv_cars_info_2_del, iv_cars_info_3_del;
    /**
     * Each warning row sits beside one form section. Validation shows or hides it, and picking a
     * value in that section hides it again where the code does so.
     */
    private LinearLayout ll_register_three_car_num_waring, ll_register_three_carBrand_waring, ll_register_three_color_waring;
    private LinearLayout ll_register_three_carSeat_waring, ll_register_three_carOwner_waring, ll_register_three_mileage_waring;
    /**
     * The four scroll anchors mark the section tops that validation scrolls to: 1 for the basic
     * vehicle fields, 2 for insurance, 3 for the driving licence and 4 for the car photo.
     */
    private LinearLayout ll_register_three_carCreateDate_waring, ll_registered_three_scroll_1, ll_registered_three_scroll_2, ll_registered_three_scroll_3;
    private LinearLayout ll_registered_three_scroll_4, ll_register_three_insuranceExpiryTime_waring, ll_register_three_driveLicenseExpiryTime_waring, ll_register_three_3_waring;
    private LinearLayout ll_register_two_road_waring;
    private ScrollView scrollview_reg_three;
    /**
     * Reset to true at the start of each submit tap. The first failing check clears it and
     * scrolls, so later failures only show their warnings, and submit runs only if it is still
     * true at the end.
     */
    private boolean subStatus = true;
    //拍照
    private ImageCaptureManager captureManager;
    //相片选择器
    private PhotoSelectDialog photoSelectDialog;


    //清除本地缓存的注册信息
    private void saveInfo() {
        // Keys are the account's phone number plus a suffix, so each account on the device keeps
        // its own draft. This removes every key cacheInfo writes, plus "_licencePhoto_img", which
        // cacheInfo never writes.
        SharedPreferences sysInfo = getSharedPreferences("register_cache", MODE_PRIVATE);
        String phoneNum = getPrefs().getString("cellphone", "");
        SharedPreferences.Editor edit = sysInfo.edit();
        edit.remove(phoneNum + "_plateNumber");
        edit.remove(phoneNum + "_carBrand");
        edit.remove(phoneNum + "_carModel");
        edit.remove(phoneNum + "_color");
        edit.remove(phoneNum + "_carSeat");
        edit.remove(phoneNum + "_carOwner");
        edit.remove(phoneNum + "_mileage");
        edit.remove(phoneNum + "_carCreateDate");
        edit.remove(phoneNum + "_insuranceExpiryTime");
        edit.remove(phoneNum + "_driveLicenseExpiryTime");
        edit.remove(phoneNum + "_licencePhoto_img");//行驶证
        edit.remove(phoneNum + "_roadPermitNo");//道路运输证号
        edit.remove(phoneNum + "_roadPermitStartTime");//道路有效期起始时间
        edit.remove(phoneNum + "_roadPermitExpiryTime");//道路运输证有效期截止时间
        edit.remove(phoneNum + "_insurancePhoto");//保险单
        edit.remove(phoneNum + "_driveLicensePhoto");//车辆行驶证照片
        edit.remove(phoneNum + "_carPhoto");//车辆照片
        edit.remove(phoneNum + "_road_img");//道路运输证
        edit.remove(phoneNum + "_driveLicenseRegisterTime");//注册日期
        edit.remove(phoneNum + "_driveLicenseIssueTime");//行驶证发证日期
        edit.remove(phoneNum + "_carVin");//车架号
        // commit writes synchronously, so the draft is gone before the submit callback goes on to
        // the main screen.
        edit.commit();
    }

    /**
     * Binds every view and listener. onCreate calls it before getCreate because the load callback
     * writes straight into these fields.
     */
    private void initView() {
        rl_register_three_carBrand = findViewById(R.id.rl_register_three_carBrand);
        rl_register_three_carBrand.setOnClickListener(this);

        iv_cars_info_1_del = findViewById(R.id.iv_cars_info_1_del);
        iv_cars_info_1_del.setOnClickListener(this);
        iv_cars_info_2_del = findViewById(R.id.iv_cars_info_2_del);
        iv_cars_info_2_del.setOnClickListener(this);
        iv_cars_info_3_del = findViewById(R.id.iv_cars_info_3_del);
        iv_cars_info_3_del.setOnClickListener(this);

        ll_register_three_car_num_waring = findViewById(R.id.ll_register_three_car_num_waring);
        ll_register_three_carBrand_waring = findViewById(R.id.ll_register_three_carBrand_waring);
        ll_register_three_color_waring = findViewById(R.id.ll_register_three_color_waring);
        ll_register_three_carSeat_waring = findViewById(R.id.ll_register_three_carSeat_waring);
        ll_register_three_carOwner_waring = findViewById(R.id.ll_register_three_carOwner_waring);
        ll_register_three_mileage_waring = findViewById(R.id.ll_register_three_mileage_waring);
        ll_register_three_carCreateDate_waring = findViewById(R.id.ll_register_three_carCreateDate_waring);

        ll_registered_three_scroll_1 = findViewById(R.id.ll_registered_three_scroll_1);
        ll_registered_three_scroll_2 = findViewById(R.id.ll_registered_three_scroll_2);
        ll_registered_three_scroll_3 = findViewById(R.id.ll_registered_three_scroll_3);
        ll_registered_three_scroll_4 = findViewById(R.id.ll_registered_three_scroll_4);
        scrollview_reg_three = findViewById(R.id.scrollview_reg_three);

        ll_register_three_insuranceExpiryTime_waring = findViewById(R.id.ll_register_three_insuranceExpiryTime_waring);
        ll_register_three_driveLicenseExpiryTime_waring = findViewById(R.id.ll_register_three_driveLicenseExpiryTime_waring);

        ll_register_three_3_waring = findViewById(R.id.ll_register_three_3_waring);
        ll_register_two_road_waring = findViewById(R.id.ll_register_two_road_waring);

        tv_registered_three_car_num = findViewById(R.id.tv_registered_three_car_num);
        tv_registered_three_car_num.setOnClickListener(this);
        iv_registered_three_clean = findViewById(R.id.iv_registered_three_clean);
        iv_registered_three_clean.setOnClickListener(this);
        tv_registered_three_driveLicenseRegisterTime = findViewById(R.id.tv_registered_three_driveLicenseRegisterTime);
        tv_registered_three_driveLicenseRegisterTime.setOnClickListener(this);
        tv_registered_three_driveLicenseIssueTime = findViewById(R.id.tv_registered_three_driveLicenseIssueTime);
        tv_registered_three_driveLicenseIssueTime.setOnClickListener(this);
        et_registered_three_driveLicenseArchiveNo = findViewById(R.id.et_registered_three_driveLicenseArchiveNo);
        qualification_img_2 = findViewById(R.id.iv_qualification_img_2);
        iv_qualification_road = findViewById(R.id.iv_qualification_road);
        iv_qualification_road.setOnClickListener(this);
        qualification_img_2.setOnClickListener(this);
        et_qualification_road_num = findViewById(R.id.et_qualification_road_num);
        tv_qualification_road_end = findViewById(R.id.tv_qualification_road_end);
        tv_qualification_road_start = findViewById(R.id.tv_qualification_road_start);
        tv_qualification_road_start.setOnClickListener(this);
        tv_qualification_road_end.setOnClickListener(this);

        tv_cars_info_insuranceExpiryTime = findViewById(R.id.tv_cars_info_insuranceExpiryTime);
        tv_cars_info_driveLicenseExpiryTime = findViewById(R.id.tv_cars_info_driveLicenseExpiryTime);
        tv_cars_info_insuranceExpiryTime.setOnClickListener(this);
        tv_cars_info_driveLicenseExpiryTime.setOnClickListener(this);
        tv_registered_three_up = (TextView) findViewById(R.id.tv_registered_three_up);
        tv_registered_three_up.setOnClickListener(this);
        rl_title_black = (RelativeLayout) findViewById(R.id.rl_title_black);
        rl_title_black.setOnClickListener(this);
        tv_title_content = (TextView) findViewById(R.id.tv_title_content);
        tv_title_content.setText("填写车辆信息");
        et_cars_info_plateNumber = (EditText) findViewById(R.id.et_cars_info_plateNumber);
        // A TransformationMethod changes only what is drawn; getText still returns what was typed,
        // and that is the text submit and cacheInfo read.
        et_cars_info_plateNumber.setTransformationMethod(new MaskTransformation());
        et_cars_info_plateNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_cars_info_carBrand = (TextView) findViewById(R.id.et_cars_info_carBrand);
        et_cars_info_carModel = (EditText) findViewById(R.id.et_cars_info_carModel);
        et_cars_info_color = (TextView) findViewById(R.id.et_cars_info_color);
        et_cars_info_color.setOnClickListener(this);
        et_cars_info_carSeat = (TextView) findViewById(R.id.et_cars_info_carSeat);
        et_cars_info_carSeat.setOnClickListener(this);
        et_registered_three_carOwner = (EditText) findViewById(R.id.et_registered_three_carOwner);
        et_registered_three_carOwner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_registered_three_mileage = (EditText) findViewById(R.id.et_registered_three_mileage);
        et_registered_three_mileage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_registered_three_carOwner.setFilters(new InputFilter[]{createLengthFilter(8)});
        et_registered_three_mileage.setFilters(new InputFilter[]{createLengthFilter(8)});
        tv_cars_info_carCreateDate = (TextView) findViewById(R.id.tv_cars_info_carCreateDate);

        tv_cars_info_carCreateDate.setOnClickListener(this);
        iv_cars_info_1 = (ImageView) findViewById(R.id.iv_cars_info_1);
        iv_cars_info_2 = (ImageView) findViewById(R.id.iv_cars_info_2);
        iv_cars_info_3 = (ImageView) findViewById(R.id.iv_cars_info_3);
        iv_cars_info_1.setOnClickListener(this);
        iv_cars_info_2.setOnClickListener(this);
        iv_cars_info_3.setOnClickListener(this);

        rl_register_three = findViewById(R.id.rl_register_three);
        // Runs after every layout pass and compares the root view's height with the bottom of the
        // visible window frame. For example, a root of 1920 px with a visible bottom of 1100 px
        // gives a difference of 820, which is over 200, so the keyboard counts as shown.
        rl_register_three.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rl_register_three.getWindowVisibleDisplayFrame(r);
                int screenHeight = rl_register_three.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                //高度差大于200时,说明键盘弹出
                if (heightDifference > 200) {
                    isKeyboardShown = true;
                } else {
                    isKeyboardShown = false;
                }
            }
        });
    }

    /**
     * Shows a stored photo: it loads the URL center-cropped with rounded corners (radius argument
     * 10), sets a white background and shows the matching delete icon. A URL of five characters or
     * fewer, including "" after a delete, leaves the view as it is.
     */
    private void getImg(ImageView relativeLayout, String url, ImageView imageView) {
        if (url.length() > 5) {
            Glide.with(this).load(url).transform(new CenterCrop(this), new RoundedCornerTransform(this, 10)).into(relativeLayout);
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.white));
            imageView.setVisibility(View.VISIBLE);
        }
    }

    //返回上一页时记录入库
    private void cacheInfo() {
        SharedPreferences sysInfo = getSharedPreferences("register_cache", MODE_PRIVATE);
        String phoneNum = getPrefs().getString("cellphone", "");
        SharedPreferences.Editor edit = sysInfo.edit();
        edit.putString(phoneNum + "_plateNumber", et_cars_info_plateNumber.getText().toString());
        edit.putString(phoneNum + "_carBrand", carBrand);
        edit.putString(phoneNum + "_carModel", carModel);
        edit.putString(phoneNum + "_color", et_cars_info_color.getText().toString());
        edit.putString(phoneNum + "_carSeat", et_cars_info_carSeat.getText().toString());
        edit.putString(phoneNum + "_carOwner", et_registered_three_carOwner.getText().toString());
        edit.putString(phoneNum + "_mileage", et_registered_three_mileage.getText().toString());
        edit.putString(phoneNum + "_carCreateDate", tv_cars_info_carCreateDate.getText().toString());
        edit.putString(phoneNum + "_insuranceExpiryTime", tv_cars_info_insuranceExpiryTime.getText().toString());
        edit.putString(phoneNum + "_driveLicenseExpiryTime", tv_cars_info_driveLicenseExpiryTime.getText().toString());
        edit.putString(phoneNum + "_insurancePhoto", insuranceUrl);
        edit.putString(phoneNum + "_driveLicensePhoto", driveLicenseUrl);
        edit.putString(phoneNum + "_carPhoto", carPhotoUrl);
        edit.putString(phoneNum + "_road_img", roadPermitUrl);
        // Text fields are saved as displayed, so the seat count is cached with its "人" suffix and
        // dates keep the yyyy-MM-dd form from formatDate.
        edit.putString(phoneNum + "_roadPermitNo", et_qualification_road_num.getText().toString());
        edit.putString(phoneNum + "_roadPermitStartTime", tv_qualification_road_start.getText().toString());
        edit.putString(phoneNum + "_roadPermitExpiryTime", tv_qualification_road_end.getText().toString());
        edit.putString(phoneNum + "_driveLicenseRegisterTime", tv_registered_three_driveLicenseRegisterTime.getText().toString());
        edit.putString(phoneNum + "_driveLicenseIssueTime", tv_registered_three_driveLicenseIssueTime.getText().toString());
        edit.putString(phoneNum + "_carVin", et_registered_three_driveLicenseArchiveNo.getText().toString());
        edit.commit();
    }

    /**
     * This only asks for storage permission. The photo dialog opens later from
     * onPermissionGranted, and uploadType must already be set by then so that upLoadImg files the
     * result correctly.
     */
    private void pickPhoto() {
        requestStoragePermissions();
    }


    /**
     * Loads the saved car record and fills the whole form from it. Each field uses optString with
     * a cached fallback, so the cache applies only when the server omits a key, and an empty
     * server value still replaces a cached one.
     */
    private void getCreate() {
        final ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject carInfo = response.optJSONObject("data").optJSONObject("carInfo");
                SharedPreferences sysInfo = getSharedPreferences("register_cache", MODE_PRIVATE);
                String phoneNum = getPrefs().getString("cellphone", "");
                carBrand = carInfo.optString("carBrand", sysInfo.getString(phoneNum + "_carBrand", ""));
                carModel = carInfo.optString("carModel", sysInfo.getString(phoneNum + "_carModel", ""));
                plateNumber = carInfo.optString("plateNumber", sysInfo.getString(phoneNum + "_plateNumber", ""));
                insuranceUrl = carInfo.optString("insurancePhoto", sysInfo.getString(phoneNum + "_insurancePhoto", ""));
                driveLicenseUrl = carInfo.optString("driveLicensePhoto", sysInfo.getString(phoneNum + "_driveLicensePhoto", ""));
                carPhotoUrl = carInfo.optString("carPhoto", sysInfo.getString(phoneNum + "_carPhoto", ""));
                roadPermitUrl = carInfo.optString("roadPermitPhoto", sysInfo.getString(phoneNum + "_road_img", ""));
                // The first character of the plate goes to the prefix TextView and the rest to the
                // EditText; "X1234" becomes "X" and "1234". submit joins the two parts again in
                // the same order.
                if (!plateNumber.equals("")) {
                    tv_registered_three_car_num.setText(plateNumber.substring(0, 1));
                    et_cars_info_plateNumber.setText(plateNumber.substring(1, plateNumber.length()));
                }
                // Each photo view is paired with its delete icon; getImg shows the icon only when
                // the URL is long enough to load.
                getImg(iv_cars_info_1, insuranceUrl, iv_cars_info_1_del);
                getImg(iv_cars_info_2, driveLicenseUrl, iv_cars_info_2_del);
                getImg(iv_cars_info_3, carPhotoUrl, iv_cars_info_3_del);
                getImg(iv_qualification_road, roadPermitUrl, qualification_img_2);
                // The display text always holds the separator, so a brand "B" and model "M" show
                // as "B-M", and two empty parts show as "-".
                et_cars_info_carBrand.setText(carBrand + "-" + carModel);
                et_cars_info_color.setText(carInfo.optString("carColor", sysInfo.getString(phoneNum + "_color", "")));
                String seatNumber = carInfo.optString("seatNumber", sysInfo.getString(phoneNum + "_carSeat", ""));
                // A stored seat count of "0" is shown blank, so the seat check in submit
                // validation treats it as missing. Any other value is shown exactly as stored.
                if (seatNumber.equals("0")) {
                    et_cars_info_carSeat.setText("");
                } else {
                    et_cars_info_carSeat.setText(carInfo.optString("seatNumber", sysInfo.getString(phoneNum + "_carSeat", "")));
                }
                et_registered_three_carOwner.setText(carInfo.optString("carOwner", sysInfo.getString(phoneNum + "_carOwner", "")));
                et_registered_three_mileage.setText(carInfo.optString("mileage", sysInfo.getString(phoneNum + "_mileage", "")));
                tv_cars_info_insuranceExpiryTime.setText(carInfo.optString("insuranceExpiryTime", sysInfo.getString(phoneNum + "_insuranceExpiryTime", "")));
                tv_cars_info_driveLicenseExpiryTime.setText(carInfo.optString("driveLicenseExpiryTime", sysInfo.getString(phoneNum + "_driveLicenseExpiryTime", "")));
                tv_cars_info_carCreateDate.setText(carInfo.optString("registerDate", sysInfo.getString(phoneNum + "_carCreateDate", "")));
                et_qualification_road_num.setText(carInfo.optString("roadPermitNo", sysInfo.getString(phoneNum + "_roadPermitNo", "")));
                tv_qualification_road_start.setText(carInfo.optString("roadPermitStartTime", sysInfo.getString(phoneNum + "_roadPermitStartTime", "")));
                tv_qualification_road_end.setText(carInfo.optString("roadPermitExpiryTime", sysInfo.getString(phoneNum + "_roadPermitExpiryTime", "")));

                tv_registered_three_driveLicenseRegisterTime.setText(carInfo.optString("driveLicenseRegisterTime", sysInfo.getString(phoneNum + "_driveLicenseRegisterTime", "")));
                tv_registered_three_driveLicenseIssueTime.setText(carInfo.optString("driveLicenseIssueTime", sysInfo.getString(phoneNum + "_driveLicenseIssueTime", "")));
                et_registered_three_driveLicenseArchiveNo.setText(carInfo.optString("carVin", sysInfo.getString(phoneNum + "_carVin", "")));
                // The clear icon for the road permit dates appears when at least one of the two
                // dates has text, which matches the rule pickTime uses after a date is chosen.
                if (!tv_qualification_road_start.getText().toString().equals("") || !tv_qualification_road_end.getText().toString().equals("")) {
                    iv_registered_three_clean.setVisibility(View.VISIBLE);
                } else {
                    iv_registered_three_clean.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        request.request(this, true);
    }

    //提交信息
    private void submit() {
        ToastUtil.showShort(this, "提交请求");
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                //提交成功 直接跳转主页 并改变注册状态
                saveInfo();
                getPrefs().edit().putInt("regStatus", 100).commit();
                DomesticApplication.getInstance().finishActivities();
                Intent intent = new Intent(RegisteredThreeActivity.this, MainActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/modifyCar");
        // Prefix "X" and body "1234" are sent as the single value "X1234", the reverse of the
        // split in getCreate.
        request.addParam("plateNumber", tv_registered_three_car_num.getText().toString() + et_cars_info_plateNumber.getText().toString());
        request.addParam("carBrand", "" + carBrand);
        request.addParam("carModel", "" + carModel);
        request.addParam("carColor", et_cars_info_color.getText().toString());
        request.addParam("seatNumber", et_cars_info_carSeat.getText().toString().replace("人", ""));
        request.addParam("registerDate", tv_cars_info_carCreateDate.getText().toString());
        request.addParam("carOwner", et_registered_three_carOwner.getText().toString());
        request.addParam("mileage", et_registered_three_mileage.getText().toString());
        request.addParam("insuranceExpiryTime", tv_cars_info_insuranceExpiryTime.getText().toString());
        request.addParam("driveLicenseExpiryTime", tv_cars_info_driveLicenseExpiryTime.getText().toString());
        request.addParam("roadPermitPhoto", roadPermitUrl);
        request.addParam("roadPermitNo", et_qualification_road_num.getText().toString());
        request.addParam("roadPermitStartTime", tv_qualification_road_start.getText().toString());
        request.addParam("roadPermitExpiryTime", tv_qualification_road_end.getText().toString());
        request.addParam("driveLicenseRegisterTime", tv_registered_three_driveLicenseRegisterTime.getText().toString());
        request.addParam("driveLicenseIssueTime", tv_registered_three_driveLicenseIssueTime.getText().toString());
        request.addParam("carVin", et_registered_three_driveLicenseArchiveNo.getText().toString());
        request.request(this, true);
    }

    /**
     * One picker is shared by every date field and created on first use; each pickTime call
     * replaces its title and listener.
     */
    private TimePickerView pvTime;

    //时间选择
    private void pickTime(final TextView textView, String title) {
        //时间选择器
        if (pvTime == null) {
            pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            pvTime.setTime(new Date());
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
        }
        pvTime.setTitle(title);
        // The new listener binds the field passed in this call, so a date always lands in the
        // field that opened the picker. It sets the text to black, writes the formatted date and
        // hides only the warnings handled below.
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setText(formatDate(date));
                // Choosing either road permit date shows the clear icon, so both dates can be
                // reset together.
                if (textView.getId() == R.id.tv_qualification_road_start || textView.getId() == R.id.tv_qualification_road_end) {
                    iv_registered_three_clean.setVisibility(View.VISIBLE);
                }
                if (textView.getId() == R.id.tv_cars_info_carCreateDate) {
                    ll_register_three_carCreateDate_waring.setVisibility(View.GONE);
                }
                if (textView.getId() == R.id.tv_cars_info_insuranceExpiryTime) {
                    ll_register_three_insuranceExpiryTime_waring.setVisibility(View.GONE);
                }
                if (textView.getId() == R.id.tv_cars_info_insuranceExpiryTime) {
                    ll_register_three_insuranceExpiryTime_waring.setVisibility(View.GONE);
                }
            }
        });
        pvTime.show();
    }

    /**
     * Pattern yyyy-MM-dd gives a zero-padded four-digit year, month and day joined by dashes, in
     * the default locale. Both display and submit use this string.
     */
    public String formatDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    @Override
    public void onClick(View v) {
        // Dispatches every registered click by view id. Pickers and dialogs write their results
        // back into the form, and the submit button runs validation.
        switch (v.getId()) {
            // Request code 88 is handled in onActivityResult, which reads the chosen "carBrand"
            // and "carModel" extras. The current values go along as extras.
            case R.id.rl_register_three_carBrand:// 选择车辆品牌
                Intent it = new Intent(this, CarSelectTwoActivity.class);
                it.putExtra("carBrand", carBrand);
                it.putExtra("carModel", carModel);
                startActivityForResult(it, 88);
                break;
            case R.id.et_cars_info_carSeat:// 选择车辆座位
                // The dialog's choice is written as the number followed by "人", which submit
                // strips again; choosing 5 shows "5人". The seat warning is hidden at once.
                RegisterNumberDialog numberDialog = new RegisterNumberDialog(this);
                numberDialog.highlightDigit(et_cars_info_carSeat.getText().toString());
                numberDialog.setListener(new RegisterNumberDialog.NumberSelectListener() {
                    @Override
                    public void select(int number) {
                        et_cars_info_carSeat.setText(number + "人");
                        ll_register_three_carSeat_waring.setVisibility(View.GONE);
                    }
                });
                numberDialog.show();
                break;
            case R.id.et_cars_info_color: //选择颜色
                // Request code 99 comes back with the color in the "name" extra; see
                // onActivityResult.
                startActivityForResult(new Intent(this, CarColorActivity.class), 99);
                break;
            // Saves the draft before finishing, in the same way as the hardware back key in
            // onKeyDown.
            case R.id.rl_title_black://返回
                //执行此操作时 返回上一页记录入库
                cacheInfo();
                finish();
                break;
            case R.id.tv_cars_info_insuranceExpiryTime://保险单有效期
                pickTime(tv_cars_info_insuranceExpiryTime, "车辆保险单有效期");
                break;
            case R.id.tv_cars_info_carCreateDate://车辆注册日期
                // toggleSoftInput flips the keyboard state, so it is called only when the layout
                // listener saw the keyboard open; calling it while closed would open the keyboard.
                if (isKeyboardShown) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏虚拟键盘
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                pickTime(tv_cars_info_carCreateDate, "车辆首次注册日期");
                break;
            case R.id.tv_cars_info_driveLicenseExpiryTime://行驶证有效期
                pickTime(tv_cars_info_driveLicenseExpiryTime, "车辆行驶证有效期");
                break;
            // With no photo yet, the tap sets uploadType 5 and starts the permission-then-dialog
            // chain; otherwise it opens ImageTwoActivity with the URL under "url". The two other
            // photo slots follow the same pattern with types 6 and 7.
            case R.id.iv_cars_info_1:
                //拍照
                if (StringUtil.isEmpty(insuranceUrl)) {
                    uploadType = 5;
                    pickPhoto();
                } else {
                    Intent intent1 = new Intent(RegisteredThreeActivity.this, ImageTwoActivity.class);
                    intent1.putExtra("url", insuranceUrl);
                    startActivity(intent1);
                }
                break;
            // Clearing the URL makes the next tap upload again and makes the insurance check fail
            // on submit. The background goes transparent, and the delete icon uses INVISIBLE,
            // which keeps its layout space.
            case R.id.iv_cars_info_1_del:
                insuranceUrl = "";
                Glide.with(this).load(insuranceUrl).into(iv_cars_info_1);
                iv_cars_info_1.setBackgroundColor(getResources().getColor(R.color.float_transparent));
                iv_cars_info_1_del.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_cars_info_2:
                //拍照
                if (StringUtil.isEmpty(driveLicenseUrl)) {
                    uploadType = 6;
                    pickPhoto();
                } else {
                    Intent intent2 = new Intent(RegisteredThreeActivity.this, ImageTwoActivity.class);
                    intent2.putExtra("url", driveLicenseUrl);
                    startActivity(intent2);
                }
                break;
            case R.id.iv_cars_info_2_del:
                driveLicenseUrl = "";
                Glide.with(this).load(driveLicenseUrl).into(iv_cars_info_2);
                iv_cars_info_2.setBackgroundColor(getResources().getColor(R.color.float_transparent));
                iv_cars_info_2_del.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_cars_info_3:
                //拍照
                if (StringUtil.isEmpty(carPhotoUrl)) {
                    uploadType = 7;
                    pickPhoto();
                } else {
                    Intent intent3 = new Intent(RegisteredThreeActivity.this, ImageTwoActivity.class);
                    intent3.putExtra("url", carPhotoUrl);
                    startActivity(intent3);
                }
                break;
            case R.id.iv_cars_info_3_del:
                carPhotoUrl = "";
                Glide.with(this).load(carPhotoUrl).into(iv_cars_info_3);
                iv_cars_info_3.setBackgroundColor(getResources().getColor(R.color.float_transparent));
                iv_cars_info_3_del.setVisibility(View.INVISIBLE);
                break;
            // Checks run in the screen's top-to-bottom order, so the scroll goes to the first
            // failing section. Each check shows or hides its own warning whatever the earlier
            // results were.
            case R.id.tv_registered_three_up: //提交
                subStatus = true;
                // The plate passes only when both the prefix and the body are non-empty.
                if (!et_cars_info_plateNumber.getText().toString().equals("") && !tv_registered_three_car_num.getText().toString().equals("")) {
                    ll_register_three_car_num_waring.setVisibility(View.GONE);
                } else {
                    ll_register_three_car_num_waring.setVisibility(View.VISIBLE);
                    subStatus = false;
                    scrollview_reg_three.smoothScrollTo(0, ll_registered_three_scroll_1.getTop());
                }
                if (et_cars_info_carBrand.getText().toString().equals("")) {
                    ll_register_three_carBrand_waring.setVisibility(View.VISIBLE);
                    if (subStatus) {
                        subStatus = false;
                        scrollview_reg_three.smoothScrollTo(0, ll_registered_three_scroll_1.getTop());
                    }
                } else {
                    ll_register_three_carBrand_waring.setVisibility(View.GONE);
                }
                if (et_cars_info_color.getText().toString().equals("")) {
                    ll_register_three_color_waring.setVisibility(View.VISIBLE);
                    if (subStatus) {
                        subStatus = false;
                        scrollview_reg_three.smoothScrollTo(0, ll_registered_three_scroll_1.getTop());
                    }
                } else {
                    ll_register_three_color_waring.setVisibility(View.GONE);
                }
                if (et_cars_info_carSeat.getText().toString().equals("")) {
                    ll_register_three_carSeat_waring.setVisibility(View.VISIBLE);
                    if (subStatus) {
                        subStatus = false;
                        scrollview_reg_three.smoothScrollTo(0, ll_registered_three_scroll_1.getTop());
                    }
                } else {
                    ll_register_three_carSeat_waring.setVisibility(View.GONE);
                }
                if (et_registered_three_carOwner.getText().toString().equals("")) {
                    ll_register_three_carOwner_waring.setVisibility(View.VISIBLE);
                    if (subStatus) {
                        subStatus = false;
                        scrollview_reg_three.smoothScrollTo(0, ll_registered_three_scroll_1.getTop());
                    }
                } else {
                    ll_register_three_carOwner_waring.setVisibility(View.GONE);
                }
                if (et_registered_three_mileage.getText().toString().equals("")) {
                    ll_register_three_mileage_waring.setVisibility(View.VISIBLE);
                    if (subStatus) {
                        subStatus = false;
                        scrollview_reg_three.smoothScrollTo(0, ll_registered_three_scroll_1.getTop());
                    }
                } else {
                    ll_register_three_mileage_waring.setVisibility(View.GONE);
                }
                if (tv_cars_info_carCreateDate.getText().toString().equals("")) {
                    ll_register_three_carCreateDate_waring.setVisibility(View.VISIBLE);
                    if (subStatus) {
                        subStatus = false;
                        scrollview_reg_three.smoothScrollTo(0, ll_registered_three_scroll_1.getTop());
                    }
                } else {
                    ll_register_three_carCreateDate_waring.setVisibility(View.GONE);
                }
                // The insurance photo URL and the insurance expiry date share one warning row and
                // one scroll target (section 2); the date check runs second and sets that row's
                // visibility last.
                if (insuranceUrl == null || insuranceUrl.length() < 5) {
                    ll_register_three_insuranceExpiryTime_waring.setVisibility(View.VISIBLE);
                    if (subStatus) {
                        subStatus = false;
                        scrollview_reg_three.smoothScrollTo(0, ll_registered_three_scroll_2.getTop());
                    }
                } else {
                    ll_register_three_insuranceExpiryTime_waring.setVisibility(View.GONE);
                }
                if (tv_cars_info_insuranceExpiryTime.getText().toString().equals("")) {
                    ll_register_three_insuranceExpiryTime_waring.setVisibility(View.VISIBLE);
                    if (subStatus) {
                        subStatus = false;
                        scrollview_reg_three.smoothScrollTo(0, ll_registered_three_scroll_2.getTop());
                    }
                } else {
                    ll_register_three_insuranceExpiryTime_waring.setVisibility(View.GONE);
                }
                // Six driving-licence conditions feed one warning: photo URL shorter than 5,
                // register date, issue date, the number field and expiry date. Any one failing
                // shows it and scrolls to section 3.
                if (driveLicenseUrl == null || driveLicenseUrl.length() < 5 || tv_registered_three_driveLicenseRegisterTime.getText().toString().equals("") || tv_registered_three_driveLicenseIssueTime.getText().toString().equals("") || et_registered_three_driveLicenseArchiveNo.getText().toString().equals("") || tv_cars_info_driveLicenseExpiryTime.getText().toString().equals("")) {
                    ll_register_three_driveLicenseExpiryTime_waring.setVisibility(View.VISIBLE);
                    if (subStatus) {
                        subStatus = false;
                        scrollview_reg_three.smoothScrollTo(0, ll_registered_three_scroll_3.getTop());
                    }
                } else {
                    ll_register_three_driveLicenseExpiryTime_waring.setVisibility(View.GONE);
                }
                if (carPhotoUrl == null || carPhotoUrl.length() < 5) {
                    ll_register_three_3_waring.setVisibility(View.VISIBLE);
                    if (subStatus) {
                        subStatus = false;
                        scrollview_reg_three.smoothScrollTo(0, ll_registered_three_scroll_4.getTop());
                    }
                } else {
                    ll_register_three_3_waring.setVisibility(View.GONE);
                }

                // The road permit section is optional but all-or-nothing: a size of 0 or 4 passes.
                // With only the number and start date filled the size is 2, so the check fails.
                // This check shows its warning without scrolling.
                roadMap.clear();
                if (roadPermitUrl != null && roadPermitUrl.length() > 5) {
                    roadMap.put("road_img", roadPermitUrl);
                }
                if (et_qualification_road_num.getText().toString().length() > 0) {
                    roadMap.put("road_num", et_qualification_road_num.getText().toString());
                }
                if (tv_qualification_road_start.getText().toString().length() > 0) {
                    roadMap.put("road_start", tv_qualification_road_start.getText().toString());
                }
                if (tv_qualification_road_end.getText().toString().length() > 0) {
                    roadMap.put("road_end", tv_qualification_road_end.getText().toString());
                }
                //运输证信息要么全部填写,要么全部不填
                if (roadMap.size() > 0 && roadMap.size() < 4) {
                    subStatus = false;
                    ll_register_two_road_waring.setVisibility(View.VISIBLE);
                } else {
                    ll_register_two_road_waring.setVisibility(View.GONE);
                }
                // Only a tap in which every check left subStatus true reaches submit.
                if (subStatus) {
                    submit();
                }
                break;
            // Removing the road permit photo mirrors the other delete handlers, so the next tap on
            // the image starts an upload with uploadType 0.
            case R.id.iv_qualification_img_2: //删除道路运输证
                roadPermitUrl = "";
                Glide.with(this).load(roadPermitUrl).into(iv_qualification_road);
                iv_qualification_road.setBackgroundColor(getResources().getColor(R.color.float_transparent));
                qualification_img_2.setVisibility(View.INVISIBLE);
                break;
            // Clears both road permit dates together and hides the icon; pickTime shows it again
            // when a date is chosen.
            case R.id.iv_registered_three_clean:// 清除运输证日期
                tv_qualification_road_start.setText("");
                tv_qualification_road_end.setText("");
                iv_registered_three_clean.setVisibility(View.GONE);
                break;
            // Uses length greater than 5 as the test for an existing photo, the same threshold
            // getImg uses for display.
            case R.id.iv_qualification_road://运输证图片
                if (roadPermitUrl.length() > 5) {
                    Intent intent4 = new Intent(RegisteredThreeActivity.this, ImageTwoActivity.class);
                    intent4.putExtra("url", roadPermitUrl);
                    startActivity(intent4);
                } else {
                    //拍照
                    uploadType = 0;
                    pickPhoto();
                }
                break;
            case R.id.tv_qualification_road_end://运输证到期
                pickTime(tv_qualification_road_end, "运输证有效期");
                break;
            case R.id.tv_qualification_road_start://运输证开始
                pickTime(tv_qualification_road_start, "运输证有效期");
                break;
            // The confirmed value from the dialog becomes the plate prefix; the body in the
            // EditText stays as it is.
            case R.id.tv_registered_three_car_num:// 选择车牌
                CarNumDialog carNumDialog = new CarNumDialog(this);
                carNumDialog.setListener(new ConfirmListener() {
                    @Override
                    public void onConfirm(String nature) {
                        tv_registered_three_car_num.setText(nature);
                    }
                });
                carNumDialog.show();
                break;
            case R.id.tv_registered_three_driveLicenseIssueTime: //行驶证发证日期
                pickTime(tv_registered_three_driveLicenseIssueTime, "行驶证发证日期 ");
                break;
            case R.id.tv_registered_three_driveLicenseRegisterTime: //行驶证注册日期
                pickTime(tv_registered_three_driveLicenseRegisterTime, "行驶证注册日期");
                break;
            default:
                break;
        }
    }

    /**
     * Registers with the application's activity list so that submit's finishActivities closes this
     * screen too. initView must run before getCreate, whose callback fills the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registered_three_activity);
        DomesticApplication.getInstance().addActivity(this);
        // change and status come from the launching intent and default to 0 when the extra is
        // absent.
        change = getIntent().getIntExtra("change", 0);
        status = getIntent().getIntExtra("status", 0);
        initView();
        getCreate();
    }

    /**
     * Back saves the draft and then falls through to the default handling; every other key goes
     * straight to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 这里重写返回键
            cacheInfo();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the photo dialog once and reuses it for every later request, after the superclass's
     * permission handling has run.
     */
    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        if (photoSelectDialog == null) {
            photoSelectDialog = new PhotoSelectDialog(this);
        }
        photoSelectDialog.show();
    }

    /**
     * Item 0 starts the camera with request code 1 through a lazily created ImageCaptureManager;
     * an IOException shows the no-camera message instead. Item 1 opens the picker for one image
     * without its camera tile, using request code 11.
     */
    @Override
    public void select(int item) {
        //0 照相  1 选一张图
        switch (item) {
            case 0:
                //拍照
                try {
                    if (captureManager == null)
                        captureManager = new ImageCaptureManager(this);
                    Intent intent1 = captureManager.dispatchTakePictureIntent();
                    startActivityForResult(intent1, 1);
                } catch (IOException e) {
                    Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case 1:
                PhotoPickerIntent intent = new PhotoPickerIntent(this);
                intent.setSelectModel(SelectModel.SINGLE);
                intent.setShowCarema(false);
                startActivityForResult(intent, 11);
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled camera or picker changes nothing, and uploadType
        // keeps its last value.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //选择相册图片
                case 11:
                    if (data != null) {
                        // Only the first selected path is used. A null list shows the failure
                        // toast, while an empty list does nothing.
                        ArrayList<String> results = PhotoPickerIntent.getSelectResult(this, data);
                        if (results != null) {
                            if (results.size() > 0) {
                                String imgPath = results.get(0);
                                File file = new File(imgPath);
                                // The image is compressed before upload; the compressed file goes
                                // to upLoadImg, and a compression error shows the same failure
                                // toast as a failed pick.
                                ImageCompressor.with(this)
                                        .load(file)
                                        .setCompressListener(new CompressListener() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onSuccess(File compressedFile) {
                                                upLoadImg(compressedFile);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Toast.makeText(RegisteredThreeActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                                            }
                                        })
                                        .launch();
                            }
                        } else {
                            ToastUtil.showShort(this, "上传失败,请重试!");
                        }
                    }
                    break;
                //拍照
                case 1:
                    // The manager is created again if missing, and the photo path is checked for
                    // null before use, so a missing path skips the upload instead of building a
                    // File from null.
                    if (captureManager == null)
                        captureManager = new ImageCaptureManager(this);
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        //设置当前已选定图片  path
                        List<String> paths = new ArrayList<>();
                        paths.add(captureManager.getCurrentPhotoPath());
                        File file = new File(captureManager.getCurrentPhotoPath());
                        ImageCompressor.with(this)
                                .load(file)
                                .setCompressListener(new CompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File compressedFile) {
                                        upLoadImg(compressedFile);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(RegisteredThreeActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .launch();
                    }
                    break;
                //车型选择
                case 88:
                    if (data != null) {
                        carBrand = data.getStringExtra("carBrand");
                        carModel = data.getStringExtra("carModel");
                        et_cars_info_carBrand.setText(carBrand + "-" + carModel);
                        ll_register_three_carBrand_waring.setVisibility(View.GONE);
                    }
                    break;
                // The chosen color name is shown as is and the color warning is hidden.
                case 99:
                    //颜色选择
                    if (data != null) {
                        et_cars_info_color.setText(data.getStringExtra("name") + "");
                        ll_register_three_color_waring.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uploads one compressed image and files the returned URL by uploadType. The type is read when
     * the response arrives, not when the request starts, so it must not change between the photo
     * tap and the response.
     */
    private void upLoadImg(File file) {
        final ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                // The URL comes from data.url. Type 0 loads it straight into the road permit view
                // with its own background color, while types 5, 6 and 7 go through getImg, which
                // requires more than five characters.
                JSONObject data = response.optJSONObject("data");
                String url = data.optString("url");
                switch (uploadType) {
                    case 0: //道路运输证
                        roadPermitUrl = data.optString("url");
                        Glide.with(RegisteredThreeActivity.this).load(url).transform(new CenterCrop(RegisteredThreeActivity.this), new RoundedCornerTransform(RegisteredThreeActivity.this, 10)).into(iv_qualification_road);
                        iv_qualification_road.setBackgroundColor(getResources().getColor(R.color.ly_registered_img_bg));
                        qualification_img_2.setVisibility(View.VISIBLE);
                        break;
                    case 5://保险单
                        insuranceUrl = data.optString("url");
                        getImg(iv_cars_info_1, insuranceUrl, iv_cars_info_1_del);
                        break;
                    case 6://行驶证
                        driveLicenseUrl = data.optString("url");
                        getImg(iv_cars_info_2, driveLicenseUrl, iv_cars_info_2_del);
                        break;
                    // Only the car photo upload also hides its section warning; the insurance and
                    // licence warnings stay until the next submit tap.
                    case 7:
                        carPhotoUrl = data.optString("url");
                        getImg(iv_cars_info_3, carPhotoUrl, iv_cars_info_3_del);
                        ll_register_three_3_waring.setVisibility(View.GONE);
                        break;
                    default:
                }
            }

            @Override
            public void onError() {

            }
        };
        // The file and a "type" param set to uploadType as text (6 becomes "6") are added before
        // request is called, so the upload carries the same code that upLoadImg later routes on.
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/img");
        request.uploadAvatar(file);
        request.addParam("type", String.valueOf(uploadType));
        request.request(this, true);
    }
}
