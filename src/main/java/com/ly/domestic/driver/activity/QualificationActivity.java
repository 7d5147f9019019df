/*
 * Lets a driver fill in two credentials, the net licence and the road permit, each with a photo, a
 * number, a start date and an expiry date. initViews fetches the saved values and a review status
 * for each credential, fills the views, and locks or unlocks each credential's inputs. Its
 * callback writes to view fields that initListeners binds, so binding must finish before a
 * response arrives. Photos come from the camera or the gallery, are compressed and uploaded, and
 * the returned URL goes to the slot named by pickTarget. Submitting checks that any partly filled
 * credential is complete, sends all eight fields in one request, and on success calls initViews
 * again to refresh both statuses.
 */
package com.ly.domestic.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

import app.base.BaseActivity;
import app.dialog.PhotoSelectDialog;
import app.util.AesUtil;
import app.util.MaskTransformation;
import app.util.RoundedCornerTransform;
import app.util.StringUtil;
import app.util.TimeUtil;
import app.util.ToastUtil;
import app.util.ApiRequest;

import compress.CompressListener;
import compress.ImageCompressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener and as the photo dialog's listener, so all taps and the camera or
 * gallery choice are routed through onClick and select.
 */
public class QualificationActivity extends BaseActivity implements View.OnClickListener, PhotoSelectDialog.PhotoSelectListener {

    private RelativeLayout titleBar;
    private LinearLayout driverNoticeLayout;
    private TextView driverStatusText;
    private TextView titleText;
    private LinearLayout roadNoticeLayout;
    private TextView roadStatusText;
    private TextView roadNumText;
    private TextView roadStartText;
    private TextView roadEndText;
    private TextView driverNumText;
    private TextView driverStartText;
    private TextView driverEndText;
    private TextView submitButton;

    private ImageView roadBgImage;
    private ImageView roadImage;
    private ImageView driverBgImage;
    private ImageView driverImage;

    private PhotoSelectDialog photoDialog;
    private TimePickerView timePicker;
    private ImageCaptureManager captureManager;

    private TextView roadLabel;
    private TextView driverLabel;
    private ImageView driverImageClear;
    private ImageView roadImageClear;
    private ImageView driverCleanButton;
    private ImageView roadCleanButton;

    /**
     * URLs of the uploaded or loaded photos. An empty string means the slot was cleared and a tap
     * will open the picker. Submission sends null as the text "null" because it appends an empty
     * string.
     */
    private String roadImageUrl = null;
    private String driverImageUrl = null;

    /**
     * Review status codes from the server: 0 and 3 leave a credential editable, while 1 and 2 lock
     * it. Any other value leaves the editable flag as it was.
     */
    private int driverStatus;
    private int roadStatus;
    /**
     * Dates as loaded from the server. They are only read to decide whether the date-clear buttons
     * show, and the clear buttons do not reset them.
     */
    private String driverStartTime;
    private String driverExpiryTime;
    private String roadStartTime;
    private String roadExpiryTime;

    /**
     * Rebuilt on every submit tap, only to count how many of a credential's four fields are
     * filled. Their contents are never sent.
     */
    private Map<String, String> roadParams = new HashMap<String, String>();
    private Map<String, String> driverParams = new HashMap<String, String>();
    /**
     * Set by the status switch in initViews. If either is true the submit button is shown.
     */
    private boolean driverEditable = true;
    private boolean roadEditable = true;
    /**
     * Which photo slot the next upload fills: 1 is the net licence and 2 is the road permit. It is
     * set in onClick just before the photo dialog opens. With 0 the upload result is ignored.
     */
    private int pickTarget = 0;

    /**
     * Turns the net-licence inputs on or off. When enabled, it also shows the date-clear button if
     * either loaded date is non-empty, and the photo-clear button only when a photo URL exists.
     * When disabled, both clear buttons are hidden. It relies on the time fields already being
     * assigned by the initViews callback, which is its only caller.
     */
    private void setDriverInfoEnabled(final boolean canEdit) {
        driverImage.setEnabled(canEdit);
        driverNumText.setEnabled(canEdit);
        driverStartText.setEnabled(canEdit);
        driverEndText.setEnabled(canEdit);
        if (canEdit) {
            // The button is only ever made visible here, never hidden, so a button shown earlier
            // stays shown when both dates are empty.
            if (!driverStartTime.equals("") || !driverExpiryTime.equals("")) {
                driverCleanButton.setVisibility(View.VISIBLE);
            }
            if (!StringUtil.isEmpty(driverImageUrl)) {
                driverImageClear.setVisibility(View.VISIBLE);
            } else {
                driverImageClear.setVisibility(View.GONE);
            }
        } else {
            driverImageClear.setVisibility(View.GONE);
            driverCleanButton.setVisibility(View.GONE);
        }
    }

