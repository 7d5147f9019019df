/*
 * Collects a driver's personal registration details and submits them to the server: name, gender,
 * ID card number and photos, city, invitation code, driving licence data and an optional
 * ride-hailing licence. onCreate reads the intent extras, binds views in initViews and fills them
 * in loadDriverInfo. Each field takes the server value first and falls back to a per-phone draft
 * kept in the register_cache preferences. Picking a photo runs through openImagePicker, the
 * permission callback, the choice dialog, onActivityResult, compression and uploadImage, and the
 * shared field imageType tells the upload which slot to fill. The next button validates fields in
 * a fixed order before calling submitProfile; leaving with back saves the draft, and a successful
 * submit clears it.
 */
package com.ly.domestic.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import app.dialog.AskDialog;
import app.dialog.PhotoSelectDialog;

import app.util.ApiRequest;
import app.util.CircleTransform;
import app.util.RoundedCornerTransform;
import app.util.LogUtil;
import app.util.StringUtil;
import app.util.TimeUtil;
import app.util.ToastUtil;

import picker.OptionsPickerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import compress.ImageCompressor;
import compress.CompressListener;

import org.json.JSONObject;

/**
 * 注册 完善个人信息
 */
public class RegisteredTwoActivity extends HomeActivity implements View.OnClickListener, PhotoSelectDialog.PhotoSelectListener {

    /**
     * The two gender radio buttons; the text labels beside them also toggle them in onClick, and
     * validation reads the checked id from genderGroup.
     */
    private RadioButton radioWoman;
    private RadioButton manRadio;
    private RadioGroup genderGroup;

    private TextView manTextView;
    private TextView womanTextView;

    /**
     * Its text is set by the gender options picker and is what saveRegisterCache stores under the
     * _gender key.
     */
    private TextView genderView;

    private RelativeLayout headLayout;

    private RelativeLayout genderLayout;

    /**
     * Tapping expiryLayout opens the date picker that writes into idCardExpiryView.
     */
    private RelativeLayout expiryLayout;
    private TextView idCardExpiryView;
    private TextView licenceExpiryView;

    private ImageView avatarView;
    private ImageView avatarBgView;
    private RelativeLayout titleBackLayout;
    private TextView titleView;
    private TextView nextButton;

    private EditText idCardNumEdit;
    private EditText nameEdit;
    private TextView city2View;
    private EditText merchantEdit;
    private EditText licenceArchiveEdit;
    private TextView licenceAcquireView;

    /**
     * Photo URLs from the server, the draft or a fresh upload. loadDriverInfo treats a URL as
     * present only when it is longer than 5 characters. The four document URLs are reset to an
     * empty string by their delete buttons.
     */
    private String avatar;
    private String idCardFrontUrl;
    private String idCardBackUrl;
    private String licencePhotoUrl;
    private String netLicencePhotoUrl;
    /**
     * Ride-hailing licence fields. They are optional as a group, but once any of them is filled,
     * validation requires all four.
     */
    private EditText netLicenceNoView;
    private TextView netLicenceStartView;
    private TextView netLicenceEndView;
    private ImageView netLicenceImage;
    private ImageView netLicenceDelButton;

    private ImageView idCardFrontView;
    private ImageView idCardBackView;
    private ImageView licenceView;
    private ImageView licenceDelButton;
    private ImageView idCardFrontDelButton;
    private ImageView idCardBackDelButton;

    /**
     * Read from the change extra, default 0. Value 1 relabels the next button, and the value is
     * forwarded unchanged to RegisteredThreeActivity.
     */
    private int modifyMode;
    /**
     * City label and id come from the server, the draft or the city picker result (request code
     * 99), and both are sent by submitProfile.
     */
    private String cityName = "";
    private String invitationCode = "";
    /**
     * Server code M or F, set from the checked radio button during validation. A null or empty
     * value here blocks submission.
     */
    private String gender;
    private ImageView cleanButton;

    //保存页面信息
    private SharedPreferences cachePrefs;

    /**
     * This field is read when the upload response arrives, not when the upload starts, so it must
     * stay unchanged while an upload is pending. It is also sent as the type parameter, e.g. 2 is
     * sent as "2".
     */
    private int imageType;//1-头像；0-网约车；2-身份证正面；3-身份证反面；4-驾驶证

    /**
     * Rebuilt on each press of the next button to count how many of the four ride-hailing licence
     * fields are filled.
     */
    private Map<String, String> uploadParams = new HashMap<>();
    private PhotoSelectDialog photoSelectDialog;
    /**
     * Created lazily and kept, so the photo path set when the capture intent is built can be read
     * back in onActivityResult.
     */
    private ImageCaptureManager captureManager;

    /**
     * Scroll targets: a failed validation check scrolls to the top of one of these sections.
     */
    private LinearLayout topLayout;
    private LinearLayout idCardLayout;
    private LinearLayout licenceLayout;
    /**
     * Warning rows shown by validation and hidden again once their check passes; several checks
     * share one row.
     */
    private LinearLayout nameWarningLayout;
    private LinearLayout genderWarningLayout;
    private LinearLayout numWarningLayout;
    private LinearLayout city2WarningLayout;
    private LinearLayout merchantWarningLayout;
    private LinearLayout idCardWarningLayout;
    private LinearLayout licenceArchiveWarningLayout;
    private LinearLayout driverWarningLayout;

    private ScrollView scrollView;
    /**
     * One picker instance is reused for every date field; each showTimePicker call resets its
     * title, start time and listener.
     */
    private TimePickerView timePicker;

