/*
 * Lets a driver view and submit their ride-hailing driver's licence: a photo, an encrypted licence
 * number, an issue city, and issue and expiry dates. onCreate binds the views and calls
 * loadDriverInfo, whose response fills the form and sets which notices, upload button and editable
 * fields show for the review status in netStatus. A photo goes from chooseImage through the
 * permission-grant callback, PhotoSelectDialog and select, to camera or picker results in
 * onActivityResult. There it is compressed and handed to uploadImage, which stores the returned
 * URL in imageUrl. The submit button validates the form, and submitInfo sends it and then reloads
 * the info so the new status is shown.
 */
package com.ly.domestic.driver.activity;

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
import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.MaskTransformation;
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
import java.util.List;

/**
 * 网约车驾驶员证
 */
public class RegisteredDriverActivity extends HomeActivity implements View.OnClickListener, PhotoSelectDialog.PhotoSelectListener {
    private ImageView photoDeleteIcon, cleanIcon, driverImage, statusIcon;
    private TextView startDateText, endDateText, createDateText, cityText, uploadButton, titleText, statusText;
    private RelativeLayout cityLayout, titleBar;
    private EditText numberInput;
    private LinearLayout noticeLayout, ingNoticeLayout;


    /**
     * Form state kept in step with the views. An empty imageUrl means no photo, so a tap on the
     * photo area picks a new one instead of previewing. cityName and cityId are set together, from
     * the server or from the city picker, and submit needs both.
     */
    private String imageUrl, startTime, expiryTime, cityName, cityId;
    private int netStatus;//（0未提交、1审核中、2审核通过、3审核驳回）
    /**
     * Created lazily in select or onActivityResult; it holds the path of the last camera shot,
     * which the request-code-1 result reads back.
     */
    private ImageCaptureManager captureManager;
    private PhotoSelectDialog photoDialog;
    /**
     * One picker is reused for every date field; each showDatePicker call resets its range and
     * listener, so the field that opened it last is the one that receives the date.
     */
    private TimePickerView timePicker;

