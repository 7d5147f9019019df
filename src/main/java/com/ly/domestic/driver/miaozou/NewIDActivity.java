/*
 * Lets a driver re-submit an expired ID card. onCreate binds the views and calls loadIdCardStatus,
 * whose reply fills the stored front and back image URLs and the expiry text, and picks a screen
 * state from idCardStatus. Tapping a side sets pendingPickTarget to 1 (front) or 2 (back) and asks
 * for storage permissions; onPermissionGranted then shows the photo chooser, and select starts the
 * camera (request 1) or the gallery picker (request 11). onActivityResult compresses the chosen
 * file and passes it to uploadIdCardImage, which stores the returned URL for the side saved when
 * the upload started. The submit button checks both URLs and the date text before submitIdCardInfo
 * sends them and locks the form.
 */
package com.ly.domestic.driver.miaozou;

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
import app.dialog.PhotoSelectDialog;
import app.util.ApiRequest;
import app.util.TimeUtil;
import app.util.ToastUtil;

import compress.CompressListener;
import compress.ImageCompressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Serves as the click listener for every tappable view and as the chooser's listener, so the
 * dialog reports the user's choice back through select.
 */
public class NewIDActivity extends HomeActivity implements View.OnClickListener, PhotoSelectDialog.PhotoSelectListener {

    private RelativeLayout titleBackLayout;
    private TextView titleView;
    private TextView submitView;

    // 提示1
    private LinearLayout hintLayout;
    private ImageView hintIcon;
    private TextView hintText;
    // 提示2
    private LinearLayout hintLayout2;

    // 身份证照片
    private RoundImageView idFrontImage;
    private RoundImageView idBackImage;
    // 删除按钮
    private LinearLayout idFrontDeleteLayout;
    private LinearLayout idBackDeleteLayout;
    // 过期日期
    private TextView expiryTimeView;

    // 身份证照片地址
    private String idFrontUrl;
    /**
     * Together with idFrontUrl, holds the server URL of each uploaded photo. An empty string means
     * no photo, and the submit check treats anything shorter than five characters as missing.
     */
    private String idBackUrl;
    /**
     * Only carries the value read from the status reply into expiryTimeView; submission reads the
     * view's text, not this field.
     */
    private String expiryTime;

    private TextView tipsView;

    // 选择图片
    private int pendingPickTarget;
    /**
     * Holds the camera-or-gallery chooser. It is created once and reused on every pick.
     */
    private PhotoSelectDialog photoDialog;
    /**
     * Created lazily in select or onActivityResult. It keeps the path of the photo the camera was
     * asked to write, which onActivityResult reads back through getCurrentPhotoPath.
     */
    private ImageCaptureManager captureManager;

    /**
     * Requests the ID card record (certificateType 1) and rebuilds the screen from idCardStatus.
     * Status 0 resets to a blank editable form. Status 1 shows the record read-only with the
     * second hint. Status 2 shows it read-only with an approval hint. Status 3 reopens it for
     * editing with delete buttons and the server's message. Any other value shows the record
     * without the submit button.
     */
    private void loadIdCardStatus() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // optInt yields 0 when the key is absent, so a reply without idCardStatus falls
                // into the not-uploaded branch.
                int status = data.optInt("idCardStatus");

                idFrontUrl = data.optString("newIdCardFront");
                idBackUrl = data.optString("newIdCardBack");
                expiryTime = data.optString("newIdCardExpiryTime");

