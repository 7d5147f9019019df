/*
 * Builds a form for filing a report against an order. The screen loads a two-level list of report
 * classes and their sub-items into a RecyclerView. Selection flags live on the item beans. Each
 * ReportingEventBean triggers a rescan that shows or hides a footer holding the description field
 * and an image grid. Images come from the camera or a single-pick gallery; each one is compressed,
 * uploaded, and the returned server URL is inserted into imagePaths ahead of a trailing empty add
 * slot. Submitting checks the selection and description text, then sends the chosen ids, the text,
 * the order id and the image URLs.
 */
package com.ly.domestic.driver.miaozou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.ImageTwoActivity;
import com.ly.domestic.driver.adapter.ImgSelectRVAdapter;
import com.ly.domestic.driver.bean.Level0ItemBean;
import com.ly.domestic.driver.bean.Level1ItemBean;
import com.ly.domestic.driver.bean.ReportingEventBean;
import com.ly.domestic.driver.bean.ReportingLv0TempBean;
import com.ly.domestic.driver.miaozou.adapter.ReportingRVAdapter;
import com.ly.domestic.driver.photopicker.ImageCaptureManager;
import com.ly.domestic.driver.photopicker.SelectModel;
import com.ly.domestic.driver.photopicker.intent.PhotoPickerIntent;

import app.base.HomeActivity;
import app.dialog.PhotoSelectDialog;
import app.util.ApiRequest;
import app.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import compress.CompressListener;
import compress.ImageCompressor;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import org.greenrobot.eventbus.Subscribe;