    /**
     * Avatar URL from a fresh upload; saveRegisterCache writes this value, not avatar, under
     * _avatar_img.
     */
    private String avatarUploadUrl;
    private String cityId = "";
    /**
     * Read from the status extra, default 0, and only forwarded to RegisteredThreeActivity.
     */
    private int status;
    /**
     * Required-photo flags checked by the next button. A photo loading or uploading sets its flag,
     * and the matching delete button clears it. The ride-hailing photo has no flag and is checked
     * through its URL instead.
     */
    private boolean hasAvatar = false;
    private boolean hasIdCardFront = false;
    private boolean hasIdCardBack = false;
    private boolean hasLicencePhoto = false;

    /**
     * Fetches the saved driver profile and fills every field, preferring the server value and
     * falling back to the draft stored under the current cellphone key.
     */
    private void loadDriverInfo() {
        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A successful response must contain data.driverInfo, because both objects are
                // dereferenced directly.
                JSONObject data = jsonObject.optJSONObject("data");
                JSONObject driverInfo = data.optJSONObject("driverInfo");

                SharedPreferences cachePrefs = getSharedPreferences("register_cache", Context.MODE_PRIVATE);
                // Draft keys are the stored cellphone value plus a suffix. For a cellphone value P
                // the name is kept under P_name, so each phone number keeps its own draft.
                String key = getPrefs().getString("cellphone", "");

                // optString with a fallback returns the draft value only when the key is absent
                // from driverInfo. A key that is present with an empty string yields empty, not
                // the draft.
                avatar = driverInfo.optString("avatar", cachePrefs.getString(key + "_avatar_img", ""));
                idCardFrontUrl = driverInfo.optString("idCardFront", cachePrefs.getString(key + "_idCardFront", ""));
                idCardBackUrl = driverInfo.optString("idCardBack", cachePrefs.getString(key + "_idCardBack", ""));
                licencePhotoUrl = driverInfo.optString("licencePhoto", cachePrefs.getString(key + "_licencePhoto", ""));
                netLicencePhotoUrl = driverInfo.optString("netLicencePhoto", cachePrefs.getString(key + "_driver_img", ""));

                // Lengths above 5 count as a real URL: an empty string (length 0) leaves the
                // placeholder in place, while any longer value marks the slot present.
                if (avatar.length() > 5) {
                    hasAvatar = true;
                    avatarBgView.setVisibility(View.GONE);
                    // The background placeholder is hidden and the avatar is drawn through
                    // CircleTransform.
                    Glide.with(RegisteredTwoActivity.this).load(driverInfo.optString("avatar")).transform(new CircleTransform(RegisteredTwoActivity.this)).into(avatarView);
                }

                if (idCardFrontUrl.length() > 5) {
                    hasIdCardFront = true;
                    // Document photos are center-cropped, then rounded with corner radius 10,
                    // given a tinted background and shown with their delete button.
                    Glide.with(RegisteredTwoActivity.this).load(driverInfo.optString("idCardFront"))
                            .transform(new CenterCrop(RegisteredTwoActivity.this), new RoundedCornerTransform(RegisteredTwoActivity.this, 10))
                            .into(idCardFrontView);
                    idCardFrontView.setBackgroundColor(getResources().getColor(R.color.ly_registered_img_bg));
                    idCardFrontDelButton.setVisibility(View.VISIBLE);
                }

                if (idCardBackUrl.length() > 5) {
                    hasIdCardBack = true;
                    Glide.with(RegisteredTwoActivity.this).load(driverInfo.optString("idCardBack"))
                            .transform(new CenterCrop(RegisteredTwoActivity.this), new RoundedCornerTransform(RegisteredTwoActivity.this, 10))
                            .into(idCardBackView);
                    idCardBackView.setBackgroundColor(getResources().getColor(R.color.ly_registered_img_bg));
                    idCardBackDelButton.setVisibility(View.VISIBLE);
                }

                if (licencePhotoUrl.length() > 5) {
                    hasLicencePhoto = true;
                    Glide.with(RegisteredTwoActivity.this).load(driverInfo.optString("licencePhoto"))
                            .transform(new CenterCrop(RegisteredTwoActivity.this), new RoundedCornerTransform(RegisteredTwoActivity.this, 10))
                            .into(licenceView);
                    licenceView.setBackgroundColor(getResources().getColor(R.color.ly_registered_img_bg));
                    licenceDelButton.setVisibility(View.VISIBLE);
                }

                // The ride-hailing photo sets no flag; its delete button is shown or made
                // invisible straight from the URL length.
                if (netLicencePhotoUrl.length() > 5) {
                    Glide.with(RegisteredTwoActivity.this).load(netLicencePhotoUrl)
                            .transform(new CenterCrop(RegisteredTwoActivity.this), new RoundedCornerTransform(RegisteredTwoActivity.this, 10))
                            .into(netLicenceImage);
                    netLicenceImage.setBackgroundColor(getResources().getColor(R.color.ly_registered_img_bg));
                    netLicenceDelButton.setVisibility(View.VISIBLE);
                } else {
                    netLicenceDelButton.setVisibility(View.INVISIBLE);
                }

                // Text and date fields follow the same rule: the server value if the key exists,
                // otherwise the draft.
                nameEdit.setText(driverInfo.optString("name", cachePrefs.getString(key + "_name", "")));
                idCardNumEdit.setText(driverInfo.optString("idCard", cachePrefs.getString(key + "_num", "")));
                idCardExpiryView.setText(driverInfo.optString("idCardExpiryTime", cachePrefs.getString(key + "_expiryTime", "")));
                licenceExpiryView.setText(driverInfo.optString("licenceExpiryTime", cachePrefs.getString(key + "_licenceExpiryTime", "")));

                // Unlike the fields above, these three fall back to the draft whenever the server
                // value is empty, not only when the key is missing.
                if (driverInfo.optString("netLicenceNo").equals("")) {
                    SharedPreferences prefs = getSharedPreferences("register_cache", Context.MODE_PRIVATE);
                    netLicenceNoView.setText(prefs.getString(key + "_netLicenceNo", ""));
                } else {
                    netLicenceNoView.setText(driverInfo.optString("netLicenceNo"));
                }

                if (driverInfo.optString("netLicenceStartTime").equals("")) {
                    SharedPreferences prefs = getSharedPreferences("register_cache", Context.MODE_PRIVATE);
                    netLicenceStartView.setText(prefs.getString(key + "_netLicenceStartTime", ""));
                } else {
                    netLicenceStartView.setText(driverInfo.optString("netLicenceStartTime"));
                }

                if (driverInfo.optString("netLicenceExpiryTime").equals("")) {
                    SharedPreferences prefs = getSharedPreferences("register_cache", Context.MODE_PRIVATE);
                    netLicenceEndView.setText(prefs.getString(key + "_netLicenceExpiryTime", ""));
                } else {
                    netLicenceEndView.setText(driverInfo.optString("netLicenceExpiryTime"));
                }

                // The clean button, which clears both ride-hailing dates, shows only when at least
                // one of those dates is filled.
                if (netLicenceEndView.getText().toString().equals("") && netLicenceStartView.getText().toString().equals("")) {
                    cleanButton.setVisibility(View.GONE);
                } else {
                    cleanButton.setVisibility(View.VISIBLE);
                }

                // Only M and F check a radio; any other value, such as an empty string, leaves the
                // radios untouched.
                gender = driverInfo.optString("gender", cachePrefs.getString(key + "_gender", ""));
                if (gender.equals("M")) {
                    manRadio.setChecked(true);
                    radioWoman.setChecked(false);
                } else if (gender.equals("F")) {
                    manRadio.setChecked(false);
                    radioWoman.setChecked(true);
                }

                // The invitation code goes into merchantEdit, which validation requires to be at
                // least 5 characters long.
                invitationCode = driverInfo.optString("invitationCode", cachePrefs.getString(key + "_invitationCode", ""));
                merchantEdit.setText(invitationCode);

                cityId = driverInfo.optString("cityId", cachePrefs.getString(key + "_cityId", ""));
                cityName = driverInfo.optString("cityName", cachePrefs.getString(key + "_city2", ""));
                city2View.setText(cityName);

                licenceArchiveEdit.setText(driverInfo.optString("licenceArchiveNo", cachePrefs.getString(key + "_licenceArchiveNo", "")));
                licenceAcquireView.setText(driverInfo.optString("licenceAcquireTime", cachePrefs.getString(key + "_licenceAcquireTime", "")));
            }

