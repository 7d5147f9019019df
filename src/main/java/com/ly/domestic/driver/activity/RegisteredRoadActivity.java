/*
 * Lets a driver fill in and submit road transport permit details: a photo, the permit number,
 * issue, start and expiry dates, and the issuing city. onCreate reads the "status" extra. When it
 * is 1, no saved record is loaded and the submit button is shown at once. Otherwise
 * loadQualificationInfo fetches the saved record, and its review status decides which notice
 * appears and whether the fields can be edited. A photo goes from select (camera or gallery)
 * through onActivityResult and compression into uploadPhoto, which stores the returned URL in
 * photoUrl. onClick checks the form before submitQualification sends it with the permit number
 * encrypted.
 */
package com.ly.domestic.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.photopicker.ImageCaptureManager;
import com.ly.domestic.driver.photopicker.SelectModel;
import com.ly.domestic.driver.photopicker.intent.PhotoPickerIntent;
import com.ly.domestic.driver.pickerview.TimePickerView;

import app.base.HomeActivity;
import app.dialog.PhotoSelectDialog;
import app.util.ApiRequest;
import app.util.AesUtil;
import app.util.RoundedCornerTransform;
import app.util.StringUtil;
import app.util.TimeUtil;
import app.util.ToastUtil;

import compress.CompressListener;
import compress.ImageCompressor;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 道路运输证资料上传
 */
public class RegisteredRoadActivity extends HomeActivity implements View.OnClickListener, PhotoSelectDialog.PhotoSelectListener {

    private RelativeLayout titleBackLayout;
    private TextView titleText;

    private ImageView driverImage, img1, cleanIcon;
    private EditText numberEdit;
    private TextView startText, endText, createText, cityText;
    private TimePickerView timePicker;

    private TextView statusText;
    private ImageView statusIcon;
    private LinearLayout noticeIngLayout;
    private LinearLayout noticeLayout;
    private TextView submitText;
    private LinearLayout carDelLayout;

    /**
     * URL of the uploaded permit photo, where empty means no photo. It decides whether tapping the
     * image opens the picker or a preview, whether the delete button shows, and whether submission
     * is allowed.
     */
    private String photoUrl;
    /**
     * Review state copied from the server. The switch in loadQualificationInfo treats 1 as under
     * review, 2 as approved and 3 as rejected, and 0 leaves the form editable with no notice.
     */
    private int permitStatus;
    /**
     * Dates as loaded from the server; setFieldsEnabled reads them to decide whether the clear
     * icon is shown.
     */
    private String startTime;
    private String expiryTime;
    /**
     * The issuing city is set either by loadQualificationInfo or by the city picker result
     * (request code 99), and submit requires both the name and the id.
     */
    private String cityName;
    private String cityId;
    /**
     * Launch mode from the "status" extra, default 0. A value of 1 skips the initial load, picks
     * the submit URL and closes the screen after a successful submit; any other value reloads the
     * record instead.
     */
    private int status;

    /**
     * Created lazily both in select and in onActivityResult, so the camera result can still read
     * the photo path when this field is null at result time.
     */
    private ImageCaptureManager captureManager;
    private RelativeLayout cityLayout;
    private PhotoSelectDialog photoDialog;

