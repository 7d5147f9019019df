/*
 * Shows one withdrawal bill record passed in the launching Intent and, depending on its status,
 * lets the user view or edit the courier company, the courier number and up to five invoice
 * images. Tapping an empty image slot stores that slot's number in pickIndex and asks for storage
 * permission. When onPermissionGranted runs, it opens a camera-or-album dialog; the chosen photo
 * comes back through onActivityResult, is compressed and uploaded, and the server's id and url are
 * written into that slot. imageUrls, invoiceIds and the five slotEmpty flags hold the slot state
 * that every method shares, and isFormValid reads them with the two text fields to enable the
 * commit button. Deleting a slot and submitting the courier details are separate server calls
 * whose success handlers update the screen or close it.
 */
package com.ly.domestic.driver.op;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.PresentRecordBean;
import com.ly.domestic.driver.photopicker.ImageCaptureManager;
import com.ly.domestic.driver.photopicker.SelectModel;
import com.ly.domestic.driver.photopicker.intent.PhotoPickerIntent;
import com.ly.domestic.driver.view.CustomPopup;

import app.dialog.PhotoSelectDialog;

import app.util.ToastUtil;
import app.util.ApiRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import compress.ImageCompressor;
import compress.CompressListener;

import org.json.JSONObject;

import app.base.BaseActivity;

/**
 * Implements View.OnClickListener so every tappable view routes to the single onClick switch, and
 * PhotoSelectDialog.PhotoSelectListener so the photo dialog reports the user's choice back through
 * select.
 */
public class OP_PresentRecordInfoTwoActivity extends BaseActivity implements View.OnClickListener, PhotoSelectDialog.PhotoSelectListener {

    private TextView tileContent;  //标题
    private TextView companyName;      //供应商公司名
    private LinearLayout ll;

    private TextView number;
    private TextView commission;
    private TextView reward;
    private TextView total;

    /**
     * Containers of the five invoice slots; read-only mode hides those without an invoice, and
     * edit mode shows all five.
     */
    private RelativeLayout ivRl1, ivRl2, ivRl3, ivRl4, ivRl5;

    private ImageView iv1, iv2, iv3, iv4, iv5;

    /**
     * Delete icons, one per slot; each is visible while its slot holds an invoice, and tapping it
     * sends a delete request for that slot's invoice id.
     */
    private ImageView ivDel1, ivDel2, ivDel3, ivDel4, ivDel5;
    private LinearLayout disagreeLl;
    private LinearLayout notesLl;
    private TextView disagreeTv;
    private TextView notes;

    private TextView commit;
    private RelativeLayout rlTitleBlack;
    private TextView tvTitleRight;

    private PhotoSelectDialog photoDialog;

    private ImageCaptureManager captureManager;

    private CustomPopup popup;

    /**
     * True while slot N has no invoice, so that onClick opens the photo picker for it instead of a
     * preview. fillSlot, clearSlot, fillEditData and setReadOnlyMode set these together with the
     * matching imageUrls entry.
     */
    private boolean slotEmpty1 = true;
    private boolean slotEmpty2 = true;
    private boolean slotEmpty3 = true;
    private boolean slotEmpty4 = true;
    private boolean slotEmpty5 = true;

    /**
     * Always holds exactly five entries, one per slot in order, with an empty string marking an
     * empty slot; later code only overwrites single positions with set and never adds.
     */
    private ArrayList<String> imageUrls;  // 发票图片链接
    /**
     * Parallel to imageUrls: position i holds the server id of the invoice in slot i+1, which
     * deleteInvoice sends when that slot is removed.
     */
    private ArrayList<String> invoiceIds; // 发票图片id
    /**
     * One-based number (1 to 5) of the slot last tapped while empty. fillSlot reads it when the
     * upload response arrives, so it decides which slot receives the new image.
     */
    private int pickIndex;

    private LinearLayout expressInvoiceLl;
    private EditText expressCompany;
    private EditText expressNumber;

