/*
 * Feedback screen where the user picks one of seven problem types, writes a description, may enter
 * an order id and may attach one photo before submitting. Tapping a type tile stores its code in
 * feedbackType, and submit sends that code with the text, device info, order id and any image URL.
 * A photo goes from the choice dialog (after the permission step), through the camera or gallery
 * result in onActivityResult, then compression, then uploadImage. uploadImage stores the returned
 * URL in imageUrl, which submit and the image tap both read. The delete icon clears it again.
 */
package com.ly.domestic.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.photopicker.ImageCaptureManager;
import com.ly.domestic.driver.photopicker.SelectModel;
import com.ly.domestic.driver.photopicker.intent.PhotoPickerIntent;

import app.base.BaseActivity;
import app.dialog.PhotoSelectDialog;
import app.util.ApiRequest;
import app.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import compress.CompressListener;
import compress.ImageCompressor;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, PhotoSelectDialog.PhotoSelectListener {

    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private LinearLayout rootLayout;
    private TextView typeItem1;
    private TextView typeItem2;
    private TextView typeItem3;
    private TextView typeItem4;
    private TextView typeItem5;
    private TextView typeItem6;
    private TextView typeItem7;
    private EditText contentEdit;
    private TextView textNumView;
    private ImageView photoImageView;
    private ImageView deleteImageView;
    private TextView commitView;
    /**
     * Code of the chosen problem type, "1" to "7"; it stays null until a tile is tapped, and the
     * commit check refuses to submit while it is null.
     */
    private String feedbackType;
    /**
     * Server URL of the uploaded photo, set only by a successful upload and cleared by the delete
     * icon; null means no photo, so tapping the image opens the picker rather than the preview.
     */
    private String imageUrl;
    /**
     * Built on first use in onPermissionGranted and reused on later taps.
     */
    private PhotoSelectDialog photoDialog;
    /**
     * Created on demand in select and again in onActivityResult, because the camera result may
     * arrive when the field is still null.
     */
    private ImageCaptureManager captureManager;
    private EditText orderIdInput;
    private RelativeLayout orderCleanLayout;
    private TextView rightTitleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before bindListeners, because bindListeners attaches listeners to the
        // views that initViews looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        bindListeners();
    }

    protected void initViews() {
        orderCleanLayout = (RelativeLayout) findViewById(R.id.rl_feed_back_order_clean);
        orderCleanLayout.setOnClickListener(this);
        orderIdInput = (EditText) findViewById(R.id.et_feed_back_orderId);
        // The clear button for the order id is visible only while the field holds text; INVISIBLE
        // rather than GONE keeps its space in the layout.
        orderIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().length()>0){
                    orderCleanLayout.setVisibility(View.VISIBLE);
                }else {
                    orderCleanLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        rightTitleView = (TextView) findViewById(R.id.tv_title_right);
        titleBackLayout.setOnClickListener(this);
        titleText.setText("意见反馈");
        rightTitleView.setText("申诉中心");
        rightTitleView.setOnClickListener(this);
        rootLayout = (LinearLayout) findViewById(R.id.ll);
        typeItem1 = (TextView) findViewById(R.id.item1);
        typeItem2 = (TextView) findViewById(R.id.item2);
        typeItem3 = (TextView) findViewById(R.id.item3);
        typeItem4 = (TextView) findViewById(R.id.item4);
        typeItem5 = (TextView) findViewById(R.id.item5);
        typeItem6 = (TextView) findViewById(R.id.item6);
        typeItem7 = (TextView) findViewById(R.id.item7);
        contentEdit = (EditText) findViewById(R.id.content_et);
        textNumView = (TextView) findViewById(R.id.text_num);
        photoImageView = (ImageView) findViewById(R.id.iv);
        deleteImageView = (ImageView) findViewById(R.id.iv_del);
        commitView = (TextView) findViewById(R.id.commit);
        deleteImageView.setVisibility(View.GONE);
        // The description field takes its input filter from createLengthFilter with 200, which
        // matches the scale of the live counter set in bindListeners.
        contentEdit.setFilters(new InputFilter[]{createLengthFilter(200)});
    }

    private void bindListeners() {
        typeItem1.setOnClickListener(this);
        typeItem2.setOnClickListener(this);
        typeItem3.setOnClickListener(this);
        typeItem4.setOnClickListener(this);
        typeItem5.setOnClickListener(this);
        typeItem6.setOnClickListener(this);
        typeItem7.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length of the description as plain digits, so 57 typed
                // characters display "57".
                textNumView.setText(contentEdit.getText().toString().length() + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        photoImageView.setOnClickListener(this);
        deleteImageView.setOnClickListener(this);
        commitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each type tile passes its own code and view first and the six other tiles after it, so
        // one helper can highlight one tile and reset the rest.
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.item1:
                selectType("1", typeItem1, typeItem2, typeItem3, typeItem4, typeItem5, typeItem6, typeItem7);
                break;
            case R.id.item2:
                selectType("2", typeItem2, typeItem1, typeItem3, typeItem4, typeItem5, typeItem6, typeItem7);
                break;
            case R.id.item3:
                selectType("3", typeItem3, typeItem1, typeItem2, typeItem4, typeItem5, typeItem6, typeItem7);
                break;
            case R.id.item4:
                selectType("4", typeItem4, typeItem1, typeItem2, typeItem3, typeItem5, typeItem6, typeItem7);
                break;
            case R.id.item5:
                selectType("5", typeItem5, typeItem1, typeItem2, typeItem3, typeItem4, typeItem6, typeItem7);
                break;
            case R.id.item6:
                selectType("6", typeItem6, typeItem1, typeItem2, typeItem3, typeItem4, typeItem5, typeItem7);
                break;
            case R.id.item7:
                selectType("7", typeItem7, typeItem1, typeItem2, typeItem3, typeItem4, typeItem5, typeItem6);
                break;
            case R.id.commit:
                // Checks run in order, type first and then text, so only the first missing item is
                // reported and no request is sent.
                if (feedbackType == null) {
                    ToastUtil.showShortReuse(this, "请选择问题类型");
                    return;
                }
                // Trimming means a description of only spaces counts as empty and is rejected.
                if (contentEdit.getText().toString().trim().length() == 0) {
                    ToastUtil.showShortReuse(this, "请描述您的问题");
                    return;
                }
                submit();

                break;
            case R.id.iv:
                // The same view opens the photo picker when no photo is attached and the preview
                // when one is.
                if (imageUrl == null) {
                    choosePhoto();
                } else {
                    previewImage();
                }
                break;
            case R.id.iv_del:
                // Clearing imageUrl means the next submit omits the url parameter and the next tap
                // on the image opens the picker again.
                imageUrl = null;
                deleteImageView.setVisibility(View.GONE);
                photoImageView.setImageDrawable(getResources().getDrawable(R.drawable.feedback_addimg));
                break;
            case R.id.rl_feed_back_order_clean:
                orderIdInput.setText("");
                orderCleanLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_title_right:
                startActivity(new Intent(FeedbackActivity.this, ComplainCenterActivity.class));
                break;
        }
    }

    /**
     * Stores the type code, styles the first view as selected and restores the normal style on the
     * other six. Tapping item3 passes "3" with typeItem3 first, so only that tile is highlighted.
     * Callers must pass all seven tiles, or a tile could keep a stale highlight.
     */
    private void selectType(String type, TextView textView, TextView textView1, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6) {
        this.feedbackType = type;
        textView.setBackground(getResources().getDrawable(R.drawable.feedback_tvbg_select));
        textView.setTextColor(getResources().getColor(R.color.ly_system_color));
        textView1.setBackground(getResources().getDrawable(R.drawable.feedback_tvbg_nor));
        textView1.setTextColor(getResources().getColor(R.color.text_color));
        textView2.setBackground(getResources().getDrawable(R.drawable.feedback_tvbg_nor));
        textView2.setTextColor(getResources().getColor(R.color.text_color));
        textView3.setBackground(getResources().getDrawable(R.drawable.feedback_tvbg_nor));
        textView3.setTextColor(getResources().getColor(R.color.text_color));
        textView4.setBackground(getResources().getDrawable(R.drawable.feedback_tvbg_nor));
        textView4.setTextColor(getResources().getColor(R.color.text_color));
        textView5.setBackground(getResources().getDrawable(R.drawable.feedback_tvbg_nor));
        textView5.setTextColor(getResources().getColor(R.color.text_color));
        textView6.setBackground(getResources().getDrawable(R.drawable.feedback_tvbg_nor));
        textView6.setTextColor(getResources().getColor(R.color.text_color));
    }

    /**
     * Sends the feedback. On success it shows a toast and closes the screen; the error callback
     * does nothing, so the form stays filled and the user can retry.
     */
    private void submit() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                ToastUtil.showShortReuse(FeedbackActivity.this, "反馈成功");
                FeedbackActivity.this.finish();
            }

            @Override
            public void onError() {

            }
        };
        // Cancels any earlier request under the same endpoint tag before sending, which keeps
        // repeated taps on commit from stacking requests.
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/tcFeedback/create");
        apiRequest.addOAuthParams();

        apiRequest.addParam("content", contentEdit.getText().toString().trim());
        apiRequest.addParam("type", feedbackType);
        // The OS release, brand and model come from android.os.Build and are sent with every
        // feedback.
        apiRequest.addParam("osVersion", Build.VERSION.RELEASE + "");
        apiRequest.addParam("phoneBrand", Build.BRAND + "");
        apiRequest.addParam("phoneModel", Build.MODEL + "");
        // The order id is sent even when empty, as an empty string.
        apiRequest.addParam("orderId",orderIdInput.getText().toString());
        // The image URL is included only after a successful upload.
        if (imageUrl != null) {
            apiRequest.addParam("url", imageUrl);
        }
        apiRequest.request(this, true);
    }

    private void previewImage() {
        // A preview opens only for a URL longer than one character; otherwise the tap does
        // nothing.
        if (imageUrl != null && imageUrl.length() > 1) {
            Intent intent = new Intent(this, ImageTwoActivity.class);
            intent.putExtra("url", imageUrl);
            startActivity(intent);
        }
    }

    private void choosePhoto() {
        // The explanation popup appears only when storage or camera permission is missing. The
        // permission request runs in both cases, and the dialog opens from onPermissionGranted.
        if (!XXPermissions.isHasPermission(this, Permission.Group.STORAGE)
                || !XXPermissions.isHasPermission(this, Permission.CAMERA)) {
            showPermissionPopup(rootLayout, "相机权限、存储权限 使用说明", "用于访问摄像头拍照和在相册中选择您想反馈的图片压缩上传");
        }
        requestStoragePermissions();
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        // The dialog is created once and shown again on each grant.
        if (photoDialog == null) {
            photoDialog = new PhotoSelectDialog(this);
        }
        photoDialog.show();
    }

    @Override
    public void select(int type) {
        // 0 launches the camera and 1 the single-photo gallery picker; any other value does
        // nothing.
        switch (type) {
            case 0:
                try {
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(this);
                    }
                    Intent intent = captureManager.dispatchTakePictureIntent();
                    // Request code 1 marks a camera result in onActivityResult. If the capture
                    // intent throws IOException, a no-camera toast is shown instead.
                    startActivityForResult(intent, 1);
                } catch (IOException e) {
                    Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case 1:
                PhotoPickerIntent intent1 = new PhotoPickerIntent(this);
                intent1.setSelectModel(SelectModel.SINGLE);
                // The picker's own camera tile is turned off because the camera is offered
                // separately in the dialog.
                intent1.setShowCarema(false);
                // Request code 12 marks a gallery result.
                startActivityForResult(intent1, 12);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the current photo stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // photo taken with the camera
                case 1:
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(this);
                    }
                    // Continues only when the capture manager reports a photo path. The photo is
                    // added to the gallery, then compressed, and the compressed file is uploaded.
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        ArrayList<String> mSelectPath = new ArrayList<String>();
                        mSelectPath.add(captureManager.getCurrentPhotoPath());

                        File file = new File(captureManager.getCurrentPhotoPath());
                        // Compression runs through the listener. Only onSuccess starts the upload,
                        // and onError shows a retry toast with no upload.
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
                                        Toast.makeText(FeedbackActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .launch();
                    }
                    break;
                // photo picked from the gallery
                case 12:
                    // A null result or an empty selection list is treated as a failure and shows a
                    // retry toast.
                    if (PhotoPickerIntent.getSelectResult(this, data) == null || data.getStringArrayListExtra("select_result").size() == 0) {
                        ToastUtil.showShort(this, "上传失败,请重试!");
                    } else {
                        // The picker runs in single mode, so only the first selected path is used.
                        String picPath = data.getStringArrayListExtra("select_result").get(0);
                        File file = new File(picPath);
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
                                        Toast.makeText(FeedbackActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .launch();

                    }

                    break;
            }
        }
    }

    /**
     * Uploads a compressed image with type "0". On success it reads data.url from the response,
     * stores it in imageUrl, loads it centre-cropped into the photo view and shows the delete
     * icon. On error it shows a toast and leaves imageUrl unchanged.
     */
    private void uploadImage(File file) {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject jsonObject = response.optJSONObject("data");
                imageUrl = jsonObject.optString("url");

                Glide.with(FeedbackActivity.this)
                        .load(imageUrl)
                        .centerCrop()
                        .into(photoImageView);
                deleteImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                ToastUtil.showShortReuse(FeedbackActivity.this, "图片上传失败，请稍后再试");
            }
        };
        // Cancels any earlier upload tagged with the same endpoint before starting this one.
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/img");
        apiRequest.uploadAvatar(file);
        apiRequest.addParam("type", "0");
        apiRequest.request(this, true);
    }
}
