/*
 * Lets a driver view and renew an insurance document: it fetches the current record, lays out the
 * screen by its status, and lets the driver pick a photo and an expiry date and submit both. A
 * photo from the camera or album is shown at once, then compressed and uploaded. Only the URL
 * returned by that upload is stored in photoUrl, which the submit button sends together with the
 * date text. The field pendingUpload ties each upload response to the latest chosen file, so a
 * response for an older or deleted photo is ignored. Choosing a photo goes through a storage
 * permission request, then the selection dialog, then onActivityResult.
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
import com.ly.domestic.driver.activity.ImageTwoActivity;
import com.ly.domestic.driver.photopicker.ImageCaptureManager;
import com.ly.domestic.driver.photopicker.SelectModel;
import com.ly.domestic.driver.photopicker.intent.PhotoPickerIntent;
import com.ly.domestic.driver.pickerview.TimePickerView;

import app.base.HomeActivity;
import app.dialog.PhotoSelectDialog;

import app.util.StringUtil;
import app.util.TimeUtil;
import app.util.ToastUtil;
import app.util.LogUtil;
import app.util.ApiRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import compress.ImageCompressor;
import compress.CompressListener;

import org.json.JSONObject;

public class NewInsuranceActivity extends HomeActivity implements View.OnClickListener, PhotoSelectDialog.PhotoSelectListener {

    private RelativeLayout titelRL;
    private TextView titleTV;
    private TextView upTV;
    private TextView timeTV;
    private ImageView dImage;
    /**
     * URL of the photo on the server. When it is empty or null, a click on the image opens the
     * picker instead of the full-size viewer. Submit requires at least five characters here.
     */
    private String photoUrl;
    private PhotoSelectDialog photoPickDialog;
    private LinearLayout delLL;
    private LinearLayout hint1;
    private LinearLayout hint2;
    private ImageView imageView;
    private TextView textView;
    /**
     * Expiry date read from the server; the date actually submitted is taken from the text of
     * timeTV, not from this field.
     */
    private String expiryTime;
    private ImageCaptureManager imageCaptureManager;
    /**
     * The file most recently handed to uoloadExpire. Delete clears it so that a response still in
     * flight for that file is dropped.
     */
    private File pendingUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_lnsurance_activity);
        titelRL = (RelativeLayout) findViewById(R.id.rl_title_black);
        titelRL.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.tv_title_content);
        titleTV.setText("保险单过期");
        upTV = (TextView) findViewById(R.id.tv_new_info_up);
        upTV.setOnClickListener(this);
        timeTV = (TextView) findViewById(R.id.tv_new_insurance_time);
        timeTV.setOnClickListener(this);
        dImage = (ImageView) findViewById(R.id.iv_new_info_insurance);
        dImage.setOnClickListener(this);
        delLL = (LinearLayout) findViewById(R.id.ll_del);
        delLL.setOnClickListener(this);
        hint1 = (LinearLayout) findViewById(R.id.hint1);
        hint2 = (LinearLayout) findViewById(R.id.hint2);
        imageView = (ImageView) findViewById(R.id.iv_hint1);
        textView = (TextView) findViewById(R.id.tv_hint1);
        loadData();
    }

    /**
     * Requests the stored record with certificateType 2 and sets up the screen from
     * insuranceStatus. Status 0 leaves the form editable and blank, discarding the date and photo
     * the server sent. Statuses 1 and 2 show the stored date and photo read-only, and 2 also shows
     * an approval message in hint1. Status 3 shows them editable with the delete button and the
     * server's insuranceValidMessage in hint1. Any other value shows them read-only without
     * changing either hint.
     */
    private void loadData() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // optInt returns 0 when the key is missing, so a response without insuranceStatus
                // takes the editable case 0.
                int status = data.optInt("insuranceStatus");
                expiryTime = data.optString("newInsuranceExpiryTime");
                photoUrl = data.optString("newInsurancePhoto");
                switch (status) {
                    case 0:
                        upTV.setVisibility(View.VISIBLE);
                        delLL.setVisibility(View.INVISIBLE);
                        timeTV.setEnabled(true);
                        // Clearing both values means a click on the image opens the picker, and
                        // submit stays blocked until a new photo has been uploaded.
                        expiryTime = "";
                        photoUrl = "";
                        break;
                    case 1:
                        upTV.setVisibility(View.INVISIBLE);
                        delLL.setVisibility(View.INVISIBLE);
                        timeTV.setEnabled(false);
                        timeTV.setText(expiryTime);
                        Glide.with(NewInsuranceActivity.this).load(photoUrl).into(dImage);
                        hint1.setVisibility(View.GONE);
                        hint2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        upTV.setVisibility(View.INVISIBLE);
                        delLL.setVisibility(View.INVISIBLE);
                        timeTV.setEnabled(false);
                        timeTV.setText(expiryTime);
                        Glide.with(NewInsuranceActivity.this).load(photoUrl).into(dImage);
                        hint1.setVisibility(View.VISIBLE);
                        Glide.with(NewInsuranceActivity.this).load(R.drawable.ly_registered_notice).into(imageView);
                        hint1.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_fff8e9_5_bg));
                        textView.setText("您的保险单审核通过");
                        textView.setTextColor(Color.parseColor("#FFA045"));
                        hint2.setVisibility(View.GONE);
                        break;
                    case 3:
                        upTV.setVisibility(View.VISIBLE);
                        delLL.setVisibility(View.VISIBLE);
                        timeTV.setEnabled(true);
                        timeTV.setText(expiryTime);
                        Glide.with(NewInsuranceActivity.this).load(photoUrl).into(dImage);
                        hint1.setVisibility(View.VISIBLE);
                        Glide.with(NewInsuranceActivity.this).load(R.drawable.ly_double_reg_error).into(imageView);
                        hint1.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_ffefe9_5_bg));
                        // The rejection text comes from the server response rather than a fixed
                        // string.
                        textView.setText(data.optString("insuranceValidMessage"));
                        textView.setTextColor(Color.parseColor("#F34411"));
                        hint2.setVisibility(View.GONE);
                        break;
                    default:
                        upTV.setVisibility(View.INVISIBLE);
                        delLL.setVisibility(View.INVISIBLE);
                        timeTV.setEnabled(false);
                        timeTV.setText(expiryTime);
                        Glide.with(NewInsuranceActivity.this).load(photoUrl).into(dImage);
                        break;
                }
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://car.example/internalCarMerchantAppApi/v1/driver/merchant/expired/info");
        request.addParam("certificateType", "2");
        request.request(this, true);
    }

    /**
     * The dialog is not opened here; the request asks for storage permission, and
     * onPermissionGranted shows the dialog.
     */
    private void showPickDialog() {
        requestStoragePermissions();
    }

    /**
     * Opens a year-month-day picker limited to the current year through 2050, starting at today.
     * The chosen day, formatted by TimeUtil.formatDay, is written into endTV in black; nothing is
     * sent until submit.
     */
    private void showDatePicker(final TextView endTV, String msg) {
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        int maxYear = calendar.get(Calendar.YEAR);
        pvTime.setRange(maxYear, 2050);
        Date date = new Date();
        pvTime.setTime(date);
        pvTime.setCyclic(false);
        pvTime.setShowLabel(true);
        pvTime.setTitle(msg);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                endTV.setTextColor(getResources().getColor(R.color.black));
                String result;
                result = TimeUtil.formatDay(date);
                endTV.setText(result);
            }
        });
        pvTime.show();
    }

    /**
     * Sends the uploaded photo URL and the date currently shown in timeTV. On success the form
     * locks as in status 1: submit and delete are hidden, the date is disabled, and hint2 replaces
     * hint1.
     */
    private void submit(String urls) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                upTV.setVisibility(View.INVISIBLE);
                hint1.setVisibility(View.GONE);
                hint2.setVisibility(View.VISIBLE);
                delLL.setVisibility(View.INVISIBLE);
                timeTV.setEnabled(false);
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://car.example/internalCarMerchantAppApi/v1/driver/merchant/expired/update");
        request.addParam("newInsurancePhoto", urls);
        request.addParam("newInsuranceExpiryTime", timeTV.getText().toString());
        request.request(this, true);
    }

    /**
     * Uploads a compressed photo as type 0 and stores the returned URL in photoUrl. The file is
     * recorded in pendingUpload before the request, so the callback can compare by reference. If
     * another photo was chosen or delete was pressed in the meantime, the response is dropped, and
     * photoUrl always matches the latest selection.
     */
    private void uoloadExpire(final File file) {
        pendingUpload = file;
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                // Example: photo A is uploading and the driver picks B before A's answer arrives;
                // A's callback sees pendingUpload == B and returns without overwriting photoUrl.
                if (pendingUpload != file) {
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                photoUrl = data.optString("url");
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://car.example/internalCarMerchantAppApi/v1/driver/regist/img");
        request.uploadAvatar(file);
        request.addParam("type", "0");
        request.request(this, true);
    }

    /**
     * Callback from the photo dialog. Type 0 launches the camera with request code 1. Type 1 opens
     * the album in single-select mode, with the picker's own camera hidden, under request code
     * 0x0b. Other values do nothing.
     */
    @Override
    public void select(int type) {
        switch (type) {
            case 0:
                // 拍照
                try {
                    // Created lazily and kept in the field, because onActivityResult reads the
                    // path of the taken photo from this same manager.
                    if (imageCaptureManager == null) {
                        imageCaptureManager = new ImageCaptureManager(this);
                    }
                    Intent takePictureIntent = imageCaptureManager.dispatchTakePictureIntent();
                    this.startActivityForResult(takePictureIntent, 1);
                } catch (IOException e) {
                    // dispatchTakePictureIntent can throw IOException; this is reported as no
                    // camera, and no activity is started.
                    Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case 1:
                //相册
                PhotoPickerIntent intent = new PhotoPickerIntent(this);
                intent.setSelectModel(SelectModel.SINGLE);
                intent.setShowCarema(false);
                startActivityForResult(intent, 0x0b);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0x0b) {
                if (data != null) {
                    ArrayList<String> result = PhotoPickerIntent.getSelectResult(this, data);
                    if (result != null) {
                        if (result.size() > 0) {
                            // Only the first selected path is used.
                            String imgPath = data.getStringArrayListExtra("select_result").get(0);
                            LogUtil.logMessage("NewInsuranceActivity==image:::" + imgPath);
                            Glide.with(NewInsuranceActivity.this).load(imgPath).into(dImage);
                            delLL.setVisibility(View.VISIBLE);
                            File myFile = new File(imgPath);
                            ImageCompressor.with(NewInsuranceActivity.this).load(myFile).setCompressListener(new CompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    // Replaces the preview with the compressed file before
                                    // uploading it.
                                    Glide.with(NewInsuranceActivity.this).load(file).into(dImage);
                                    uoloadExpire(file);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    Toast.makeText(NewInsuranceActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();

                                }
                            }).launch();
                        }
                    } else {
                        // A null selection result is reported to the user as an upload failure.
                        ToastUtil.showShort(this, "上传失败,请重试!");
                    }
                }
            } else if (requestCode == 1) {
                if (imageCaptureManager == null) {
                    imageCaptureManager = new ImageCaptureManager(this);
                }
                // When the manager has no current path, the camera result is ignored.
                if (imageCaptureManager.getCurrentPhotoPath() != null) {
                    // Registers the taken photo with the gallery, then previews and compresses it
                    // as the album branch does. Unlike that branch, the preview keeps showing the
                    // uncompressed file.
                    imageCaptureManager.galleryAddPic();
                    List<String> photos = new ArrayList<>();
                    photos.add(imageCaptureManager.getCurrentPhotoPath());
                    LogUtil.logMessage("NewInsuranceActivity==image:::" + imageCaptureManager.getCurrentPhotoPath());
                    Glide.with(NewInsuranceActivity.this).load(imageCaptureManager.getCurrentPhotoPath()).into(dImage);
                    delLL.setVisibility(View.VISIBLE);
                    File myFile = new File(imageCaptureManager.getCurrentPhotoPath());
                    ImageCompressor.with(NewInsuranceActivity.this).load(myFile).setCompressListener(new CompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            uoloadExpire(file);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Toast.makeText(NewInsuranceActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();

                        }
                    }).launch();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_new_info_up:
                // Submit needs an uploaded URL of at least five characters and date text of at
                // least three characters. An unset URL or an empty date shows a toast asking for
                // the insurance material instead.
                if (photoUrl == null || photoUrl.length() < 5 || timeTV.getText().toString().length() < 3) {
                    ToastUtil.showShort(NewInsuranceActivity.this, "请上传保险单资料");
                    return;
                }
                submit(photoUrl);
                break;
            case R.id.tv_new_insurance_time:
                showDatePicker(timeTV, "保险单有效期");
                break;
            case R.id.iv_new_info_insurance:
                // With a URL, the image opens full size in ImageTwoActivity; without one, the
                // permission and picker flow starts.
                if (!StringUtil.isEmpty(photoUrl)) {
                    Intent intent = new Intent(this, ImageTwoActivity.class);
                    intent.putExtra("url", photoUrl);
                    startActivity(intent);
                } else {
                    showPickDialog();
                }
                break;
            case R.id.ll_del:
                // Delete clears the URL and any pending upload and restores the placeholder. The
                // server is not contacted and the date is kept.
                photoUrl = "";
                pendingUpload = null;
                dImage.setImageDrawable(getResources().getDrawable(R.drawable.register_carinsure));
                delLL.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        if (photoPickDialog == null) {
            photoPickDialog = new PhotoSelectDialog(this);
        }
        photoPickDialog.show();
    }
}