    /**
     * Read from the launching Intent in initData; its status chooses the page mode, and its id
     * goes with every upload and submit.
     */
    private PresentRecordBean record;
    /**
     * Invoice list last read from record; only its first five entries are ever shown.
     */
    private ArrayList<PresentRecordBean.InvoiceBean> invoices;

    /**
     * 显示照片选择对话框
     */
    @Override
    public  void  onPermissionGranted()
    {
        super.onPermissionGranted();
        // Created on first use and reused for later picks.
        if(photoDialog==null){
            photoDialog=new PhotoSelectDialog(this);
        }
        photoDialog.show();

    }



    /**
     * 按钮回调方法
     * @param index 0 拍照，1 相册
     */
    @Override
    public void select(int index) {
        // Index 0 starts the camera with request code 1 and index 1 starts the album picker with
        // request code 11; onActivityResult uses the same codes to tell the results apart. Any
        // other index does nothing.
        switch (index) {
            case 0:// 调用拍照
                try {
                    // Created lazily and kept in the field, because onActivityResult asks this
                    // manager for the photo path it generated.
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(this);
                    }

                    // dispatchTakePictureIntent can throw IOException, which is reported as a
                    // no-camera toast and leaves the slot empty.
                    Intent intent = captureManager.dispatchTakePictureIntent();
                    startActivityForResult(intent, 1);

                } catch (IOException e) {
                   Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case 1:// 去相册选择
                PhotoPickerIntent picIntent = new PhotoPickerIntent(this);
                // Single selection, since one pick fills one slot.
                picIntent.setSelectModel(SelectModel.SINGLE);
                picIntent.setShowCarema(false); // 是否显示拍照
                startActivityForResult(picIntent, 11);
                break;

        }
    }

    /**
     * 拍照或返回照片的选择.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the chosen slot stays empty.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:// 调用照相机返回
                    // Recreated if missing so the path check below cannot hit a null manager.
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(this);
                    }
                   String path;
                    // Nothing is uploaded when no photo path is recorded; otherwise the photo is
                    // added to the gallery and its file goes through the compress-then-upload
                    // path.
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();

                        ArrayList<String> result = new ArrayList<String>();
                        result.add(captureManager.getCurrentPhotoPath());

                        path = result.get(0);

                        final File file = new File(path);
                        // Only onSuccess continues, passing the compressed file rather than the
                        // original to uploadInvoice; onError shows a retry toast and the slot
                        // stays empty.
                        ImageCompressor.with(this)
                                .load(file)
                                .setCompressListener(new CompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File file) {

                                        uploadInvoice(file);

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                        Toast.makeText(OP_PresentRecordInfoTwoActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();

                                    }
                                })
                                .launch();
                    }
                    break;

                case 11:// 调用相册返回
                    // A null or empty selection counts as a failed upload and returns before any
                    // slot is touched.
                    ArrayList<String> paths = PhotoPickerIntent.getSelectResult(this, data);

                    if(paths==null||paths.size()==0){

                        ToastUtil.showShort(this, "上传失败,请重试!");
                        return;
                    }
                    // Takes the first path from the select_result extra of the returned Intent;
                    // with single selection it is the only one.
                    path = data.getStringArrayListExtra("select_result").get(0);

                    File file = new File(path);
                    // Same compress-then-upload chain as the camera branch.
                    ImageCompressor.with(this)
                            .load(file)
                            .setCompressListener(new CompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {

                                    uploadInvoice(file);

                                }

                                @Override
                                public void onError(Throwable e) {

                                    Toast.makeText(OP_PresentRecordInfoTwoActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();

                                }
                            })
                            .launch();


                    break;
            }
        }

    }

    /**
     * 给选中位置的图片槽填充发票图片
     *
     * @param id  发票图片id
     * @param url 发票图片链接
     */
    private void fillSlot(String id,String url) {
        // pickIndex is one-based while the lists are zero-based, so slot N writes position N-1.
        // For example, with pickIndex 3 the image goes into iv3, its delete icon appears, and
        // imageUrls and invoiceIds change at index 2. A pickIndex outside 1 to 5 changes nothing
        // here.
        switch (pickIndex) {
            case 1:
                slotEmpty1 = false;
                Glide.with(this).load(url).into(iv1);
                ivDel1.setVisibility(View.VISIBLE);
                imageUrls.set(0, url);
                invoiceIds.set(0, id);
                break;

            case 2:
                slotEmpty2 = false;
                Glide.with(this).load(url).into(iv2);
                ivDel2.setVisibility(View.VISIBLE);
                imageUrls.set(1, url);
                invoiceIds.set(1, id);
                break;

            case 3:
                slotEmpty3 = false;
                Glide.with(this).load(url).into(iv3);
                ivDel3.setVisibility(View.VISIBLE);
                imageUrls.set(2, url);
                invoiceIds.set(2, id);
                break;

            case 4:
                slotEmpty4 = false;
                Glide.with(this).load(url).into(iv4);
                ivDel4.setVisibility(View.VISIBLE);
                imageUrls.set(3, url);
                invoiceIds.set(3, id);
                break;

            case 5:
                slotEmpty5 = false;
                Glide.with(this).load(url).into(iv5);
                ivDel5.setVisibility(View.VISIBLE);
                imageUrls.set(4, url);
                invoiceIds.set(4, id);
                break;

        }

        // Re-checks the whole form after each fill, because adding the first invoice can be what
        // completes it.
        if (isFormValid()) {
            commit.setEnabled(true);
        } else {
            commit.setEnabled(false);
        }
    }

