/*
 * Collects and submits a driver health report made of three photo uploads, five health checks, two
 * yes/no answers and an agreement checkbox. Tapping an empty photo slot records the slot in
 * photoSlot and asks for storage permission. onPermissionGranted then opens the camera for slot 1,
 * or a camera/gallery chooser for the other slots, whose select callback opens either source.
 * onActivityResult compresses the chosen file and uploads it with the slot captured at that
 * moment, and the upload success stores the returned URL and shows the image. Every state change
 * calls updateSubmitState, which enables the submit button only when the form is complete.
 * Submitting posts all values and, on success, closes the screen and posts Event 14 on EventBus.
 */
package com.ly.domestic.driver.miaozou;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.base.HomeActivity;
import app.dialog.DriverAgreementDialog;
import app.dialog.PhotoSelectDialog;
import app.util.ApiRequest;
import app.util.StringUtil;
import app.util.ToastUtil;

import com.bumptech.glide.Glide;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.Event;
import com.ly.domestic.driver.photopicker.ImageCaptureManager;
import com.ly.domestic.driver.photopicker.SelectModel;
import com.ly.domestic.driver.photopicker.intent.PhotoPickerIntent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import compress.ImageCompressor;
import compress.CompressListener;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/**
 * desc   : 健康信息提报
 */
public class DriverHealthActivity extends HomeActivity implements View.OnClickListener, PhotoSelectDialog.PhotoSelectListener {

    private TextView submitButton;

    private RelativeLayout closeLayout;

    private ImageView photoOne;
    private ImageView photoOneDelete;

    private ImageView photoTwo;
    private ImageView photoTwoDelete;

    private ImageView photoThree;
    private ImageView photoThreeDelete;

    private RelativeLayout checkOneLayout;
    private ImageView checkOneBox;
    private RelativeLayout checkTwoLayout;
    private ImageView checkTwoBox;
    private RelativeLayout checkThreeLayout;
    private ImageView checkThreeBox;
    private RelativeLayout checkFourLayout;
    private ImageView checkFourBox;
    private RelativeLayout checkFiveLayout;
    private ImageView checkFiveBox;

    private TextView oneYesText;
    private TextView oneNoText;

    private TextView twoYesText;
    private TextView twoNoText;

    private CheckBox agreementCheck;
    private TextView infoText;

    /**
     * Each URL comes from a successful upload for its slot; null or empty means the slot has no
     * photo, and the delete buttons reset it to an empty string.
     */
    private String maskPhotoUrl;
    private String greenCodeUrl;
    private String detectionRecordUrl;

    /**
     * Created lazily and kept, so the photo path set when the camera intent is built can still be
     * read in onActivityResult.
     */
    private ImageCaptureManager captureManager;
    /**
     * This is read when the pick result arrives and carried through the upload, so the URL goes
     * to the slot the photo was picked for.
     */
    private int photoSlot = 0; // 0 未定， 1 司机口罩照 2 健康宝码照 3 核酸检测记录

    private int disinfectFlag = 1; // 车辆消毒，0 否， 1 是
    private int vaccinationFlag = 1; //疫苗接种 0 否 1 是

    /**
     * Mirrors agreementCheck and starts true, so the form can become submittable without the
     * checkbox ever being touched.
     */
    private boolean agreed = true;
    /**
     * Built on first use and reused for later picks.
     */
    private PhotoSelectDialog healthDialog;


    /**
     * Holds the chosen check indices as strings "0" to "4" in the order they were selected;
     * onCreate seeds "0" before any tap.
     */
    private List<String> selectedChecks = new ArrayList<>();

    /**
     * The button is enabled only if all three photo URLs are non-empty, at least one check is
     * selected and the agreement is ticked. For example, two photos uploaded with one check and
     * agreement still gives a disabled button until the detection record is uploaded. The two
     * yes/no answers are not part of the rule.
     */
    private void updateSubmitState() {
        if (!StringUtil.isEmpty(maskPhotoUrl) && !StringUtil.isEmpty(greenCodeUrl) && selectedChecks.size() > 0 && agreed && !StringUtil.isEmpty(detectionRecordUrl)) {
            submitButton.setEnabled(true);
            submitButton.setBackground(getResources().getDrawable(R.drawable.ly_main_fragment_right_button_bg));
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackground(getResources().getDrawable(R.drawable.mz_order_ask_up_off));
        }
    }

