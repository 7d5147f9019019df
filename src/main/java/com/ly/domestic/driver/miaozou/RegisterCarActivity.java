/*
 * Collects and submits a driver's vehicle details: brand and model, colour, seats, a
 * driving-licence photo whose fields OCR fills in, an insurance photo, a person-and-car photo and,
 * when required, a transport-permit block. The "status" extra picks the mode, which sets titles,
 * editability, the server data used to fill the form and the endpoint submitCarInfo posts to. A
 * photo tap stores the target slot in uploadType and asks for permission; select and
 * onActivityResult then obtain an image, which uploadFile compresses and uploadImage sends.
 * uploadImage's callback reads uploadType again to decide where the returned URL goes. submitForm
 * validates the fields in order, and submitCarInfo sends them with plate, VIN, engine and permit
 * numbers passed through AesUtil.
 */
package com.ly.domestic.driver.miaozou;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.CarColorActivity;
import com.ly.domestic.driver.activity.CarSelectTwoActivity;
import com.ly.domestic.driver.activity.ImageTwoActivity;
import com.ly.domestic.driver.activity.MainActivity;
import com.ly.domestic.driver.activity.PersonalCenterActivity;
import com.ly.domestic.driver.activity.RegisteredRoadActivity;
import com.ly.domestic.driver.activity.SelectCityActivity;
import com.ly.domestic.driver.bean.ChangeCarBean;
import com.ly.domestic.driver.bean.DoubleCardBean;
import com.ly.domestic.driver.bean.OrderListBeanTwo;
import com.ly.domestic.driver.photopicker.ImageCaptureManager;
import com.ly.domestic.driver.photopicker.SelectModel;
import com.ly.domestic.driver.photopicker.intent.PhotoPickerIntent;
import com.ly.domestic.driver.pickerview.TimePickerView;
import com.ly.domestic.driver.view.CustomPopup;
import com.ly.domestic.driver.view.RoundImageView;

import app.base.HomeActivity;
import compress.CompressListener;
import compress.ImageCompressor;
import app.dialog.AskDialog;
import app.dialog.BeginPhotoDialog;
import app.dialog.PhotoSelectDialog;
import app.dialog.PlateDialog;
import app.dialog.RegisterNumberDialog;
import app.listener.ConfirmListener;