    /**
     * 清空指定位置的图片槽
     * @param index 位置下标
     */
    private void clearSlot(int index) {
        // Takes a zero-based index, unlike fillSlot's one-based pickIndex. For example, index 2
        // resets slot 3: it restores the add placeholder, hides the delete icon and empties both
        // list entries so hasInvoice no longer counts it.
        switch (index) {
            case 0:
                slotEmpty1 = true;
                iv1.setImageDrawable(getResources().getDrawable(R.drawable.upimg_add));
                ivDel1.setVisibility(View.GONE);
                imageUrls.set(0, "");
                invoiceIds.set(0, "");
                break;

            case 1:
                slotEmpty2 = true;
                iv2.setImageDrawable(getResources().getDrawable(R.drawable.upimg_add));
                ivDel2.setVisibility(View.GONE);
                imageUrls.set(1, "");
                invoiceIds.set(1, "");
                break;

            case 2:
                slotEmpty3 = true;
                iv3.setImageDrawable(getResources().getDrawable(R.drawable.upimg_add));
                ivDel3.setVisibility(View.GONE);
                imageUrls.set(2, "");
                invoiceIds.set(2, "");
                break;

            case 3:
                slotEmpty4 = true;
                iv4.setImageDrawable(getResources().getDrawable(R.drawable.upimg_add));
                ivDel4.setVisibility(View.GONE);
                imageUrls.set(3, "");
                invoiceIds.set(3, "");
                break;

            case 4:
                slotEmpty5 = true;
                iv5.setImageDrawable(getResources().getDrawable(R.drawable.upimg_add));
                ivDel5.setVisibility(View.GONE);
                imageUrls.set(4, "");
                invoiceIds.set(4, "");
                break;

        }

        // Clearing may remove the last invoice; with all five urls empty, hasInvoice fails and
        // commit becomes disabled.
        if (isFormValid()) {
            commit.setEnabled(true);
        } else {
            commit.setEnabled(false);
        }
    }

    /**
     * 检查表单信息是否填写完整
     */
    private boolean isFormValid() {
        // Applies the same three rules as the commit click, in the same order: courier company,
        // courier number, then at least one invoice. Only an exact empty string fails, so
        // whitespace-only input passes. For example, company "A" with an empty number returns
        // false before the invoices are checked.
        String companyNameStr = expressCompany.getText().toString();

        if (companyNameStr.equals("")) {
            return false;
        }

        String contactPhoneStr = expressNumber.getText().toString();

        if (contactPhoneStr.equals("")) {
            return false;
        }

        boolean isInvoiceOk = hasInvoice();


        return isInvoiceOk;
    }