    private void initViews() {
        submitButton = findViewById(R.id.tv_driver_health_up);
        submitButton.setOnClickListener(this);

        closeLayout = findViewById(R.id.rl_driver_health_close);
        closeLayout.setOnClickListener(this);

        photoOne = findViewById(R.id.iv_driver_health_one);
        photoOneDelete = findViewById(R.id.iv_driver_health_one_del);
        photoTwo = findViewById(R.id.iv_driver_health_two);
        photoTwoDelete = findViewById(R.id.iv_driver_health_two_del);
        photoThree = findViewById(R.id.iv_driver_health_three);
        photoThreeDelete = findViewById(R.id.iv_driver_health_three_del);

        oneYesText = findViewById(R.id.tv_driver_health_one_yes);
        oneNoText = findViewById(R.id.tv_driver_health_one_no);
        twoYesText = findViewById(R.id.tv_driver_health_two_yes);
        twoNoText = findViewById(R.id.tv_driver_health_two_no);

        photoOne.setOnClickListener(this);
        photoOneDelete.setOnClickListener(this);
        photoTwo.setOnClickListener(this);
        photoTwoDelete.setOnClickListener(this);
        photoThree.setOnClickListener(this);
        photoThreeDelete.setOnClickListener(this);

        oneYesText.setOnClickListener(this);
        oneNoText.setOnClickListener(this);
        twoYesText.setOnClickListener(this);
        twoNoText.setOnClickListener(this);

        checkOneLayout = findViewById(R.id.rl_driver_health_check_one);
        checkOneBox = findViewById(R.id.cb_one);
        checkTwoLayout = findViewById(R.id.rl_driver_health_check_two);
        checkTwoBox = findViewById(R.id.cb_two);
        checkThreeLayout = findViewById(R.id.rl_driver_health_check_three);
        checkThreeBox = findViewById(R.id.cb_three);
        checkFourLayout = findViewById(R.id.rl_driver_health_check_four);
        checkFourBox = findViewById(R.id.cb_four);
        checkFiveLayout = findViewById(R.id.rl_driver_health_check_five);
        checkFiveBox = findViewById(R.id.cb_five);

        checkOneLayout.setOnClickListener(this);
        checkTwoLayout.setOnClickListener(this);
        checkThreeLayout.setOnClickListener(this);
        checkFourLayout.setOnClickListener(this);
        checkFiveLayout.setOnClickListener(this);

        infoText = findViewById(R.id.tv_driver_health_info);
        infoText.setOnClickListener(this);

        agreementCheck = findViewById(R.id.cb_login_agreement);
        // Keeps agreed in step with the checkbox and re-evaluates the submit button on each
        // change.
        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                agreed = b;
                updateSubmitState();
            }
        });

    }

    /**
     * Launches the camera with request code 1, which onActivityResult matches. An IOException from
     * building the capture intent produces a no-camera toast instead of a launch.
     */
    private void openCamera() {
        try {
            if (captureManager == null) {
                captureManager = new ImageCaptureManager(this);
            }
            Intent intent = captureManager.dispatchTakePictureIntent();
            startActivityForResult(intent, 1);
        } catch (IOException e) {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Opens the in-app picker in single-select mode without a camera entry, using request code 111
     * for onActivityResult.
     */
    private void openGallery() {
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setSelectModel(SelectModel.SINGLE);
        intent.setShowCarema(false);
        startActivityForResult(intent, 111);
    }

    /**
     * Returns true when the index is now selected and false when it was just removed. For example,
     * from ["0"] toggleCheck(0) leaves [] and returns false, and toggleCheck(2) then leaves ["2"]
     * and returns true. remove receives a String, so it removes the matching element rather than
     * the element at that index.
     */
    private boolean toggleCheck(int index) {
        if (selectedChecks != null) {
            if (selectedChecks.contains("" + index)) {
                selectedChecks.remove("" + index);
                return false;
            } else {
                selectedChecks.add("" + index);
            }
            return true;
        }
        // In the null case the list is recreated and false is returned without recording the
        // index.
        selectedChecks = new ArrayList<>();
        return false;
    }

    private void pickPhoto() {
        // Only requests storage permission; opening the camera or chooser is handled from
        // onPermissionGranted.
        requestStoragePermissions();
    }

    private void submitHealthInfo() {
        // Joins the selected indices with commas and no trailing separator, for example ["0","3"]
        // becomes "0,3".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < selectedChecks.size(); i++) {
            sb.append(selectedChecks.get(i));
            if (selectedChecks.size() - 1 != i) {
                sb.append(",");
            }
        }

        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject object) {
                ToastUtil.showShort(DriverHealthActivity.this, "提交成功");
                finish();
                overridePendingTransition(R.anim.act_no, R.anim.act_top_to_bottom);

                // Posted after finish so other screens can react to code 14.
                Event<Integer> event = new Event(14);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.driver.example/internalCarMerchantAppApi/v1/driver/driver/healthInfo");
        apiRequest.addParam("maskPhoto", maskPhotoUrl);
        apiRequest.addParam("greenCode", greenCodeUrl);
        // An empty string is sent instead of a null value when no detection record was uploaded.
        if (StringUtil.isEmpty(detectionRecordUrl)) {
            apiRequest.addParam("detectionRecord", "");
        } else {
            apiRequest.addParam("detectionRecord", detectionRecordUrl);
        }
        apiRequest.addParam("healthStatus", sb.toString());
        // Both answers are sent as "0" or "1".
        apiRequest.addParam("carDisinfect", disinfectFlag + "");
        apiRequest.addParam("vaccination", vaccinationFlag + "");
        apiRequest.request(this, true);
    }

    private void uploadPhoto(File file) {
        // Reads photoSlot at call time, so it uses whichever slot was tapped most recently.
        uploadPhoto(file, photoSlot);
    }

    /**
     * slot is fixed when the upload starts, so the result lands in the slot the photo was taken
     * for even if another slot is tapped before the response. For example, an upload started for
     * slot 2 still fills greenCodeUrl after the driver taps slot 3.
     */
    private void uploadPhoto(File file, final int slot) {
        ApiRequest coverRequest = new ApiRequest() {
            @Override
            public void onError() {
                ToastUtil.showShortReuse(DriverHealthActivity.this, "图片上传失败，请稍后再试");
            }

            @Override
            public void onSuccess(JSONObject object) {
                JSONObject data = object.optJSONObject("data");
                // A slot outside 1 to 3 stores nothing, but the submit state is still recomputed.
                switch (slot) {
                    case 1:
                        maskPhotoUrl = data.optString("url");
                        photoOneDelete.setVisibility(View.VISIBLE);
                        Glide.with(DriverHealthActivity.this).load(maskPhotoUrl).into(photoOne);
                        break;
                    case 2:
                        greenCodeUrl = data.optString("url");
                        photoTwoDelete.setVisibility(View.VISIBLE);
                        Glide.with(DriverHealthActivity.this).load(greenCodeUrl).into(photoTwo);
                        break;
                    case 3:
                        detectionRecordUrl = data.optString("url");
                        photoThreeDelete.setVisibility(View.VISIBLE);
                        Glide.with(DriverHealthActivity.this).load(detectionRecordUrl).into(photoThree);
                        break;
                }
                updateSubmitState();
            }
        };
        coverRequest.cancelTag("https://api.driver.example/internalCarMerchantAppApi/v1/driver/regist/img");
        // The file is attached and the type parameter is set to "0" before the request is sent.
        coverRequest.uploadAvatar(file);
        coverRequest.addParam("type", 0 + "");
        coverRequest.request(this, true);
    }

    @Override
    public void select(int position) {
        switch (position) {
            case 0:
                openCamera();
                break;
            case 1:
                openGallery();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled or failed pick returns without touching any slot.
        if (resultCode == RESULT_OK) {
            // Captured once so the compression and upload callbacks below use this slot rather
            // than a later value of photoSlot.
            final int slot = photoSlot;
            if (requestCode == 1) {
                // Recreated here if the activity lost it while the camera was open;
                // getCurrentPhotoPath is then checked before use.
                if (captureManager == null) {
                    captureManager = new ImageCaptureManager(this);
                }
                if (captureManager.getCurrentPhotoPath() != null) {
                    captureManager.galleryAddPic();
                    final List<String> selectedPhotos = new ArrayList<>();
                    selectedPhotos.add(captureManager.getCurrentPhotoPath());
                    File file = new File(captureManager.getCurrentPhotoPath());
                    // The photo is compressed first, and only the compressed file is uploaded; a
                    // compression error shows a retry toast and uploads nothing.
                    ImageCompressor.with(DriverHealthActivity.this).load(file).setCompressListener(new CompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            uploadPhoto(file, slot);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(DriverHealthActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                        }
                    }).launch();
                }
            } else if (requestCode == 111) {
                final ArrayList<String> selectedPhotos = PhotoPickerIntent.getSelectResult(this, intent);
                // A null or empty selection is treated as a failed pick and reported with a toast.
                if (selectedPhotos == null || selectedPhotos.size() == 0) {
                    ToastUtil.showShort(this, "上传失败,请重试!");
                } else {
                    // The path comes from the first entry of the "select_result" extra, which
                    // holds one item because the picker runs in single-select mode.
                    final List<String> s = intent.getStringArrayListExtra("select_result");
                    String path = s.get(0);
                    File file = new File(path);
                    ImageCompressor.with(DriverHealthActivity.this).load(file).setCompressListener(new CompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            uploadPhoto(file, slot);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(DriverHealthActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                        }
                    }).launch();
                }
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_driver_health_one:
                // A slot that already has a URL does not open a picker; its delete button must be
                // used first. photoSlot is set either way.
                photoSlot = 1;
                if (StringUtil.isEmpty(maskPhotoUrl)) {
                    pickPhoto();
                }
                break;
            case R.id.iv_driver_health_one_del:
                // Deleting restores the placeholder, hides the delete icon, clears the URL and
                // disables submit through updateSubmitState. Slot 1 uses a different placeholder
                // from slots 2 and 3.
                photoOne.setImageDrawable(getResources().getDrawable(R.drawable.mz_driver_health_camera));
                photoOneDelete.setVisibility(View.INVISIBLE);
                maskPhotoUrl = "";
                updateSubmitState();
                break;
            case R.id.iv_driver_health_two:
                photoSlot = 2;
                if (StringUtil.isEmpty(greenCodeUrl)) {
                    pickPhoto();
                }
                break;
            case R.id.iv_driver_health_two_del:
                photoTwo.setImageDrawable(getResources().getDrawable(R.drawable.feedback_addimg));
                photoTwoDelete.setVisibility(View.INVISIBLE);
                greenCodeUrl = "";
                updateSubmitState();
                break;
            case R.id.iv_driver_health_three:
                photoSlot = 3;
                if (StringUtil.isEmpty(detectionRecordUrl)) {
                    pickPhoto();
                }
                break;
            case R.id.iv_driver_health_three_del:
                photoThree.setImageDrawable(getResources().getDrawable(R.drawable.feedback_addimg));
                photoThreeDelete.setVisibility(View.INVISIBLE);
                detectionRecordUrl = "";
                updateSubmitState();
                break;
            case R.id.rl_driver_health_close:
                finish();
                overridePendingTransition(R.anim.act_no, R.anim.act_top_to_bottom);
                break;
            // The five check rows map to indices 0 to 4 in selectedChecks, and each icon follows
            // toggleCheck's return value.
            case R.id.rl_driver_health_check_one: {
                boolean result = toggleCheck(0);
                if (result) {
                    checkOneBox.setImageDrawable(getResources().getDrawable(R.drawable.mz_driver_health_check_yes));
                } else {
                    checkOneBox.setImageDrawable(getResources().getDrawable(R.drawable.mz_driver_health_check_no));
                }
                updateSubmitState();
                break;
            }
            case R.id.rl_driver_health_check_two: {
                boolean result = toggleCheck(1);
                if (result) {
                    checkTwoBox.setImageDrawable(getResources().getDrawable(R.drawable.mz_driver_health_check_yes));
                } else {
                    checkTwoBox.setImageDrawable(getResources().getDrawable(R.drawable.mz_driver_health_check_no));
                }
                updateSubmitState();
                break;
            }
            case R.id.rl_driver_health_check_three: {
                boolean result = toggleCheck(2);
                if (result) {
                    checkThreeBox.setImageDrawable(getResources().getDrawable(R.drawable.mz_driver_health_check_yes));
                } else {
                    checkThreeBox.setImageDrawable(getResources().getDrawable(R.drawable.mz_driver_health_check_no));
                }
                updateSubmitState();
                break;
            }
            case R.id.rl_driver_health_check_four: {
                boolean result = toggleCheck(3);
                if (result) {
                    checkFourBox.setImageDrawable(getResources().getDrawable(R.drawable.mz_driver_health_check_yes));
                } else {
                    checkFourBox.setImageDrawable(getResources().getDrawable(R.drawable.mz_driver_health_check_no));
                }
                updateSubmitState();
                break;
            }
            case R.id.rl_driver_health_check_five: {
                boolean result = toggleCheck(4);
                if (result) {
                    checkFiveBox.setImageDrawable(getResources().getDrawable(R.drawable.mz_driver_health_check_yes));
                } else {
                    checkFiveBox.setImageDrawable(getResources().getDrawable(R.drawable.mz_driver_health_check_no));
                }
                updateSubmitState();
                break;
            }
            // Each yes/no pair sets its flag and swaps the highlight between the two buttons. The
            // trailing updateSubmitState has no effect on enablement because the flags are not
            // part of its rule.
            case R.id.tv_driver_health_one_yes: {
                disinfectFlag = 1;
                oneYesText.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_fe5043_2_bg));
                oneNoText.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_e8eaea_2_bg));
                oneYesText.setTextColor(getResources().getColor(R.color.ly_system_color));
                oneNoText.setTextColor(getResources().getColor(R.color.black));
                updateSubmitState();
                break;
            }
            case R.id.tv_driver_health_one_no: {
                disinfectFlag = 0;
                oneYesText.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_e8eaea_2_bg));
                oneNoText.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_fe5043_2_bg));
                oneYesText.setTextColor(getResources().getColor(R.color.black));
                oneNoText.setTextColor(getResources().getColor(R.color.ly_system_color));
                updateSubmitState();
                break;
            }
            case R.id.tv_driver_health_two_yes: {
                vaccinationFlag = 1;
                twoYesText.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_fe5043_2_bg));
                twoNoText.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_e8eaea_2_bg));
                twoYesText.setTextColor(getResources().getColor(R.color.ly_system_color));
                twoNoText.setTextColor(getResources().getColor(R.color.black));
                updateSubmitState();
                break;
            }
            case R.id.tv_driver_health_two_no: {
                vaccinationFlag = 0;
                twoYesText.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_e8eaea_2_bg));
                twoNoText.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_fe5043_2_bg));
                twoYesText.setTextColor(getResources().getColor(R.color.black));
                twoNoText.setTextColor(getResources().getColor(R.color.ly_system_color));
                updateSubmitState();
                break;
            }
            case R.id.tv_driver_health_info: {
                // The agreement dialog is filled from saved preferences for name, ID card and
                // plate number, using empty strings when a key is missing.
                DriverAgreementDialog driverAgreementDialog = new DriverAgreementDialog(this);
                driverAgreementDialog.setDriverName(getPrefs().getString("name", ""));
                driverAgreementDialog.setIdCardNumber(getPrefs().getString("idCard", ""));
                driverAgreementDialog.setPlateNumber(getPrefs().getString("plateNumber", ""));
                driverAgreementDialog.show();
                break;
            }
            case R.id.tv_driver_health_up: {
                // Reachable only while updateSubmitState has left the button enabled.
                submitHealthInfo();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mz_driver_health_activity);
        setStatusBar(this, false, true, "00000000");

        // Seeding index "0" makes the first health check count as selected from the start, so the
        // first tap on that row removes it.
        selectedChecks.add("0");

        initViews();
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        if (photoSlot == 1) {
            openCamera();
        } else {
            if (healthDialog == null) {
                healthDialog = new PhotoSelectDialog(this);
            }
            healthDialog.show();
        }
    }
}