    /**
     * Locks or unlocks every input. When unlocking, the clear icon shows only if a loaded start or
     * expiry date exists, and the delete button only if a photo exists; when locking, both are
     * hidden so a record under review or approved cannot be changed.
     */
    private void setFieldsEnabled(boolean enabled) {
        driverImage.setEnabled(enabled);
        numberEdit.setEnabled(enabled);
        startText.setEnabled(enabled);
        endText.setEnabled(enabled);
        cityText.setEnabled(enabled);
        createText.setEnabled(enabled);
        if (enabled) {
            if (!startTime.equals("") || !expiryTime.equals("")) {
                cleanIcon.setVisibility(View.VISIBLE);
            }
            if (!StringUtil.isEmpty(photoUrl)) {
                carDelLayout.setVisibility(View.VISIBLE);
            } else {
                carDelLayout.setVisibility(View.GONE);
            }
        } else {
            carDelLayout.setVisibility(View.GONE);
            cleanIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views and routes every interactive view's clicks to onClick. The submit button is
     * made visible here only for status 1, because in every other mode loadQualificationInfo sets
     * its visibility from the review state.
     */
    private void initViews() {
        carDelLayout = (LinearLayout) findViewById(R.id.ll_road_car_del);
        titleText = findViewById(R.id.tv_title_content);
        titleText.setText("网约车运输证");
        titleBackLayout = findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);

        statusText = findViewById(R.id.tv_qualification_status);
        statusIcon = findViewById(R.id.iv_qualification_icon);
        noticeIngLayout = findViewById(R.id.ll_qualification_notice_ing);
        noticeLayout = findViewById(R.id.ll_qualification_notice);
        submitText = findViewById(R.id.tv_reg_driver_up);
        cleanIcon = findViewById(R.id.iv_qualification_driver_clean);
        cityLayout = findViewById(R.id.rl_reg_driver_city);

        titleBackLayout = findViewById(R.id.rl_title_black);
        titleText = findViewById(R.id.tv_title_content);
        cityText = findViewById(R.id.tv_reg_driver_city);

        startText = findViewById(R.id.tv_qualification_driver_start);
        endText = findViewById(R.id.tv_qualification_driver_end);
        createText = findViewById(R.id.tv_reg_driver_create);
        driverImage = findViewById(R.id.iv_qualification_driver);
        img1 = findViewById(R.id.iv_qualification_img_1);
        img1.setOnClickListener(this);
        numberEdit = findViewById(R.id.et_qualification_driver_num);

        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
        createText.setOnClickListener(this);
        driverImage.setOnClickListener(this);
        cleanIcon.setOnClickListener(this);
        cityText.setOnClickListener(this);
        submitText.setOnClickListener(this);
        carDelLayout.setOnClickListener(this);
        if (status == 1) {
            submitText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only asks for storage permission. The photo source dialog is opened from
     * onPermissionGranted, not here.
     */
    private void showPhotoPicker() {
        requestStoragePermissions();
    }

    /**
     * One picker is reused across calls, and its listener is replaced on each call so that the
     * chosen date goes to the view that opened it. When s is 0, the years run from 1991 to the
     * current year for past dates such as the issue and start dates; any other value runs from the
     * current year to 2050 for the expiry date.
     */
    private void showDatePicker(final TextView dateView, int s) {
        if (timePicker == null) {
            timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        }
        if (s == 0) {
            timePicker.setRange(1991, Calendar.getInstance().get(Calendar.YEAR));
        } else {
            timePicker.setRange(Calendar.getInstance().get(Calendar.YEAR), 2050);
        }
        timePicker.setTime(new Date());
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        timePicker.setTitle("请选择日期");
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                switch (dateView.getId()) {
                    case R.id.tv_qualification_driver_end:
                        // Expiry dates more than 24 hours (86,400,000 ms) in the past are refused
                        // and the old text is kept. For example, a date two days back is about
                        // 172,800,000 ms old, so the toast shows and the method returns, while
                        // today's date passes.
                        if (System.currentTimeMillis() - date.getTime() > 24 * 60 * 60 * 1000) {
                            ToastUtil.showShort(RegisteredRoadActivity.this, "当前选择时间已过期");
                            return;
                        } else {
                            dateView.setText(TimeUtil.formatDay(date));
                            cleanIcon.setVisibility(View.VISIBLE);
                            break;
                        }
                    case R.id.tv_qualification_driver_start:
                        dateView.setText(TimeUtil.formatDay(date));
                        cleanIcon.setVisibility(View.VISIBLE);
                        break;
                    // Covers the issue date, which leaves the clear icon alone because that icon
                    // only clears the start and expiry dates.
                    default:
                        dateView.setText(TimeUtil.formatDay(date));
                        break;
                }

            }
        });
        timePicker.show();
    }

    /**
     * Sends the form as currently shown, so the dates are the formatted view text rather than the
     * loaded fields. After success, status 1 shows a toast and closes the screen; any other status
     * reloads the record so the new review state is displayed. onError does nothing, so the form
     * stays as it is.
     */
    private void submitQualification() {
        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject responseObject) {
                if (status == 1) {
                    ToastUtil.showShort(RegisteredRoadActivity.this, "提交成功，等待审核");
                    finish();
                } else {
                    loadQualificationInfo();
                }
            }