    /**
     * 检查是否至少上传了一张发票图片
     */
    private boolean hasInvoice() {
        // Stops at the first non-empty url: for ["", "u", "", "", ""] it returns true at i = 1.
        // The empty string is the only empty-slot marker.
        boolean hasInvoice = false;
        for (int i = 0; i < imageUrls.size(); i++) {
            if (!imageUrls.get(i).equals("")) {
                hasInvoice = true;
                break;
            }
        }

        return hasInvoice;
    }

    /**
     * 请求照片选择
     */
    private void requestPhotoPick() {
        // Photo selection starts with the storage permission request; the dialog itself opens in
        // onPermissionGranted, not here.
        requestStoragePermissions();
    }


    /**
     * 显示发票图片预览
     * @param imgUri 图片链接
     */
    private void showImagePreview(String imgUri) {
        // Each preview builds a new popup from pop_img, dims the background to half, centres it
        // over ll and then loads the url into the popup's image view with Glide. The popup field
        // keeps only the most recent one.
        popup = new CustomPopup.Builder(this)
                .setLayout(R.layout.pop_img)
                .setBackgroundAlpha(0.5f) //背景是否变暗 / 透明度
                .create()
                .showAtLocation(ll, Gravity.CENTER, 0,0); //在ll中居中显示
        View view = popup.getPopupWindow().getContentView();
        ImageView picture = (ImageView) view.findViewById(R.id.pop_img);
        Glide.with(this).load(imgUri).into(picture);
    }

