/*
 * Collects an appeal with a written reason and up to three proof images, then submits it. Tab 1
 * appeals an order, identified by orderId and finishTime, and loads rules shown in a popup. Tab 2
 * appeals a punishment described by the EnableComplainBean passed as "data". Tapping an empty
 * image slot records currentIndex and starts this chain: storage permission, then
 * onPermissionGranted, then the source dialog, then select, then the camera or picker result in
 * onActivityResult, then compression, then uploadImage. The upload stores the returned URL in that
 * slot. Submitting needs at least 30 characters, and a successful submit closes the screen.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.EnableComplainBean;
import com.ly.domestic.driver.photopicker.ImageCaptureManager;
import com.ly.domestic.driver.photopicker.SelectModel;
import com.ly.domestic.driver.photopicker.intent.PhotoPickerIntent;
import com.ly.domestic.driver.view.CustomPopup;

import app.base.HomeActivity;
import app.dialog.PhotoSelectDialog;
import app.util.ApiRequest;
import app.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import compress.CompressListener;
import compress.ImageCompressor;

import org.json.JSONObject;

public class ComplainingActivity extends HomeActivity implements View.OnClickListener, PhotoSelectDialog.PhotoSelectListener {
    private RelativeLayout titleLayout;
    private TextView titleText;
    private TextView rightText;
    private TextView orderNumLabel;
    private TextView orderNumContent;
    private TextView completeTimeText;
    private TextView serviceTimeText;
    private EditText contentEdit;
    private ImageView proofImage1;
    private ImageView proofImage2;
    private ImageView proofImage3;
    private ImageView deleteImage1;
    private ImageView deleteImage2;
    private ImageView deleteImage3;
    private TextView submitButton;
    private TextView cancelButton;
    /**
     * After initViews it always holds three entries, where index 0–2 matches iv1–iv3. An empty
     * string marks a slot with no uploaded image.
     */
    private ArrayList<String> proofUrls;
    /**
     * Stays null until loadRules succeeds. loadRules runs only in tab 1, so in tab 2 the
     * right-title tap returns early.
     */
    private ArrayList<String> rules;

    private String orderId;
    private String finishTime;
    private int tab;
    /**
     * Set when an empty slot is tapped and read only when the upload response arrives. The slot
     * that gets the URL is the last one tapped before that moment.
     */
    private int currentIndex;
    private EnableComplainBean complainBean;

    private PhotoSelectDialog photoDialog;
    private ImageCaptureManager captureManager;

    /**
     * Runs only after the 30-character check in onClick. The two modes send the images in
     * different forms.
     */
    private void submitAppeal() {
        StringBuffer sb = new StringBuffer();
        // Joins the non-empty URLs with commas, then drops the trailing comma. For example,
        // ["a","","c"] becomes "a,c," and then "a,c". All-empty slots give "".
        for (int i = 0; i < proofUrls.size(); i++) {
            if (!proofUrls.get(i).equals(""))
                sb.append(proofUrls.get(i) + ",");
        }
        String urlsStr = sb.toString().equals("") ? "" : sb.delete(sb.length() - 1, sb.length()).toString();


        switch (tab) {
            case 1:
                ApiRequest request1 = new ApiRequest() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        finish();
                    }
                };
                request1.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/appeal/submitAppeal");
                request1.addParam("orderId", orderId);
                request1.addParam("files", urlsStr);
                request1.addParam("reason", contentEdit.getText().toString());
                request1.request(this, true);
                break;
            case 2:
                ApiRequest request = new ApiRequest() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        finish();
                    }
                };
                request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/punish/appeal");
                // Tab 2 sends each slot under its own key, empty strings included, so an image
                // placed only in slot 3 is still sent as proofImg3.
                request.addParam("id", complainBean.getId());
                request.addParam("proofImg1", proofUrls.get(0));
                request.addParam("proofImg2", proofUrls.get(1));
                request.addParam("proofImg3", proofUrls.get(2));

                request.addParam("appealContent", contentEdit.getText().toString());
                request.request(this, true);
                break;
        }
    }

    private void initViews() {
        rightText = (TextView) findViewById(R.id.tv_title_right);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);

        titleLayout.setOnClickListener(this);
        rightText.setOnClickListener(this);

        titleText.setText("申诉中心");

        orderNumLabel = (TextView) findViewById(R.id.ordernum);
        orderNumContent = (TextView) findViewById(R.id.ordernum_content);
        completeTimeText = (TextView) findViewById(R.id.completetime);
        serviceTimeText = (TextView) findViewById(R.id.service_time);

        contentEdit = (EditText) findViewById(R.id.content_et);
        proofImage1 = (ImageView) findViewById(R.id.iv1);
        proofImage2 = (ImageView) findViewById(R.id.iv2);
        proofImage3 = (ImageView) findViewById(R.id.iv3);

        deleteImage1 = (ImageView) findViewById(R.id.iv_del1);
        deleteImage2 = (ImageView) findViewById(R.id.iv_del2);
        deleteImage3 = (ImageView) findViewById(R.id.iv_del3);

        submitButton = (TextView) findViewById(R.id.commit);
        cancelButton = (TextView) findViewById(R.id.cancle);

        // Only tab 1 labels the right-title text and loads the rules. Tab 2 blanks that text but
        // keeps its click listener, which then finds rules null.
        switch (tab) {
            case 1:
                orderNumLabel.setText("订单号：");
                orderNumContent.setText(orderId);
                completeTimeText.setText("完成时间：" + finishTime);
                serviceTimeText.setVisibility(View.GONE);
                rightText.setText("申诉说明");
                loadRules();
                break;
            case 2:
                orderNumLabel.setText("处罚原因：");
                orderNumContent.setText(complainBean.getReason());
                completeTimeText.setText("处罚结果：" + complainBean.getResult());
                serviceTimeText.setText("处罚时间：" + complainBean.getCreateTime());
                rightText.setText("");
                break;
        }

        proofImage1.setOnClickListener(this);
        proofImage2.setOnClickListener(this);
        proofImage3.setOnClickListener(this);

        deleteImage1.setOnClickListener(this);
        deleteImage2.setOnClickListener(this);
        deleteImage3.setOnClickListener(this);

        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        deleteImage1.setVisibility(View.GONE);
        deleteImage2.setVisibility(View.GONE);
        deleteImage3.setVisibility(View.GONE);

        // proofUrls is created at the end of initViews, before any click that reads it can happen.
        proofUrls = new ArrayList<>();
        proofUrls.add("");
        proofUrls.add("");
        proofUrls.add("");
    }

    /**
     * Expects "data.remark" to be a JSON array of strings. The list is only stored here and is
     * shown later, on a tap of the right title.
     */
    private void loadRules() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject dataResponse = response.optJSONObject("data");
                rules = new Gson().fromJson(dataResponse.optString("remark"), new TypeToken<ArrayList<String>>() {
                }.getType());
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/appeal/orderList");
        request.request(this, true);
    }

    private CustomPopup popupHelper;

    /**
     * Opens a focusable popup centred on the screen, using contentEdit as the anchor view, with
     * the background dimmed to 0.6 alpha. It then puts the joined rules into tv_rule.
     */
    private void showRules(String content) {
        popupHelper = new CustomPopup.Builder(this).setLayout(R.layout.pop_searchlocation_rule).setFocusable(true).setBackgroundAlpha(0.6f).create().showAtLocation(contentEdit, Gravity.CENTER, 0, 0);
        View customView = popupHelper.getPopupWindow().getContentView();
        TextView textView = (TextView) customView.findViewById(R.id.tv_rule);
        textView.setText(content);
    }

    /**
     * Only asks for storage permission; the flow continues in onPermissionGranted.
     */
    private void pickImage() {
        requestStoragePermissions();
    }

    /**
     * Sends the compressed file with type "0". On success it reads "data.url", stores it at
     * currentIndex, loads it into the matching ImageView with Glide and reveals that slot's delete
     * icon. On failure it shows a toast and the slot stays empty.
     */
    private void uploadImage(File file) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {
                ToastUtil.showShortReuse(ComplainingActivity.this, "图片上传失败，请稍后再试");
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject dataResponse = response.optJSONObject("data");
                String url = dataResponse.optString("url");

                proofUrls.set(currentIndex, url);

                switch (currentIndex) {
                    case 0:
                        Glide.with(ComplainingActivity.this).load(url).into(proofImage1);
                        deleteImage1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        Glide.with(ComplainingActivity.this).load(url).into(proofImage2);
                        deleteImage2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        Glide.with(ComplainingActivity.this).load(url).into(proofImage3);
                        deleteImage3.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/img");
        request.uploadAvatar(file);
        request.addParam("type", "0");
        request.request(this, true);
    }

    /**
     * The request codes chosen here (1 for the camera, 12 for the single-image picker with no
     * camera entry) are the ones onActivityResult switches on.
     */
    @Override
    public void select(int type) {
        switch (type) {
            //拍照
            case 0:
                try {
                    // Created lazily and kept in a field, so onActivityResult can read the photo
                    // path this same manager recorded.
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(this);
                    }
                    Intent intent1 = captureManager.dispatchTakePictureIntent();
                    startActivityForResult(intent1, 1);
                } catch (IOException e) {
                    Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            //本地相册
            case 1:
                PhotoPickerIntent intent = new PhotoPickerIntent(this);
                intent.setSelectModel(SelectModel.SINGLE);
                intent.setShowCarema(false);
                startActivityForResult(intent, 12);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the slot stays empty and keeps its
        // placeholder.
        if (resultCode == RESULT_OK) {
            ArrayList<String> selectedPhotos = new ArrayList<>();
            File file = null;
            switch (requestCode) {
                //相册
                case 12:
                    // The picker result is checked for emptiness, and then the first path is read
                    // from the "select_result" extra; single-select mode yields one path.
                    ArrayList<String> gallery = PhotoPickerIntent.getSelectResult(this, data);
                    if (gallery != null && gallery.size() != 0) {
                        selectedPhotos = data.getStringArrayListExtra("select_result");
                        String path = selectedPhotos.get(0);
                        file = new File(path);
                        // Compression runs first, and only the compressed file is uploaded; a
                        // compression error shows a toast and nothing is uploaded.
                        ImageCompressor.with(this)
                                .load(file)
                                .setCompressListener(new CompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file1) {
                                        uploadImage(file1);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(ComplainingActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .launch();

                    } else {
                        ToastUtil.showShort(this, "上传失败,请重试!");
                    }
                    break;
                //拍照
                case 1:
                    // If the manager is null here, a fresh one is created. When it holds no
                    // current photo path, nothing is uploaded.
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(this);
                    }
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        selectedPhotos = new ArrayList<>();
                        selectedPhotos.add(captureManager.getCurrentPhotoPath());
                        file = new File(captureManager.getCurrentPhotoPath());
                        ImageCompressor.with(this)
                                .load(file)
                                .setCompressListener(new CompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file1) {
                                        uploadImage(file1);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(ComplainingActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .launch();

                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_title_right:
                // Tapping before the rules have loaded, or in tab 2, does nothing.
                if (rules == null) return;
                StringBuffer sb = new StringBuffer();
                // Entries are separated by "\r\n\n", with nothing after the last one. For example,
                // ["a","b"] becomes "a\r\n\nb", and a single entry is shown as is.
                for (int i = 0; i < rules.size(); i++) {
                    if (i + 1 == rules.size()) {
                        sb.append(rules.get(i));
                    } else {
                        sb.append(rules.get(i) + "\r\n" + "\n");
                    }
                }
                showRules(sb.toString());
                break;
            case R.id.commit:
                // Counts characters of the raw text: 29 is rejected with a toast and 30 goes
                // through to submitAppeal.
                if (contentEdit.getText().toString().length() < 30) {
                    ToastUtil.showShortReuse(this, "申诉理由不得少于30字");
                    return;
                }
                submitAppeal();
                break;
            case R.id.cancle:
                finish();
                break;
            case R.id.iv1:
                // An empty slot starts picking for index 0, while a filled slot opens
                // ImageTwoActivity with its URL. Slots 2 and 3 below follow the same pattern.
                if (proofUrls.get(0).equals("")) {
                    currentIndex = 0;
                    pickImage();
                } else {
                    Intent intent = new Intent(this, ImageTwoActivity.class);
                    intent.putExtra("url", proofUrls.get(0));
                    startActivity(intent);
                }
                break;
            case R.id.iv2:
                if (proofUrls.get(1).equals("")) {
                    currentIndex = 1;
                    pickImage();
                } else {
                    Intent intent = new Intent(this, ImageTwoActivity.class);
                    intent.putExtra("url", proofUrls.get(1));
                    startActivity(intent);
                }
                break;
            case R.id.iv3:
                if ((proofUrls.get(2)).equals("")) {
                    currentIndex = 2;
                    pickImage();
                } else {
                    Intent intent = new Intent(this, ImageTwoActivity.class);
                    intent.putExtra("url", proofUrls.get(2));
                    startActivity(intent);
                }
                break;
            case R.id.iv_del1:
                // Clearing the URL and restoring the add-image placeholder returns the slot to the
                // empty state, so the next tap picks again.
                proofUrls.set(0, "");
                deleteImage1.setVisibility(View.GONE);
                proofImage1.setImageDrawable(getResources().getDrawable(R.drawable.feedback_addimg));
                break;
            case R.id.iv_del2:
                proofUrls.set(1, "");
                deleteImage2.setVisibility(View.GONE);
                proofImage2.setImageDrawable(getResources().getDrawable(R.drawable.feedback_addimg));
                break;
            case R.id.iv_del3:
                proofUrls.set(2, "");
                deleteImage3.setVisibility(View.GONE);
                proofImage3.setImageDrawable(getResources().getDrawable(R.drawable.feedback_addimg));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaining);
        orderId = getIntent().getStringExtra("orderId");
        finishTime = getIntent().getStringExtra("time");
        // Only tab 2 reads complainBean; tab 1 relies on orderId and time instead.
        complainBean = (EnableComplainBean) getIntent().getSerializableExtra("data");
        tab = getIntent().getIntExtra("tab", 0);
        // Must follow the extras, because initViews fills the header from them.
        initViews();
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        if (photoDialog == null) {
            photoDialog = new PhotoSelectDialog(this);
        }
        photoDialog.show();
    }
}