                switch (status) {
                    case 0: {
                        // 0未上传
                        submitView.setVisibility(View.VISIBLE);
                        tipsView.setVisibility(View.VISIBLE);

                        idFrontDeleteLayout.setVisibility(View.INVISIBLE);
                        idBackDeleteLayout.setVisibility(View.INVISIBLE);
                        expiryTimeView.setEnabled(true);
                        idBackImage.setEnabled(true);
                        idFrontImage.setEnabled(true);

                        // Clears the fields the reply filled a few lines above, so a record with
                        // nothing uploaded starts blank and the submit check finds no photos.
                        idFrontUrl = "";
                        idBackUrl = "";
                        expiryTime = "";
                        break;
                    }
                    case 1: {
                        // 1待审核
                        submitView.setVisibility(View.INVISIBLE);
                        tipsView.setVisibility(View.GONE);

                        idFrontDeleteLayout.setVisibility(View.INVISIBLE);
                        idBackDeleteLayout.setVisibility(View.INVISIBLE);
                        expiryTimeView.setEnabled(false);
                        idBackImage.setEnabled(false);
                        idFrontImage.setEnabled(false);

                        // 过期时间
                        expiryTimeView.setText(expiryTime);

                        // 图片
                        Glide.with(NewIDActivity.this).load(idFrontUrl).into(idFrontImage);

                        // 图片
                        Glide.with(NewIDActivity.this).load(idBackUrl).into(idBackImage);

                        // 提示
                        hintLayout.setVisibility(View.GONE);
                        hintLayout2.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 2: {
                        // 2审核通过
                        submitView.setVisibility(View.INVISIBLE);
                        tipsView.setVisibility(View.GONE);

                        idFrontDeleteLayout.setVisibility(View.INVISIBLE);
                        idBackDeleteLayout.setVisibility(View.INVISIBLE);
                        expiryTimeView.setEnabled(false);
                        idBackImage.setEnabled(false);
                        idFrontImage.setEnabled(false);

                        // 过期时间
                        expiryTimeView.setText(expiryTime);

                        // 图片
                        Glide.with(NewIDActivity.this).load(idFrontUrl).into(idFrontImage);

                        // 图片
                        Glide.with(NewIDActivity.this).load(idBackUrl).into(idBackImage);

                        hintLayout.setVisibility(View.VISIBLE);
                        // 提示
                        Glide.with(NewIDActivity.this).load(R.drawable.ly_registered_notice).into(hintIcon);
                        hintLayout.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_fff8e9_5_bg));
                        hintText.setText("您的身份证审核通过");
                        hintText.setTextColor(Color.parseColor("#FFA045"));

                        hintLayout2.setVisibility(View.GONE);
                        break;
                    }
                    case 3: {
                        // 3 待修改
                        submitView.setVisibility(View.VISIBLE);
                        tipsView.setVisibility(View.VISIBLE);

                        // Status 3 is the only state that starts with the delete buttons visible,
                        // because the returned photos are meant to be replaced.
                        idFrontDeleteLayout.setVisibility(View.VISIBLE);
                        idBackDeleteLayout.setVisibility(View.VISIBLE);
                        expiryTimeView.setEnabled(true);
                        idBackImage.setEnabled(true);
                        idFrontImage.setEnabled(true);

                        // 过期时间
                        expiryTimeView.setText(expiryTime);

                        // 图片
                        Glide.with(NewIDActivity.this).load(idFrontUrl).into(idFrontImage);

                        // 图片
                        Glide.with(NewIDActivity.this).load(idBackUrl).into(idBackImage);

                        hintLayout.setVisibility(View.VISIBLE);
                        // 提示
                        Glide.with(NewIDActivity.this).load(R.drawable.ly_double_reg_error).into(hintIcon);
                        hintLayout.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_ffefe9_5_bg));
                        // The hint text here is whatever the server sends in idCardValidMessage,
                        // unlike the fixed text used for the approved state.
                        hintText.setText(data.optString("idCardValidMessage"));
                        hintText.setTextColor(Color.parseColor("#F34411"));

                        hintLayout2.setVisibility(View.GONE);

                        break;
                    }
                    // Unknown statuses leave the images' enabled state untouched and change
                    // neither hint layout.
                    default: {
                        submitView.setVisibility(View.INVISIBLE);
                        tipsView.setVisibility(View.GONE);

                        idFrontDeleteLayout.setVisibility(View.INVISIBLE);
                        idBackDeleteLayout.setVisibility(View.INVISIBLE);
                        expiryTimeView.setEnabled(false);

                        // 过期时间
                        expiryTimeView.setText(expiryTime);

                        // 图片
                        Glide.with(NewIDActivity.this).load(idFrontUrl).into(idFrontImage);

                        // 图片
                        Glide.with(NewIDActivity.this).load(idBackUrl).into(idBackImage);
                        break;
                    }
                }
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/merchant/expired/info");
        // certificateType 1 selects the ID card record; NewInfoActivity sends the same parameter
        // to this endpoint when it refreshes the ID card label.
        apiRequest.addParam("certificateType","1");
        apiRequest.request(this, true);
    }

    private void pickIdCardImage() {
        // Picking never opens the chooser directly. It first asks for storage permissions, and the
        // chooser appears only once onPermissionGranted is called.
        requestStoragePermissions();
    }

    /**
     * Offers years from the current one through 2050 and starts at today's date. The chosen day is
     * formatted with TimeUtil.formatDay and written into the given view, whose text then turns
     * black.
     */
    private void showExpiryDatePicker(final TextView setTextConmponent, String title) {
        TimePickerView timePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        final int currentYear = calendar.get(Calendar.YEAR);
        timePickerView.setRange(currentYear, 2050);
        Date date = new Date();
        timePickerView.setTime(date);
        timePickerView.setCyclic(false);
        timePickerView.setCancelable(true);
        timePickerView.setTitle(title);
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                setTextConmponent.setTextColor(getResources().getColor(R.color.black));
                setTextConmponent.setText(TimeUtil.formatDay(date));
            }
        });
        timePickerView.show();
    }

    /**
     * Sends the two stored URLs and the expiry text as currently shown in the view. On success it
     * puts the screen in the same read-only, pending-review layout that loadIdCardStatus builds
     * for status 1, without reloading the record.
     */
    private void submitIdCardInfo() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");

                submitView.setVisibility(View.INVISIBLE);
                tipsView.setVisibility(View.GONE);

                hintLayout.setVisibility(View.GONE);
                hintLayout2.setVisibility(View.VISIBLE);

                idFrontDeleteLayout.setVisibility(View.INVISIBLE);
                idBackDeleteLayout.setVisibility(View.INVISIBLE);
                idBackImage.setEnabled(false);
                idFrontImage.setEnabled(false);
                expiryTimeView.setEnabled(false);
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/merchant/expired/update");
        apiRequest.addParam("newIdCardFront", idFrontUrl);
        apiRequest.addParam("newIdCardBack", idBackUrl);
        apiRequest.addParam("newIdCardExpiryTime", expiryTimeView.getText().toString());
        apiRequest.request(this, true);
    }

    /**
     * Uploads a compressed photo. The returned "url" is stored for the side named by
     * pendingPickTarget when the upload starts, which also reveals that side's delete button.
     */
    private void uploadIdCardImage(File file) {
        // Copied into a local when the upload starts rather than read in the callback, so tapping
        // the other side while the upload runs does not redirect the returned URL.
        final int target = pendingPickTarget;
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");

                // The new URL replaces the stored one for that side, is shown through Glide, and
                // reveals that side's delete button so the photo can be cleared again.
                if (target == 1) {
                    idFrontUrl = data.optString("url");
                    Glide.with(NewIDActivity.this).load(idFrontUrl).into(idFrontImage);
                    idFrontDeleteLayout.setVisibility(View.VISIBLE);
                } else if (target == 2) {
                    idBackUrl = data.optString("url");
                    Glide.with(NewIDActivity.this).load(idBackUrl).into(idBackImage);
                    idBackDeleteLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/img");
        // The compressed file is attached first, then type 0 is added, and request sends it.
        request.uploadAvatar(file);
        request.addParam("type", "0");
        request.request(this, true);
    }

    /**
     * Called by PhotoSelectDialog. Type 0 launches the camera under request code 1, and type 1
     * opens the single-image gallery picker without its camera tile under request code 11. These
     * codes must match the cases in onActivityResult.
     */
    @Override
    public void select(int type) {
        switch (type) {
            case 0: {
                try {
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(this);
                    }
                    // dispatchTakePictureIntent can throw IOException. That case is reported as
                    // having no camera, and no activity is started.
                    Intent intent = captureManager.dispatchTakePictureIntent();
                    startActivityForResult(intent, 1);
                } catch (IOException e) {
                    Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            }
            case 1: {
                PhotoPickerIntent intent = new PhotoPickerIntent(this);
                intent.setSelectModel(SelectModel.SINGLE);
                intent.setShowCarema(false);
                startActivityForResult(intent, 11);
                break;
            }
        }
    }

    @Override
    public void onPermissionGranted() {
        // Runs after the permission request started by pickIdCardImage succeeds; the base class
        // handles the grant first, then the chooser is shown.
        super.onPermissionGranted();

        if (photoDialog == null) {
            photoDialog = new PhotoSelectDialog(this);
        }

        photoDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks fall through, leaving pendingPickTarget and the current photos
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    // If the manager is null at this point, a new one is made. When its
                    // getCurrentPhotoPath returns null, the result is dropped without an upload.
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(this);
                    }

                    if (captureManager.getCurrentPhotoPath() != null) {
                        // The photo is added to the gallery before it is compressed.
                        captureManager.galleryAddPic();
                        ArrayList<String> paths = new ArrayList<String>();
                        paths.add(captureManager.getCurrentPhotoPath());
                        String currentPhotoPath = captureManager.getCurrentPhotoPath();
                        // launch starts compression. On success the smaller file goes to
                        // uploadIdCardImage; on error a retry toast is shown and nothing is
                        // uploaded.
                        ImageCompressor.with(NewIDActivity.this).load(new File(currentPhotoPath)).setCompressListener(new CompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                uploadIdCardImage(file);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(NewIDActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                            }
                        }).launch();
                    }
                    break;
                }
                case 11: {
                    if (data != null) {
                        // The picker's result is used only for the null and size checks; the path
                        // itself is read from the select_result extra.
                        ArrayList<String> pas = PhotoPickerIntent.getSelectResult(this, data);
                        if (pas != null) {
                            if (pas.size() > 0) {
                                String path = data.getStringArrayListExtra("select_result").get(0);
                                ImageCompressor.with(NewIDActivity.this).load(new File(path)).setCompressListener(new CompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        uploadIdCardImage(file);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(NewIDActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                                    }
                                }).launch();
                            }
                        } else {
                            // A null result shows the retry toast, while an empty list does
                            // nothing.
                            ToastUtil.showShort(NewIDActivity.this, "上传失败,请重试!");
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both photo views share one pick flow and differ only in the pendingPickTarget they set.
        switch (v.getId()) {
            case R.id.rl_title_black: {
                finish();
                break;
            }
            case R.id.iv_new_info_id_up: {
                pendingPickTarget = 1;
                pickIdCardImage();
                break;
            }
            case R.id.iv_new_info_id_down: {
                pendingPickTarget = 2;
                pickIdCardImage();
                break;
            }
            case R.id.tv_new_id_time: {
                showExpiryDatePicker(expiryTimeView, "身份证有效期");
                break;
            }
            case R.id.ll_new_info_id_up_del: {
                // Emptying the URL makes the submit check fail for this side until a new photo is
                // uploaded; the placeholder drawable is put back in the view.
                idFrontUrl = "";
                idFrontImage.setImageDrawable(getResources().getDrawable(R.drawable.register_idcard_up));
                idFrontDeleteLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.ll_new_info_id_down_del: {
                idBackUrl = "";
                idBackImage.setImageDrawable(getResources().getDrawable(R.drawable.register_idcard_down));
                idBackDeleteLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.tv_new_info_up: {
                // Each field needs a minimum length: five characters for each URL and three for
                // the date text. For example, an empty URL has length 0, which is below 5, so the
                // toast is shown and the method returns before any request.
                if (idFrontUrl == null || idFrontUrl.length() < 5) {
                    ToastUtil.showShort(NewIDActivity.this, "请上传身份证资料");
                    return;
                }

                if (idBackUrl == null || idBackUrl.length() < 5) {
                    ToastUtil.showShort(NewIDActivity.this, "请上传身份证资料");
                    return;
                }

                // The date is read from the view, so a value loaded from the server counts the
                // same as one picked now.
                if (expiryTimeView.getText().toString().length() < 3) {
                    ToastUtil.showShort(NewIDActivity.this, "请上传身份证资料");
                    return;
                }

                submitIdCardInfo();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Every view must be bound before loadIdCardStatus runs, because its reply writes to all of
     * them. The status is fetched once per creation, not on resume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_id_activity);

        // 标题.
        titleBackLayout = findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title_content);
        titleView.setText("身份证过期");

        // 提交view.
        submitView = findViewById(R.id.tv_new_info_up);
        submitView.setOnClickListener(this);

        // 提示.
        hintLayout = findViewById(R.id.hint1);
        hintLayout2 = findViewById(R.id.hint2);
        hintIcon = findViewById(R.id.iv_hint1);
        hintText = findViewById(R.id.tv_hint1);

        // 身份证照片.
        idFrontImage = findViewById(R.id.iv_new_info_id_up);
        idBackImage = findViewById(R.id.iv_new_info_id_down);

        // 身份证删除按钮.
        idFrontDeleteLayout = findViewById(R.id.ll_new_info_id_up_del);
        idBackDeleteLayout = findViewById(R.id.ll_new_info_id_down_del);
        // 过期时间.
        expiryTimeView = findViewById(R.id.tv_new_id_time);

        // 点击事件.
        idFrontImage.setOnClickListener(this);
        idBackImage.setOnClickListener(this);
        idFrontDeleteLayout.setOnClickListener(this);
        idBackDeleteLayout.setOnClickListener(this);
        expiryTimeView.setOnClickListener(this);

        // 提示信息.
        tipsView = findViewById(R.id.tv_id_tips);

        loadIdCardStatus();
    }
}