    /**
     * 显示发票样式图片
     */
    private void showInvoiceExample() {
        popup = new CustomPopup.Builder(this)
                .setLayout(R.layout.pop_img)
                .setBackgroundAlpha(0.5f) //背景是否变暗 / 透明度
                .create()
                .showAtLocation(ll, Gravity.CENTER, 0,0); //在ll中居中显示
        View view = popup.getPopupWindow().getContentView();
        ImageView picture = (ImageView) view.findViewById(R.id.pop_img);
        // Same popup as the preview, but showing a bundled sample invoice drawable instead of a
        // downloaded image.
        picture.setImageDrawable(getResources().getDrawable(R.drawable.invoice_example));
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_present_record_info_two_activity);
        initViews();  //初始化view
        initData(); //初始化数据
        // Attached after initData, so the texts filled from the record do not fire the watchers.
        // Commit keeps the disabled state set in initViews until the user changes a field or a
        // slot.
        bindTextWatchers();

    }

    /**
     * The R.id.iv view; tapping it shows the sample invoice popup.
     */
    private RelativeLayout rightLayout;

    /**
     * Binds the views and routes every click to onClick, then sets the starting state that
     * initData adjusts per status: delete icons gone, the title edit action and rejection row
     * hidden, and the commit button hidden and disabled.
     */
    protected void initViews() {

        companyName = findViewById(R.id.tv_present_companyName);
        rlTitleBlack = findViewById(R.id.rl_title_black);
        rlTitleBlack.setOnClickListener(this);
        tileContent = findViewById(R.id.tv_title_content);
        tileContent.setText("账单记录");

        tvTitleRight = findViewById(R.id.tv_title_right);
        tvTitleRight.setText("修改");
        tvTitleRight.setOnClickListener(this);

        ll = findViewById(R.id.ll);
        number = findViewById(R.id.number);
        commission = findViewById(R.id.commission);
        reward = findViewById(R.id.reward);
        total = findViewById(R.id.total);
        expressInvoiceLl = findViewById(R.id.express_invoice_ll);
        expressCompany = findViewById(R.id.express_company);
        expressNumber = findViewById(R.id.express_number);
        ivRl1 = findViewById(R.id.iv_rl1);
        ivRl2 = findViewById(R.id.iv_rl2);
        ivRl3 = findViewById(R.id.iv_rl3);
        ivRl4 = findViewById(R.id.iv_rl4);
        ivRl5 = findViewById(R.id.iv_rl5);
        rightLayout = findViewById(R.id.iv);
        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        iv4 = findViewById(R.id.iv4);
        iv5 = findViewById(R.id.iv5);
        ivDel1 = findViewById(R.id.iv_del1);
        ivDel2 = findViewById(R.id.iv_del2);
        ivDel3 = findViewById(R.id.iv_del3);
        ivDel4 = findViewById(R.id.iv_del4);
        ivDel5 = findViewById(R.id.iv_del5);
        disagreeLl = findViewById(R.id.disagree_ll);
        disagreeTv = findViewById(R.id.disagree_tv);
        notesLl = findViewById(R.id.notes_ll);
        notes = findViewById(R.id.notes);
        commit = findViewById(R.id.commit);

        rightLayout.setOnClickListener(this);
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        iv4.setOnClickListener(this);
        iv5.setOnClickListener(this);

        ivDel1.setOnClickListener(this);
        ivDel2.setOnClickListener(this);
        ivDel3.setOnClickListener(this);
        ivDel4.setOnClickListener(this);
        ivDel5.setOnClickListener(this);

        commit.setOnClickListener(this);

        ivDel1.setVisibility(View.GONE);
        ivDel2.setVisibility(View.GONE);
        ivDel3.setVisibility(View.GONE);
        ivDel4.setVisibility(View.GONE);
        ivDel5.setVisibility(View.GONE);

        tvTitleRight.setVisibility(View.GONE);
        disagreeLl.setVisibility(View.GONE);
        commit.setEnabled(false);
        commit.setVisibility(View.GONE);
    }

    /**
     * Prepares five empty slot entries before any status branch writes into them, then fills the
     * summary from the record and picks the page mode from its status.
     */
    private void initData() {

        imageUrls = new ArrayList<>();
        invoiceIds = new ArrayList<>();

        // Five entries are needed because fillSlot, clearSlot and the fill loops call set at
        // positions 0 to 4, which would throw on a shorter list.
        for (int i = 0; i < 5; i++) {
            imageUrls.add("");
            invoiceIds.add("");
        }

        // No null check follows, so the launching Intent must carry a PresentRecordBean under this
        // key.
        record = this.getIntent().getParcelableExtra("PresentRecordBean");

        notes.setText(record.getNotes());
        number.setText(record.getTransactionNo());
        commission.setText(record.getCommissionAmount());
        reward.setText(record.getAwardAndPunishAmount());
        total.setText(record.getAmount());
        companyName.setText("供应商：" + record.getCompanyName());


        // Status picks the mode. 0 hides the courier and notes sections. 10 opens the editable
        // form with its commit button. 5 shows the rejection reason read-only. 20 does the same
        // but also shows commit and, when isCanEdit, the edit action. 15, 25, 28, 30 and 35 are
        // read-only. Any other status leaves the layout as initViews set it.
        switch (record.getStatus()) {
            case 0:
                expressInvoiceLl.setVisibility(View.GONE);
                notesLl.setVisibility(View.GONE);
                break;

            case 5:
                disagreeLl.setVisibility(View.VISIBLE);
                disagreeTv.setText(record.getRejectReason());
                setReadOnlyMode();
                break;
            case 10:
                commit.setVisibility(View.VISIBLE);
                fillEditData();
                break;
            case 15:
                setReadOnlyMode();

                break;
            case 20:
                // The edit action appears only for records marked editable; tapping it calls
                // setEditMode.
                if(record.isCanEdit()){
                    tvTitleRight.setVisibility(View.VISIBLE);
                }
                disagreeLl.setVisibility(View.VISIBLE);
                disagreeTv.setText(record.getRejectReason());
                setReadOnlyMode();


                // Visible from here, but still disabled until a field or slot change re-runs
                // isFormValid.
                commit.setVisibility(View.VISIBLE);

                break;

            // Status 25 has no break and runs on into the 28 branch; both end in read-only mode.
            case 25:
                setReadOnlyMode();
            case 28:
                setReadOnlyMode();
                break;

            case 30:
                setReadOnlyMode();
                break;

            case 35:
                setReadOnlyMode();
                break;

        }

    }



    /**
     * 根据记录信息填充票据资料填写界面
     */
    private void fillEditData() {
        expressCompany.setText(record.getExpressCompany());
        expressNumber.setText(record.getExpressNo());

        // A null invoice list leaves all five slots empty, while the courier fields above are
        // already filled.
        invoices = record.getInvoiceList();
        if(invoices==null){
            return;
        }
        // Caps the count at five slots. For example, seven invoices show only the first five,
        // while two invoices fill slots 1 and 2 and leave slots 3 to 5 empty.
        int maxSize=invoices.size()>5?5:invoices.size();

        // Each loaded invoice gets its delete icon and a false slotEmpty flag, so tapping it shows
        // a preview instead of the picker.
        for (int i = 0; i < maxSize; i++) {
            imageUrls.set(i,invoices.get(i).getInvoiceUrl());
            invoiceIds.set(i,invoices.get(i).getId());

            if(i==0){
                ivDel1.setVisibility(View.VISIBLE);
                Glide.with(this).load(imageUrls.get(i)).into(iv1);
                slotEmpty1 = false;
            }

            if(i==1){
                ivDel2.setVisibility(View.VISIBLE);
                Glide.with(this).load(imageUrls.get(i)).into(iv2);
                slotEmpty2 = false;
            }

            if(i==2){
                ivDel3.setVisibility(View.VISIBLE);
                Glide.with(this).load(imageUrls.get(i)).into(iv3);
                slotEmpty3 = false;
            }

            if(i==3){
                ivDel4.setVisibility(View.VISIBLE);
                Glide.with(this).load(imageUrls.get(i)).into(iv4);
                slotEmpty4 = false;
            }

            if(i==4){
                ivDel5.setVisibility(View.VISIBLE);
                Glide.with(this).load(imageUrls.get(i)).into(iv5);
                slotEmpty5 = false;
            }

        }
    }



    /**
     * Reached only from the edit action, which initData shows only for status 20, after
     * setReadOnlyMode has loaded the images. It re-enables the fields and all five slot views and
     * shows every slot container so empty ones can be picked. It also restores the delete icons of
     * existing invoices, hides the rejection row and shows the commit button with the submit
     * label.
     */
    private void setEditMode() {

        expressCompany.setEnabled(true);
        expressNumber.setEnabled(true);

        ivRl1.setVisibility(View.VISIBLE);
        ivRl2.setVisibility(View.VISIBLE);
        ivRl3.setVisibility(View.VISIBLE);
        ivRl4.setVisibility(View.VISIBLE);
        ivRl5.setVisibility(View.VISIBLE);

        iv1.setEnabled(true);
        iv2.setEnabled(true);
        iv3.setEnabled(true);
        iv4.setEnabled(true);
        iv5.setEnabled(true);

        invoices = record.getInvoiceList();
        if(invoices==null){
            return;
        }
        // Rewrites the first five list entries from the record without reloading images or
        // touching the slotEmpty flags, which keep the values setReadOnlyMode left.
        int maxSize=invoices.size()>5?5:invoices.size();

        for (int i = 0; i < maxSize; i++) {
            imageUrls.set(i,invoices.get(i).getInvoiceUrl());
            invoiceIds.set(i,invoices.get(i).getId());

            if(i==0){
                ivDel1.setVisibility(View.VISIBLE);
            }

            if(i==1){
                ivDel2.setVisibility(View.VISIBLE);



            }

            if(i==2){
                ivDel3.setVisibility(View.VISIBLE);


            }

            if(i==3){
                ivDel4.setVisibility(View.VISIBLE);

            }

            if(i==4){
                ivDel5.setVisibility(View.VISIBLE);

            }

        }


        disagreeLl.setVisibility(View.GONE);
        commit.setVisibility(View.VISIBLE);
        commit.setText("提交");

    }


    /**
     * Fills and locks the courier fields and hides all five slot containers, then shows only the
     * slots that hold an invoice, each disabled and loaded with its image.
     */
    private void setReadOnlyMode() {

        expressCompany.setText(record.getExpressCompany());
        expressNumber.setText(record.getExpressNo());

        expressCompany.setEnabled(false);
        expressNumber.setEnabled(false);

        ivRl1.setVisibility(View.GONE);
        ivRl2.setVisibility(View.GONE);
        ivRl3.setVisibility(View.GONE);
        ivRl4.setVisibility(View.GONE);
        ivRl5.setVisibility(View.GONE);

        invoices = record.getInvoiceList();
        // A null invoice list returns here with every slot container still hidden.
        if(invoices==null){
            return;
        }
        int maxSize=invoices.size()>5?5:invoices.size();

        for (int i = 0; i < maxSize; i++) {
            imageUrls.set(i,invoices.get(i).getInvoiceUrl());
            invoiceIds.set(i,invoices.get(i).getId());

            if(i==0){
                ivRl1.setVisibility(View.VISIBLE);
                // A disabled view does not fire click events, so read-only images open neither a
                // preview nor the picker; their delete icons stay hidden as initViews left them.
                iv1.setEnabled(false);
                Glide.with(this).load(imageUrls.get(i)).into(iv1);
                slotEmpty1 = false;
            }

            if(i==1){
                ivRl2.setVisibility(View.VISIBLE);
                iv2.setEnabled(false);
                Glide.with(this).load(imageUrls.get(i)).into(iv2);
                slotEmpty2 = false;
            }

            if(i==2){
                ivRl3.setVisibility(View.VISIBLE);
                iv3.setEnabled(false);
                Glide.with(this).load(imageUrls.get(i)).into(iv3);
                slotEmpty3 = false;
            }

            if(i==3){
                ivRl4.setVisibility(View.VISIBLE);
                iv4.setEnabled(false);
                Glide.with(this).load(imageUrls.get(i)).into(iv4);
                slotEmpty4 = false;
            }

            if(i==4){
                ivRl5.setVisibility(View.VISIBLE);
                iv5.setEnabled(false);
                Glide.with(this).load(imageUrls.get(i)).into(iv5);
                slotEmpty5 = false;
            }

        }

    }



    /**
     * 为快递信息输入框设置监听器，判断表单信息是否填写完整
     */
    private void bindTextWatchers() {
        // Both watchers re-check the form on every text change, so the commit button follows the
        // fields as the user types; only onTextChanged does any work.
        expressCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isFormValid()) {
                    commit.setEnabled(true);
                } else {
                    commit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        expressNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isFormValid()) {
                    commit.setEnabled(true);
                } else {
                    commit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * 点击事件处理
     *
     * @param view 被点击的view
     */
    @Override
    public void onClick(View view) {
        // Image slots open the picker when empty, recording their one-based number in pickIndex,
        // and a preview when filled; delete icons pass zero-based indexes to deleteInvoice.
        switch (view.getId()) {
            case R.id.iv1:
                if (slotEmpty1) {
                    pickIndex = 1;
                    requestPhotoPick();
                } else {
                    showImagePreview(imageUrls.get(0));
                }
                break;

            case R.id.iv2:
                if (slotEmpty2) {
                    pickIndex = 2;
                    requestPhotoPick();
                } else {
                    showImagePreview(imageUrls.get(1));
                }
                break;

            case R.id.iv3:
                if (slotEmpty3) {
                    pickIndex = 3;
                    requestPhotoPick();
                } else {
                    showImagePreview(imageUrls.get(2));
                }
                break;
            case R.id.iv4:
                if (slotEmpty4) {
                    pickIndex = 4;
                    requestPhotoPick();
                } else {
                    showImagePreview(imageUrls.get(3));
                }
                break;
            case R.id.iv5:
                if (slotEmpty5) {
                    pickIndex = 5;
                    requestPhotoPick();
                } else {
                    showImagePreview(imageUrls.get(4));
                }
                break;

            case R.id.iv_del1:
                deleteInvoice(0);
                break;

            case R.id.iv_del2:
                deleteInvoice(1);
                break;

            case R.id.iv_del3:
                deleteInvoice(2);
                break;

            case R.id.iv_del4:
                deleteInvoice(3);
                break;

            case R.id.iv_del5:
                deleteInvoice(4);

                break;
            case R.id.iv:
                showInvoiceExample();
                break;

            // The button is normally enabled only when the form is valid, but each rule is checked
            // again here so that a toast names what is missing before submitEdit runs.
            case R.id.commit:
                if (expressCompany.getText().toString().equals("")) {
                    ToastUtil.showShortReuse(this, "请输入快递公司");
                    return;
                }

                if (expressNumber.getText().toString().equals("")) {
                    ToastUtil.showShortReuse(this, "请输入快递单号");
                    return;
                }

                if (!hasInvoice()) {
                    ToastUtil.showShortReuse(this, "请上传发票");
                    return;
                }

                 submitEdit(expressCompany.getText().toString(), expressNumber.getText().toString());
                break;

            case R.id.rl_title_black: //返回
                finish();
                break;

            // Hides the edit action so edit mode is entered only once.
            case R.id.tv_title_right: //修改信息
                tvTitleRight.setVisibility(View.GONE);
                setEditMode();
                break;
        }
    }



    /**
     * Sends the record id with the courier company and number. Invoice images are not part of this
     * call, because each one was already sent with the record id when it was uploaded. Success
     * closes the activity; failure only shows a toast and leaves the form as typed.
     */
    private void submitEdit(String expressCompanyStr, String numberStr) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject object) {
                OP_PresentRecordInfoTwoActivity.this.finish();
            }

            @Override
            public void onError() {
                ToastUtil.showShortReuse(OP_PresentRecordInfoTwoActivity.this, "提交失败，请稍后再试");
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/withdraw/bill/edit");

        request.addParam("recordId",record.getId());
        request.addParam("expressCompany",expressCompanyStr);
        request.addParam("expressNo",numberStr);


        request.request(this, true);

    }


    /**
     * 删除页面发票
     * @param index 位置下标
     */
    private void deleteInvoice(int index) {
        // The slot is cleared only after the server confirms the delete, so a failed delete keeps
        // the image, its id and its delete icon.
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject object) {
                clearSlot(index);
            }

            @Override
            public void onError() {
                ToastUtil.showShortReuse(OP_PresentRecordInfoTwoActivity.this, "图片删除失败，请稍后再试");
            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/withdraw/deleteInvoice");
        // Sends the slot's invoice id under the recordId parameter, whereas upload and submit send
        // the record's own id there.
        request.addParam("recordId", invoiceIds.get(index));

        request.request(this, true);

    }


    /**
     * 上传发票图片，成功后填充到选中的图片槽
     *
     * @param file 压缩后的图片文件
     */
    private void uploadInvoice(File file) {
        // On success, reads data.id and data.url from the response and passes them to fillSlot,
        // which places them by the current pickIndex; on error the slot stays empty.
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject object) {
                JSONObject o=object.optJSONObject("data");
                String id=o.optString("id");
                String path=o.optString("url");
                fillSlot(id,path);

            }

            @Override
            public void onError() {
                ToastUtil.showShortReuse(OP_PresentRecordInfoTwoActivity.this, "图片上传失败，请稍后再试");
            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/withdraw/uploadInvoice");
        // The compressed file is attached together with the record id.
        request.uploadAvatar(file);
        request.addParam("recordId",record.getId());

        request.request(this, true);

    }




}