            @Override
            public void onError() {

            }
        };
        // The endpoint URL serves as this request's cancel tag, and the stored token is attached
        // through validate before the request is sent.
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        request.validate(getToken());
        request.request(RegisteredTwoActivity.this, true);
    }

    /**
     * Binds every view and registers this activity as the click listener. It must run before
     * loadDriverInfo, whose callback writes into these fields.
     */
    private void initViews() {
        manTextView = (TextView) findViewById(R.id.tv_man);
        manTextView.setOnClickListener(this);
        womanTextView = (TextView) findViewById(R.id.tv_woman);
        womanTextView.setOnClickListener(this);
        idCardFrontDelButton = (ImageView) findViewById(R.id.iv_registered_two_id_front_del);
        idCardBackDelButton = (ImageView) findViewById(R.id.iv_registered_two_id_back_del);
        licenceDelButton = (ImageView) findViewById(R.id.iv_registered_two_licencePhoto_del);
        idCardFrontDelButton.setOnClickListener(this);
        idCardBackDelButton.setOnClickListener(this);
        licenceDelButton.setOnClickListener(this);

        // Section layouts whose top offsets validation scrolls to.
        topLayout = (LinearLayout) findViewById(R.id.ll_register_two_1);
        idCardLayout = (LinearLayout) findViewById(R.id.ll_registered_two_idcard);
        licenceLayout = (LinearLayout) findViewById(R.id.ll_registered_two_jiashi);

        nameWarningLayout = (LinearLayout) findViewById(R.id.ll_register_two_name_waring);
        genderWarningLayout = (LinearLayout) findViewById(R.id.ll_register_two_sex_waring);
        numWarningLayout = (LinearLayout) findViewById(R.id.ll_register_two_num_waring);
        city2WarningLayout = (LinearLayout) findViewById(R.id.ll_register_two_city2_waring);
        merchantWarningLayout = (LinearLayout) findViewById(R.id.ll_register_two_merchant_waring);
        idCardWarningLayout = (LinearLayout) findViewById(R.id.ll_register_two_idcard_waring);
        licenceArchiveWarningLayout = (LinearLayout) findViewById(R.id.ll_register_two_licenceArchive_waring);
        driverWarningLayout = (LinearLayout) findViewById(R.id.ll_register_two_driver_waring);
        scrollView = (ScrollView) findViewById(R.id.reg_scroll);

        cleanButton = (ImageView) findViewById(R.id.iv_registered_two_clean);
        cleanButton.setOnClickListener(this);

        licenceArchiveEdit = (EditText) findViewById(R.id.et_registered_two_licenceArchiveNo);
        licenceAcquireView = (TextView) findViewById(R.id.tv_registered_two_licenceAcquireTime);
        licenceAcquireView.setOnClickListener(this);

        // Ride-hailing licence section: the image opens a preview or the picker, and the start and
        // end views open date pickers.
        netLicenceDelButton = (ImageView) findViewById(R.id.iv_qualification_img_1);
        netLicenceDelButton.setOnClickListener(this);
        netLicenceImage = (ImageView) findViewById(R.id.iv_qualification_driver);
        netLicenceNoView = findViewById(R.id.et_qualification_driver_num);
        netLicenceStartView = (TextView) findViewById(R.id.tv_qualification_driver_start);
        netLicenceEndView = (TextView) findViewById(R.id.tv_qualification_driver_end);
        netLicenceImage.setOnClickListener(RegisteredTwoActivity.this);
        netLicenceStartView.setOnClickListener(RegisteredTwoActivity.this);
        netLicenceEndView.setOnClickListener(RegisteredTwoActivity.this);

        genderView = (TextView) findViewById(R.id.tv_registered_two_gender);
        headLayout = (RelativeLayout) findViewById(R.id.rl_registered_two_head);
        headLayout.setOnClickListener(RegisteredTwoActivity.this);
        genderLayout = (RelativeLayout) findViewById(R.id.rl_registered_two_gender);
        expiryLayout = (RelativeLayout) findViewById(R.id.rl_registered_two_expiryTime);
        expiryLayout.setOnClickListener(this);

        licenceExpiryView = (TextView) findViewById(R.id.tv_registered_two_licenceExpiryTime);
        licenceExpiryView.setOnClickListener(RegisteredTwoActivity.this);

        idCardExpiryView = (TextView) findViewById(R.id.tv_registered_two_expiryTime);
        radioWoman = (RadioButton) findViewById(R.id.rb_woman);
        nextButton = (TextView) findViewById(R.id.tv_registered_two_next);
        nextButton.setOnClickListener(RegisteredTwoActivity.this);

        titleView = (TextView) findViewById(R.id.tv_title_content);
        titleView.setText("填写个人信息");

        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(RegisteredTwoActivity.this);

        avatarView = (ImageView) findViewById(R.id.iv_registered_two_touxiang);
        avatarBgView = (ImageView) findViewById(R.id.iv_registered_two_touxiang_bg);
        city2View = (TextView) findViewById(R.id.tv_registered_two_city2);
        city2View.setOnClickListener(RegisteredTwoActivity.this);
        merchantEdit = (EditText) findViewById(R.id.tv_registered_two_merchant);

        idCardFrontView = (ImageView) findViewById(R.id.iv_registered_four_3);
        idCardBackView = (ImageView) findViewById(R.id.iv_registered_four_4);
        licenceView = (ImageView) findViewById(R.id.iv_registered_four_5);
        idCardFrontView.setOnClickListener(RegisteredTwoActivity.this);
        idCardBackView.setOnClickListener(RegisteredTwoActivity.this);
        licenceView.setOnClickListener(RegisteredTwoActivity.this);

        nameEdit = (EditText) findViewById(R.id.et_registered_two_name);
        idCardNumEdit = (EditText) findViewById(R.id.et_registered_two_num);
        genderGroup = (RadioGroup) findViewById(R.id.rg_registered_two_gender);
        manRadio = (RadioButton) findViewById(R.id.rb_man);


        // modifyMode must already be read from the intent, which onCreate does before calling this
        // method.
        if (modifyMode == 1) {
            nextButton.setText("提交修改");
        }

        // Length filters are applied to the name (8) and the ID number (18); validation separately
        // rejects an ID number shorter than 18 characters.
        nameEdit.setFilters(new InputFilter[]{createLengthFilter(8)});
        idCardNumEdit.setFilters(new InputFilter[]{createLengthFilter(18)});
    }

    /**
     * Writes the current form into the draft under the cellphone-prefixed keys. commit writes
     * synchronously, so the draft is stored before finish runs on the back-dialog path.
     */
    private void saveRegisterCache() {
        SharedPreferences cachePrefs = getSharedPreferences("register_cache", Context.MODE_PRIVATE);
        String key = getPrefs().getString("cellphone", "");

        SharedPreferences.Editor editor = cachePrefs.edit();
        editor.putString(key + "_name", nameEdit.getText().toString());
        editor.putString(key + "_gender", genderView.getText().toString());
        editor.putString(key + "_num", idCardNumEdit.getText().toString());
        editor.putString(key + "_expiryTime", idCardExpiryView.getText().toString());
        editor.putString(key + "_licenceExpiryTime", licenceExpiryView.getText().toString());
        editor.putString(key + "_city2", city2View.getText().toString());
        editor.putString(key + "_cityId", cityId);
        editor.putString(key + "_avatar_img", avatarUploadUrl);
        editor.putString(key + "_idCardBack", idCardBackUrl);
        editor.putString(key + "_idCardFront", idCardFrontUrl);
        editor.putString(key + "_licencePhoto", licencePhotoUrl);
        editor.putString(key + "_driver_img", netLicencePhotoUrl);
        editor.putString(key + "_netLicenceNo", netLicenceNoView.getText().toString());
        editor.putString(key + "_netLicenceStartTime", netLicenceStartView.getText().toString());
        editor.putString(key + "_netLicenceExpiryTime", netLicenceEndView.getText().toString());
        editor.putString(key + "_licenceAcquireTime", licenceAcquireView.getText().toString());
        editor.putString(key + "_licenceArchiveNo", licenceArchiveEdit.getText().toString());
        editor.putString(key + "_invitationCode", merchantEdit.getText().toString());
        editor.commit();
    }

    /**
     * Removes every draft key that saveRegisterCache writes, 18 in all, so later loads fall back
     * to empty values wherever the server has none.
     */
    private void clearRegisterCache() {
        SharedPreferences cachePrefs = getSharedPreferences("register_cache", Context.MODE_PRIVATE);
        String key = getPrefs().getString("cellphone", "");

        SharedPreferences.Editor editor = cachePrefs.edit();
        editor.remove(key + "_name");
        editor.remove(key + "_gender");
        editor.remove(key + "_num");
        editor.remove(key + "_expiryTime");
        editor.remove(key + "_licenceExpiryTime");
        editor.remove(key + "_city2");
        editor.remove(key + "_avatar_img");
        editor.remove(key + "_idCardFront");
        editor.remove(key + "_idCardBack");
        editor.remove(key + "_licencePhoto");
        editor.remove(key + "_driver_img");
        editor.remove(key + "_netLicenceNo");
        editor.remove(key + "_netLicenceStartTime");
        editor.remove(key + "_netLicenceExpiryTime");
        editor.remove(key + "_cityId");
        editor.remove(key + "_licenceAcquireTime");
        editor.remove(key + "_licenceArchiveNo");
        editor.remove(key + "_invitationCode");
        editor.commit();
    }

    /**
     * Only asks the base class for storage permission; the photo dialog opens later from
     * onPermissionGranted. Callers must set imageType before calling this.
     */
    private void openImagePicker() {
        requestStoragePermissions();
    }

    /**
     * Shows the shared date picker for view. Mode 0 limits years to 1990 through the current year
     * and mode 1 to the current year through 2050. Any other mode, such as the 2 used for the ID
     * card and licence dates, leaves the range last set on the shared picker.
     */
    private void showTimePicker(final TextView view, int startTimeMode, String title) {
        if (timePicker == null) {
            timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        }

        if (startTimeMode == 0) {
            timePicker.setRange(1990, Calendar.getInstance().get(Calendar.YEAR));
        } else if (startTimeMode == 1) {
            timePicker.setRange(Calendar.getInstance().get(Calendar.YEAR), 2050);
        }

        // The picker always opens at today's date, whatever the view currently shows.
        timePicker.setTime(new Date());
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        timePicker.setTitle(title);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Only the ride-hailing end date goes through the expiry check; every other view
                // takes the picked date as is.
                if (view.getId() != R.id.tv_qualification_driver_end) {
                    view.setText(TimeUtil.formatDay(date));
                }else{
                    // 86,400,000 ms is 24 hours, so a date more than a day before now is refused
                    // with a toast and the old text is kept. For example, a date two days back
                    // differs by about 172,800,000 ms and is refused, while today's date passes.
                    if (System.currentTimeMillis() - date.getTime() > 86400000){
                        ToastUtil.showShort(RegisteredTwoActivity.this, "当前选择时间已过期");
                    }else{
                        view.setText(TimeUtil.formatDay(date));
                    }
                }
                // The clean button appears after every selection, including non-ride-hailing dates
                // and a refused end date.
                cleanButton.setVisibility(View.VISIBLE);
            }
        });
        timePicker.show();
    }

    /**
     * Posts the validated form. Only the next button calls it, after validation has set gender.
     */
    private void submitProfile() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // On success the draft is dropped and the name is saved in the main preferences.
                // The flow then moves to RegisteredThreeActivity with change and status forwarded;
                // this activity is not finished here.
                clearRegisterCache();
                getPrefs().edit().putString("name", nameEdit.getText().toString()).commit();

                Intent intent = new Intent(RegisteredTwoActivity.this, RegisteredThreeActivity.class);
                intent.putExtra("change", modifyMode);
                intent.putExtra("status", status);
                startActivity(intent);
            }

            @Override
            public void onError() {

            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/modifyProfile");
        request.addParam("invitationCode", merchantEdit.getText().toString());
        request.addParam("name", nameEdit.getText().toString());
        request.addParam("idCard", idCardNumEdit.getText().toString());
        request.addParam("gender", gender);
        request.addParam("cityId", cityId);
        request.addParam("cityName", cityName);
        request.addParam("idCardExpiryTime", idCardExpiryView.getText().toString());
        request.addParam("licenceExpiryTime", licenceExpiryView.getText().toString());
        // Concatenating with an empty string turns a null URL into the text null instead of
        // passing a null value.
        request.addParam("netLicencePhoto", netLicencePhotoUrl + "");
        request.addParam("netLicenceNo", netLicenceNoView.getText().toString());
        request.addParam("netLicenceStartTime", netLicenceStartView.getText().toString());
        request.addParam("netLicenceExpiryTime", netLicenceEndView.getText().toString());
        request.addParam("licenceArchiveNo", licenceArchiveEdit.getText().toString());
        request.addParam("licenceAcquireTime", licenceAcquireView.getText().toString());
        request.request(RegisteredTwoActivity.this, true);

    }

    /**
     * Uploads a compressed image file together with type set to imageType. On success it stores
     * the returned URL in the slot imageType selects and draws it.
     */
    private void uploadImage(File file) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                String url = data.optString("url");
                // Each case mirrors loadDriverInfo for its slot but uses Glide's centerCrop
                // without rounded corners; only cases 1 to 4 set a has-flag.
                switch (imageType) {
                    case 0:
                        netLicencePhotoUrl = data.optString("url");
                        Glide.with(RegisteredTwoActivity.this).load(url).centerCrop().into(netLicenceImage);
                        netLicenceImage.setBackgroundColor(getResources().getColor(R.color.ly_registered_img_bg));
                        netLicenceDelButton.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        hasAvatar = true;
                        avatarUploadUrl = data.optString("url");
                        avatarBgView.setVisibility(View.GONE);
                        Glide.with(RegisteredTwoActivity.this).load(url).transform(new CircleTransform(RegisteredTwoActivity.this)).into(avatarView);
                        break;
                    case 2:
                        hasIdCardFront = true;
                        idCardFrontUrl = data.optString("url");
                        Glide.with(RegisteredTwoActivity.this).load(url).centerCrop().into(idCardFrontView);
                        idCardFrontView.setBackgroundColor(getResources().getColor(R.color.ly_registered_img_bg));
                        idCardFrontDelButton.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        hasIdCardBack = true;
                        idCardBackUrl = data.optString("url");
                        Glide.with(RegisteredTwoActivity.this).load(url).centerCrop().into(idCardBackView);
                        idCardBackView.setBackgroundColor(getResources().getColor(R.color.ly_registered_img_bg));
                        idCardBackDelButton.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        hasLicencePhoto = true;
                        licencePhotoUrl = data.optString("url");
                        Glide.with(RegisteredTwoActivity.this).load(url).centerCrop().into(licenceView);
                        licenceView.setBackgroundColor(getResources().getColor(R.color.ly_registered_img_bg));
                        licenceDelButton.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onError() {

            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/img");
        // The file goes through uploadAvatar for every image type, and the type parameter tells
        // the server which slot the image belongs to.
        request.uploadAvatar(file);
        request.validate(getToken());
        request.addParam("type", String.valueOf(imageType));
        request.request(RegisteredTwoActivity.this, true);
    }

    /**
     * Callback from PhotoSelectDialog. Index 0 starts the camera with request code 1, and index 1
     * opens the single-image gallery picker, without its camera tile, with request code 11. Other
     * indexes do nothing.
     */
    @Override
    public void select(int index) {
        switch (index) {
            case 0:
                try {
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(RegisteredTwoActivity.this);
                    }
                    // dispatchTakePictureIntent may throw IOException, which is reported with the
                    // no-camera message.
                    Intent intent = captureManager.dispatchTakePictureIntent();
                    startActivityForResult(intent, 1);
                } catch (IOException e) {
                    Toast.makeText(RegisteredTwoActivity.this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case 1:
                PhotoPickerIntent intent = new PhotoPickerIntent(RegisteredTwoActivity.this);
                intent.setSelectModel(SelectModel.SINGLE);
                intent.setShowCarema(false);
                startActivityForResult(intent, 11);
                break;
        }
    }

    /**
     * Handles request codes 1 (camera), 11 (gallery) and 99 (city); any result other than
     * RESULT_OK is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Recreated if null, for instance when the activity was rebuilt while the
                    // camera was open. A null photo path then skips the upload.
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(RegisteredTwoActivity.this);
                    }
                    if (captureManager.getCurrentPhotoPath() != null) {
                        // The photo is added to the gallery, then ImageCompressor compresses it
                        // and hands the result to uploadImage; a compression error shows a retry
                        // toast.
                        captureManager.galleryAddPic();
                        List<String> files = new ArrayList<>();
                        files.add(captureManager.getCurrentPhotoPath());
                        File file = new File(captureManager.getCurrentPhotoPath());
                        ImageCompressor.with(RegisteredTwoActivity.this)
                                .load(file)
                                .setCompressListener(new CompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // uploadImage relies on imageType still holding the slot
                                        // tapped before the picker opened.
                                        uploadImage(file);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(RegisteredTwoActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                                    }
                                }).launch();
                    }
                    break;
                case 11:
                    // The list is only checked for being non-empty; the path itself is the first
                    // entry of the select_result extra.
                    ArrayList<String> list = PhotoPickerIntent.getSelectResult(this, data);
                    if ((list != null) && (list.size() != 0)) {
                        String userIcon = data.getStringArrayListExtra("select_result").get(0);
                        File file = new File(userIcon);
                        ImageCompressor.with(this)
                                .load(file)
                                .setCompressListener(new CompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        uploadImage(file);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(RegisteredTwoActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                                    }
                                }).launch();
                    } else {
                        // An empty selection shows the same retry toast as a compression failure.
                        ToastUtil.showShort(RegisteredTwoActivity.this, "上传失败,请重试!");
                    }
                    break;
                case 99:
                    // SelectCityActivity returns name and id extras, and both replace the current
                    // city.
                    cityName = data.getStringExtra("name");
                    cityId = data.getStringExtra("id");
                    city2View.setText(cityName);
                    break;
            }
        }
    }

    /**
     * Routes every registered click by view id. Photo slots show a preview when a URL exists;
     * otherwise they set imageType and start the picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_man:
                manRadio.setChecked(true);
                radioWoman.setChecked(false);
                break;

            case R.id.tv_woman:
                manRadio.setChecked(false);
                radioWoman.setChecked(true);
                break;

            // Each delete button resets its has-flag and URL, loads the empty URL into Glide to
            // clear the image, drops the tint and hides itself, so the slot's next tap picks a new
            // photo.
            case R.id.iv_registered_two_id_back_del:
                hasIdCardBack = false;
                idCardBackUrl = "";
                Glide.with(this).load(idCardBackUrl).into(idCardBackView);
                idCardBackView.setBackgroundColor(getResources().getColor(R.color.float_transparent));
                idCardBackDelButton.setVisibility(View.INVISIBLE);
                break;

            case R.id.iv_registered_two_id_front_del:
                hasIdCardFront = false;
                idCardFrontUrl = "";
                Glide.with(this).load(idCardFrontUrl).into(idCardFrontView);
                idCardFrontView.setBackgroundColor(getResources().getColor(R.color.float_transparent));
                idCardFrontDelButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_registered_two_licencePhoto_del:
                hasLicencePhoto = false;
                licencePhotoUrl = "";
                Glide.with(this).load(licencePhotoUrl).into(licenceView);
                licenceView.setBackgroundColor(getResources().getColor(R.color.float_transparent));
                licenceDelButton.setVisibility(View.INVISIBLE);
                break;

            case R.id.tv_registered_two_licenceExpiryTime:
                showTimePicker(licenceExpiryView, 2, "驾驶证有效期");
                break;
            case R.id.iv_registered_four_3:
                // A filled slot opens ImageTwoActivity with its URL and an empty one opens the
                // picker, so replacing a photo takes the delete button first.
                if (!StringUtil.isEmpty(idCardFrontUrl)) {
                    Intent intent = new Intent(RegisteredTwoActivity.this, ImageTwoActivity.class);
                    intent.putExtra("url", idCardFrontUrl);
                    startActivity(intent);
                } else {
                    imageType = 2;
                    openImagePicker();
                }
                break;
            case R.id.iv_registered_four_4:
                if (!StringUtil.isEmpty(idCardBackUrl)) {
                    Intent intent = new Intent(RegisteredTwoActivity.this, ImageTwoActivity.class);
                    intent.putExtra("url", idCardBackUrl);
                    startActivity(intent);
                } else {
                    imageType = 3;
                    openImagePicker();
                }
                break;
            case R.id.iv_registered_four_5:
                if (!StringUtil.isEmpty(licencePhotoUrl)) {
                    Intent intent = new Intent(RegisteredTwoActivity.this, ImageTwoActivity.class);
                    intent.putExtra("url", licencePhotoUrl);
                    startActivity(intent);
                } else {
                    imageType = 4;
                    openImagePicker();
                }
                break;
            case R.id.tv_registered_two_city2:
                Intent cityIntent = new Intent(RegisteredTwoActivity.this, SelectCityActivity.class);
                startActivityForResult(cityIntent, 99);
                break;

            // Clears only the two ride-hailing dates; the number and photo stay as they are.
            case R.id.iv_registered_two_clean:
                netLicenceStartView.setText("");
                netLicenceEndView.setText("");
                cleanButton.setVisibility(View.GONE);
                break;
            case R.id.rl_registered_two_head:
                imageType = 1;
                openImagePicker();
                break;
            case R.id.iv_qualification_driver:
                if (!StringUtil.isEmpty(netLicencePhotoUrl)) {
                    Intent intent = new Intent(RegisteredTwoActivity.this, ImageTwoActivity.class);
                    intent.putExtra("url", netLicencePhotoUrl);
                    startActivity(intent);
                } else {
                    imageType = 0;
                    openImagePicker();
                }
                break;
            // Clears the ride-hailing photo. There is no has-flag to reset because validation
            // reads netLicencePhotoUrl directly.
            case R.id.iv_qualification_img_1:
                netLicencePhotoUrl = "";
                Glide.with(this).load(netLicencePhotoUrl).into(netLicenceImage);
                netLicenceImage.setBackgroundColor(getResources().getColor(R.color.float_transparent));
                netLicenceDelButton.setVisibility(View.INVISIBLE);

                break;
            case R.id.rl_registered_two_gender:
                // The picker lists the two gender labels: index 0 selects the first and any other
                // index the second. The choice writes only genderView and leaves the radios alone.
                final ArrayList<String> genders = new ArrayList<>();
                genders.add("男");
                genders.add("女");

                OptionsPickerView<String> optionsPickerView = new OptionsPickerView<>(this);
                optionsPickerView.setTitle("请选择性别");
                optionsPickerView.setCyclic(false);
                optionsPickerView.setCancelable(true);
                optionsPickerView.setPicker(genders);
                LogUtil.logWithTag("optionsPickerView", genders.size() + "");
                optionsPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        LogUtil.logWithTag("optionsPickerView", options1 + "--" + option2 + "--" + options3);
                        if (options1 == 0) {
                            genderView.setText("男");
                        } else {
                            genderView.setText("女");
                        }
                    }
                });
                optionsPickerView.show();
                break;

            case R.id.rl_registered_two_expiryTime:
                showTimePicker(idCardExpiryView, 2, "身份证有效期");
                break;

            case R.id.rl_title_black:
                // Asks before leaving. Index 1, the right button, saves the draft and then
                // finishes; any other choice keeps the screen open.
                AskDialog dialog = new AskDialog(RegisteredTwoActivity.this);
                dialog.setTitleText("确定退出吗?");
                dialog.setLeftText("取消");
                dialog.setRightText("退出");
                dialog.setListener(new AskDialog.AskListener() {
                    @Override
                    public void select(int index) {
                        if (index == 1) {
                            saveRegisterCache();
                            finish();
                        }
                    }
                });
                dialog.show();
                break;

            case R.id.tv_qualification_driver_start:
                // The start date uses mode 0 (past years), the end date mode 1 (current year
                // onward).
                showTimePicker(netLicenceStartView, 0, "网约车驾驶员证有效日期");
                break;
            case R.id.tv_qualification_driver_end:
                showTimePicker(netLicenceEndView, 1, "网约车驾驶员证有效日期");
                break;

            case R.id.tv_registered_two_licenceAcquireTime:
                showTimePicker(licenceAcquireView, 2, "驾驶证初次领证日期");
                break;
            case R.id.tv_registered_two_next:
                // Validation runs top to bottom and stops at the first failure, scrolling to that
                // section and showing its warning. Each check that passes hides its own warning.
                if (!hasAvatar) {
                    ToastUtil.showShort(RegisteredTwoActivity.this, "请上传头像");
                    return;
                }

                if (nameEdit.getText().toString().equals("")) { //未填写姓名
                    scrollView.smoothScrollTo(0, topLayout.getTop());
                    nameWarningLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    nameWarningLayout.setVisibility(View.GONE);
                }

                // With no radio checked, gender keeps its earlier value, and only a null or empty
                // value fails.
                if (genderGroup.getCheckedRadioButtonId() == manRadio.getId()) {
                    gender = "M";
                } else if (genderGroup.getCheckedRadioButtonId() == radioWoman.getId()) {
                    gender = "F";
                }
                if (gender == null || gender.length() <= 0) { //未选择性别
                    scrollView.smoothScrollTo(0, topLayout.getTop());
                    genderWarningLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    genderWarningLayout.setVisibility(View.GONE);
                }

                // Fewer than 18 characters fails; for example, a 17-character entry shows the
                // number warning.
                if (idCardNumEdit.getText().toString().equals("") || idCardNumEdit.getText().toString().length() < 18) { //身份证号码
                    scrollView.smoothScrollTo(0, topLayout.getTop());
                    numWarningLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    numWarningLayout.setVisibility(View.GONE);
                }

                if (city2View.getText().toString().equals("")) { //城市
                    scrollView.smoothScrollTo(0, topLayout.getTop());
                    city2WarningLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    city2WarningLayout.setVisibility(View.GONE);
                }

                // An invitation code shorter than 5 characters fails; 4 characters shows the
                // merchant warning, 5 passes.
                if (merchantEdit.getText().toString().length() < 5) { //合作商
                    scrollView.smoothScrollTo(0, topLayout.getTop());
                    merchantWarningLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    merchantWarningLayout.setVisibility(View.GONE);
                }

                // Both ID photos and the ID expiry date share one warning row.
                if (!hasIdCardFront) { //证件照
                    scrollView.smoothScrollTo(0, idCardLayout.getTop());
                    idCardWarningLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    idCardWarningLayout.setVisibility(View.GONE);
                }

                if (!hasIdCardBack) { //证件照
                    scrollView.smoothScrollTo(0, idCardLayout.getTop());
                    idCardWarningLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    idCardWarningLayout.setVisibility(View.GONE);
                }

                if (idCardExpiryView.getText().toString().equals("")) { //身份证有效期
                    scrollView.smoothScrollTo(0, idCardLayout.getTop());
                    idCardWarningLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    idCardWarningLayout.setVisibility(View.GONE);
                }

                // The four driving licence checks share licenceArchiveWarningLayout.
                if (!hasLicencePhoto) { //驾驶证正本照
                    scrollView.smoothScrollTo(0, licenceLayout.getTop());
                    licenceArchiveWarningLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    licenceArchiveWarningLayout.setVisibility(View.GONE);
                }

                if (licenceExpiryView.getText().toString().equals("")) { //驾驶证有效期
                    scrollView.smoothScrollTo(0, licenceLayout.getTop());
                    licenceArchiveWarningLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    licenceArchiveWarningLayout.setVisibility(View.GONE);
                }

                if (licenceAcquireView.getText().toString().equals("")) { //驾驶证初次领证日期
                    scrollView.smoothScrollTo(0, licenceLayout.getTop());
                    licenceArchiveWarningLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    licenceArchiveWarningLayout.setVisibility(View.GONE);
                }

                if (licenceArchiveEdit.getText().toString().equals("")) { //驾驶证档案编号
                    scrollView.smoothScrollTo(0, licenceLayout.getTop());
                    licenceArchiveWarningLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    licenceArchiveWarningLayout.setVisibility(View.GONE);
                }


                // The ride-hailing licence is all-or-nothing, and uploadParams counts its filled
                // fields, so a count of 1 to 3 means a partial entry. For example, a photo and
                // number without dates give 2, the start-date branch fires and the warning shows.
                // A count of 0 or 4 goes on to submission.
                uploadParams.clear();
                // The photo counts only when its URL is longer than 5 characters, the same
                // threshold loadDriverInfo uses.
                if (netLicencePhotoUrl != null && netLicencePhotoUrl.length() > 5) {
                    uploadParams.put("driver_img", netLicencePhotoUrl);
                }
                if (netLicenceNoView.getText().toString().length() > 0) {
                    uploadParams.put("driver_num", netLicenceNoView.getText().toString());
                }
                if (netLicenceStartView.getText().toString().length() > 0) {
                    uploadParams.put("driver_start", netLicenceStartView.getText().toString());
                }
                if (netLicenceEndView.getText().toString().length() > 0) {
                    uploadParams.put("driver_end", netLicenceEndView.getText().toString());
                }

                if (uploadParams.size() > 0 && uploadParams.size() < 4) {
                    // These branches show the warning without scrolling to it.
                    if (netLicencePhotoUrl == null || netLicencePhotoUrl.length() < 1) {
                        driverWarningLayout.setVisibility(View.VISIBLE);
                        return;
                    } else if (netLicenceNoView.getText().toString().length() < 1) {
                        driverWarningLayout.setVisibility(View.VISIBLE);
                        return;
                    } else if (netLicenceStartView.getText().toString().length() < 1) {
                        driverWarningLayout.setVisibility(View.VISIBLE);
                        return;
                    } else if (netLicenceEndView.getText().toString().length() < 1) {
                        driverWarningLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                submitProfile();
                break;
        }
    }

    /**
     * Extras are read before initViews, which needs modifyMode, and loadDriverInfo runs last
     * because its callback fills the views bound there. The activity also registers itself with
     * DomesticApplication.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registered_two_activity);
        DomesticApplication.getInstance().addActivity(this);
        modifyMode = getIntent().getIntExtra("change", 0);
        status = getIntent().getIntExtra("status", 0);
        cachePrefs = getSharedPreferences("register_cache", Context.MODE_PRIVATE);
        initViews();
        loadDriverInfo();
    }

    /**
     * The back key saves the draft and then falls through to the default handling; other keys go
     * straight to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveRegisterCache();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs once HomeActivity reports the permission granted. The dialog is created once and
     * reused, and the user's choice comes back through select.
     */
    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        if (photoSelectDialog == null) {
            photoSelectDialog = new PhotoSelectDialog(RegisteredTwoActivity.this);
        }
        photoSelectDialog.show();
    }
}
