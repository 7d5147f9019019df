/*
 * Lets a driver whose licence has expired see the review state of a replacement licence and submit
 * new front and back photos with a validity date. onCreate binds the views and calls
 * loadExpiredInfo, whose response fills the shared URL and date fields and makes the screen
 * editable or read-only by status code. Tapping a photo sets pickTarget and requests storage
 * permission; once onPermissionGranted runs, the photo dialog's select launches the camera
 * (request 1) or the picker (request 11). onActivityResult compresses the image and hands it to
 * uploadPhoto, which stores the returned URL by pickTarget. The submit button checks both URLs and
 * the end date before submitLicenseUpdate sends them.
 */
package com.ly.domestic.driver.miaozou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.photopicker.ImageCaptureManager;
import com.ly.domestic.driver.photopicker.SelectModel;
import com.ly.domestic.driver.photopicker.intent.PhotoPickerIntent;
import com.ly.domestic.driver.pickerview.TimePickerView;
import com.ly.domestic.driver.view.RoundImageView;

import app.base.HomeActivity;
import compress.CompressListener;
import compress.ImageCompressor;
import app.dialog.PhotoSelectDialog;
import app.util.ApiRequest;
import app.util.TimeUtil;
import app.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class NewDriverLicenseActivity extends HomeActivity implements View.OnClickListener, PhotoSelectDialog.PhotoSelectListener {

    private RelativeLayout titleBar;
    private TextView titleText;

    private TextView submitButton;

    // 提示1：审核结果提示, 提示2：审核中提示
    private LinearLayout hint1Layout;
    private LinearLayout hint2Layout;
    private ImageView hint1Icon;
    private TextView hint1Text;

    /**
     * The two delete layouts become visible only after an upload succeeds in this screen; loading
     * and clearing hide them again.
     */
    private RoundImageView frontPhotoView;
    private RoundImageView backPhotoView;
    private LinearLayout frontDeleteLayout;
    private LinearLayout backDeleteLayout;

    private TextView startDateText;
    private TextView endDateText;

    /**
     * Photo URLs come from the status response, from a successful upload, or become "" when
     * cleared; submit needs each to be at least 5 characters long.
     */
    private String frontPhotoUrl;
    private String backPhotoUrl;
    /**
     * These two fields only feed the date texts on load; submission reads endDateText directly,
     * not licenseExpiryTime.
     */
    private String licenseStartTime;
    private String licenseExpiryTime;

    /**
     * 1 means the front photo and 2 the back; it is set in onClick before choosePhoto so
     * uploadPhoto knows which slot to fill.
     */
    private int pickTarget;
    /**
     * Created on the first permission grant and reused for later taps.
     */
    private PhotoSelectDialog photoDialog;
    /**
     * Created lazily in select or onActivityResult; it holds the camera output path between
     * launching the camera and receiving its result.
     */
    private ImageCaptureManager imageCaptureManager;

    /**
     * Asks for the replacement-licence status with certificateType "1" and reshapes the whole form
     * from the reply.
     */
    private void loadExpiredInfo() {
        ApiRequest api = new ApiRequest() {
            @Override public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                int licenceStatus = data.optInt("licenceStatus");

                // Fields are read before the switch so every status branch can display them;
                // status 0 then blanks them.
                frontPhotoUrl = data.optString("newLicencePhoto");
                backPhotoUrl = data.optString("newLicenceBackPhoto");
                licenseStartTime = data.optString("newLicenceStartTime");
                licenseExpiryTime = data.optString("newLicenceExpiryTime");

                // 0 gives an empty editable form, 1 read-only with the under-review hint, 2
                // read-only with an orange approval hint, 3 editable and prefilled with the
                // server's rejection message in red, and any other value read-only with both hint
                // layouts left as laid out.
                switch (licenceStatus) {
                    // This branch sets no date text or image, so the layout's placeholders remain.
                    case 0:
                        submitButton.setVisibility(View.VISIBLE);
                        frontDeleteLayout.setVisibility(View.INVISIBLE);
                        backDeleteLayout.setVisibility(View.INVISIBLE);

                        startDateText.setEnabled(true);
                        endDateText.setEnabled(true);

                        frontPhotoView.setEnabled(true);
                        backPhotoView.setEnabled(true);

                        // With these blank, the submit checks (length under 5) fail until both
                        // photos are uploaded again.
                        frontPhotoUrl = "";
                        backPhotoUrl = "";
                        licenseStartTime = "";
                        licenseExpiryTime = "";

                        break;
                    case 1:
                        // 审核中
                        submitButton.setVisibility(View.INVISIBLE);
                        frontDeleteLayout.setVisibility(View.INVISIBLE);
                        backDeleteLayout.setVisibility(View.INVISIBLE);

                        startDateText.setEnabled(false);
                        endDateText.setEnabled(false);

                        frontPhotoView.setEnabled(false);
                        backPhotoView.setEnabled(false);

                        startDateText.setText(licenseStartTime);
                        endDateText.setText(licenseExpiryTime);
                        Glide.with(NewDriverLicenseActivity.this).load(frontPhotoUrl).into(frontPhotoView);
                        Glide.with(NewDriverLicenseActivity.this).load(backPhotoUrl).into(backPhotoView);
                        hint1Layout.setVisibility(View.GONE);
                        hint2Layout.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        // 成功
                        submitButton.setVisibility(View.INVISIBLE);
                        frontDeleteLayout.setVisibility(View.INVISIBLE);
                        backDeleteLayout.setVisibility(View.INVISIBLE);

                        startDateText.setEnabled(false);
                        endDateText.setEnabled(false);

                        frontPhotoView.setEnabled(false);
                        backPhotoView.setEnabled(false);

                        startDateText.setText(licenseStartTime);
                        endDateText.setText(licenseExpiryTime);
                        Glide.with(NewDriverLicenseActivity.this).load(frontPhotoUrl).into(frontPhotoView);
                        Glide.with(NewDriverLicenseActivity.this).load(backPhotoUrl).into(backPhotoView);

                        hint1Layout.setVisibility(View.VISIBLE);
                        Glide.with(NewDriverLicenseActivity.this).load(R.drawable.ly_registered_notice).into(hint1Icon);
                        hint1Layout.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_fff8e9_5_bg));
                        hint1Text.setText("您的驾驶证审核通过");
                        hint1Text.setTextColor(Color.parseColor("#FFA045"));
                        hint2Layout.setVisibility(View.GONE);

                        break;
                    // URLs from the reply are kept here, so a rejected driver can resubmit without
                    // re-uploading as long as the server URLs pass the 5-character check.
                    case 3:
                        // 失败
                        submitButton.setVisibility(View.VISIBLE);
                        frontDeleteLayout.setVisibility(View.INVISIBLE);
                        backDeleteLayout.setVisibility(View.INVISIBLE);

                        startDateText.setEnabled(true);
                        endDateText.setEnabled(true);

                        frontPhotoView.setEnabled(true);
                        backPhotoView.setEnabled(true);

                        startDateText.setText(licenseStartTime);
                        endDateText.setText(licenseExpiryTime);
                        Glide.with(NewDriverLicenseActivity.this).load(frontPhotoUrl).into(frontPhotoView);
                        Glide.with(NewDriverLicenseActivity.this).load(backPhotoUrl).into(backPhotoView);

                        hint1Layout.setVisibility(View.VISIBLE);
                        Glide.with(NewDriverLicenseActivity.this).load(R.drawable.ly_double_reg_error).into(hint1Icon);
                        hint1Layout.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_ffefe9_5_bg));
                        hint1Text.setText(data.optString("licenceValidMessage"));
                        hint1Text.setTextColor(Color.parseColor("#F34411"));
                        hint2Layout.setVisibility(View.GONE);

                        break;
                    // Unlike 1 to 3, this branch does not touch the hint layouts.
                    default:
                        submitButton.setVisibility(View.INVISIBLE);
                        frontDeleteLayout.setVisibility(View.INVISIBLE);
                        backDeleteLayout.setVisibility(View.INVISIBLE);

                        startDateText.setEnabled(false);
                        endDateText.setEnabled(false);

                        frontPhotoView.setEnabled(false);
                        backPhotoView.setEnabled(false);

                        startDateText.setText(licenseStartTime);
                        endDateText.setText(licenseExpiryTime);
                        Glide.with(NewDriverLicenseActivity.this).load(frontPhotoUrl).into(frontPhotoView);
                        Glide.with(NewDriverLicenseActivity.this).load(backPhotoUrl).into(backPhotoView);
                }
            }

            // Nothing happens on failure, so the form keeps its layout defaults and stays as
            // inflated.
            @Override public void onError() {

            }
        };
        api.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/merchant/expired/info");
        api.addParam("certificateType", "1");
        api.request(this, true);
    }

    /**
     * 选择照片
     */
    private void choosePhoto() {
        // 权限动态获取
        requestStoragePermissions();
    }


    /**
     * 日期选择
     */
    private void showDatePicker(final TextView textView, String title, int type) {
        // Offers year, month and day; type selects the year range and any value other than 0 or 1
        // keeps the picker's default range.
        TimePickerView datePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        if (type == 0) {
            //年份范围(今年前后20年)
            int nowY = Calendar.getInstance().get(Calendar.YEAR);
            datePicker.setRange(nowY - 20, nowY + 20);
        } else if (type == 1) {
            //年份范围(今年起20年)
            int nowY = Calendar.getInstance().get(Calendar.YEAR);
            datePicker.setRange(nowY, nowY + 20);
        }
        // The wheel always opens on today rather than on the date already shown in the text.
        datePicker.setTime(new Date());
        datePicker.setCyclic(false);
        datePicker.setCancelable(true);
        datePicker.setTitle(title);
        datePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            // The text turns black to replace placeholder styling, and the formatted day string is
            // what the submit check measures (at least 3 characters).
            @Override public void onTimeSelect(Date date) {
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setText(TimeUtil.formatDay(date));
            }
        });
        datePicker.show();
    }

    /**
     * Sends the two photo URLs and the end date text; the start date is not included in the
     * request.
     */
    private void submitLicenseUpdate() {
        ApiRequest api = new ApiRequest() {
            // On success the screen moves to the same read-only under-review state that status 1
            // produces on load, without asking the server again.
            @Override public void onSuccess(JSONObject response) {
                submitButton.setVisibility(View.INVISIBLE);
                hint1Layout.setVisibility(View.GONE);
                hint2Layout.setVisibility(View.VISIBLE);

                frontDeleteLayout.setVisibility(View.INVISIBLE);
                backDeleteLayout.setVisibility(View.INVISIBLE);

                startDateText.setEnabled(false);
                endDateText.setEnabled(false);

                frontPhotoView.setEnabled(false);
                backPhotoView.setEnabled(false);
            }

            // A failed submit leaves the form editable so the driver can try again.
            @Override public void onError() {

            }
        };
        api.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/merchant/expired/update");
        api.addParam("newLicencePhoto", frontPhotoUrl);
        api.addParam("newLicenceBackPhoto", backPhotoUrl);
        api.addParam("newLicenceExpiryTime", endDateText.getText().toString());
        api.request(this, true);
    }

    /**
     * Uploads an already compressed image with type "0"; the reply's data.url becomes the URL for
     * the chosen side.
     */
    private void uploadPhoto(File file) {
        final int target = pickTarget;
        ApiRequest api = new ApiRequest() {
            @Override public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // pickTarget is read when the upload starts, not at response time. Any value
                // other than 1 or 2 discards the returned URL.
                if (target == 1) {
                    frontPhotoUrl = data.optString("url");
                    Glide.with(NewDriverLicenseActivity.this).load(frontPhotoUrl).into(frontPhotoView);
                    frontDeleteLayout.setVisibility(View.VISIBLE);
                } else if (target == 2) {
                    backPhotoUrl = data.optString("url");
                    Glide.with(NewDriverLicenseActivity.this).load(backPhotoUrl).into(backPhotoView);
                    backDeleteLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override public void onError() {

            }
        };
        api.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/img");

        // The file is attached before the parameters and before the request is sent.
        api.uploadAvatar(file);
        api.addParam("type", "0");
        api.request(this, true);
    }

    /**
     * Receives the choice from PhotoSelectDialog: 0 opens the camera, 1 the gallery picker, any
     * other item is ignored.
     */
    @Override public void select(int item) {
        switch (item) {
            case 0:
                //拍照
                try {
                    // The same manager must still exist when the result arrives, because it
                    // remembers the output file path.
                    if (imageCaptureManager == null) imageCaptureManager = new ImageCaptureManager(this);
                    Intent intent = imageCaptureManager.dispatchTakePictureIntent();
                    startActivityForResult(intent, 1);
                } catch (IOException e) {
                    Toast.makeText(this,
                            R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case 1:
                // The picker allows one image and hides its own camera entry, since the camera is
                // offered separately as item 0.
                PhotoPickerIntent intent = new PhotoPickerIntent(this);
                intent.setSelectModel(SelectModel.SINGLE);
                intent.setShowCarema(false);
                startActivityForResult(intent, 11);
                break;
            default:
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera or picker results return here, so the previous photo and URL stay
        // unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 1:
                //拍照
                if (imageCaptureManager == null) imageCaptureManager = new ImageCaptureManager(this);

                // Without a stored path, for example when the manager was created just above, the
                // result is ignored and nothing is uploaded.
                if (imageCaptureManager.getCurrentPhotoPath() != null) {
                    imageCaptureManager.galleryAddPic();
                    ArrayList<String> list = new ArrayList<>();
                    list.add(imageCaptureManager.getCurrentPhotoPath());

                    File temp = new File(imageCaptureManager.getCurrentPhotoPath());

                    // Compression runs through a listener; only its onSuccess starts the upload,
                    // and a failure shows a retry toast.
                    ImageCompressor.with(this).load(temp).setCompressListener(new CompressListener() {
                        @Override public void onStart() {

                        }

                        @Override public void onSuccess(File file) {
                            uploadPhoto(file);
                        }

                        @Override public void onError(Throwable e) {
                            Toast.makeText(NewDriverLicenseActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                        }
                    }).launch();

                }

                break;
            case 11:
                if (data == null) return;
                // A null result shows a failure toast, while an empty list silently does nothing.
                ArrayList<String> list = PhotoPickerIntent.getSelectResult(this, data);
                if (list != null) {
                    if (list.size() > 0) {
                        // The path is taken as the first entry of the "select_result" extra, since
                        // the picker is in single-select mode.
                        ArrayList<String> selectedPhotos = data.getStringArrayListExtra("select_result");
                        String picturePath = selectedPhotos.get(0);
                        File temp = new File(picturePath);

                        ImageCompressor.with(this)
                                .load(temp)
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
                                        Toast.makeText(NewDriverLicenseActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                                    }
                                }).launch();

                    }
                } else {
                    ToastUtil.showShort(this, "上传失败,请重试!");
                }
            default:
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            // Setting pickTarget before choosePhoto matters because uploadPhoto reads it when the
            // compressed file is ready.
            case R.id.iv_new_info_driver_up: // 驾驶证正面选取
                pickTarget = 1;
                choosePhoto();
                break;
            case R.id.iv_new_info_driver_down: // 驾驶证反面选取
                pickTarget = 2;
                choosePhoto();
                break;
            // Clearing blanks the URL and restores the placeholder image, so submit will again ask
            // for this side.
            case R.id.ll_new_info_driver_up_del: // 驾驶证正面清除
                frontPhotoUrl = "";
                frontPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.register_drivercard_up));
                frontDeleteLayout.setVisibility(View.GONE);
                break;
            case R.id.ll_new_info_driver_down_del: // 驾驶证反面清除
                backPhotoUrl = "";
                backPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.register_drivercard_down));
                backDeleteLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_new_info_driver_start: // 驾驶证有效期选取
                // The start date uses the wider range (type 0) and the end date the forward-only
                // range (type 1).
                showDatePicker(startDateText, "驾驶证有效期", 0);
                break;
            case R.id.tv_new_info_driver_end: // 驾驶证有效期选取
                showDatePicker(endDateText, "驾驶证有效期", 1);
                break;
            case R.id.tv_new_info_up: // 上传审核
                // A URL under 5 characters counts as missing; for example "" fails and shows the
                // upload prompt.
                if (frontPhotoUrl == null || frontPhotoUrl.length() < 5) {
                    ToastUtil.showShort(this, "请上传驾驶证资料");
                    return;
                }

                if (backPhotoUrl == null || backPhotoUrl.length() < 5) {
                    ToastUtil.showShort(this, "请上传驾驶证资料");
                    return;
                }

                startDateText.getText().toString().length();

                // An end date text shorter than 3 characters is treated as not chosen.
                if (endDateText.getText().toString().length() < 3) {
                    ToastUtil.showShort(this, "请上传驾驶证有效日期");
                    return;
                }
                submitLicenseUpdate();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views are bound before loadExpiredInfo runs, because its callback writes to them.
        setContentView(R.layout.new_driver_license_activity);

        titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);
        // The title bar acts as the back button and finishes the activity in onClick.
        titleBar.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("驾驶证过期");

        submitButton = (TextView) findViewById(R.id.tv_new_info_up);
        submitButton.setOnClickListener(this);

        hint1Layout = (LinearLayout) findViewById(R.id.hint1);
        hint2Layout = (LinearLayout) findViewById(R.id.hint2);
        hint1Icon = (ImageView) findViewById(R.id.iv_hint1);
        hint1Text = (TextView) findViewById(R.id.tv_hint1);

        frontPhotoView = (RoundImageView) findViewById(R.id.iv_new_info_driver_up);
        backPhotoView = (RoundImageView) findViewById(R.id.iv_new_info_driver_down);
        frontDeleteLayout = (LinearLayout) findViewById(R.id.ll_new_info_driver_up_del);
        backDeleteLayout = (LinearLayout) findViewById(R.id.ll_new_info_driver_down_del);

        startDateText = (TextView) findViewById(R.id.tv_new_info_driver_start);
        endDateText = (TextView) findViewById(R.id.tv_new_info_driver_end);

        frontPhotoView.setOnClickListener(this);
        backPhotoView.setOnClickListener(this);
        frontDeleteLayout.setOnClickListener(this);
        backDeleteLayout.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);

        loadExpiredInfo();
    }

    // 权限获取回调
    @Override public void onPermissionGranted() {
        // Reached after requestStoragePermissions succeeds; the dialog reports the user's choice
        // back through select.
        super.onPermissionGranted();
        if (photoDialog == null) photoDialog = new PhotoSelectDialog(this);
        photoDialog.show();
    }

}