import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.RoundedCornerTransform;
import app.util.StringUtil;
import app.util.TimeUtil;
import app.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterCarActivity extends HomeActivity implements View.OnClickListener,
        BeginPhotoDialog.BeginPhotoListener, PhotoSelectDialog.PhotoSelectListener {

    /**
     * Symmetric key handed to AesUtil both when encrypting the plate, VIN, engine and permit
     * numbers sent out and when decrypting those that come back, so both directions depend on this
     * one value.
     */
    private static final String KEY = "YOUR_AES_KEY_16B";

    /**
     * Photo slot that the current pick or upload belongs to, holding one of the constants declared
     * further down. onClick sets it before asking for permission, and select, the scan result
     * branch of onActivityResult and uploadImage's success callback all read it later. Changing it
     * while an upload is still running sends the returned URL to a different slot.
     */
    private int uploadType;
    /**
     * Created on first use in showOcrTip and reused; each call resets its image, texts and
     * listener.
     */
    private BeginPhotoDialog ocrTipDialog;
    /**
     * Created lazily both in select and in the camera branch of onActivityResult; a fresh instance
     * there has no pending photo path, so that branch then does nothing.
     */
    private ImageCaptureManager captureManager;

    /**
     * An empty string means no photo for that slot. onClick uses this to choose between picking a
     * new image and opening the existing one, and submitForm rejects an empty value with a toast.
     */
    private String driveLicensePhotoUrl = "", insurancePhotoUrl = "", carPhotoUrl = "";

    /**
     * Photo-source dialog, created once on the first permission grant and shown again on each
     * later grant.
     */
    private PhotoSelectDialog photoDialog;
    /**
     * Set only after a successful replacement submit in status 2 or 4; its cancel and next buttons
     * are wired to this activity's onClick, which dismisses it before navigating.
     */
    private CustomPopup popupDialog;

    /**
     * Receives the choice made in the photo dialogs: 0 takes a picture, 1 opens the single-image
     * gallery and 2 opens OCRCameraActivity for a guided scan. Other values are ignored. For the
     * licence and person-and-car slots, choice 0 shows a tip dialog with a sample image instead of
     * opening the camera at once.
     */
    @Override
    public void select(int type) {
        // 0 拍照
        if (type == 0) {
            // Licence slots (6 and 10) skip straight to the licence tip in the else branch; every
            // other slot continues below.
            if (uploadType != BEGIN_REGISTER_OCR_QUALIFICATION
                    && uploadType != BEGIN_CHANGE_OCR_QUALIFICATION) {
                // Person-and-car slots (7 in registration, 11 in replacement) show their own tip
                // and return, so only the insurance and permit slots reach the direct camera call.
                if (uploadType == REGISTER_PHOTO_QUALIFICATION_CARD || uploadType == BEGIN_CHANGE_OCR_CARD) {
                    showOcrTip(R.drawable.ocr_car_peopler, "人车合影", "");
                    return;
                }
                // dispatchTakePictureIntent can throw IOException, which is turned into a "no
                // camera" toast; the catch keeps the activity alive when no capture intent can be
                // built.
                try {
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(this);
                    }
                    Intent commonIntent = captureManager.dispatchTakePictureIntent();
                    // Request code 1 is matched in onActivityResult, which reads the path the
                    // capture manager recorded for this shot.
                    startActivityForResult(commonIntent, 1);
                } catch (IOException e) {
                    Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                showOcrTip(R.drawable.ocr_carcard, "行驶证正本本面", "请将行驶证正本正面至于拍摄框内");
            }
        }
        // 1 相册
        else if (type == 1) {
            // Single-select mode with the camera tile hidden keeps this path gallery-only; the
            // result comes back under request code 114.
            PhotoPickerIntent intent = new PhotoPickerIntent(this);
            intent.setSelectModel(SelectModel.SINGLE);
            intent.setShowCarema(false);
            startActivityForResult(intent, 114);
        }
        // 2 扫描
        else if (type == 2) {
            // The current uploadType goes along so the scanner knows which card it is capturing;
            // the image path comes back under request code 113 in the "url" extra.
            Intent cardIntent = new Intent(this, OCRCameraActivity.class);
            cardIntent.putExtra("type", uploadType);
            startActivityForResult(cardIntent, 113);
        }
    }

    /**
     * Any message, whatever its what value, makes the plate field focusable, focuses it and forces
     * the soft keyboard open. The plate TextWatcher posts to it with a 300 ms delay, and onDestroy
     * clears pending messages.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            plateNumberEdit.setFocusable(true);
            plateNumberEdit.setFocusableInTouchMode(true);
            plateNumberEdit.requestFocus();
            // SHOW_FORCED opens the keyboard even though the focus change came from code rather
            // than a user tap.
            imm.showSoftInput(plateNumberEdit, InputMethodManager.SHOW_FORCED);
        }
    };

    /**
     * After the base class handles a granted permission, shows the camera/gallery/scan dialog; the
     * slot to fill was already stored in uploadType by onClick.
     */
    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        if (photoDialog == null) {
            photoDialog = new PhotoSelectDialog(this);
        }
        photoDialog.show();
    }

    /**
     * Only RESULT_OK results are handled, so cancelled pickers leave the form unchanged. Request
     * codes: 111 brand and model, 112 colour, 1 camera, 114 gallery, 113 scan, 99 permit city.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 112:
                    if (result != null) {
                        carColorText.setText(result.getStringExtra("name") + "");
                    }
                    break;
                case 111:
                    if (result != null) {
                        carBrand = result.getStringExtra("carBrand");
                        carModel = result.getStringExtra("carModel");

                        // Brand and model are shown joined by a dash, e.g. "A" and "B" give "A-B";
                        // submitForm only checks that this text is non-empty, while submitCarInfo
                        // sends the two fields separately.
                        carNameText.setText(carBrand + "-" + carModel);
                    }
                    break;
                case 1:
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(this);
                    }
                    // A null path means no capture is pending (for example, a newly created
                    // manager), and the branch then skips the upload.
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        ArrayList<String> photoPaths = new ArrayList<>();
                        photoPaths.add(captureManager.getCurrentPhotoPath());
                        // Goes through uploadFile, so the photo is compressed before uploadImage
                        // sends it.
                        uploadFile(new File(captureManager.getCurrentPhotoPath()));
                    }
                    break;
                case 114:
                    // 选择照片
                    ArrayList<String> selectedPhotoList = PhotoPickerIntent.getSelectResult(this, result);
                    // getSelectResult serves only as the non-empty check; the path itself is read
                    // from the "select_result" extra, and in single-select mode only index 0 is
                    // used.
                    if (selectedPhotoList != null && selectedPhotoList.size() != 0) {
                        ArrayList<String> selectedPhotos = result.getStringArrayListExtra("select_result");
                        String url = selectedPhotos.get(0);// 选择好的照片
                        uploadFile(new File(url));
                    } else {
                        ToastUtil.showShort(this, "上传失败,请重试!");
                    }
                    break;
                case 113:
                    // The scanned path is stored without passing through uploadFile, so these
                    // slots receive exactly the string OCRCameraActivity returned.
                    String imagePath = result.getStringExtra("url");

                    switch (uploadType) {
                        case BEGIN_REGISTER_OCR_QUALIFICATION:
                        case BEGIN_CHANGE_OCR_QUALIFICATION:
                            driveLicensePhotoUrl = imagePath;
                            Glide.with(this).load(driveLicensePhotoUrl).centerCrop().into(carCardImage);
                            carCardDelLayout.setVisibility(View.VISIBLE);
                            // The licence image goes to the same OCR request that uploadImage
                            // sends after a licence upload, so both routes end in fillOcrResult
                            // filling the licence fields.
                            uploadOcr("3", driveLicensePhotoUrl);
                            break;
                        // Scans for any other slot fall through the inner switch without storing
                        // anything.
                        case REGISTER_PHOTO_QUALIFICATION_CARD:
                        case BEGIN_CHANGE_OCR_CARD:
                            carPhotoUrl = imagePath;
                            Glide.with(this).load(carPhotoUrl).centerCrop().into(carAndPeopleImage);
                            carAndPeopleDelLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                    break;
                case 99:
                    // The name is shown, while the id is kept in roadPermitIssueCityId for the
                    // roadPermitIssueCityId parameter in submitCarInfo.
                    roadPermitIssueCityName = result.getStringExtra("name");
                    roadPermitIssueCityId = result.getStringExtra("id");
                    tvRoadPermitCity.setText(roadPermitIssueCityName);
                    break;
            }
        }
    }

    /**
     * Values for uploadType, also sent as the "type" parameter by uploadImage outside statuses 5
     * and 6. The change variants (9, 10, 11) are picked in onClick when pageStatus is 2 or 4; 0 is
     * used only for the transport-permit photo.
     */
    private final int BEGIN_REGISTER_PHOTO_QUALIFICATION = 0;
    private final int REGISTER_PHOTO_QUALIFICATION_INSURANCE = 5;
    private final int REGISTER_PHOTO_QUALIFICATION_CARD = 7;
    private final int BEGIN_REGISTER_OCR_QUALIFICATION = 6;
    private final int REGISTER_PHOTO_QUALIFICATION_INSURANCE_CHANGE = 9;
    private final int BEGIN_CHANGE_OCR_QUALIFICATION = 10;
    private final int BEGIN_CHANGE_OCR_CARD = 11;

    /**
     * Mode read from the "status" extra, default 0. By the code: 0 registration, 1 read-only
     * vehicle info, 2 replacement, 3 replacement under review, 4 replacement rejected, 5
     * registration loaded by plate, 6 replacement loaded by plate.
     */
    private int pageStatus;
    /**
     * Mirrors the plate field's focus from its focus listener, and the plate dialog's confirm also
     * sets it to true. The TextWatcher reacts only while it is true, so text set by code on an
     * unfocused field does not pop up any keyboard.
     */
    private boolean plateFocused = false;
    private EditText plateNumberEdit; // 车牌号码
    private String carBrand; // 车辆品牌
    private String carModel; // 车辆型号
    private RelativeLayout titleLayout;
    private TextView titleText;
    private TextView titleRightText;
    private ScrollView scrollView;
    private TextView carNameText;
    private TextView carColorText;
    private TextView seatNumberText;
    private TextView mileageText;
    private RoundImageView carCardImage;
    private LinearLayout carCardDelLayout;
    private LinearLayout carInfoLayout;
    private TextView driveLicenseIssueText;
    private TextView registerDateText;
    private EditText vinEdit;
    private EditText engineNoEdit;
    private EditText carOwnerEdit;
    private RoundImageView insuranceImage;
    private LinearLayout insuranceDelLayout;
    private TextView insuranceExpiryText;
    private RoundImageView carAndPeopleImage;
    private LinearLayout carAndPeopleDelLayout;
    private TextView commitButton;
    private LinearLayout progressLayout;
    private LinearLayout hintLayout;
    private ImageView hintIcon;
    private TextView hintText;
    private TextView cartitleView;
    private TextView hintTextTwo;
    private TextView insuranceTitle;
    private TextView carAndPeopleTitle;
    private LinearLayout qualificationLayout;
    private EditText carLengthEdit;
    private EditText carWidthEdit;
    private EditText carHeightEdit;
    private ImageView carSizeDelImage;
    private EditText carSweptVolumeEdit;
    private ImageView ivQualificationBg;
    private LinearLayout registerQualificationLayout;
    private TextView tvQualificationNo;
    private TextView tvQualificationYes;
    private TextView carAndPeopleTipsText;
    private TextView insuranceTipsText;
    private TextView tvQualificationHint;
    private ImageView ivDriverCard;
    private ImageView ivQualificationImg;
    private LinearLayout roadPermitDelLayout;
    private ImageView ivRoadPermitClean;
    private TextView tvRoadPermitCity;
    private TextView tvRoadPermitIssueTime;
    private TextView tvRoadPermitStart;
    private TextView tvRoadPermitEnd;
    private EditText etRoadPermitNo;
    /**
     * Set to true by checkOrderStatus when any listed order has status 200; it is only ever set to
     * true here, and once true it blocks opening ChangeCarActivity.
     */
    private boolean hasActiveServiceFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // plateNumber must be read before bindViews and initPageState, because initPageState
        // copies it into the plate field in status 2 and sends it to loadCarInfo in statuses 5 and
        // 6.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registercar);

        pageStatus = getIntent().getIntExtra("status", 0);
        plateNumber = getIntent().getStringExtra("plateNumber");
        // A missing extra becomes "" so later equals comparisons, such as the cache plate match in
        // fillDriverInfo, never see null.
        if (plateNumber == null) {
            plateNumber = "";
        }
        LogUtil.logWithTag(getClass().getSimpleName(), "status=" + pageStatus);
        bindViews();
        initPageState();
    }

    /**
     * Looks up every view and routes clicks to this activity's onClick, then hides delete buttons
     * and the licence detail block until a photo or data exists. Must run before initPageState,
     * which writes into these fields.
     */
    private void bindViews() {
        ivQualificationBg = (ImageView) findViewById(R.id.iv_qualification_bg);
        registerQualificationLayout = (LinearLayout) findViewById(R.id.ll_register_qualification);
        tvQualificationNo = (TextView) findViewById(R.id.tv_register_qualification_no);
        tvQualificationYes = (TextView) findViewById(R.id.tv_register_qualification_yes);
        tvQualificationNo.setOnClickListener(this);
        tvQualificationYes.setOnClickListener(this);

        carAndPeopleTipsText = (TextView) findViewById(R.id.tv_carandpeople_tips);
        insuranceTipsText = (TextView) findViewById(R.id.tv_insurance_tips);

        tvQualificationHint = (TextView) findViewById(R.id.tv_qualification_5);

        ivDriverCard = findViewById(R.id.iv_qualification_driver);
        ivQualificationImg = findViewById(R.id.iv_qualification_img_1);
        roadPermitDelLayout = findViewById(R.id.ll_road_car_del);

        ivRoadPermitClean = findViewById(R.id.iv_qualification_driver_clean);
        tvRoadPermitCity = findViewById(R.id.tv_reg_driver_city);
        tvRoadPermitIssueTime = findViewById(R.id.tv_reg_driver_create);
        tvRoadPermitStart = findViewById(R.id.tv_qualification_driver_start);
        tvRoadPermitEnd = findViewById(R.id.tv_qualification_driver_end);
        etRoadPermitNo = findViewById(R.id.et_qualification_driver_num);
        
        ivDriverCard.setOnClickListener(this);
        ivQualificationImg.setOnClickListener(this);
        roadPermitDelLayout.setOnClickListener(this);
        ivRoadPermitClean.setOnClickListener(this);
        tvRoadPermitCity.setOnClickListener(this);
        tvRoadPermitIssueTime.setOnClickListener(this);
        tvRoadPermitStart.setOnClickListener(this);
        tvRoadPermitEnd.setOnClickListener(this);

        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleRightText = (TextView) findViewById(R.id.tv_title_right);
        titleLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.sv);
        carNameText = (TextView) findViewById(R.id.carname);
        carColorText = (TextView) findViewById(R.id.carcolor);
        seatNumberText = (TextView) findViewById(R.id.car_peoplenum);
        mileageText = (TextView) findViewById(R.id.car_km);


        carCardImage = (RoundImageView) findViewById(R.id.carcard);
        carCardDelLayout = (LinearLayout) findViewById(R.id.carcard_del);

        carInfoLayout = (LinearLayout) findViewById(R.id.carcard_allmsg_ll);
        driveLicenseIssueText = (TextView) findViewById(R.id.sendcard_time);
        plateNumberEdit = (EditText) findViewById(R.id.car_platenumber);
        registerDateText = (TextView) findViewById(R.id.car_firsttime);
        vinEdit = (EditText) findViewById(R.id.car_framenum);
        engineNoEdit = (EditText) findViewById(R.id.enginenum);
        carOwnerEdit = (EditText) findViewById(R.id.car_owner);


        insuranceImage = (RoundImageView) findViewById(R.id.carinsure);
        insuranceDelLayout = (LinearLayout) findViewById(R.id.carinsure_del);
        insuranceExpiryText = (TextView) findViewById(R.id.carinsure_time);


        carAndPeopleImage = (RoundImageView) findViewById(R.id.carandpeople);
        carAndPeopleDelLayout = (LinearLayout) findViewById(R.id.carandpeople_del);

        commitButton = (TextView) findViewById(R.id.commit);

        // Delete buttons start hidden; uploads, loaded data or showEditableState make them visible
        // again.
        carCardDelLayout.setVisibility(View.GONE);
        insuranceDelLayout.setVisibility(View.GONE);
        carAndPeopleDelLayout.setVisibility(View.GONE);
        // The licence detail fields stay hidden until a licence photo is loaded or OCR returns
        // data.
        carInfoLayout.setVisibility(View.GONE);
        carNameText.setOnClickListener(this);
        carColorText.setOnClickListener(this);
        seatNumberText.setOnClickListener(this);
        carCardImage.setOnClickListener(this);
        carCardDelLayout.setOnClickListener(this);
        insuranceImage.setOnClickListener(this);
        insuranceDelLayout.setOnClickListener(this);
        carAndPeopleImage.setOnClickListener(this);
        carAndPeopleDelLayout.setOnClickListener(this);

        driveLicenseIssueText.setOnClickListener(this);
        registerDateText.setOnClickListener(this);
        insuranceExpiryText.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        progressLayout = (LinearLayout) findViewById(R.id.progress_ll);
        hintLayout = (LinearLayout) findViewById(R.id.hint1);
        hintIcon = (ImageView) findViewById(R.id.hint1_iv);
        hintText = (TextView) findViewById(R.id.hint1_tv);

        cartitleView = (TextView) findViewById(R.id.cartitle);
        hintTextTwo = (TextView) findViewById(R.id.hint2);

        insuranceTitle = (TextView) findViewById(R.id.carinsure_title);
        carAndPeopleTitle = (TextView) findViewById(R.id.carandpeople_title);

        qualificationLayout = (LinearLayout) findViewById(R.id.qualification_ll);

        // 车辆尺寸
        carLengthEdit = (EditText) findViewById(R.id.carsize_length);
        carWidthEdit = (EditText) findViewById(R.id.carsize_width);
        carHeightEdit = (EditText) findViewById(R.id.carsize_height);
        carSizeDelImage = (ImageView) findViewById(R.id.carsize_del);
        // 排量
        carSweptVolumeEdit = (EditText) findViewById(R.id.car_cc);


        carSizeDelImage.setOnClickListener(this);
        // The yes/no permit choice starts invisible; only fillDriverInfo shows it, and only in
        // status 0 for a city that is not in the double-card list.
        registerQualificationLayout.setVisibility(View.INVISIBLE);
    }

    private void initPageState() {

        // Statuses 0 and 2 show the insurance tip here; 5 and 6 show it further down.
        if (pageStatus == 0 || pageStatus == 2) {
            insuranceTipsText.setVisibility(View.VISIBLE);
        }

        // Title and permit hint text per mode; status 2, 3 and 4 share the replacement title, and
        // statuses 5 and 6 set theirs later in this method.
        if (pageStatus == 1) {
            //车辆信息
            titleText.setText("车辆信息");
            tvQualificationHint.setText("网约车运输证");
            titleRightText.setText("更换车辆");
        } else if (pageStatus == 2 || pageStatus == 3 || pageStatus == 4) {
            //更换车辆
            titleText.setText("更换车辆");
        } else if (pageStatus == 0) {
            titleText.setText("新用户注册");
            tvQualificationHint.setText("请上传您的网约车运输证");
        }

        if (pageStatus == 1) {
            // Status 1 does not call setupPlateInput, so the plate dialog and keyboard logic are
            // never attached in the read-only view.
            setReadOnlyMode();
        } else if (pageStatus == 2) {
            // Replacement hides the progress bar and the whole permit section and clears
            // roadPermitRequired, so submitForm skips the permit checks and submitCarInfo omits
            // the permit parameters.
            progressLayout.setVisibility(View.GONE);
            qualificationLayout.setVisibility(View.GONE);
            roadPermitRequired = false;
            // The incoming plate is prefilled; submitForm later requires the entered plate, once
            // uppercased, to equal this incoming value.
            plateNumberEdit.setText(plateNumber);
            setupPlateInput();
        } else if (pageStatus == 3 || pageStatus == 4) {
            // Status 3 and 4 start read-only but still get plate input listeners, because status 4
            // can be switched to editing by showEditableState.
            setReadOnlyMode();
            carCardDelLayout.setVisibility(View.GONE);
            insuranceDelLayout.setVisibility(View.GONE);
            carAndPeopleDelLayout.setVisibility(View.GONE);
            setupPlateInput();
        } else {
            setupPlateInput();
        }

        // Status 3 shows a grey "under review" hint and hides submit, so the screen is view-only.
        if (pageStatus == 3) {
            hintLayout.setVisibility(View.VISIBLE);
            hintLayout.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_f1f2f6_5_bg));
            hintIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_changecaring));
            hintText.setText("您的网约车辆资料已进入审核状态");
            hintText.setTextColor(Color.parseColor("#999999"));

            commitButton.setVisibility(View.GONE);
        } else if (pageStatus == 4) {
            hintLayout.setVisibility(View.VISIBLE);
            hintLayout.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_ffefe9_5_bg));
            hintIcon.setImageDrawable(getResources().getDrawable(R.drawable.ly_double_reg_error));
            validMessage = getIntent().getStringExtra("carValidMessage");
            hintText.setText("审核未通过：" + validMessage);
            hintText.setTextColor(getResources().getColor(R.color.red_flight));

            commitButton.setVisibility(View.VISIBLE);
            commitButton.setText("重新更换");
        }

        // Both review states fill the form from the raw "newCarInfo" JSON string that
        // checkReplaceStatus put into the intent, parsed into ChangeCarBean.
        if (pageStatus == 3 || pageStatus == 4) {
            String newCarInfo = getIntent().getStringExtra("newCarInfo");
            Gson gson = new Gson();
            ChangeCarBean newCarBean = gson.fromJson(newCarInfo, ChangeCarBean.class);
            fillCarInfo(newCarBean);
        }

        // 获取司机信息
        if (pageStatus == 0 || pageStatus == 1) {
            // Only registration and the read-only view fetch driver data from the server; the
            // other modes rely on intent data or loadCarInfo.
            loadDriverInfo();
        }


        // Status 5 is registration filled from the car record for the incoming plate; the permit
        // block stays required.
        if (pageStatus == 5) {
            insuranceTipsText.setVisibility(View.VISIBLE);
            titleText.setText("新用户注册");
            tvQualificationHint.setText("请上传您的网约车运输证");
            loadCarInfo(plateNumber);
        }

        // Status 6 is replacement filled the same way, but with the permit section hidden and not
        // required.
        if (pageStatus == 6) {
            insuranceTipsText.setVisibility(View.VISIBLE);
            titleText.setText("更换车辆");
            progressLayout.setVisibility(View.GONE);
            qualificationLayout.setVisibility(View.GONE);
            roadPermitRequired = false;
            loadCarInfo(plateNumber);
        }
    }

    /**
     * Fetches driver and car data and passes the response to fillDriverInfo. Errors are ignored,
     * so on failure the form keeps the empty state bindViews left it in.
     */
    private void loadDriverInfo() {
        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject res) {
                fillDriverInfo(res);
            }

            @Override
            public void onError() {

            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        request.request(this, true);
    }


    /**
     * Fetches one car record by plate, parses the "data" string into ChangeCarBean with Gson and
     * fills the form via fillCarInfo; errors leave the form empty.
     */
    private void loadCarInfo(String plateNumber) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject res) {
                Gson gson = new Gson();
                String dataTemp = res.optString("data");
                ChangeCarBean carBean = gson.fromJson(dataTemp, ChangeCarBean.class);
                fillCarInfo(carBean);
            }

            @Override
            public void onError() {

            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/car/info");
        request.addParam("plateNumber", plateNumber);
        request.request(this, true);
    }

    /**
     * Compresses the picked file before upload; only a successful compression reaches uploadImage,
     * and a failure shows the retry toast without changing any slot.
     */
    private void uploadFile(File file) {
        ImageCompressor.with(this).load(file)
                .setCompressListener(new CompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File compressedFile) {
                        uploadImage(compressedFile);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(RegisterCarActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                    }
                })
                .launch();
    }

    /**
     * Uploads one image and, on success, stores the returned data.url in the slot named by
     * uploadType, shows it and reveals that slot's delete button. uploadType is read when the
     * response arrives, not when the request starts. Errors are silent, so the slot stays empty
     * and its tap still starts a new upload.
     */
    private void uploadImage(File file) {
        LogUtil.logWithTag("注册流程", "上传图片type===" + uploadType);
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject res) {
                String imageUrl = res.optJSONObject("data").optString("url");
                switch (uploadType) {
                    // Permit photo: a background colour is also set so the loaded image stands
                    // out; the permit delete handler in onClick resets it to transparent.
                    case BEGIN_REGISTER_PHOTO_QUALIFICATION:
                        roadPermitPhoto = imageUrl;
                        Glide.with(RegisterCarActivity.this).load(roadPermitPhoto).centerCrop().into(ivDriverCard);
                        ivDriverCard.setBackgroundColor(getResources().getColor(R.color.ly_registered_img_bg));
                        roadPermitDelLayout.setVisibility(View.VISIBLE);
                        break;

                    case REGISTER_PHOTO_QUALIFICATION_CARD:
                        carPhotoUrl = imageUrl;
                        Glide.with(RegisterCarActivity.this).load(carPhotoUrl).into(carAndPeopleImage);
                        carAndPeopleDelLayout.setVisibility(View.VISIBLE);
                        break;
                    case REGISTER_PHOTO_QUALIFICATION_INSURANCE:
                        insurancePhotoUrl = imageUrl;
                        Glide.with(RegisterCarActivity.this).load(insurancePhotoUrl).into(insuranceImage);
                        insuranceDelLayout.setVisibility(View.VISIBLE);
                        break;
                    // Licence upload also starts OCR on the server URL, which fills the licence
                    // text fields when it returns.
                    case BEGIN_REGISTER_OCR_QUALIFICATION:
                    case BEGIN_CHANGE_OCR_QUALIFICATION:
                        driveLicensePhotoUrl = imageUrl;
                        Glide.with(RegisterCarActivity.this).load(driveLicensePhotoUrl).centerCrop().into(carCardImage);
                        carCardDelLayout.setVisibility(View.VISIBLE);
                        uploadOcr("3", driveLicensePhotoUrl);
                        break;
                    case REGISTER_PHOTO_QUALIFICATION_INSURANCE_CHANGE:
                        insurancePhotoUrl = imageUrl;
                        Glide.with(RegisterCarActivity.this).load(insurancePhotoUrl).into(insuranceImage);
                        insuranceDelLayout.setVisibility(View.VISIBLE);
                        break;
                    case BEGIN_CHANGE_OCR_CARD:
                        carPhotoUrl = imageUrl;
                        Glide.with(RegisterCarActivity.this).load(carPhotoUrl).into(carAndPeopleImage);
                        carAndPeopleDelLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/img");
        request.uploadAvatar(file);
        request.validate(getToken());
        // Statuses 5 and 6 always send type "0"; the other modes send the slot constant, e.g. an
        // insurance photo during registration sends "5" and during replacement sends "9".
        if (pageStatus == 5 || pageStatus == 6) {
            request.addParam("type", "0");
        } else {
            request.addParam("type", String.valueOf(uploadType));
        }
        request.request(this, true);
    }

    /**
     * Sends the OCR type and image URL with the auth token; the success response fills the licence
     * fields via fillOcrResult, overwriting whatever the user typed there. Errors are ignored.
     */
    private void uploadOcr(String ocrType, String imageUrl) {

        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject res) {
                fillOcrResult(res);
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/ocr");
        request.validate(getToken());
        request.addParam("ocrType", ocrType);
        request.addParam("imageUrl", imageUrl);
        request.request(this, true);
    }

    /**
     * Checks the fields in order and stops at the first failure with a toast. Brand, colour, seats
     * and the licence photo scroll to the top; the licence text fields scroll to carInfoLayout;
     * insurance, person-and-car and permit failures do not scroll. Example: with everything filled
     * except an engine number, the toast asks for it and the view scrolls to the licence block.
     */
    private void submitForm() {

        String model = carNameText.getText().toString();
        if (model.equals("")) {
            ToastUtil.showShort(this, "请选择品牌车型");
            scrollView.smoothScrollTo(0, 0);
            return;
        }

        String color = carColorText.getText().toString();
        if (color.equals("")) {
            ToastUtil.showShort(this, "请选择车辆颜色");
            scrollView.smoothScrollTo(0, 0);
            return;
        }

        String seat = seatNumberText.getText().toString();
        if (seat.equals("")) {
            ToastUtil.showShort(this, "请选择准乘人数");
            scrollView.smoothScrollTo(0, 0);
            return;
        }

        // 运营里程、车辆尺寸、排量不做校验
        mileageText.getText().toString().equals("");
        carLengthEdit.getText().toString().equals("");
        carWidthEdit.getText().toString().equals("");
        carHeightEdit.getText().toString().equals("");
        carSweptVolumeEdit.getText().toString().equals("");

        if (driveLicensePhotoUrl.equals("")) {
            ToastUtil.showShort(this, "请上传行驶证照片");
            scrollView.smoothScrollTo(0, 0);
            return;
        }

        String driveLicenseIssueTime = driveLicenseIssueText.getText().toString();
        // Both emptiness and the exact yyyy-MM-dd form are required, so a date typed or loaded in
        // another format fails here too.
        if (driveLicenseIssueTime.equals("") || !isValidDate(driveLicenseIssueText.getText().toString())) {
            ToastUtil.showShort(this, "请选择发证日期");
            scrollView.smoothScrollTo(0, carInfoLayout.getTop());
            return;
        }

        String plateNumber = plateNumberEdit.getText().toString();
        if (plateNumber.equals("")) {
            ToastUtil.showShort(this, "请输入车牌号");
            scrollView.smoothScrollTo(0, carInfoLayout.getTop());
            return;
        }

        String registerDate = registerDateText.getText().toString();
        if (registerDate.equals("") || !isValidDate(registerDateText.getText().toString())) {
            ToastUtil.showShort(this, "请选择车辆首次注册日期");
            scrollView.smoothScrollTo(0, carInfoLayout.getTop());
            return;
        }

        String carVin = vinEdit.getText().toString();
        if (carVin.equals("")) {
            ToastUtil.showShort(this, "请输入车架号");
            scrollView.smoothScrollTo(0, carInfoLayout.getTop());
            return;
        }

        String carEngineNoStr = engineNoEdit.getText().toString();
        if (carEngineNoStr.equals("")) {
            ToastUtil.showShort(this, "请输入发动机号");
            scrollView.smoothScrollTo(0, carInfoLayout.getTop());
            return;
        }

        String carOwner = carOwnerEdit.getText().toString();
        if (carOwner.equals("")) {
            ToastUtil.showShort(this, "请输入车辆所有人");
            scrollView.smoothScrollTo(0, carInfoLayout.getTop());
            return;
        }

        if (insurancePhotoUrl.equals("")) {
            ToastUtil.showShort(this, "请上传车辆保险单");
            return;
        }

        String insuranceExpiry = insuranceExpiryText.getText().toString();
        if (insuranceExpiry.equals("") || !isValidDate(insuranceExpiryText.getText().toString())) {
            ToastUtil.showShort(this, "请选择保险有效期");
            return;
        }

        if (carPhotoUrl.equals("")) {
            ToastUtil.showShort(this, "请上传人车合影");
            return;
        }

        // For 2 and 6 the entered plate, uppercased, must equal the plate passed in. Example:
        // passed "AB123" with typed "ab123" passes; a passed value with lowercase letters can
        // never match.
        if (pageStatus == 2 || pageStatus == 6) {
            String plateNumberOld = getIntent().getStringExtra("plateNumber");
            if (plateNumberOld == null) {
                plateNumberOld = "";
            }
            if (!plateNumberOld.equals(plateNumberEdit.getText().toString().toUpperCase())) {
                ToastUtil.showShort(this, "请检查车牌号是否正确");
                return;
            }
        }

        // roadPermitRequired starts true and is cleared by setReadOnlyMode, by initPageState for 2
        // and 6 and by choosing "no". Status 0 and 5 therefore require the permit unless the user
        // taps "no", and in double-card cities that choice stays invisible.
        if (roadPermitRequired) {
            // The photo field is null until a load or upload sets it, hence the null test before
            // the length check.
            if (roadPermitPhoto == null || roadPermitPhoto.length() < 1) {
                ToastUtil.showShort(this, "请上传网约车运输证");
                return;
            }

            if (tvRoadPermitCity.getText().toString().length() < 1) {
                ToastUtil.showShort(this, "请选择签发城市");
                return;
            }

            if (etRoadPermitNo.getText().toString().length() < 1) {
                ToastUtil.showShort(this, "请输入网约车运输证号");
                return;
            }

            if (tvRoadPermitIssueTime.getText().toString().length() < 1) {
                ToastUtil.showShort(this, "请选择网约车发证日期");
                return;
            }

            // Only the expiry date is required; the permit start date is not checked.
            if (tvRoadPermitEnd.getText().toString().length() < 1) {
                ToastUtil.showShort(this, "请选择网约车有效日期");
                return;
            }
        }

        if (pageStatus == 5) {
            submitCarInfo();
        } else {
            submitCarInfo();
        }
    }

    /**
     * Builds and posts the vehicle form, then reacts per mode. The result code sits inside "data";
     * it defaults to 1 when "data" is absent, which counts as failure in the modes that check it.
     */
    private void submitCarInfo() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject res) {
                JSONObject data = res.optJSONObject("data");
                int code = 1;
                String message = "";
                if (data != null) {
                    code = data.optInt("code");
                    message = data.optString("message");
                }

                // Replacement success opens a centred popup whose cancel goes to
                // PersonalCenterActivity and whose next goes to RegisteredRoadActivity; both are
                // handled in onClick.
                if (pageStatus == 2 ||
                        pageStatus == 4) {
                    // code = 0正确、其他都错误
                    if (code == 0) {
                        popupDialog = new CustomPopup.Builder(RegisterCarActivity.this)
                                .setLayout(R.layout.pop_changecar_next)
                                .setBackgroundAlpha(0.5f)
                                .create()
                                .showAtLocation(hintLayout, Gravity.CENTER, 0, 0);
                        popupDialog.getPopupWindow().getContentView().findViewById(R.id.cancle).setOnClickListener(RegisterCarActivity.this);
                        popupDialog.getPopupWindow().getContentView().findViewById(R.id.next).setOnClickListener(RegisterCarActivity.this);
                    } else {
                        Toast.makeText(RegisterCarActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else if (pageStatus == 6) {
                    if (code == 0) {
                        Toast.makeText(RegisterCarActivity.this, "车辆信息提交成功，等待审核", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(RegisterCarActivity.this, PersonalCenterActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(RegisterCarActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    clearCache();
                    getPrefs().edit().putInt("regStatus", 100).commit();
                    DomesticApplication.getInstance().finishActivities();
                    Intent intent = new Intent(RegisterCarActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError() {
            }
        };

        // Statuses 2, 4 and 6 post to the replacement endpoint; all other modes post to the
        // registration modify endpoint.
        if (pageStatus == 2
                || pageStatus == 4
                || pageStatus == 6) {
            request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/car/replaceApplyInfo");
        } else {
            request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/modifyCar");
        }

        request.addParam("carBrand", "" + carBrand);
        request.addParam("carModel", "" + carModel);
        request.addParam("carColor", carColorText.getText().toString());
        // The seat text is stored as e.g. "5人", so the suffix is stripped and "5" is sent.
        request.addParam("seatNumber", seatNumberText.getText().toString().replace("人", ""));
        request.addParam("mileage", "10000");
        // Dimensions are joined with "*", e.g. 4800, 1800 and 1500 give "4800*1800*1500"; empty
        // inputs give "**".
        request.addParam("carDimension", carLengthEdit.getText().toString() + "*" + carWidthEdit.getText().toString() + "*" + carHeightEdit.getText().toString());
        request.addParam("carSweptVolume", "1.7");
        request.addParam("driveLicenseIssueTime", driveLicenseIssueText.getText().toString());
        // The plate is uppercased before encryption, matching the uppercase comparison in
        // submitForm; VIN and engine number are encrypted as typed.
        request.addParam("plateNumber", AesUtil.encrypt(KEY, plateNumberEdit.getText().toString().toUpperCase())); // 车牌号转为大写
        request.addParam("driveLicenseRegisterTime", registerDateText.getText().toString());
        request.addParam("carVin", AesUtil.encrypt(KEY,vinEdit.getText().toString()));
        request.addParam("carEngineNo", AesUtil.encrypt(KEY,engineNoEdit.getText().toString()));
        request.addParam("carOwner", carOwnerEdit.getText().toString());
        request.addParam("insuranceExpiryTime", insuranceExpiryText.getText().toString());
        request.addParam("insurancePhoto", "" + insurancePhotoUrl);
        request.addParam("driveLicensePhoto", "" + driveLicensePhotoUrl);
        request.addParam("carPhoto", "" + carPhotoUrl);

        // Statuses 2 and 4 send no permit parameters at all; the other modes send either the
        // filled block or the same six keys as empty strings.
        if (!(pageStatus == 2 || pageStatus == 4)) {

            if (roadPermitRequired) {
                request.addParam("roadPermitPhoto", roadPermitPhoto);
                request.addParam("roadPermitNo", AesUtil.encrypt(KEY,etRoadPermitNo.getText().toString()));
                request.addParam("roadPermitExpiryTime", tvRoadPermitEnd.getText().toString());
                request.addParam("roadPermitIssueTime", tvRoadPermitIssueTime.getText().toString());
                // The id comes from the city picker or from loaded data and is not checked by
                // submitForm, so it can be null if only the city name was filled.
                request.addParam("roadPermitIssueCityId", roadPermitIssueCityId);
                request.addParam("roadPermitIssueCityName", tvRoadPermitCity.getText().toString());
            } else {
                request.addParam("roadPermitPhoto", "");
                request.addParam("roadPermitNo", "");
                request.addParam("roadPermitExpiryTime", "");
                request.addParam("roadPermitIssueTime", "");
                request.addParam("roadPermitIssueCityId", "");
                request.addParam("roadPermitIssueCityName", "");
            }
        }

        request.request(this, true);
    }

    /**
     * Called from the "更换车辆" title button in status 1. applyStatus 0 and 2 go on to the order
     * check; 1 and 3 close this screen and reopen it in status 3 or 4 with the reason and the
     * pending car JSON as extras; any other value does nothing.
     */
    private void checkReplaceStatus() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject res) {
                int applyStatus = res.optJSONObject("data").optInt("applyStatus", 0);
                String carValidMessage = res.optJSONObject("data").optString("carValidMessage", "");
                String newCarInfo = res.optJSONObject("data").optString("carInfo");

                switch (applyStatus) {
                    case 0:
                        checkOrderStatus();
                        break;
                    case 1:// 审核中
                        finish();
                        Intent intent3 = new Intent(RegisterCarActivity.this, RegisterCarActivity.class);
                        intent3.putExtra("status", 3);
                        intent3.putExtra("carValidMessage", carValidMessage);
                        intent3.putExtra("newCarInfo", newCarInfo);
                        startActivity(intent3);
                        break;
                    case 2:
                        checkOrderStatus();
                        break;
                    case 3:// 审核未通过
                        finish();
                        Intent intent2 = new Intent(RegisterCarActivity.this, RegisterCarActivity.class);
                        intent2.putExtra("status", 4);
                        intent2.putExtra("carValidMessage", carValidMessage);
                        intent2.putExtra("newCarInfo", newCarInfo);
                        startActivity(intent2);
                        break;
                }


            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/car/replaceApplyStatus");
        request.request(this, true);
    }

    /**
     * Reads the first page of service orders; a list containing an order with status 200 shows a
     * refusal toast, while an empty list or one without such an order opens ChangeCarActivity and
     * closes this screen.
     */
    private void checkOrderStatus() {
        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject res) {
                String dataTemp = res.optString("data");
                Gson gson = new Gson();
                ArrayList<OrderListBeanTwo> temp = gson.fromJson(dataTemp, new TypeToken<ArrayList<OrderListBeanTwo>>() {
                }.getType());

                if (temp.size() > 0) {
                    for (int j = 0; j < temp.size(); j++) {
                        if (temp.get(j).getStatus() == 200) {
                            hasActiveServiceFlag = true;//服务中
                        }
                    }
                    if (hasActiveServiceFlag) {
                        Toast.makeText(RegisterCarActivity.this, "服务中不可更换车辆", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(new Intent(RegisterCarActivity.this, ChangeCarActivity.class));
                        finish();
                    }
                } else {
                    //空闲状态，可以更换
                    startActivity(new Intent(RegisterCarActivity.this, ChangeCarActivity.class));
                    finish();
                }
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/service");
        request.addParam("current", "1");
        request.addParam("type", "1");
        request.request(this, true);
    }

    /**
     * Wires the plate field: gaining focus while empty opens the custom plate keyboard dialog,
     * three filters limit what can be typed, and a TextWatcher switches between the plate dialog
     * and the soft keyboard as the text changes.
     */
    private void setupPlateInput() {
        plateNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                plateFocused = b;
                LogUtil.logWithTag("RegisterCarActivity", "" + plateFocused);
                if (plateFocused) {
                    if (plateNumberEdit.getText().toString().length() == 0) {
                        getPlateDialog().show();
                    }
                }
            }
        });
        // Filters run in order: the length cap keeps at most 8 characters, then the space filter
        // and the punctuation filter may drop the insertion entirely.
        plateNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                // Only an insertion equal to exactly one space is dropped; pasted text such as "A
                // B" passes this filter.
                if (charSequence.equals(" ")) return "";
                return null;
            }
        },new InputFilter(){
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                // Returning "" rejects the whole inserted chunk if any character matches, e.g.
                // pasting "AB.12" inserts nothing because "." is in the class; null keeps the
                // input unchanged.
                Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                Matcher matcher = pattern.matcher(charSequence.toString());
                if (!matcher.find()) {
                    return null;
                } else {
                    return "";
                }
            }
        }
        });

        plateNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 车牌为空时弹出车牌键盘，否则延时弹出软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Text set by code, e.g. from fillOcrResult, also triggers this watcher, but
                // nothing happens unless plateFocused is true.
                if (plateNumberEdit.getText().toString().length() == 0 && plateFocused) {
                    imm.hideSoftInputFromWindow(plateNumberEdit.getWindowToken(), 0);
                    getPlateDialog().show();
                } else if (plateNumberEdit.getText().toString().length() > 0 && plateFocused) {
                    uiHandler.sendEmptyMessageDelayed(1, 300);
                }
                // Keeps the cursor at the end after every change, e.g. after the dialog sets "AB1"
                // the cursor sits at index 3.
                plateNumberEdit.setSelection(plateNumberEdit.getText().toString().length());

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Toggles the permit block between required and not required, with matching button styles.
     * Choosing "no" saves the current number, dates and city into roadPermitInfo before clearing
     * and disabling the fields; choosing "yes" refills them from that snapshot. Example: typing a
     * number, tapping "no" then "yes" brings the number back. Before the first "no" the snapshot
     * is null and nothing is restored.
     */
    private void setRoadPermitEnabled(boolean enabled) {
        if (enabled) {//有网约车运输证
            tvQualificationYes.setBackground(getResources().getDrawable(R.drawable.mz_register_card_yes));
            tvQualificationYes.setTextColor(Color.parseColor("#FE5043"));
            tvQualificationNo.setBackground(getResources().getDrawable(R.drawable.mz_register_card_no));
            tvQualificationNo.setTextColor(Color.parseColor("#444444"));

            roadPermitRequired = true;
            ivQualificationBg.setImageDrawable(getResources().getDrawable(R.drawable.ly_q_road_three));
            ivDriverCard.setVisibility(View.VISIBLE);
            // A photo string longer than 5 counts as present for showing the delete button; the
            // stored photo itself is never cleared by this toggle.
            if (roadPermitPhoto != null && roadPermitPhoto.length() > 5) {
                roadPermitDelLayout.setVisibility(View.VISIBLE);
            } else {
                roadPermitDelLayout.setVisibility(View.INVISIBLE);
            }
            tvRoadPermitCity.setHint("请选择");
            tvRoadPermitIssueTime.setHint("请选择");
            tvRoadPermitEnd.setHint("请选择");
            etRoadPermitNo.setHint("请输入");
            etRoadPermitNo.setEnabled(true);
            tvRoadPermitCity.setEnabled(true);
            tvRoadPermitIssueTime.setEnabled(true);
            tvRoadPermitEnd.setEnabled(true);
            ivRoadPermitClean.setVisibility(View.GONE);
            if (roadPermitInfo != null) {
                tvRoadPermitCity.setText(roadPermitInfo.getRoadPermitIssueCityName());
                tvRoadPermitIssueTime.setText(roadPermitInfo.getRoadPermitIssueTime());
                tvRoadPermitEnd.setText(roadPermitInfo.getRoadPermitExpiryTime());
                etRoadPermitNo.setText(roadPermitInfo.getRoadPermitNo());
            }

        } else {
            roadPermitRequired = false;
            tvQualificationYes.setBackground(getResources().getDrawable(R.drawable.mz_register_card_no));
            tvQualificationYes.setTextColor(Color.parseColor("#444444"));
            tvQualificationNo.setBackground(getResources().getDrawable(R.drawable.mz_register_card_yes));
            tvQualificationNo.setTextColor(Color.parseColor("#FE5043"));

            ivQualificationBg.setImageDrawable(getResources().getDrawable(R.drawable.ly_q_road_three_no));
            // Hiding the image leaves roadPermitPhoto intact, but submitCarInfo sends empty permit
            // values while roadPermitRequired is false.
            ivDriverCard.setVisibility(View.INVISIBLE);
            roadPermitDelLayout.setVisibility(View.INVISIBLE);
            etRoadPermitNo.setEnabled(false);
            tvRoadPermitCity.setEnabled(false);
            tvRoadPermitIssueTime.setEnabled(false);
            tvRoadPermitEnd.setEnabled(false);
            ivRoadPermitClean.setVisibility(View.GONE);
            roadPermitInfo = new DoubleCardBean();
            roadPermitInfo.setRoadPermitNo(etRoadPermitNo.getText().toString());
            roadPermitInfo.setRoadPermitExpiryTime(tvRoadPermitEnd.getText().toString());
            roadPermitInfo.setRoadPermitIssueCityName(tvRoadPermitCity.getText().toString());
            roadPermitInfo.setRoadPermitIssueTime(tvRoadPermitIssueTime.getText().toString());


            tvRoadPermitCity.setHint("不可选择");
            tvRoadPermitIssueTime.setHint("不可选择");
            tvRoadPermitEnd.setHint("不可选择");
            etRoadPermitNo.setHint("不可输入");
            tvRoadPermitCity.setText("");
            tvRoadPermitIssueTime.setText("");
            tvRoadPermitEnd.setText("");
            etRoadPermitNo.setText("");
        }
    }

    /**
     * Disables every input for the view and review modes and clears roadPermitRequired.
     * setFocusable(false) also turns off focus in touch mode, which is why showEditableState must
     * restore both flags. The commit button is hidden here; initPageState shows it again for
     * status 4.
     */
    private void setReadOnlyMode() {
        progressLayout.setVisibility(View.GONE);
        hintLayout.setVisibility(View.GONE);
        carNameText.setEnabled(false);
        carColorText.setEnabled(false);
        seatNumberText.setEnabled(false);
        mileageText.setFocusable(false);
        carLengthEdit.setFocusable(false);
        carWidthEdit.setFocusable(false);
        carHeightEdit.setFocusable(false);
        carSizeDelImage.setVisibility(View.GONE);

        carSweptVolumeEdit.setFocusable(false);

        cartitleView.setText("行驶证照片");
        hintTextTwo.setVisibility(View.GONE);
        driveLicenseIssueText.setEnabled(false);
        plateNumberEdit.setFocusable(false);
        registerDateText.setEnabled(false);
        vinEdit.setFocusable(false);
        engineNoEdit.setFocusable(false);
        carOwnerEdit.setFocusable(false);
        insuranceExpiryText.setEnabled(false);
        carAndPeopleTitle.setText("人车合影");
        insuranceTitle.setText("车辆保险单照片");
        carCardDelLayout.setVisibility(View.GONE);
        insuranceDelLayout.setVisibility(View.GONE);
        carAndPeopleDelLayout.setVisibility(View.GONE);

        commitButton.setVisibility(View.GONE);

        qualificationLayout.setVisibility(View.GONE);
        roadPermitRequired = false;
        tvRoadPermitStart.setEnabled(false);
        tvRoadPermitEnd.setEnabled(false);
        tvRoadPermitIssueTime.setEnabled(false);
        etRoadPermitNo.setEnabled(false);
        tvRoadPermitCity.setEnabled(false);
    }

    /**
     * Removes the same per-phone draft keys that saveCache writes, in the same "register_cache"
     * file, so a completed registration no longer pre-fills a later form.
     */
    private void clearCache() {
        SharedPreferences prefs = getSharedPreferences("register_cache", Context.MODE_PRIVATE);
        String number = getPrefs().getString("cellphone", "");

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(number + "_carBrand");
        editor.remove(number + "_carModel");
        editor.remove(number + "_carColor");
        editor.remove(number + "_seatNumber");
        editor.remove(number + "_mileage");
        editor.remove(number + "_driveLicensePhoto");
        editor.remove(number + "_driveLicenseIssueTime");
        editor.remove(number + "_plateNumber");
        editor.remove(number + "_registerDate");
        editor.remove(number + "_carVin");
        editor.remove(number + "_carEngineNo");
        editor.remove(number + "_carOwner");
        editor.remove(number + "_insurancePhoto");
        editor.remove(number + "_insuranceExpiryTime");
        editor.remove(number + "_carPhoto");

        editor.commit();
    }

    /**
     * Stores the form as a draft keyed by the phone number held under "cellphone", e.g. a stored
     * number P gives keys like "P_carVin". The read-only mode is skipped. Seats are saved without
     * the "人" suffix and the plate exactly as typed. fillDriverInfo reads the draft back only when
     * the cached plate equals the incoming plate.
     */
    private void saveCache() {
        if (pageStatus == 1) {
            return;
        }
        SharedPreferences prefs = getSharedPreferences("register_cache", Context.MODE_PRIVATE);
        String number = getPrefs().getString("cellphone", "");

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(number + "_carBrand", carBrand);
        editor.putString(number + "_carModel", carModel);
        editor.putString(number + "_carColor", carColorText.getText().toString());
        editor.putString(number + "_seatNumber", seatNumberText.getText().toString().replace("人", ""));
        editor.putString(number + "_mileage", mileageText.getText().toString());
        editor.putString(number + "_driveLicensePhoto", driveLicensePhotoUrl);
        editor.putString(number + "_driveLicenseIssueTime", driveLicenseIssueText.getText().toString());
        editor.putString(number + "_plateNumber", plateNumberEdit.getText().toString());
        editor.putString(number + "_registerDate", registerDateText.getText().toString());
        editor.putString(number + "_carVin", vinEdit.getText().toString());
        editor.putString(number + "_carEngineNo", engineNoEdit.getText().toString());
        editor.putString(number + "_carOwner", carOwnerEdit.getText().toString());
        editor.putString(number + "_insurancePhoto", insurancePhotoUrl);
        editor.putString(number + "_insuranceExpiryTime", insuranceExpiryText.getText().toString());
        editor.putString(number + "_carPhoto", carPhotoUrl);

        editor.commit();
    }

    /**
     * Opens an already uploaded image in the full-screen viewer instead of starting a new upload.
     */
    private void openImage(String url) {
        Intent intent = new Intent(RegisterCarActivity.this, ImageTwoActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Shows the guide dialog with a sample image before capture; the dialog's listener is this
     * activity, so its choice arrives through the same callback as the photo-source dialog.
     */
    private void showOcrTip(int drawableId, String title, String content) {
        if (ocrTipDialog == null) {
            ocrTipDialog = new BeginPhotoDialog(RegisterCarActivity.this);
        }
        ocrTipDialog.setCardImage(drawableId);
        ocrTipDialog.setContentText(content);
        ocrTipDialog.setTitleText(title);
        ocrTipDialog.setListener(this);
        ocrTipDialog.show();
    }

    private void requestStoragePermissionsForPhoto() {
        requestStoragePermissions();
    }

    /**
     * Opens a year-month-day picker starting at today. Type 0 limits years to 1991 through the
     * current year for issue and registration dates, and type 1 limits them to the current year
     * through 2050 for expiry dates. The chosen date is written into the target view via
     * TimeUtil.formatDay, and submitForm later checks that text with isValidDate.
     */
    private void showDatePicker(final TextView target, String title, int type) {
        TimePickerView pvCustomTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        if (type == 0) {
            pvCustomTime.setRange(1991, Calendar.getInstance().get(Calendar.YEAR));
        } else {
            pvCustomTime.setRange(Calendar.getInstance().get(Calendar.YEAR), 2050);
        }
        pvCustomTime.setTime(new Date());
        pvCustomTime.setCyclic(false);
        pvCustomTime.setCancelable(true);
        pvCustomTime.setTitle(title);
        pvCustomTime.setPickerMode(type);
        pvCustomTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                target.setText(TimeUtil.formatDay(date));
            }
        });
        pvCustomTime.show();
    }

    /**
     * Accepts only strings of length 10 that survive a yyyy-MM-dd parse and format unchanged.
     * Example: "2020-02-28" passes; "2020-02-30" parses leniently to "2020-03-01", which differs,
     * so it fails; "2020-2-28" fails the length test.
     */
    private boolean isValidDate(String str) {
        if (str == null || str.length() != 10) return false;

        boolean convertSuccess = true;
        // 日期格式为yyyy-MM-dd，格式化后与原字符串一致才算有效
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String reformat = format.format(format.parse(str));
            convertSuccess = reformat.equals(str);
        } catch (Exception e) {
            convertSuccess = false;
        }
        return convertSuccess;
    }

    /**
     * View-only modes (1, 3 and 4) close at once. Editable modes ask first, and confirming (choice
     * 1) saves the draft via saveCache before closing, so the next visit can pre-fill it.
     */
    private void handleBackPressed() {
        if (pageStatus == 1
                || pageStatus == 3
                || pageStatus == 4) {
            finish();
        } else {
            AskDialog dialog = new AskDialog(this);
            dialog.setTitleText("返回上一页吗?");
            dialog.setLeftText("取消");
            dialog.setRightText("确定");
            dialog.setListener(new AskDialog.AskListener() {
                @Override
                public void select(int type) {
                    if (type == 1) {
                        saveCache();
                        finish();
                    }
                }
            });

            dialog.show();
        }
    }

    /**
     * Runs before every click is handled. The keyboard is hidden with the clicked view's window
     * token when it has one, and clearing focus on every text field also sets plateFocused to
     * false through the plate focus listener.
     */
    private void hideKeyboardAndClearFocus(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (v.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        plateNumberEdit.clearFocus();
        vinEdit.clearFocus();
        engineNoEdit.clearFocus();
        carOwnerEdit.clearFocus();
        etRoadPermitNo.clearFocus();
        carLengthEdit.clearFocus();
        carWidthEdit.clearFocus();
        carHeightEdit.clearFocus();
        carSweptVolumeEdit.clearFocus();
    }

    /**
     * Fills the form from the driver response. In status 0 it first decides whether to show the
     * permit yes/no choice from the driver's city, then loads permit data and then each car field.
     * Each field takes the server value when present, the local draft when the draft's plate
     * matches, and otherwise "". Finally it shows any photo whose URL is long enough and hides the
     * delete buttons in the read-only mode.
     */
    private void fillDriverInfo(JSONObject res) {

        JSONObject data = res.optJSONObject("data");
        doubleCardCities = data.optString("doubleCardCities");
        String driverCityIdStr = data.optJSONObject("driverInfo").optString("cityId", "");
        // City ids that are empty or "0" skip the layout decision, leaving the yes/no choice
        // invisible.
        if (!StringUtil.isEmpty(driverCityIdStr) && !"0".equals(driverCityIdStr)) {
            if (pageStatus == 0) {
                // "0000" or a comma list containing the driver's city hides the choice, so the
                // permit stays required. Example: list "101,102" with city "102" hides it, and
                // city "103" shows it.
                if (!StringUtil.isEmpty(doubleCardCities) && ("0000".equals(doubleCardCities) || Arrays.asList(doubleCardCities.split(",")).contains(driverCityIdStr))) {
                    registerQualificationLayout.setVisibility(View.INVISIBLE); //双证城市，隐藏
                } else {
                    registerQualificationLayout.setVisibility(View.VISIBLE); //单证城市
                }
            }
        }

        JSONObject car = data.optJSONObject("carInfo");
        //  车辆本地缓存车牌匹配
        SharedPreferences prefs = getSharedPreferences("register_cache", Context.MODE_PRIVATE);
        String number = getPrefs().getString("cellphone", "");

        boolean sameCar = false;
        String emptyS = "";
        // In the read-only mode, absent permit dates and city default to a single space instead of
        // "".
        if (pageStatus == 1) {
            emptyS = " ";
        }

        // 网约车运输证
        roadPermitPhoto = car.optString("roadPermitPhoto", "");
        roadPermitStartTime = car.optString("roadPermitStartTime", emptyS);
        roadPermitExpiryTime = car.optString("roadPermitExpiryTime", emptyS);
        roadPermitIssueCityName = car.optString("roadPermitIssueCityName", emptyS);
        roadPermitIssueCityId = car.optString("roadPermitIssueCityId");
        roadPermitNo = AesUtil.decrypt(KEY,car.optString("roadPermitNo"));
        roadPermitIssueTime = car.optString("roadPermitIssueTime", emptyS);
        etRoadPermitNo.setText(roadPermitNo);
        tvRoadPermitStart.setText(roadPermitStartTime);
        tvRoadPermitEnd.setText(roadPermitExpiryTime);
        tvRoadPermitCity.setText(roadPermitIssueCityName);
        tvRoadPermitIssueTime.setText(roadPermitIssueTime);

        // A photo string longer than 2 counts as present; its delete button is shown except in the
        // read-only mode.
        if (roadPermitPhoto.length() > 2) {
            if (pageStatus == 1) {
                roadPermitDelLayout.setVisibility(View.INVISIBLE);
            } else {
                roadPermitDelLayout.setVisibility(View.VISIBLE);
            }
            Glide.with(this)
                    .load(roadPermitPhoto)
                    .transform(new CenterCrop(this), new RoundedCornerTransform(this, 10))
                    .into(ivDriverCard);
        }

        // The date-clear icon appears when either permit date has more than 2 characters, except
        // in the read-only mode.
        if (roadPermitStartTime.length() > 2 || roadPermitExpiryTime.length() > 2) {
            if (pageStatus == 1) {
                ivRoadPermitClean.setVisibility(View.GONE);
            } else {
                ivRoadPermitClean.setVisibility(View.VISIBLE);
            }
        }

        // The draft is used only when the cached plate equals the incoming plate. When both are
        // "", e.g. no plate extra and no draft, they match and the draft lookups simply return
        // their defaults.
        String cacheNumber = prefs.getString(number + "_plateNumber", "");
        if (cacheNumber.equals(plateNumber)) {
            sameCar = true;
        } else {
            sameCar = false;
        }


        // 品牌
        if (!car.optString("carBrand", "").equals("")) {
            carBrand = car.optString("carBrand", "");
        } else if (sameCar) {
            carBrand = prefs.getString(number + "_carBrand", "");
        } else {
            carBrand = "";

        }
        // 车型
        if (!car.optString("carModel", "").equals("")) {
            carModel = car.optString("carModel", "");
        } else if (sameCar) {
            carModel = prefs.getString(number + "_carModel", "");
        } else {
            carModel = "";
        }

        // 车辆颜色
        String carColor_;
        if (!car.optString("carColor", "").equals("")) {
            carColor_ = car.optString("carColor", "");
        } else if (sameCar) {
            carColor_ = prefs.getString(number + "_carColor", "");
        } else {
            carColor_ = "";
        }

        String seatNumber_;
        // 准乘人数
        if (car.optInt("seatNumber", 0) != 0) {
            seatNumber_ = car.optString("seatNumber", "");
        } else if (sameCar) {
            seatNumber_ = prefs.getString(number + "_seatNumber", "");
            seatNumber_ = seatNumber_.replace("人", "");
        } else {
            seatNumber_ = "";
        }

        // 运营里程
        String mileage;
        if (car.optInt("mileage", 0) != 0) {
            mileage = car.optString("mileage", "");
        } else if (sameCar) {
            mileage = prefs.getString(number + "_mileage", "");
        } else {
            mileage = "";
        }

        // The name text is left untouched when both brand and model are empty, so submitForm still
        // sees an empty name and asks for a selection.
        if (!carBrand.equals("") || !carModel.equals("")) {
            carNameText.setText(carBrand + "-" + carModel);
        }

        carColorText.setText(carColor_);
        if (!StringUtil.isEmpty(seatNumber_)) {
            seatNumberText.setText(seatNumber_ + "人");
        }

        mileageText.setText(mileage);

        // 行驶证
        String photoC = "";
        if (!car.optString("driveLicensePhoto", "").equals("")) {
            photoC = car.optString("driveLicensePhoto", "");
        } else if (sameCar) {
            photoC = prefs.getString(number + "_driveLicensePhoto", "");
        } else {
            photoC = "";
        }

        // 发证日期
        String driveLicenseIssueTimeStr;
        if (!car.optString("driveLicenseIssueTime", "").equals("")) {
            driveLicenseIssueTimeStr = car.optString("driveLicenseIssueTime", "");
        } else if (sameCar) {
            driveLicenseIssueTimeStr = prefs.getString(number + "_driveLicenseIssueTime", "");
        } else {
            driveLicenseIssueTimeStr = "";
        }

        // 车辆车牌号
        String plateNumberStr;
        if (!car.optString("plateNumber", "").equals("")) {
            plateNumberStr = AesUtil.decrypt(KEY,car.optString("plateNumber"));
        } else if (sameCar) {
            plateNumberStr = prefs.getString(number + "_plateNumber", "");
        } else {
            plateNumberStr = "";
        }

        // 车辆首次注册日期
        String registerDateStr;
        if (!car.optString("driveLicenseRegisterTime", "").equals("")) {
            registerDateStr = car.optString("driveLicenseRegisterTime", "");
        } else if (sameCar) {
            registerDateStr = prefs.getString(number + "_registerDate", "");
        } else {
            registerDateStr = "";
        }

        // 车架号码
        String carVinStr;
        if (!car.optString("carVin", "").equals("")) {
            carVinStr = AesUtil.decrypt(KEY,car.optString("carVin"));
        } else if (sameCar) {
            carVinStr = prefs.getString(number + "_carVin", "");
        } else {
            carVinStr = "";
        }

        // 发动机号码
        String carEngineNoStr;
        if (!car.optString("carEngineNo", "").equals("")) {
            carEngineNoStr = AesUtil.decrypt(KEY,car.optString("carEngineNo"));
        } else if (sameCar) {
            carEngineNoStr = prefs.getString(number + "_carEngineNo", emptyS);
        } else {
            carEngineNoStr = "";
        }

        // 车辆所有人
        String carOwnerStr;
        if (!car.optString("carOwner", "").equals("")) {
            carOwnerStr = car.optString("carOwner", "");
        } else if (sameCar) {
            carOwnerStr = prefs.getString(number + "_carOwner", "");
        } else {
            carOwnerStr = "";
        }

        // 车险
        String insurancePhoto = "";
        if (!car.optString("insurancePhoto", "").equals("")) {
            insurancePhoto = car.optString("insurancePhoto", "");
        } else if (sameCar) {
            insurancePhoto = prefs.getString(number + "_insurancePhoto", "");
        } else {
            insurancePhoto = "";
        }

        String insuranceExpiryTimeStr;
        // 车险有效期
        if (!car.optString("insuranceExpiryTime", "").equals("")) {
            insuranceExpiryTimeStr = car.optString("insuranceExpiryTime", "");
        } else if (sameCar) {
            insuranceExpiryTimeStr = prefs.getString(number + "_insuranceExpiryTime", "");
        } else {
            insuranceExpiryTimeStr = "";
        }

        String carPhoto;
        // 人车合影
        if (!car.optString("carPhoto", "").equals("")) {
            carPhoto = car.optString("carPhoto", "");
        } else if (sameCar) {
            carPhoto = prefs.getString(number + "_carPhoto", "");
        } else {
            carPhoto = "";
        }
        // 车辆长*宽*高
        String carDimension = car.optString("carDimension", "");
        // 车辆排量
        String carSweptVolume = car.optString("carSweptVolume", "");

        carDimension.equals("");
        carSweptVolumeEdit.setText(carSweptVolume);

        // A URL longer than 5 characters counts as a real photo, e.g. "abc" is ignored; only then
        // is the slot's URL field set, the image loaded and the licence detail block revealed.
        if (photoC.length() > 5) {
            driveLicensePhotoUrl = photoC;
            Glide.with(this).load(driveLicensePhotoUrl).into(carCardImage);
            carCardDelLayout.setVisibility(View.VISIBLE);
            carInfoLayout.setVisibility(View.VISIBLE);
        }
        driveLicenseIssueText.setText(driveLicenseIssueTimeStr);

        // Registration shows the incoming plate rather than the server or draft plate.
        if (pageStatus == 0) {
            plateNumberEdit.setText("" + plateNumber);
        } else {
            plateNumberEdit.setText(plateNumberStr);
        }

        registerDateText.setText(registerDateStr);
        vinEdit.setText(carVinStr);
        engineNoEdit.setText(carEngineNoStr);
        carOwnerEdit.setText(carOwnerStr);

        if (insurancePhoto.length() > 5) {
            insurancePhotoUrl = insurancePhoto;
            Glide.with(this).load(insurancePhotoUrl).into(insuranceImage);
            insuranceDelLayout.setVisibility(View.VISIBLE);
        }
        insuranceExpiryText.setText(insuranceExpiryTimeStr);


        if (carPhoto.length() > 5) {
            carPhotoUrl = carPhoto;
            Glide.with(this).load(carPhotoUrl).into(carAndPeopleImage);
            carAndPeopleDelLayout.setVisibility(View.VISIBLE);
        }


        // Earlier branches may have revealed delete buttons, so the read-only mode hides them
        // again at the end.
        if (pageStatus == 1) {
            carCardDelLayout.setVisibility(View.GONE);
            insuranceDelLayout.setVisibility(View.GONE);
            carAndPeopleDelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the form from a car record, decrypting plate, VIN and engine number. Any photo longer
     * than 5 characters is stored in its URL field, so tapping it opens the viewer instead of
     * uploading. Delete buttons, the permit city and the permit fields are filled only in statuses
     * 5 and 6; in 3 and 4 the images stay visible without delete buttons.
     */
    private void fillCarInfo(ChangeCarBean bean) {
        carBrand = bean.getCarBrand();
        carModel = bean.getCarModel();
        roadPermitPhoto = bean.getRoadPermitPhoto();
        roadPermitIssueCityId = bean.getRoadPermitIssueCityId();
        String carColor = bean.getCarColor();
        String seatNumber = bean.getSeatNumber();
        String mileage = bean.getMileage();
        String carDimension = bean.getCarDimension();
        String carSweptVolume = bean.getCarSweptVolume();
        String driveLicensePhoto = bean.getDriveLicensePhoto();
        String plateNumberStr = AesUtil.decrypt(KEY, bean.getPlateNumber());
        String driveLicenseIssueTime = bean.getDriveLicenseIssueTime();
        String driveLicenseRegisterTime = bean.getDriveLicenseRegisterTime();
        String carVinStr = AesUtil.decrypt(KEY, bean.getCarVin());
        String carEngineNoStr = AesUtil.decrypt(KEY, bean.getCarEngineNo());
        String carOwner = bean.getCarOwner();
        String insurancePhoto = bean.getInsurancePhoto();
        String insuranceExpiryTime = bean.getInsuranceExpiryTime();
        String carPhoto = bean.getCarPhoto();

        if (!carBrand.equals("") || !carModel.equals("")) {
            carNameText.setText(carBrand + "-" + carModel);
        }
        carColorText.setText(carColor);
        if (!StringUtil.isEmpty(seatNumber)) {
            seatNumberText.setText(seatNumber + "人");
        }
        mileageText.setText(mileage);
        // The dimension string is not written to the length, width and height inputs, so those
        // stay as they are.
        carDimension.equals("");
        carSweptVolumeEdit.setText(carSweptVolume);
        if (driveLicensePhoto.length() > 5) {
            driveLicensePhotoUrl = driveLicensePhoto;
            Glide.with(this).load(driveLicensePhoto).into(carCardImage);
            carInfoLayout.setVisibility(View.VISIBLE);
        }
        driveLicenseIssueText.setText(driveLicenseIssueTime);
        plateNumberEdit.setText(plateNumberStr);
        registerDateText.setText(driveLicenseRegisterTime);
        vinEdit.setText(carVinStr);
        engineNoEdit.setText(carEngineNoStr);
        carOwnerEdit.setText(carOwner);
        if (insurancePhoto.length() > 5) {
            insurancePhotoUrl = insurancePhoto;
            Glide.with(this).load(insurancePhoto).into(insuranceImage);
        }
        insuranceExpiryText.setText(insuranceExpiryTime);
        if (carPhoto.length() > 5) {
            carPhotoUrl = carPhoto;
            Glide.with(this).load(carPhoto).into(carAndPeopleImage);
        }

        // 网约车运输证流程可编辑
        if (pageStatus == 6 || pageStatus == 5) {
            tvRoadPermitCity.setText(bean.getRoadPermitIssueCityName());
            if (driveLicensePhoto.length() > 5) {
                carCardDelLayout.setVisibility(View.VISIBLE);
            }
            if (insurancePhoto.length() > 5) {
                insuranceDelLayout.setVisibility(View.VISIBLE);
            }
            if (carPhoto.length() > 5) {
                carAndPeopleDelLayout.setVisibility(View.VISIBLE);
            }
            // Unlike the other photos, the permit photo is not stored through a URL field here;
            // roadPermitPhoto was already set at the top of this method.
            if (!StringUtil.isEmpty(roadPermitPhoto)) {
                Glide.with(this).load(roadPermitPhoto).into(ivDriverCard);
                roadPermitDelLayout.setVisibility(View.VISIBLE);
            }
            etRoadPermitNo.setText(AesUtil.decrypt(KEY, bean.getRoadPermitNo()));
            tvRoadPermitIssueTime.setText(bean.getRoadPermitIssueTime());
            tvRoadPermitStart.setText(bean.getRoadPermitStartTime());
            tvRoadPermitEnd.setText(bean.getRoadPermitExpiryTime());
        }
    }

    /**
     * 双证城市
     */
    private String doubleCardCities;
    private String roadPermitPhoto; //网约车运输证
    private String roadPermitStartTime;
    private String roadPermitExpiryTime;
    private String roadPermitIssueCityName;
    private String roadPermitIssueCityId;
    private String roadPermitNo;
    private String roadPermitIssueTime;
    private DoubleCardBean roadPermitInfo;
    private String validMessage;
    private boolean roadPermitRequired = true;
    private PlateDialog plateKeyboardDialog;
    private String plateNumber;// 传入的车牌号

    /**
     * Overwrites the six licence text fields with the OCR response, decrypting plate, VIN and
     * engine number, and reveals the licence detail block. Setting the plate text goes through the
     * plate TextWatcher, which reacts only if the plate is focused.
     */
    private void fillOcrResult(JSONObject res) {
        JSONObject data = res.optJSONObject("data");

        String driveLicenseIssueTimeStr = data.optString("driveLicenseIssueTime");
        String plateNumberStr = AesUtil.decrypt(KEY,data.optString("plateNumber"));
        String registerDateStr = data.optString("driveLicenseRegisterTime");
        String carVinStr = AesUtil.decrypt(KEY,data.optString("carVin"));
        String carEngineNoStr = AesUtil.decrypt(KEY,data.optString("carEngineNo"));
        String carOwnerStr = data.optString("carOwner");
        driveLicenseIssueText.setText(driveLicenseIssueTimeStr);
        plateNumberEdit.setText(plateNumberStr);
        registerDateText.setText(registerDateStr);
        vinEdit.setText(carVinStr);
        engineNoEdit.setText(carEngineNoStr);
        carOwnerEdit.setText(carOwnerStr);
        carInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Used in status 4 when the rejected form is reopened for editing. It re-enables the fields
     * that setReadOnlyMode locked, setting both focus flags on each text field, shows all three
     * delete buttons and relabels submit "提交", which onClick then takes as the signal to submit.
     * The permit section and roadPermitRequired are left as setReadOnlyMode set them.
     */
    private void showEditableState() {

        hintLayout.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_fff8e9_5_bg));
        hintIcon.setImageDrawable(getResources().getDrawable(R.drawable.ly_registered_notice));
        hintText.setText("信息仅用于审核");
        hintText.setTextColor(Color.parseColor("#FFA045"));

        carNameText.setEnabled(true);
        carColorText.setEnabled(true);
        seatNumberText.setEnabled(true);
        mileageText.setFocusable(true);
        mileageText.setFocusableInTouchMode(true);
        carLengthEdit.setFocusable(true);
        carLengthEdit.setFocusableInTouchMode(true);
        carWidthEdit.setFocusable(true);
        carWidthEdit.setFocusableInTouchMode(true);
        carHeightEdit.setFocusable(true);
        carHeightEdit.setFocusableInTouchMode(true);
        carSizeDelImage.setVisibility(View.VISIBLE);

        carSweptVolumeEdit.setFocusable(true);
        carSweptVolumeEdit.setFocusableInTouchMode(true);

        cartitleView.setText("请上传行驶证照片");
        hintTextTwo.setVisibility(View.VISIBLE);
        driveLicenseIssueText.setEnabled(true);
        plateNumberEdit.setFocusable(true);
        plateNumberEdit.setFocusableInTouchMode(true);
        registerDateText.setEnabled(true);
        vinEdit.setFocusable(true);
        vinEdit.setFocusableInTouchMode(true);
        engineNoEdit.setFocusable(true);
        engineNoEdit.setFocusableInTouchMode(true);
        carOwnerEdit.setFocusable(true);
        carOwnerEdit.setFocusableInTouchMode(true);
        insuranceExpiryText.setEnabled(true);
        carAndPeopleTitle.setText("请上传人车合影");
        insuranceTitle.setText("请上传机动车商业险保险单");

        carCardDelLayout.setVisibility(View.VISIBLE);
        insuranceDelLayout.setVisibility(View.VISIBLE);
        carAndPeopleDelLayout.setVisibility(View.VISIBLE);

        commitButton.setText("提交");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same handler as the title back button, and the default back
        // handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed plate-focus message so the handler does not touch the views
        // after the activity is destroyed.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideOrderButton();
    }

    /**
     * Creates the plate keyboard dialog once but attaches fresh listeners on every call.
     */
    private PlateDialog getPlateDialog() {
        if (plateKeyboardDialog == null) {
            plateKeyboardDialog = new PlateDialog(this);
        }
        plateKeyboardDialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm(String content) {
                // plateFocused is set before the text, so the TextWatcher sees a focused,
                // non-empty plate and schedules the soft keyboard 300 ms later.
                if (plateKeyboardDialog != null) {
                    plateKeyboardDialog.dismiss();
                }
                plateFocused = true;
                plateNumberEdit.setText(content);
            }
        });

        plateKeyboardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LogUtil.logWithTag("RegisterCarActivity", "onDismiss");
                // Closing the dialog moves focus to the VIN field.
                vinEdit.requestFocus();
            }
        });

        return plateKeyboardDialog;

    }
    @Override
    public void onClick(View view) {

        // Runs first so the plate focus state and the keyboard are reset before any dialog or new
        // screen opens.
        hideKeyboardAndClearFocus(view);

        switch (view.getId()) {
            case R.id.rl_title_black://返回
                handleBackPressed();
                break;
            case R.id.tv_title_right://车辆更换
                checkReplaceStatus();
                break;
            case R.id.carname://车辆名称
                Intent intent = new Intent(this, CarSelectTwoActivity.class);
                intent.putExtra("carBrand", carBrand);
                intent.putExtra("carModel", carModel);
                startActivityForResult(intent, 111);
                break;
            case R.id.carcolor://车辆颜色
                Intent intent1 = new Intent(RegisterCarActivity.this, CarColorActivity.class);
                startActivityForResult(intent1, 112);
                break;
            case R.id.carcard://行驶证照片
                // An empty slot starts an upload: status 2 or 4 picks the change constant, other
                // modes the registration one, then permission is requested; the photo-source
                // dialog follows in onPermissionGranted. A filled slot opens the viewer instead.
                // The insurance and person-and-car cases below follow the same pattern.
                if (driveLicensePhotoUrl.equals("")) {
                    if (pageStatus == 2 || pageStatus == 4) {
                        uploadType = BEGIN_CHANGE_OCR_QUALIFICATION;
                    } else {
                        uploadType = BEGIN_REGISTER_OCR_QUALIFICATION;
                    }
                    requestStoragePermissionsForPhoto();
                } else {
                    openImage(driveLicensePhotoUrl);
                }
                break;
            case R.id.carcard_del:
                // Clearing the URL makes the next tap start a new upload and makes submitForm
                // reject the form until a new image is added.
                driveLicensePhotoUrl = "";
                carCardImage.setImageDrawable(getResources().getDrawable(R.drawable.register_carcard));
                carCardDelLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_qualification_driver:
                // The permit photo always uses constant 0, so uploadImage stores the result in
                // roadPermitPhoto.
                if (!StringUtil.isEmpty(roadPermitPhoto)) {
                    Intent intentImg = new Intent(RegisterCarActivity.this, ImageTwoActivity.class);
                    intentImg.putExtra("url", roadPermitPhoto);
                    startActivity(intentImg);
                } else {
                    uploadType = BEGIN_REGISTER_PHOTO_QUALIFICATION;
                    requestStoragePermissionsForPhoto();
                }
                break;
            case R.id.carinsure://车辆保险图片
                if (insurancePhotoUrl.equals("")) {
                    if (pageStatus == 2 || pageStatus == 4) {
                        uploadType = REGISTER_PHOTO_QUALIFICATION_INSURANCE_CHANGE;
                    } else {
                        uploadType = REGISTER_PHOTO_QUALIFICATION_INSURANCE;
                    }
                    requestStoragePermissionsForPhoto();
                } else {
                    openImage(insurancePhotoUrl);
                }
                break;
            case R.id.carinsure_del:
                insurancePhotoUrl = "";
                insuranceImage.setImageDrawable(getResources().getDrawable(R.drawable.register_carinsure));
                insuranceDelLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_reg_driver_city:
                Intent intent_city = new Intent(RegisterCarActivity.this, SelectCityActivity.class);
                startActivityForResult(intent_city, 99);
                break;
            case R.id.tv_reg_driver_create:
                showDatePicker(tvRoadPermitIssueTime, "请选择日期", 0);
                break;
            case R.id.ll_road_car_del:
                roadPermitPhoto = "";
                Glide.with(this).load(roadPermitPhoto).into(ivDriverCard);
                // A transparent background undoes the colour that uploadImage sets after a permit
                // upload.
                ivDriverCard.setBackgroundColor(getResources().getColor(R.color.float_transparent));
                roadPermitDelLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_qualification_driver_start:
                showDatePicker(tvRoadPermitStart, "请选择日期", 0);
                break;
            case R.id.tv_qualification_driver_end:
                showDatePicker(tvRoadPermitEnd, "请选择日期", 1);
                break;
            case R.id.iv_qualification_driver_clean:
                // Clears only the start and end dates; the permit issue date is kept.
                tvRoadPermitStart.setText("");
                tvRoadPermitEnd.setText("");
                ivRoadPermitClean.setVisibility(View.GONE);
                break;
            case R.id.carandpeople://人车合影
                if (carPhotoUrl.equals("")) {
                    if (pageStatus == 2 || pageStatus == 4) {
                        uploadType = BEGIN_CHANGE_OCR_CARD;
                    } else {
                        uploadType = REGISTER_PHOTO_QUALIFICATION_CARD;
                    }
                    requestStoragePermissionsForPhoto();
                } else {
                    openImage(carPhotoUrl);
                }
                break;
            case R.id.carandpeople_del:
                carPhotoUrl = "";
                carAndPeopleImage.setImageDrawable(getResources().getDrawable(R.drawable.register_peopleandcar));
                carAndPeopleDelLayout.setVisibility(View.GONE);
                break;
            case R.id.car_peoplenum://准乘人数
                RegisterNumberDialog registerNumberDialog = new RegisterNumberDialog(RegisterCarActivity.this);
                String peopleNum = seatNumberText.getText().toString();
                // The current text, e.g. "5人", is passed to the dialog, and the chosen number is
                // written back with the suffix.
                registerNumberDialog.highlightDigit(peopleNum);
                registerNumberDialog.setListener(new RegisterNumberDialog.NumberSelectListener() {
                    @Override
                    public void select(int num) {
                        seatNumberText.setText(num + "人");
                    }
                });
                registerNumberDialog.show();
                break;
            case R.id.tv_register_qualification_yes:
                setRoadPermitEnabled(true);
                break;
            case R.id.tv_register_qualification_no:
                setRoadPermitEnabled(false);
                break;
            case R.id.carsize_del:
                carLengthEdit.setText("");
                carWidthEdit.setText("");
                carHeightEdit.setText("");
                break;
            case R.id.car_firsttime:
                showDatePicker(registerDateText, "行驶证注册日期", 0);
                break;
            case R.id.sendcard_time:
                showDatePicker(driveLicenseIssueText, "行驶证发证日期", 0);
                break;

            case R.id.carinsure_time:
                showDatePicker(insuranceExpiryText, "车辆保险单有效期", 1);
                break;
            // Popup buttons shown after a successful replacement submit; both close the popup and
            // this screen.
            case R.id.cancle:
                if (popupDialog != null) {
                    popupDialog.dismiss();
                }
                startActivity(new Intent(RegisterCarActivity.this, PersonalCenterActivity.class));
                finish();
                break;
            case R.id.next:
                if (popupDialog != null) {
                    popupDialog.dismiss();
                }
                Intent intent2 = new Intent(RegisterCarActivity.this, RegisteredRoadActivity.class);
                // RegisteredRoadActivity is opened with status 1.
                intent2.putExtra("status", 1);
                startActivity(intent2);
                finish();
                break;
            case R.id.commit://提交
                // In status 4 the first tap only switches the screen into editing and scrolls to
                // the top; once the label reads "提交", the next tap runs the full validation and
                // submit.
                if (pageStatus == 4) {
                    if (commitButton.getText().toString().equals("提交")) {
                        //已切换为可编辑状态，提交
                        submitForm();
                    } else {
                        //驳回状态，切换为可编辑
                        scrollView.scrollTo(0, 0);
                        showEditableState();
                    }
                } else {
                    submitForm();
                }
                break;
            default:
                break;
        }
    }
}
