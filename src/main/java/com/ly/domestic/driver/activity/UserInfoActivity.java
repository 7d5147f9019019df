/*
 * Shows a driver's profile, lets them replace the avatar, and leads into re-registration when they
 * choose to edit. onCreate reads the initial avatar URL and binds the views, and every onResume
 * re-fetches the driver record. Each fetch fills the text fields and document photos, stores a
 * registration status in preferences and decides whether the avatar can be changed. An avatar
 * change runs from a tap through a permission step, a source dialog, the camera or picker result,
 * compression and upload; the returned URL then replaces the shown avatar. The three document URLs
 * fetched here are what the photo taps open full screen.
 */
package com.ly.domestic.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.photopicker.ImageCaptureManager;
import com.ly.domestic.driver.photopicker.SelectModel;
import com.ly.domestic.driver.photopicker.intent.PhotoPickerIntent;

import app.base.HomeActivity;
import app.dialog.AskDialog;
import app.dialog.PhotoSelectDialog;

import app.util.ApiRequest;
import app.util.CircleTransform;
import app.util.RoundedCornerTransform;
import app.util.StringUtil;
import app.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import compress.CompressListener;
import compress.ImageCompressor;

import org.json.JSONObject;

/**
 * Acts as its own click listener for every tappable view and as the listener of the photo source
 * dialog, whose select callback receives the chosen source index.
 */
public class UserInfoActivity extends HomeActivity implements View.OnClickListener, PhotoSelectDialog.PhotoSelectListener {

    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private TextView titleRightText;

    private TextView nameText;//姓名
    private TextView sexText;//性别
    private TextView idCardNumText;//身份证号码
    private TextView cityText;//所在城市
    private TextView merchantNameText;//商户名称
    private TextView idCardExpiryText;//身份证有效期
    private TextView licenceExpiryText;//驾照有效期

    //身份证正面照，反面照,驾驶证正面照
    private ImageView idCardFrontView, idCardBackView, licencePhotoImage;

    /**
     * These three URLs are kept from the last fetch so a tap on the matching image can open it;
     * they stay null until the first response arrives.
     */
    private String idCardFrontUrl;//身份证正面照url
    private String idCardBackUrl;//身份证反面照url
    private String licencePhotoUrl;//驾驶证正面照url

    private TextView acquireTimeText;//初次领证时间
    private TextView archiveNoText;//档案编号

    private ImageView avatarBgImage;//头像背景
    private ImageView avatarImage;//头像图片
    private String avatarUrl;//头像图片url
    private TextView avatarHintText;
    private RelativeLayout avatarLayout;

    /**
     * Set from the response, defaulting to 4 when absent; only the value 3 locks the avatar, and
     * any other value unlocks it.
     */
    private int avatarStatus;//头像状态，为3时不可修改头像