    /**
     * Locks or unlocks every form input for the review state. When unlocking, the date clear icon
     * appears if the server sent a start or expiry time, and the photo delete icon follows whether
     * imageUrl is set. When locking, both icons are hidden so nothing can be cleared or deleted.
     */
    private void setFormEnabled(boolean enable) {
        driverImage.setEnabled(enable);
        numberInput.setEnabled(enable);
        startDateText.setEnabled(enable);
        endDateText.setEnabled(enable);
        cityText.setEnabled(enable);
        createDateText.setEnabled(enable);

        if (enable) {
            if (!startTime.equals("") || !expiryTime.equals("")) {
                cleanIcon.setVisibility(View.VISIBLE);
            }
            if (!StringUtil.isEmpty(imageUrl)) {
                photoDeleteIcon.setVisibility(View.VISIBLE);
            } else {
                photoDeleteIcon.setVisibility(View.GONE);
            }
        } else {
            photoDeleteIcon.setVisibility(View.GONE);
            cleanIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views and routes each clickable one to onClick, which tells them apart by view id;
     * the status and notice views are only bound here and are filled later by loadDriverInfo.
     */
    private void initViews() {
        titleBar = findViewById(R.id.rl_title_black);
        titleBar.setOnClickListener(this);

        titleText = findViewById(R.id.tv_title_content);
        titleText.setText("网约车驾驶员证");

        statusText = findViewById(R.id.tv_qualification_status);
        statusIcon = findViewById(R.id.iv_qualification_icon);
        ingNoticeLayout = findViewById(R.id.ll_qualification_notice_ing);
        noticeLayout = findViewById(R.id.ll_qualification_notice);
        uploadButton = findViewById(R.id.tv_reg_driver_up);
        cleanIcon = findViewById(R.id.iv_qualification_driver_clean);
        cityLayout = findViewById(R.id.rl_reg_driver_city);
        titleBar = findViewById(R.id.rl_title_black);

        cityText = findViewById(R.id.tv_reg_driver_city);
        titleText = findViewById(R.id.tv_title_content);
        startDateText = findViewById(R.id.tv_qualification_driver_start);
        endDateText = findViewById(R.id.tv_qualification_driver_end);
        createDateText = findViewById(R.id.tv_reg_driver_create);
        driverImage = findViewById(R.id.iv_qualification_driver);

        photoDeleteIcon = findViewById(R.id.iv_qualification_img_1);
        photoDeleteIcon.setOnClickListener(this);

        numberInput = findViewById(R.id.et_qualification_driver_num);

        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        createDateText.setOnClickListener(this);
        driverImage.setOnClickListener(this);
        cleanIcon.setOnClickListener(this);
        cityText.setOnClickListener(this);
        uploadButton.setOnClickListener(this);

        numberInput.setTransformationMethod(new MaskTransformation());//隐位
    }

    // 选择图片
    private void chooseImage() {
        // Only asks for storage access; the camera-or-gallery dialog is opened from
        // onPermissionGranted, not here.
        requestStoragePermissions();
    }

    //加载时间 选择器
    private void showDatePicker(final TextView target, int select) {

        // Built on first use and kept for later calls.
        if (timePicker == null) {
            timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        }

        // select 0 limits years from 1991 to the current year, for the start and issue dates; any
        // other value limits years from the current year to 2050, for the expiry date. The picker
        // opens on today either way.
        if (select == 0) { // 证始终时间

            timePicker.setRange(1991, Calendar.getInstance().get(Calendar.YEAR));
        } else {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            timePicker.setRange(year, 2050);
        }

        timePicker.setTime(new Date());
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        timePicker.setTitle("请选择日期");
        // The chosen date is written into whichever TextView was passed in, told apart by its id.
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                switch (target.getId()) {
                    case R.id.tv_qualification_driver_end:

                        // An expiry date is kept only if it is at most one day before now.
                        // Choosing exactly 24 hours ago gives 86,400,000 ms and is accepted, while
                        // two days ago gives 172,800,000 ms and shows the expired toast. A future
                        // date gives a negative difference and always passes.
                        if ((System.currentTimeMillis() - date.getTime()) <= (3600 * 24 * 1000)) {
                            target.setText(TimeUtil.formatDay(date));
                            cleanIcon.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.showShort(RegisteredDriverActivity.this, "当前选择时间已过期");
                        }

                        break;
                    // Setting either bound date shows the clear icon, which empties the start and
                    // end dates together.
                    case R.id.tv_qualification_driver_start:
                        target.setText(TimeUtil.formatDay(date));
                        cleanIcon.setVisibility(View.VISIBLE);
                        break;
                    // The issue date falls here: it is written with no clear icon.
                    default:
                        target.setText(TimeUtil.formatDay(date));
                        break;
                }

            }
        });
        timePicker.show();
    }

    // 提交证件面信息
    private void submitInfo() {
        // On success the info is fetched again, so the status notice and field locks reflect the
        // new review state; an error leaves the form as it is.
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject data) {
                loadDriverInfo();
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/modifyNetCard");
        apiRequest.addParam("netLicencePhoto", imageUrl + "");
        // The licence number is sent AES-encrypted with the same key that loadDriverInfo uses to
        // decrypt it.
        apiRequest.addParam("netLicenceNo", AesUtil.encrypt("YOUR_AES_KEY", numberInput.getText().toString()));
        // Dates are sent as the displayed text, in whatever format TimeUtil.formatDay wrote or the
        // server returned.
        apiRequest.addParam("netLicenceExpiryTime", endDateText.getText().toString());
        apiRequest.addParam("netLicenceIssueTime", createDateText.getText().toString());
        apiRequest.addParam("netLicenceIssueCityId", cityId + "");
        apiRequest.addParam("netLicenceIssueCityName", cityName + "");
        apiRequest.request(this, true);
    }

    // 上传证件图片
    private void uploadImage(File imageFile) {
        // The server answers with a nested data object whose url becomes imageUrl; the photo is
        // then shown and can be deleted. Submit needs this URL, not the local file.
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONObject object = data.optJSONObject("data");
                imageUrl = object.optString("url");
                Glide.with(RegisteredDriverActivity.this).load(imageUrl).centerCrop().into(driverImage);
                driverImage.setBackgroundColor(getResources().getColor(R.color.ly_registered_img_bg));
                photoDeleteIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/img");
        apiRequest.uploadAvatar(imageFile);
        apiRequest.addParam("type", "0");
        apiRequest.request(RegisteredDriverActivity.this, true);
    }

    /**
     * Handles the PhotoSelectDialog choice. Position 0 opens the camera with request code 1, and
     * position 1 opens the single-image gallery picker with request code 11; onActivityResult
     * matches these codes. Any other position does nothing.
     */
    @Override
    public void select(int position) {
        switch (position) {
            case 0:
                try {
                    if (null == captureManager) {
                        captureManager = new ImageCaptureManager(this);
                    }
                    // dispatchTakePictureIntent may throw IOException, which is reported to the
                    // user as no camera.
                    Intent intent = captureManager.dispatchTakePictureIntent();
                    startActivityForResult(intent, 1);
                } catch (IOException e) {
                    Toast.makeText(RegisteredDriverActivity.this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case 1:
                PhotoPickerIntent intent = new PhotoPickerIntent(RegisteredDriverActivity.this);

                intent.setSelectModel(SelectModel.SINGLE);
                intent.setShowCarema(false); // 是否显示拍照

                startActivityForResult(intent, 11);
                break;
        }
    }

    /**
     * Fetches the saved licence info and redraws the whole form from it; it runs at start and
     * again after each successful submit.
     */
    public void loadDriverInfo() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject data) {
                // The response is copied into the form state first, because setFormEnabled, called
                // from the switch below, reads startTime, expiryTime and imageUrl.
                JSONObject object = data.optJSONObject("data");
                imageUrl = object.optString("netLicencePhoto");
                netStatus = object.optInt("netStatus");
                startTime = object.optString("netLicenceStartTime");
                expiryTime = object.optString("netLicenceExpiryTime");
                cityName = object.optString("netLicenceIssueCityName");
                cityId = object.optString("netLicenceIssueCityId");

                // Status 0 and 3 unlock the form and show the upload button, while 1 and 2 lock
                // it. Only 2 and 3 show the coloured notice, whose text is a fixed string or the
                // server's rejection message. A value outside 0 to 3 leaves visibility untouched,
                // but the fields below are still filled.
                switch (netStatus) {
                    case 0://未提交
                        noticeLayout.setVisibility(View.GONE);
                        ingNoticeLayout.setVisibility(View.GONE);
                        uploadButton.setVisibility(View.VISIBLE);
                        setFormEnabled(true);
                        break;
                    case 1://审核中
                        noticeLayout.setVisibility(View.GONE);
                        ingNoticeLayout.setVisibility(View.VISIBLE);
                        uploadButton.setVisibility(View.GONE);
                        setFormEnabled(false);
                        break;
                    case 2://审核通过
                        noticeLayout.setVisibility(View.VISIBLE);
                        ingNoticeLayout.setVisibility(View.GONE);
                        uploadButton.setVisibility(View.GONE);
                        setFormEnabled(false);
                        Glide.with(RegisteredDriverActivity.this).load(R.drawable.ly_registered_notice).into(statusIcon);
                        noticeLayout.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_fff8e9_5_bg));
                        statusText.setText("您的网约车驾驶员证审核通过");
                        statusText.setTextColor(Color.parseColor("#FF7800"));
                        break;
                    case 3://审核驳回
                        noticeLayout.setVisibility(View.VISIBLE);
                        uploadButton.setVisibility(View.VISIBLE);
                        ingNoticeLayout.setVisibility(View.GONE);
                        Glide.with(RegisteredDriverActivity.this).load(R.drawable.ly_double_reg_error).into(statusIcon);
                        noticeLayout.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_ffefe9_5_bg));
                        statusText.setText(object.optString("netValidMessage"));
                        statusText.setTextColor(Color.parseColor("#F34411"));
                        setFormEnabled(true);
                        break;
                }

                // The number is stored encrypted and is decrypted for display; the
                // MaskTransformation set in initViews masks it on screen.
                numberInput.setText(AesUtil.decrypt("YOUR_AES_KEY", object.optString("netLicenceNo")));
                endDateText.setText(expiryTime);
                cityText.setText(cityName);
                createDateText.setText(object.optString("netLicenceIssueTime"));
                // The photo is drawn only when the URL is longer than two characters,
                // center-cropped with corners rounded by 10.
                if (imageUrl.length() > 2) {
                    Glide.with(RegisteredDriverActivity.this).load(imageUrl)
                            .transform(new CenterCrop(RegisteredDriverActivity.this), new RoundedCornerTransform(RegisteredDriverActivity.this, 10))
                            .into(driverImage);
                }
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverNetCardInfo");
        apiRequest.request(this, true);
    }

    /**
     * Only RESULT_OK results are handled: 11 is the gallery pick, 1 the camera shot and 99 the
     * city picker. Both photo paths compress the image and pass the compressed file to
     * uploadImage, so imageUrl changes only after the upload returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    // getSelectResult guards against an empty selection; the path itself is then
                    // read as the first entry of the select_result extra.
                    ArrayList<String> ar = PhotoPickerIntent.getSelectResult(this, data);
                    if (ar != null && ar.size() != 0) {
                        final String s = data.getStringArrayListExtra("select_result").get(0);
                        File file = new File(s);
                        ImageCompressor.with(this).load(file).setCompressListener(new CompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File shrunkImage) {
                                uploadImage(shrunkImage);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A compression failure ends with a toast, and no upload is
                                // attempted.
                                Toast.makeText(RegisteredDriverActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                            }

                        }).launch();
                    } else {
                        ToastUtil.showShort(this, "上传失败,请重试!");
                    }
                    break;
                case 1:
                    if (null == captureManager) {
                        captureManager = new ImageCaptureManager(this);
                    }
                    // If the manager has no current photo path, nothing is compressed or uploaded.
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        List<String> photos = new ArrayList<String>();
                        photos.add(captureManager.getCurrentPhotoPath());

                        File file = new File(captureManager.getCurrentPhotoPath());
                        ImageCompressor.with(this).load(file).setCompressListener(new CompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File shrunkImage) {
                                uploadImage(shrunkImage);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(RegisteredDriverActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                            }

                        }).launch();
                    }
                    break;
                case 99:
                    // The city picker returns a name and id together, and submit needs both.
                    cityName = data.getStringExtra("name");
                    cityId = data.getStringExtra("id");
                    cityText.setText(cityName);
                    break;
            }
        }
    }

    /**
     * Submit checks the fields in order and names only the first missing one: photo, city, number,
     * issue date, then expiry date.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_reg_driver_up://提交证件信息
                if (StringUtil.isEmpty(imageUrl))
                    ToastUtil.showShort(this, "请上传网约车驾驶员证");
                else if (StringUtil.isEmpty(cityName) || StringUtil.isEmpty(cityId))
                    ToastUtil.showShort(this, "请选择签发城市");
                else if (StringUtil.isEmpty(numberInput.getText().toString()))
                    ToastUtil.showShort(this, "请输入证号");
                else if (StringUtil.isEmpty(createDateText.getText().toString()))
                    ToastUtil.showShort(this, "请选择初次领证日期");
                else {
                    // the start date is optional, the result is not used
                    StringUtil.isEmpty(startDateText.getText().toString());
                    if (StringUtil.isEmpty(endDateText.getText().toString()))
                        ToastUtil.showShort(this, "请选择驾驶证有效期");
                    else
                        submitInfo();
                }
                break;
            case R.id.iv_qualification_driver://选择图片
                // With no photo, a tap starts choosing one; with a photo, it opens a full view of
                // the uploaded URL.
                if (StringUtil.isEmpty(imageUrl))
                    chooseImage();
                else {
                    Intent intent1 = new Intent(this, ImageTwoActivity.class);
                    intent1.putExtra("url", imageUrl);
                    startActivity(intent1);
                }
                break;

            case R.id.iv_qualification_img_1:
                // Clearing imageUrl makes the next tap on the photo choose a new image and makes
                // submit ask for a photo again.
                imageUrl = "";
                Glide.with(this).load(imageUrl).into(driverImage);
                driverImage.setBackgroundColor(getResources().getColor(R.color.float_transparent));
                photoDeleteIcon.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_qualification_driver_clean:
                // Only the start and end dates are cleared; the issue date stays.
                startDateText.setText("");
                endDateText.setText("");
                cleanIcon.setVisibility(View.GONE);
                break;
            case R.id.tv_qualification_driver_start://开始时间
                showDatePicker(startDateText, 0);
                break;
            case R.id.tv_qualification_driver_end://结束时间
                showDatePicker(endDateText, 1);
                break;
            case R.id.tv_reg_driver_create://签发时间
                // The issue date uses the past-years range, like the start date.
                showDatePicker(createDateText, 0);
                break;
            case R.id.tv_reg_driver_city:
                startActivityForResult(new Intent(this, SelectCityActivity.class), 99);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.registered_driver_activity);

        initViews();
        // The views must be bound before loadDriverInfo, since its response writes into them.
        loadDriverInfo();
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();

        if (null == photoDialog) {
            photoDialog = new PhotoSelectDialog(this);
        }
        photoDialog.show();
    }
}