            @Override
            public void onError() {
            }
        };
        // The URL given to cancelTag is chosen by launch mode: the certificate submit path for
        // status 1, and the modify path otherwise.
        if (status == 1) {
            request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/car/submitCertInfo");
        } else {
            request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/modifyNetCard");
        }
        request.addParam("roadPermitPhoto", photoUrl + "");
        // The same key string is used for decrypt in loadQualificationInfo, so the two calls must
        // stay in step or the loaded number will not read back.
        request.addParam("roadPermitNo", AesUtil.encrypt("AES_KEY_16_CHARS", numberEdit.getText().toString()));
        request.addParam("roadPermitStartTime", startText.getText().toString());
        request.addParam("roadPermitExpiryTime", endText.getText().toString());
        request.addParam("roadPermitIssueTime", createText.getText().toString());
        request.addParam("roadPermitIssueCityId", cityId + "");
        request.addParam("roadPermitIssueCityName", cityName + "");
        request.request(this, true);
    }


    /**
     * Uploads the compressed image with type "0". On success it stores data.url in photoUrl, shows
     * the image with a background and reveals the delete button. On error nothing changes, so any
     * earlier photoUrl remains.
     */
    private void uploadPhoto(File file) {
        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject responseObject) {
                JSONObject dataObject = responseObject.optJSONObject("data");
                photoUrl = dataObject.optString("url");
                Glide.with(RegisteredRoadActivity.this).load(photoUrl).centerCrop().into(driverImage);
                driverImage.setBackgroundColor(getResources().getColor(R.color.ly_registered_img_bg));
                carDelLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/img");
        request.uploadAvatar(file);
        request.addParam("type", "0");
        request.request(this, true);
    }

    /**
     * Callback from PhotoSelectDialog. Position 0 launches the camera with request code 1; if the
     * capture intent cannot be prepared, it shows a no-camera toast. Position 1 opens the
     * single-image gallery picker, without a camera tile, with request code 11.
     */
    @Override
    public void select(int postion) {
        if (postion == 0) {
            try {
                if (captureManager == null) {
                    captureManager = new ImageCaptureManager(RegisteredRoadActivity.this);
                }
                startActivityForResult(captureManager.dispatchTakePictureIntent(), 1);
            } catch (IOException e) {
                Toast.makeText(RegisteredRoadActivity.this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else if (postion == 1) {
            PhotoPickerIntent intent = new PhotoPickerIntent(RegisteredRoadActivity.this);
            intent.setSelectModel(SelectModel.SINGLE);
            intent.setShowCarema(false);
            startActivityForResult(intent, 11);
        }
    }

    /**
     * Copies the saved record into the fields, then uses permitStatus to set the notice banners,
     * the submit button and editability. The views are filled after the switch whatever the status
     * is; a status outside 0 to 3 leaves the layout as it was but still fills the values.
     */
    public void loadQualificationInfo() {
        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject responseObject) {
                JSONObject dataObject = responseObject.optJSONObject("data");
                photoUrl = dataObject.optString("roadPermitPhoto");
                permitStatus = dataObject.optInt("roadPermitStatus");
                startTime = dataObject.optString("roadPermitStartTime");
                expiryTime = dataObject.optString("roadPermitExpiryTime");
                cityName = dataObject.optString("roadPermitIssueCityName");
                cityId = dataObject.optString("roadPermitIssueCityId");
                switch (permitStatus) {
                    case 0:
                        noticeLayout.setVisibility(View.GONE);
                        noticeIngLayout.setVisibility(View.GONE);
                        submitText.setVisibility(View.VISIBLE);
                        setFieldsEnabled(true);
                        break;
                    case 1://审核中
                        noticeLayout.setVisibility(View.GONE);
                        noticeIngLayout.setVisibility(View.VISIBLE);
                        submitText.setVisibility(View.GONE);
                        setFieldsEnabled(false);
                        break;
                    case 2://审核通过
                        noticeLayout.setVisibility(View.VISIBLE);
                        noticeIngLayout.setVisibility(View.GONE);
                        submitText.setVisibility(View.GONE);
                        setFieldsEnabled(false);
                        Glide.with(RegisteredRoadActivity.this)
                                .load(R.drawable.ly_registered_notice)
                                .into(statusIcon);
                        noticeLayout.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_fff8e9_5_bg));
                        statusText.setText("您的道路运输许可证审核通过");
                        statusText.setTextColor(Color.parseColor("#FF7800"));
                        break;
                    // Rejection shows the server's roadPermitValidMessage in the banner and
                    // re-enables the fields so the driver can correct and resubmit.
                    case 3://未通过
                        noticeLayout.setVisibility(View.VISIBLE);
                        submitText.setVisibility(View.VISIBLE);
                        noticeIngLayout.setVisibility(View.GONE);
                        Glide.with(RegisteredRoadActivity.this)
                                .load(R.drawable.ly_double_reg_error)
                                .into(statusIcon);
                        noticeLayout.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_ffefe9_5_bg));
                        statusText.setText(dataObject.optString("roadPermitValidMessage"));
                        statusText.setTextColor(Color.parseColor("#F34411"));
                        setFieldsEnabled(true);
                        break;
                }
                numberEdit.setText(AesUtil.decrypt("AES_KEY_16_CHARS", dataObject.optString("roadPermitNo")));
                startText.setText(startTime);
                endText.setText(expiryTime);
                cityText.setText(cityName);
                createText.setText(dataObject.optString("roadPermitIssueTime"));
                // The photo is drawn only when the URL is longer than two characters. An empty
                // value (length 0) leaves the image view untouched.
                if (photoUrl.length() > 2) {
                    Glide.with(RegisteredRoadActivity.this).load(photoUrl).transform(new CenterCrop(RegisteredRoadActivity.this),
                            new RoundedCornerTransform(RegisteredRoadActivity.this, 10)).into(driverImage);
                }
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverNetCardInfo");
        request.request(this, true);
    }

    /**
     * Only RESULT_OK results are handled. Code 1 is the camera, 11 is the gallery picker and 99 is
     * the city picker. Both photo paths compress the file before calling uploadPhoto, and a
     * compression error shows a retry toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(this);
                    }
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        ArrayList<String> result = new ArrayList<String>();
                        result.add(captureManager.getCurrentPhotoPath());
                        File file = new File(captureManager.getCurrentPhotoPath());
                        ImageCompressor.with(this).load(file)
                                .setCompressListener(new CompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        uploadPhoto(file);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(RegisteredRoadActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                                    }
                                }).launch();

                    }
                    break;
                case 11:
                    // The result list is checked to be non-empty, but the path itself is read as
                    // the first entry of the "select_result" extra.
                    ArrayList<String> arrayList = PhotoPickerIntent.getSelectResult(this, data);
                    if (arrayList != null && arrayList.size() != 0) {
                        String uriNames = data.getStringArrayListExtra("select_result").get(0).toString();
                        File file = new File(uriNames);
                        ImageCompressor.with(this).load(file)
                                .setCompressListener(new CompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        uploadPhoto(file);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(RegisteredRoadActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                                    }
                                }).launch();
                    } else {
                        ToastUtil.showShort(this, "上传失败,请重试!");
                    }
                    break;
                case 99:
                    cityName = data.getStringExtra("name");
                    cityId = data.getStringExtra("id");
                    cityText.setText(cityName);
                    break;
            }
        }
    }

    /**
     * Tapping the image opens the permission and picker flow when there is no photo; otherwise it
     * opens the photo in ImageTwoActivity. The clear icon empties only the start and expiry dates.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.iv_qualification_driver:
                if (StringUtil.isEmpty(photoUrl)) {
                    showPhotoPicker();
                } else {
                    Intent one = new Intent(this, ImageTwoActivity.class);
                    one.putExtra("url", photoUrl);
                    startActivity(one);
                }
                break;
            case R.id.tv_reg_driver_create:
                showDatePicker(createText, 0);
                break;
            case R.id.tv_qualification_driver_start:
                showDatePicker(startText, 0);
                break;
            case R.id.tv_qualification_driver_end:
                showDatePicker(endText, 1);
                break;
            case R.id.iv_qualification_driver_clean:
                startText.setText("");
                endText.setText("");
                cleanIcon.setVisibility(View.GONE);
                break;
            // Clearing photoUrl makes the next image tap open the picker again and blocks
            // submission until a new upload. INVISIBLE keeps the button's layout space.
            case R.id.ll_road_car_del:
                photoUrl = "";
                Glide.with(this).load(photoUrl).into(driverImage);
                driverImage.setBackgroundColor(getResources().getColor(R.color.float_transparent));
                carDelLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_reg_driver_city:
                Intent intent = new Intent(RegisteredRoadActivity.this, SelectCityActivity.class);
                startActivityForResult(intent, 99);
                break;
            // Fields are checked in order: photo, city, number, issue date, then expiry date. The
            // first missing one shows a toast and returns without sending, and the start date is
            // not required.
            case R.id.tv_reg_driver_up:
                if (StringUtil.isEmpty(photoUrl)) {
                    ToastUtil.showShort(this, "请上传网约车驾驶员证");
                    return;
                }
                if (StringUtil.isEmpty(cityName) || StringUtil.isEmpty(cityId)) {
                    ToastUtil.showShort(this, "请选择签发城市");
                    return;
                }
                if (StringUtil.isEmpty(numberEdit.getText().toString())) {
                    ToastUtil.showShort(this, "请输入驾驶员证编号");
                    return;
                }
                if (StringUtil.isEmpty(createText.getText().toString())) {
                    ToastUtil.showShort(this, "请选择发证日期");
                    return;
                }
                StringUtil.isEmpty(startText.getText().toString());
                if (StringUtil.isEmpty(endText.getText().toString())) {
                    ToastUtil.showShort(this, "请选择驾驶证有效期");
                    return;
                }
                submitQualification();
                break;
        }
    }

    /**
     * status must be read before initViews, because initViews uses it to show the submit button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registered_road_activity);
        status = getIntent().getIntExtra("status", 0);
        initViews();
        if (status != 1) {
            loadQualificationInfo();
        }
    }


    /**
     * Runs once storage permission is granted. The dialog is built once and reused, and the user's
     * choice comes back through select.
     */
    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        if (photoDialog == null) {
            photoDialog = new PhotoSelectDialog(this);
        }
        photoDialog.show();
    }
}