    /**
     * Fetches the driver record and, on success, fills every profile field; because onResume calls
     * it, returning from the edit screen shows fresh data. Errors are ignored and leave the
     * previous values on screen.
     */
    private void loadDriverInfo() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject data) {
                // Every field below is read from the nested data.driverInfo object.
                JSONObject info = data.optJSONObject("data").optJSONObject("driverInfo");
                nameText.setText(info.optString("name"));
                // Any gender other than exactly "M", including a missing one, is shown as 女.
                if (info.optString("gender").equals("M")) {
                    sexText.setText("男");
                } else {
                    sexText.setText("女");
                }
                idCardNumText.setText(info.optString("idCard"));
                cityText.setText(info.optString("cityName"));
                merchantNameText.setText(info.optString("invitationCode"));
                idCardExpiryText.setText(info.optString("idCardExpiryTime"));
                licenceExpiryText.setText(info.optString("licenceExpiryTime"));
                idCardFrontUrl = info.optString("idCardFront");
                idCardBackUrl = info.optString("idCardBack");
                licencePhotoUrl = info.optString("licencePhoto");

                // Document photos are center-cropped and then given rounded corners with a radius
                // argument of 10.
                Glide.with(UserInfoActivity.this).load(idCardFrontUrl).transform(new CenterCrop(UserInfoActivity.this), new RoundedCornerTransform(UserInfoActivity.this, 10)).into(idCardFrontView);
                Glide.with(UserInfoActivity.this).load(idCardBackUrl).transform(new CenterCrop(UserInfoActivity.this), new RoundedCornerTransform(UserInfoActivity.this, 10)).into(idCardBackView);
                Glide.with(UserInfoActivity.this).load(licencePhotoUrl).transform(new CenterCrop(UserInfoActivity.this), new RoundedCornerTransform(UserInfoActivity.this, 10)).into(licencePhotoImage);
                // Stores the record's status as regStatus, 0 when absent; commit writes
                // synchronously before the avatar logic continues.
                SharedPreferences.Editor edit = getPrefs().edit();
                edit.putInt("regStatus", data.optJSONObject("data").optJSONObject("driverInfo").optInt("status", 0));
                edit.commit();
                avatarStatus = info.optInt("avatarStatus", 4);
                // A status of 3 hides the edit cue and disables the avatar row, so taps no longer
                // start a change; a status of 4, also the default, keeps it editable.
                if (avatarStatus == 3) {
                    avatarBgImage.setVisibility(View.INVISIBLE);
                    avatarHintText.setVisibility(View.INVISIBLE);
                    avatarLayout.setEnabled(false);

                } else {
                    avatarBgImage.setVisibility(View.VISIBLE);
                    avatarHintText.setVisibility(View.VISIBLE);
                    avatarLayout.setEnabled(true);
                }

                acquireTimeText.setText(info.optString("licenceAcquireTime"));
                archiveNoText.setText(info.optString("licenceArchiveNo"));

            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");


        request.request(this, true);
    }

    private void initViews() {
        archiveNoText = ((TextView) findViewById(R.id.et_registered_two_licenceArchiveNo));
        acquireTimeText = (TextView) findViewById(R.id.tv_registered_two_licenceAcquireTime);
        licencePhotoImage = (ImageView) findViewById(R.id.iv_registered_four_5);
        licencePhotoImage.setOnClickListener(this);
        avatarHintText = ((TextView) findViewById(R.id.tv_user_info_head_c));
        avatarImage = (ImageView) findViewById(R.id.iv_user_info_head);
        avatarLayout = (RelativeLayout) findViewById(R.id.rl_user_info_head);
        avatarBgImage = (ImageView) findViewById(R.id.iv_user_info_head_bg);
        // The avatar row starts disabled so it cannot be tapped until loadDriverInfo has decided
        // the avatar status.
        avatarLayout.setEnabled(false);
        avatarLayout.setOnClickListener(this);
        idCardFrontView = (ImageView) findViewById(R.id.iv_user_info_1);
        idCardBackView = (ImageView) findViewById(R.id.iv_user_info_2);

        idCardFrontView.setOnClickListener(this);
        idCardBackView.setOnClickListener(this);

        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("个人信息");

        titleRightText = (TextView) findViewById(R.id.tv_title_right);
        titleRightText.setOnClickListener(this);

        nameText = (TextView) findViewById(R.id.tv_user_info_name);
        sexText = (TextView) findViewById(R.id.tv_user_info_sex);
        idCardNumText = (TextView) findViewById(R.id.tv_user_info_num);
        cityText = (TextView) findViewById(R.id.tv_user_info_city);
        merchantNameText = (TextView) findViewById(R.id.tv_user_info_merchantName);
        idCardExpiryText = (TextView) findViewById(R.id.tv_user_info_idCardExpiryTime);
        licenceExpiryText = (TextView) findViewById(R.id.tv_user_info_licenceExpiryTime);
        // Draws the avatar passed in by the caller as a circle; avatarUrl must already be set,
        // which is why onCreate reads the extra before calling this.
        Glide.with(this).load(avatarUrl).centerCrop().transform(new CircleTransform(this)).into(avatarImage);
    }

    /**
     * Only requests storage permissions; the photo dialog appears from onPermissionGranted.
     */
    private void onAvatarClick() {
        requestStoragePermissions();
    }

    /**
     * Request code for the gallery picker; the camera uses the literal 1, and onActivityResult
     * tells the two apart by these values.
     */
    private static final int REQUEST_IMAGE_HEAD = 11;

    /**
     * Uploads the compressed image with type 1; on success the returned URL becomes avatarUrl and
     * is drawn as a circle, while a failed upload leaves the old avatar in place.
     */
    private void uploadImage(File file) {

        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONObject info = data.optJSONObject("data");

                avatarUrl = info.optString("url");
                Glide.with(UserInfoActivity.this).load(avatarUrl).centerCrop().transform(new CircleTransform(UserInfoActivity.this)).into(avatarImage);
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/img");
        request.uploadAvatar(file);
        request.addParam("type", "1");

        request.request(this, true);
    }

    /**
     * The photo source dialog. It is created once and reused on later clicks.
     */
    private PhotoSelectDialog photoDialog = null;

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        // Built on the first grant and reused on later ones.
        if (photoDialog == null) {
            photoDialog = new PhotoSelectDialog(this);
        }
        photoDialog.show();
    }

    @Override
    public void select(int which) {
        // Index 0 opens the camera with request code 1, index 1 opens a single-choice picker with
        // its camera tile hidden; other indexes do nothing.
        if (which == 0) {
            try {
                // The manager is kept in a field because onActivityResult reads back from it the
                // path of the photo the camera was asked to write.
                if (captureManager == null) {
                    captureManager = new ImageCaptureManager(this);
                }
                Intent intent = captureManager.dispatchTakePictureIntent();
                startActivityForResult(intent, 1);
            } catch (IOException e) {
                // Raised while preparing the capture; the user gets a toast instead of the camera.
                Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else if (which == 1) {
            PhotoPickerIntent intent = new PhotoPickerIntent(UserInfoActivity.this);
            intent.setSelectModel(SelectModel.SINGLE);
            intent.setShowCarema(false); // 不显示拍照
            startActivityForResult(intent, REQUEST_IMAGE_HEAD);
        }
    }

    private ImageCaptureManager captureManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Re-created if absent; when the manager then has no current path, the block
                    // below is skipped and nothing is uploaded.
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(this);
                    }
                    if (captureManager.getCurrentPhotoPath() != null) {
                        // Adds the captured photo to the gallery before compressing a copy for
                        // upload.
                        captureManager.galleryAddPic();
                        ArrayList<String> photoList = new ArrayList<>();
                        photoList.add(captureManager.getCurrentPhotoPath());
                        File file = new File(captureManager.getCurrentPhotoPath());
                        // Compression runs first and only its output file is uploaded; a
                        // compression error shows a retry toast.
                        ImageCompressor.with(this).load(file).setCompressListener(new CompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File outFile) {
                                uploadImage(outFile);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(UserInfoActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();

                            }
                        }).launch();
                    }
                    break;
                case REQUEST_IMAGE_HEAD:
                    ArrayList<String> path = PhotoPickerIntent.getSelectResult(this, data);
                    // An empty or missing selection aborts with the same retry toast used for
                    // compression failures.
                    if (path == null || path.size() == 0) {
                        ToastUtil.showShort(UserInfoActivity.this, "上传失败,请重试!");
                        break;
                    }
                    // Takes the first entry of the select_result extra, which a single-choice
                    // picker returns as its only entry.
                    String result = data
                            .getStringArrayListExtra("select_result").get(0);

                    File file = new File(result);
                    ImageCompressor.with(this).load(file).setCompressListener(new CompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File outFile) {
                            uploadImage(outFile);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(UserInfoActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();

                        }
                    }).launch();
                    break;
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.iv_registered_four_5:
                // Each document photo opens full screen only once its URL is non-empty per
                // StringUtil, so taps before the first fetch do nothing.
                if (!StringUtil.isEmpty(licencePhotoUrl)) {
                    Intent intent = new Intent(this, ImageTwoActivity.class);
                    intent.putExtra("url", licencePhotoUrl);
                    startActivity(intent);
                }
                break;
            case R.id.rl_user_info_head:
                onAvatarClick();
                break;
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.iv_user_info_1:
                if (!StringUtil.isEmpty(idCardFrontUrl)) {
                    Intent intent1 = new Intent(this, ImageTwoActivity.class);
                    intent1.putExtra("url", idCardFrontUrl);
                    startActivity(intent1);
                }
                break;
            case R.id.iv_user_info_2:
                if (!StringUtil.isEmpty(idCardBackUrl)) {
                    Intent intent2 = new Intent(this, ImageTwoActivity.class);
                    intent2.putExtra("url", idCardBackUrl);
                    startActivity(intent2);
                }
                break;
            // Editing asks for confirmation first because changing details sends the driver's
            // qualifications back for review.
            case R.id.tv_title_right:
                AskDialog dialog = new AskDialog(this);
                dialog.setTitleText("修改个人信息,系统将需要重新对您的资质进行审核,您确认修改么?");
                dialog.setLeftText("暂不修改");
                dialog.setRightText("确认修改");
                dialog.setListener(new AskDialog.AskListener() {
                    @Override
                    public void select(int which) {
                        // Only index 1 proceeds, opening the registration screen with change set
                        // to 1.
                        if (which != 1) {
                            return;
                        }
                        Intent intent = new Intent(UserInfoActivity.this, RegisteredTwoActivity.class);
                        intent.putExtra("change", 1);
                        startActivity(intent);
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.user_info_activity);
        // Must run before initViews, which draws this URL into the avatar view.
        avatarUrl = getIntent().getStringExtra("avatarPic");
        initViews();
        // Counts each opening of this page as a user_info analytics event.
        JAnalyticsInterface.onEvent(this, new CountEvent("user_info"));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the profile every time the page comes
        // back to the foreground.
        loadDriverInfo();
    }
}