    /**
     * Road-permit twin of setDriverInfoEnabled with the same rules, applied to the road views and
     * fields.
     */
    private void setRoadInfoEnabled(final boolean canEdit) {
        roadImage.setEnabled(canEdit);
        roadNumText.setEnabled(canEdit);
        roadStartText.setEnabled(canEdit);
        roadEndText.setEnabled(canEdit);
        if (canEdit) {
            if (!roadStartTime.equals("") || !roadExpiryTime.equals("")) {
                roadCleanButton.setVisibility(View.VISIBLE);
            }
            if (!StringUtil.isEmpty(roadImageUrl)) {
                roadImageClear.setVisibility(View.VISIBLE);
            } else {
                roadImageClear.setVisibility(View.GONE);
            }
        } else {
            roadImageClear.setVisibility(View.GONE);
            roadCleanButton.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is created once and reused. Its choice comes back through select.
     */
    private void showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = new PhotoSelectDialog(this);
        }
        photoDialog.show();
    }

    /**
     * Opens a shared day picker for one date field. type 0 limits the years to 1991 through the
     * current year, and type 1 limits them to the current year through 2050. The range, title and
     * listener are set again on every call because the single picker instance serves all four
     * fields.
     */
    private void showDatePicker(final TextView textView, final int type) {
        if (timePicker == null) {
            timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        }

        if (type == 0) { //开始时间0,结束时间1
            timePicker.setRange(1991, Calendar.getInstance().get(Calendar.YEAR));

        } else {
            timePicker.setRange(Calendar.getInstance().get(Calendar.YEAR), 2050);
        }
        timePicker.setTime(new Date());
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        timePicker.setTitle("请选择日期");
        // The listener picks its branch by the id of the field it was opened for, so one picker
        // can serve every field.
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                switch (textView.getId()) {
                    case R.id.tv_qualification_driver_end:
                        // An expiry date more than one day (86,400,000 ms) before now is rejected.
                        // For example, a date two days back gives about 172,800,000 ms and is
                        // refused, while today's date gives less than a day and is accepted.
                        if (System.currentTimeMillis() - date.getTime() > 1000 * 60 * 60 * 24) {
                            ToastUtil.showShort(QualificationActivity.this, "当前选择时间已过期");
                        } else {
                            textView.setText(TimeUtil.formatDay(date));
                            // Picking any date makes that credential's clear button visible, so
                            // the dates can be wiped again.
                            driverCleanButton.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.tv_qualification_driver_start:
                        textView.setText(TimeUtil.formatDay(date));
                        driverCleanButton.setVisibility(View.VISIBLE);
                        break;
                    case R.id.tv_qualification_road_end:
                        if (System.currentTimeMillis() - date.getTime() > 1000 * 60 * 60 * 24) {
                            ToastUtil.showShort(QualificationActivity.this, "当前选择时间已过期");
                        } else {
                            textView.setText(TimeUtil.formatDay(date));
                            roadCleanButton.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.tv_qualification_road_start:
                        textView.setText(TimeUtil.formatDay(date));
                        roadCleanButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        // Reached only for a field id not listed above. The date is written
                        // without the expiry check or a clear button.
                        textView.setText(TimeUtil.formatDay(date));
                }
            }
        });
        timePicker.show();
    }

    /**
     * Sends both credentials in one request, reading the current text of every field rather than
     * the loaded values. A successful response reloads the whole screen through initViews, so the
     * statuses and the locking reflect the server's new state.
     */
    private void submitNetCardInfo() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                initViews();
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/modifyNetCard");
        // Appending an empty string turns a null URL into the text "null" instead of a null
        // parameter.
        request.addParam("netLicencePhoto", driverImageUrl + "");
        // The net-licence number is passed through AesUtil.encrypt before sending, while the
        // road-permit number below goes as typed.
        request.addParam("netLicenceNo", AesUtil.encrypt("AES_KEY_PLACEHOLDER", driverNumText.getText().toString()));
        request.addParam("netLicenceStartTime", driverStartText.getText().toString());
        request.addParam("netLicenceExpiryTime", driverEndText.getText().toString());
        request.addParam("roadPermitPhoto", roadImageUrl + "");
        request.addParam("roadPermitNo", roadNumText.getText().toString());
        request.addParam("roadPermitStartTime", roadStartText.getText().toString());
        request.addParam("roadPermitExpiryTime", roadEndText.getText().toString());
        request.request(this, true);
    }

    /**
     * Uploads a compressed photo and stores the URL from the response's data object. The slot is
     * decided by pickTarget when the response arrives, not when the upload starts, so pickTarget
     * must still hold the slot that was tapped.
     */
    private void uploadImage(File file) {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                switch (pickTarget) {
                    case 1:
                        driverImageUrl = data.optString("url");
                        // Shows the new photo cropped to fill the view, sets a backdrop colour,
                        // and reveals the clear button so the photo can be removed.
                        Glide.with(QualificationActivity.this).load(driverImageUrl).centerCrop().into(driverImage);
                        driverImage.setBackgroundColor(getResources().getColor(R.color.ly_registered_img_bg));
                        driverImageClear.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        roadImageUrl = data.optString("url");
                        Glide.with(QualificationActivity.this).load(roadImageUrl).centerCrop().into(roadImage);
                        roadImage.setBackgroundColor(getResources().getColor(R.color.ly_registered_img_bg));
                        roadImageClear.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onError() {
            }
        };
        // The endpoint string is given to cancelTag, as in the other requests in this class.
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/img");
        apiRequest.uploadAvatar(file);
        apiRequest.addParam("type", "0");
        apiRequest.request(this, true);
    }

    /**
     * Handles the photo dialog's choice: 0 launches the camera and 1 opens the single-photo
     * gallery picker with its camera tile hidden. Both return through onActivityResult under their
     * request codes.
     */
    @Override
    public void select(int type) {
        switch (type) {
            case 0:  // Take picture
                try {
                    // The capture manager is kept in a field so that onActivityResult can later
                    // read the path of the photo it created.
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(this);
                    }
                    Intent intent = captureManager.dispatchTakePictureIntent();
                    startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                } catch (IOException e) {
                    // dispatchTakePictureIntent can throw IOException, and then no camera activity
                    // starts and only a toast is shown.
                    Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case 1:  // Select image from gallery
                PhotoPickerIntent intent = new PhotoPickerIntent(this);
                intent.setSelectModel(SelectModel.SINGLE);
                intent.setShowCarema(false);
                startActivityForResult(intent, REQUEST_SELECT_PHOTO);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qualification_activity;
    }

    @Override
    protected void initViews() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");

                // optString returns an empty string for a missing key, so the URL and time fields
                // are non-null before setDriverInfoEnabled and the length checks below use them.
                driverImageUrl = data.optString("netLicencePhoto");
                roadImageUrl = data.optString("roadPermitPhoto");
                driverStatus = data.optInt("netStatus");
                roadStatus = data.optInt("roadPermitStatus");
                driverStartTime = data.optString("netLicenceStartTime");
                driverExpiryTime = data.optString("netLicenceExpiryTime");
                roadStartTime = data.optString("roadPermitStartTime");
                roadExpiryTime = data.optString("roadPermitExpiryTime");

                switch (driverStatus) {
                    case 0:
                        driverNoticeLayout.setVisibility(View.VISIBLE);
                        setDriverInfoEnabled(true);
                        driverStatusText.setText("信息仅用于审核");
                        driverEditable = true;
                        break;
                    case 1:
                        driverNoticeLayout.setVisibility(View.VISIBLE);
                        driverStatusText.setText("提交审核中");
                        setDriverInfoEnabled(false);
                        driverEditable = false;
                        break;
                    case 2:
                        driverNoticeLayout.setVisibility(View.VISIBLE);
                        driverStatusText.setText("审核已通过");
                        setDriverInfoEnabled(false);
                        // Only an approved net licence relabels the two credential titles. The
                        // road-permit switch never changes them.
                        driverLabel.setText("网约车驾驶员证");
                        roadLabel.setText("网约车运输证");
                        driverEditable = false;
                        break;
                    case 3:
                        driverNoticeLayout.setVisibility(View.VISIBLE);
                        // Status 3 shows the server's own message for this credential instead of a
                        // fixed text, and it stays editable so the driver can resubmit.
                        driverStatusText.setText(data.optString("netValidMessage"));
                        setDriverInfoEnabled(true);
                        driverEditable = true;
                        break;
                }
                switch (roadStatus) {
                    case 0:
                        roadNoticeLayout.setVisibility(View.VISIBLE);
                        setRoadInfoEnabled(true);
                        roadStatusText.setText("信息仅用于审核");
                        roadEditable = true;
                        break;
                    case 1:
                        roadNoticeLayout.setVisibility(View.VISIBLE);
                        roadStatusText.setText("提交审核中");
                        setRoadInfoEnabled(false);
                        roadEditable = false;
                        break;
                    case 2:
                        roadNoticeLayout.setVisibility(View.VISIBLE);
                        roadStatusText.setText("审核已通过");
                        setRoadInfoEnabled(false);
                        roadEditable = false;
                        break;
                    case 3:
                        roadNoticeLayout.setVisibility(View.VISIBLE);
                        roadStatusText.setText(data.optString("roadPermitValidMessage"));
                        setRoadInfoEnabled(true);
                        roadEditable = true;
                        break;
                }
                // The single submit button covers both credentials, so it stays visible while
                // either one can still be edited.
                if (driverEditable || roadEditable) {
                    submitButton.setVisibility(View.VISIBLE);
                } else {
                    submitButton.setVisibility(View.GONE);
                }

                // The net-licence number is shown as received, while the road-permit number is
                // decrypted first. Both are masked on screen by the MaskTransformation set in
                // initListeners.
                driverNumText.setText(data.optString("netLicenceNo"));
                driverStartText.setText(driverStartTime);
                driverEndText.setText(driverExpiryTime);

                roadNumText.setText(AesUtil.decrypt("AES_KEY_16_CHARS", data.optString("roadPermitNo")));
                roadStartText.setText(roadStartTime);
                roadEndText.setText(roadExpiryTime);

                // Photos are only loaded when the URL is longer than two characters, so an empty
                // value leaves the view untouched.
                if (driverImageUrl.length() > 2) {
                    Glide.with(QualificationActivity.this).load(driverImageUrl).transform(new CenterCrop(QualificationActivity.this), new RoundedCornerTransform(QualificationActivity.this, 10)).into(driverImage);
                }
                if (roadImageUrl.length() > 2) {
                    Glide.with(QualificationActivity.this).load(roadImageUrl).transform(new CenterCrop(QualificationActivity.this), new RoundedCornerTransform(QualificationActivity.this, 10)).into(roadImage);
                }
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverNetCardInfo");
        request.request(this, true);
    }

    @Override
    protected void initListeners() {
        roadLabel = this.findViewById(R.id.tv_qualification_1);
        driverLabel = this.findViewById(R.id.tv_qualification_5);
        driverCleanButton = this.findViewById(R.id.iv_qualification_driver_clean);
        driverCleanButton.setOnClickListener(this);
        roadCleanButton = this.findViewById(R.id.iv_qualification_road_clean);
        roadCleanButton.setOnClickListener(this);

        roadNoticeLayout = this.findViewById(R.id.ll_qualification_notice_2);
        roadStatusText = this.findViewById(R.id.tv_qualification_status_2);
        driverImageClear = this.findViewById(R.id.iv_qualification_img_1);
        roadImageClear = this.findViewById(R.id.iv_qualification_img_2);
        driverImageClear.setOnClickListener(this);
        roadImageClear.setOnClickListener(this);
        driverNoticeLayout = this.findViewById(R.id.ll_qualification_notice);
        driverStatusText = this.findViewById(R.id.tv_qualification_status);
        titleBar = this.findViewById(R.id.rl_title_black);
        titleText = this.findViewById(R.id.tv_title_content);
        titleText.setText("双证上传");
        roadNumText = this.findViewById(R.id.et_qualification_road_num);
        roadStartText = this.findViewById(R.id.tv_qualification_road_start);
        roadEndText = this.findViewById(R.id.tv_qualification_road_end);
        driverNumText = this.findViewById(R.id.et_qualification_driver_num);
        driverStartText = this.findViewById(R.id.tv_qualification_driver_start);
        driverEndText = this.findViewById(R.id.tv_qualification_driver_end);
        submitButton = this.findViewById(R.id.tv_qualification_up);
        roadBgImage = this.findViewById(R.id.iv_qualification_road_bg);
        roadImage = this.findViewById(R.id.iv_qualification_road);
        driverBgImage = this.findViewById(R.id.iv_qualification_driver_bg);
        driverImage = this.findViewById(R.id.iv_qualification_driver);
        submitButton.setOnClickListener(this);
        titleBar.setOnClickListener(this);
        roadImage.setOnClickListener(this);
        driverImage.setOnClickListener(this);
        roadStartText.setOnClickListener(this);
        roadEndText.setOnClickListener(this);
        driverStartText.setOnClickListener(this);
        driverEndText.setOnClickListener(this);
        // Masks how the number fields are displayed without changing the text that getText
        // returns, so submission still reads the real digits.
        roadNumText.setTransformationMethod(new MaskTransformation());
        driverNumText.setTransformationMethod(new MaskTransformation());

    }

    /**
     * Request codes used by select and matched in onActivityResult. They only need to differ from
     * each other.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_SELECT_PHOTO = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_PHOTO:
                    ArrayList<String> photos = PhotoPickerIntent.getSelectResult(this, data);
                    // An empty or missing selection shows the failure toast and uploads nothing.
                    if (photos == null || photos.size() == 0) {
                        ToastUtil.showShort(this, "上传失败,请重试!");
                    } else {
                        // The path is read again from the intent's select_result extra, using its
                        // first entry, since only one photo can be picked.
                        String compressPath = data.getStringArrayListExtra("select_result").get(0);
                        File file = new File(compressPath);
                        ImageCompressor.with(QualificationActivity.this).load(file).setCompressListener(new CompressListener() {
                            @Override
                            public void onSuccess(File file) {
                                uploadImage(file);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(QualificationActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onStart() {
                            }
                        }).launch();
                    }
                    break;
                case REQUEST_TAKE_PHOTO:
                    // Notify system album
                    if (captureManager == null) {
                        // A new manager is made if the field is empty. Only a non-null current
                        // photo path leads to an upload.
                        captureManager = new ImageCaptureManager(this);
                    }
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        ArrayList<String> selected = new ArrayList<>();
                        selected.add(captureManager.getCurrentPhotoPath());

                        File file = new File(captureManager.getCurrentPhotoPath());

                        ImageCompressor.with(QualificationActivity.this).load(file).setCompressListener(new CompressListener() {
                            @Override
                            public void onSuccess(File file) {
                                uploadImage(file);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(QualificationActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onStart() {
                            }
                        }).launch();

                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.iv_qualification_road:
                if (!StringUtil.isEmpty(roadImageUrl)) {
                    // With a photo present, a tap only views it, so replacing a photo requires
                    // clearing it first with its clear button.
                    Intent intent_1 = new Intent(this, ImageTwoActivity.class);
                    intent_1.putExtra("url", roadImageUrl);
                    startActivity(intent_1);
                } else {
                    pickTarget = 2;
                    showPhotoDialog();
                }
                break;
            case R.id.iv_qualification_driver:
                if (!StringUtil.isEmpty(driverImageUrl)) {
                    Intent intent_1 = new Intent(this, ImageTwoActivity.class);
                    intent_1.putExtra("url", driverImageUrl);
                    startActivity(intent_1);
                } else {
                    pickTarget = 1;
                    showPhotoDialog();
                }
                break;
            case R.id.tv_qualification_road_start:
                showDatePicker(roadStartText, 0);
                break;
            case R.id.tv_qualification_road_end:
                showDatePicker(roadEndText, 1);
                break;
            case R.id.tv_qualification_driver_start:
                showDatePicker(driverStartText, 0);
                break;
            case R.id.tv_qualification_driver_end:
                showDatePicker(driverEndText, 1);
                break;
            case R.id.tv_qualification_up:
                // Submit validation: count a credential's filled fields (URL longer than 2, text
                // longer than 1), and check completeness only when 1 to 3 of the 4 are filled. A
                // credential with none or all four filled passes straight through.
                driverParams.clear();
                roadParams.clear();
                if (driverImageUrl != null && driverImageUrl.length() > 2) {
                    driverParams.put("driver_img", driverImageUrl);
                }

                if (driverNumText.getText().toString().length() > 1) {
                    driverParams.put("driver_num", driverNumText.getText().toString());
                }
                if (driverStartText.getText().toString().length() > 1) {
                    driverParams.put("driver_start", driverStartText.getText().toString());
                }
                if (driverEndText.getText().toString().length() > 1) {
                    driverParams.put("driver_end", driverEndText.getText().toString());
                }

                // The checks run in order and stop at the first gap with a toast. For example,
                // with a photo and the number 12345 but no dates, the count is 2, the photo and
                // number checks pass, and the start-date check fails. A 2-character number is
                // counted but still fails the length-under-3 check.
                if (driverParams.size() > 0 && driverParams.size() < 4) {
                    if (driverImageUrl == null || driverImageUrl.length() < 1) {
                        ToastUtil.showShort(this, "请上传网约车驾驶员证");
                        return;
                    } else {
                        if (driverNumText.getText().toString().length() < 3) {
                            ToastUtil.showShort(this, "请输入驾驶员证编号");
                            return;
                        } else {
                            if (driverStartText.getText().toString().length() < 3) {
                                ToastUtil.showShort(this, "请选择驾驶证有效期");
                                return;
                            } else {
                                if (driverEndText.getText().toString().length() < 3) {
                                    ToastUtil.showShort(this, "请选择驾驶证有效期");
                                    return;
                                }
                            }
                        }

                    }
                }

                if (roadImageUrl != null && roadImageUrl.length() > 2) {
                    roadParams.put("road_img", roadImageUrl);
                }
                if (roadNumText.getText().toString().length() > 1) {
                    roadParams.put("road_num", roadNumText.getText().toString());
                }
                if (roadStartText.getText().toString().length() > 1) {
                    roadParams.put("road_start", roadStartText.getText().toString());
                }
                if (roadEndText.getText().toString().length() > 1) {
                    roadParams.put("road_end", roadEndText.getText().toString());
                }

                // Same partial-fill rule for the road permit. It runs only after the net licence
                // has passed, so at most one toast appears per tap.
                if (roadParams.size() > 0 && roadParams.size() < 4) {

                    if (roadImageUrl == null || roadImageUrl.length() < 1) {
                        ToastUtil.showShort(this, "请上传道路运输许可证");
                        return;
                    } else {
                        if (roadNumText.getText().toString().length() < 3) {
                            ToastUtil.showShort(this, "请输入道路运输许可证编号");
                            return;
                        } else {
                            if (roadStartText.getText().toString().length() < 3) {
                                ToastUtil.showShort(this, "请选择许可证有效期");
                                return;
                            } else {
                                if (roadEndText.getText().toString().length() < 3) {
                                    ToastUtil.showShort(this, "请选择许可证有效期");
                                    return;
                                }
                            }
                        }

                    }
                }
                //submit
                submitNetCardInfo();
                break;
            case R.id.iv_qualification_img_1:
                // Clearing sets the URL to an empty string and loads it into Glide so the shown
                // image is replaced. INVISIBLE keeps the button's space in the layout.
                driverImageUrl = "";
                Glide.with(this).load(driverImageUrl).into(driverImage);
                driverImage.setBackgroundColor(getResources().getColor(R.color.float_transparent));
                driverImageClear.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_qualification_img_2:
                roadImageUrl = "";
                Glide.with(this).load(roadImageUrl).into(roadImage);
                roadImage.setBackgroundColor(getResources().getColor(R.color.float_transparent));
                roadImageClear.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_qualification_driver_clean:
                // Empties both date fields on screen. driverStartTime and driverExpiryTime keep
                // their loaded values until the next initViews.
                driverStartText.setText("");
                driverEndText.setText("");
                driverCleanButton.setVisibility(View.GONE);
                break;
            case R.id.iv_qualification_road_clean:
                roadStartText.setText("");
                roadEndText.setText("");
                roadCleanButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