public class ReportingActivity extends HomeActivity implements View.OnClickListener,
        PhotoSelectDialog.PhotoSelectListener {
    /**
     * Holds only top-level Level0ItemBean entries of item type 0, each carrying Level1ItemBean
     * children. The category adapter is backed by this list.
     */
    private ArrayList<MultiItemEntity> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private RelativeLayout titleBar;
    private TextView titleText;
    private ReportingRVAdapter adapter;
    private View footerView;
    private RecyclerView imgsRecycler;
    private TextView commitBtn;
    /**
     * Holds up to six uploaded image URLs. While fewer than six are present, a trailing empty
     * string marks the add slot. It starts as [""] in initViews and is shared with imgAdapter, so
     * grid positions equal list indexes.
     */
    private ArrayList<String> imagePaths;
    private PhotoSelectDialog imageSelectDialog;
    private ImgSelectRVAdapter imgAdapter;
    private ImageCaptureManager captureManager;
    private EditText contentEdit;
    private TextView textNum;
    private String orderId;
    /**
     * classId and reportId are written only by hasSelection, so they hold whatever the last
     * successful validation picked.
     */
    private String classId = "";
    private String reportId = "";

    /**
     * Runs on the main thread because it changes view visibility. The footer is shown as soon as
     * any top-level or sub-item is selected, and hidden when the full scan finds none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ReportingEventBean eventBean) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemType() == 0) {
                Level0ItemBean lv0 = (Level0ItemBean) items.get(i);
                if (lv0.isSelected()) {
                    footerView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    if (lv0.getSubItems() != null) {
                        for (int j = 0; j < lv0.getSubItems().size(); j++) {
                            Level1ItemBean lv1 = (Level1ItemBean) lv0.getSubItems().get(j);
                            if (lv1.isSelected()) {
                                footerView.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                    }
                }
            }
        }
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.commit:
                // hasSelection also fills classId and reportId, which submitReport reads, so it
                // must pass before the request is built. The checks run in order: a selection must
                // exist, the text must be non-empty, then it must meet the minimum length.
                if (!hasSelection()) {
                    Toast.makeText(this, "请选择报备类型", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (contentEdit.getText().toString().trim().length() == 0) {
                    ToastUtil.showShortReuse(this, "请描述您的问题");
                    return;
                }

                // The length is measured after trimming. For example, "  abcdefg  " trims to 7
                // characters and is rejected.
                if (contentEdit.getText().toString().trim().length() < 8) {
                    ToastUtil.showShortReuse(this, "描述内容需大于8字");
                    return;
                }
                submitReport();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporting);
        orderId = getIntent().getStringExtra("orderId");

        // initViews creates contentEdit, imgAdapter and adapter. setListeners and the
        // loadReportClasses callback use these, so initViews has to come first.
        initViews();
        loadReportClasses();
        setListeners();
    }

    /**
     * The first match in list order wins. A selected top-level item sets its classId and clears
     * reportId. Otherwise, the first selected sub-item sets its parent's classId and its own
     * reportId. If nothing matches, false is returned and the previous ids are left unchanged.
     */
    private boolean hasSelection() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemType() == 0) {
                Level0ItemBean lv0 = (Level0ItemBean) items.get(i);
                if (lv0.isSelected()) {
                    classId = lv0.getClassId();
                    reportId = "";
                    return true;
                } else {
                    if (lv0.getSubItems() != null) {
                        for (int j = 0; j < lv0.getSubItems().size(); j++) {
                            Level1ItemBean lv1 = (Level1ItemBean) lv0.getSubItems().get(j);
                            if (lv1.isSelected()) {
                                classId = lv0.getClassId();
                                reportId = lv1.getReportId();
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private void submitReport() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                ToastUtil.showShortReuse(ReportingActivity.this, "报备成功");
                ReportingActivity.this.finish();
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/report/add");
        apiRequest.addOAuthParams();
        apiRequest.addParam("driverId", "");//司机id
        apiRequest.addParam("driverName", "");//司机姓名
        apiRequest.addParam("classId", classId);//报备类型id
        apiRequest.addParam("reportId", reportId);//报备类型详情id
        apiRequest.addParam("reportDesc", contentEdit.getText().toString().trim());//报备描述
        apiRequest.addParam("orderId", orderId);//订单编号
        // The empty add slot is skipped, and each URL is numbered by its list index plus one. For
        // example, ["a", "b", ""] sends reportImg1=a and reportImg2=b.
        for (int i = 0; i < imagePaths.size(); i++) {
            String s = imagePaths.get(i);
            if (!s.equals("")) {
                apiRequest.addParam("reportImg" + (i + 1), s);
            }
        }
        apiRequest.request(this, true);
    }

    // The empty entry at the end is the add-image slot; it is dropped once six images are present.
    private void addImage(String imagePath) {
        // A non-empty last entry means six images are already present and there is no add slot, so
        // the new URL is dropped.
        if (!imagePaths.get(imagePaths.size() - 1).equals("")) {
            return;
        }
        // The URL is inserted just before the slot. For example, ["a", ""] becomes ["a", "x", ""].
        // When the sixth image arrives the list reaches 7 entries, and the slot is then removed.
        imagePaths.add(imagePaths.size() - 1, imagePath);
        if (imagePaths.size() == 7) {
            imagePaths.remove(imagePaths.size() - 1);
        }
        imgAdapter.notifyDataSetChanged();
    }

    private void loadReportClasses() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                Gson gson = new Gson();
                // classDtoList is read back as a JSON string and parsed by Gson into the temporary
                // level-0 beans.
                ArrayList<ReportingLv0TempBean> listData = gson.fromJson(data.optString
                                ("classDtoList"),
                        new TypeToken<ArrayList<ReportingLv0TempBean>>() {
                        }.getType
                                ());
                // Every class becomes an unselected top-level item, and each of its report entries
                // becomes an unselected child. A null child list yields an item with no sub-items.
                for (int i = 0; i < listData.size(); i++) {
                    Level0ItemBean lv0 = new Level0ItemBean(listData.get(i).getClassTitle(),
                            listData.get(i).getClassId(), false);
                    if (listData.get(i).getReportClassDtoList() != null) {
                        for (int j = 0; j < listData.get(i).getReportClassDtoList().size(); j++) {
                            Level1ItemBean lv1 = new Level1ItemBean(listData.get(i)
                                    .getReportClassDtoList().get(j).getReportTitle(),
                                    listData.get(i).getReportClassDtoList().get(j)
                                            .getReportId(), false);
                            lv0.addSubItem(lv1);
                        }
                    }
                    items.add(lv0);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/report/getClass");
        apiRequest.request(this, true);
    }

    private void setListeners() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This shows the untrimmed length, so the count can be higher than the trimmed
                // length that submission checks.
                textNum.setText("" + contentEdit.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        imgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view,
                                         int position) {
                switch (view.getId()) {
                    case R.id.iv: {
                        // The empty entry is the add slot, so tapping it starts the photo flow;
                        // any other entry is previewed.
                        if (imagePaths.get(position).equals("")) {
                            showPhotoPicker();
                        } else {
                            previewImage(imagePaths.get(position));
                        }
                    }
                    break;
                    case R.id.iv_del: {
                        // With six images there is no add-image slot, so one is put back
                        if (imagePaths.size() == 6 && !imagePaths.get(5).equals("")) {
                            imagePaths.remove(position);
                            imagePaths.add(5, "");
                        } else {
                            imagePaths.remove(position);
                        }
                        imgAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        });
    }

    private void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBar.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("司机报备");
        commitBtn = (TextView) findViewById(R.id.commit);
        commitBtn.setOnClickListener(this);
        imagePaths = new ArrayList<>();
        imagePaths.add("");
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReportingRVAdapter(items);
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_reporting, null);
        adapter.addHeaderView(headerView);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_reporting, null);
        imgsRecycler = (RecyclerView) footerView.findViewById(R.id.imgs_rv);
        contentEdit = (EditText) footerView.findViewById(R.id.content_et);
        textNum = (TextView) footerView.findViewById(R.id.text_num);
        imgsRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        imgAdapter = new ImgSelectRVAdapter(R.layout.item_imgselect, imagePaths);
        imgsRecycler.setAdapter(imgAdapter);
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);
        // The footer stays hidden until an event reports that a class or sub-item is selected.
        footerView.setVisibility(View.GONE);
    }

    private void previewImage(String img) {
        // Null or one-character strings do not open the viewer.
        if (img != null && img.length() > 1) {
            Intent intent = new Intent(this, ImageTwoActivity.class);
            intent.putExtra("url", img);

            this.startActivity(intent);
        }
    }

    private void showPhotoPicker() {
        // The source dialog opens from onPermissionGranted once requestStoragePermissions succeeds.
        requestStoragePermissions();
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        // The dialog is created once and reused on later grants.
        if (imageSelectDialog == null) {
            imageSelectDialog = new PhotoSelectDialog(this);
        }
        imageSelectDialog.show();
    }

    @Override
    public void select(int position) {
        // Choice 0 launches the camera with request code 1. Choice 1 launches a single-select
        // gallery picker with no camera tile and request code 12. onActivityResult handles both
        // codes.
        switch (position) {
            case 0: {
                try {
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(ReportingActivity.this);
                    }
                    Intent intent = captureManager.dispatchTakePictureIntent();
                    startActivityForResult(intent, 1);
                } catch (IOException e) {
                    // An IOException from preparing the capture intent is reported with a toast,
                    // and no activity is started.
                    Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            break;
            case 1: {
                PhotoPickerIntent intent = new PhotoPickerIntent(this);
                intent.setSelectModel(SelectModel.SINGLE);
                intent.setShowCarema(false);
                startActivityForResult(intent, 12);
            }
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancelled camera or picker, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12: {
                    ArrayList<String> paths = PhotoPickerIntent.getSelectResult(this, data);
                    if (paths == null || paths.size() == 0) {
                        ToastUtil.showShort(ReportingActivity.this, "上传失败,请重试!");
                        return;
                    }

                    // Only the first selected path is used, which matches the SINGLE select mode.
                    String url = data.getStringArrayListExtra("select_result")
                            .get(0);
                    File file = new File(url);
                    // The file is compressed first; only a successful compression leads to the
                    // upload. A compression error shows a toast and nothing is uploaded.
                    ImageCompressor.with(this).load(file).setCompressListener(new CompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            uploadImage(file);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(ReportingActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }).launch();
                }
                break;
                case 1:
                    // The manager is created here if the field is null when the result arrives. If
                    // no photo path is then available, the result is skipped.
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(this);
                    }
                    String currentPhotoPath = captureManager.getCurrentPhotoPath();

                    if (null != currentPhotoPath) {
                        captureManager.galleryAddPic();
                        ArrayList<String> paths = new ArrayList<>();
                        paths.add(currentPhotoPath);
                        File file = new File(currentPhotoPath);
                        ImageCompressor.with(this).load(file).setCompressListener(new CompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                uploadImage(file);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(ReportingActivity.this, "上传失败,请重试!", Toast
                                        .LENGTH_SHORT).show();
                            }
                        }).launch();
                    }
                    break;
            }

        }
    }

    private void uploadImage(File file) {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // The URL returned by the server, not the local file path, is what goes into
                // imagePaths and is later sent with the report.
                String url = data.optString("url");
                addImage(url);

            }

            @Override
            public void onError() {
                ToastUtil.showShortReuse(ReportingActivity.this, "图片上传失败，请稍后再试");

            }

        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/img");
        // The file is attached first, then the type parameter is added before the request is sent.
        apiRequest.uploadAvatar(file);
        apiRequest.addParam("type", "0");
        apiRequest.request(this, true);
    }
}
