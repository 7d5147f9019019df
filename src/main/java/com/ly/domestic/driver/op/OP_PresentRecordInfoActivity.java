/*
 * Shows one withdrawal record passed in the "PresentRecordBean" extra and lets the user attach and
 * upload an invoice image. initViews fills the fields and chooses which status views to show from
 * the record's status code. Tapping the image area opens a PhotoSelectDialog, whose select
 * callback starts either the camera (request 1) or a single-image picker (request 11).
 * onActivityResult stores the chosen path in photoPath and previews it. The upload button requires
 * photoPath, compresses the image, then uploadInvoice sends it and closes the screen on success.
 */
package com.ly.domestic.driver.op;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

import app.dialog.PhotoSelectDialog;

import app.util.ApiRequest;
import app.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import compress.CompressListener;
import compress.ImageCompressor;

import org.json.JSONObject;

import app.base.BaseActivity;

public class OP_PresentRecordInfoActivity extends BaseActivity implements View.OnClickListener, PhotoSelectDialog.PhotoSelectListener {
	private RelativeLayout titleLayout;
	private TextView titleText;
	/**
	 * Read from the intent in onCreate before initViews, which dereferences it at once, so the
	 * extra must be present.
	 */
	private PresentRecordBean record;
	private LinearLayout invoiceLayout;
	private TextView titleView, taxNoView, failReasonView, applyTimeView, amountView;
	private TextView uploadButton;
	private TextView errorTextView;
	private ImageView errorIcon;
	private RelativeLayout invoiceImageLayout;
	private ImageView invoiceImageView;
	private PhotoSelectDialog photoDialog;
	/**
	 * Path of the selected or captured image; it stays null until a pick succeeds, and a null path
	 * blocks the upload.
	 */
	private String photoPath;
	/**
	 * Created lazily in both select and onActivityResult, so either path can use it.
	 */
	private ImageCaptureManager captureManager;

	protected void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
		titleLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title_content);
		titleText.setText("提现详情");

		invoiceLayout = (LinearLayout) findViewById(R.id.rl_op_present_record_invoice);
		titleView = (TextView) findViewById(R.id.tv_op_present_record_info_title);
		taxNoView = (TextView) findViewById(R.id.tv_op_present_record_info_taxNo);
		failReasonView = (TextView) findViewById(R.id.tv_op_present_record_info_failReason);
		applyTimeView = (TextView) findViewById(R.id.tv_op_present_record_info_applyTime);
		amountView = (TextView) findViewById(R.id.tv_op_present_record_info_amount);
		errorTextView = (TextView) findViewById(R.id.tv_op_present_record_info_error_e);
		uploadButton = (TextView) findViewById(R.id.tv_op_present_record_info_up);
		uploadButton.setOnClickListener(this);
		invoiceImageLayout = (RelativeLayout) findViewById(R.id.rl_op_present_record_invoice_img);
		invoiceImageLayout.setOnClickListener(this);
		errorIcon = (ImageView) findViewById(R.id.iv_op_present_record_info_error);
		invoiceImageView = (ImageView) findViewById(R.id.iv_op_present_invoice);

		applyTimeView.setText(record.getApplyTime());

		amountView.setText(record.getAmount());

		// Each listed code shows its own set of views, and codes not listed leave the layout's
		// default visibility unchanged. Only code 10 shows the invoice section and the upload
		// button, and codes 5 and 20 also show the error icon and the record's fail reason.
		switch (record.getStatus()) {
			case 5: {
				errorIcon.setVisibility(View.VISIBLE);
				errorTextView.setVisibility(View.VISIBLE);
				failReasonView.setVisibility(View.VISIBLE);
				errorTextView.setText("已驳回");
				failReasonView.setText(record.getFailReason());
			}
				break;
			case 10: {
				invoiceLayout.setVisibility(View.VISIBLE);
				uploadButton.setVisibility(View.VISIBLE);
			}
				break;
			case 15: {
				failReasonView.setVisibility(View.VISIBLE);
				failReasonView.setText("待财务审核");
			}
				break;
			case 20: {
				errorIcon.setVisibility(View.VISIBLE);
				errorTextView.setVisibility(View.VISIBLE);
				failReasonView.setVisibility(View.VISIBLE);
				errorTextView.setText("财务驳回");
				failReasonView.setText(record.getFailReason());
			}
				break;
			case 25: {
				failReasonView.setVisibility(View.VISIBLE);
				failReasonView.setText("财务审核通过");
			}
				break;
			case 30: {
				failReasonView.setVisibility(View.VISIBLE);
				failReasonView.setText("已打款");
			}
				break;
			case 0: {
				failReasonView.setVisibility(View.VISIBLE);
				failReasonView.setText("待处理");
			}
				break;
			case 35: {
				failReasonView.setVisibility(View.VISIBLE);
				failReasonView.setText("提现失败");
			}
				break;
		}

	}

	/**
	 * Sends the compressed file through uploadAvatar under the invoice endpoint tag. On success it
	 * shows a toast and finishes; on error it does nothing, so the screen stays open for another
	 * try.
	 */
	private void uploadInvoice(File imgFile) {
		ApiRequest apiRequest = new ApiRequest() {

			@Override
			public void onSuccess(JSONObject response) {
				ToastUtil.showShort(OP_PresentRecordInfoActivity.this, "发票上传成功");

				OP_PresentRecordInfoActivity.this.finish();
			}

			@Override
			public void onError() {

			}
		};

		apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/withdraw/uploadInvoice");
		apiRequest.uploadAvatar(imgFile);
		apiRequest.request(this, true);
	}

	@Override
	public void select(int option) {
		switch (option) {
			case 0:
				try {
					if (captureManager == null) {
						captureManager = new ImageCaptureManager(this);
					}

					Intent intent = captureManager.dispatchTakePictureIntent();
					// captureManager holds the path of the photo being taken, which
					// onActivityResult reads back.
					startActivityForResult(intent, 1);
				} catch (IOException e) {
					// An IOException while preparing the capture shows a no-camera toast and
					// starts nothing.
					Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			case 1:
				PhotoPickerIntent intent = new PhotoPickerIntent(this);
				intent.setSelectModel(SelectModel.SINGLE);
				intent.setShowCarema(false); // 是否显示拍照
				startActivityForResult(intent, 11);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so any earlier photoPath stays in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 11:
					if (data != null) {
						ArrayList<String> list = PhotoPickerIntent.getSelectResult(this, data);
						if (list != null) {
							// Only the first selected item is used, and an empty list leaves
							// photoPath unchanged.
							if (list.size() > 0) {
								photoPath = data.getStringArrayListExtra("select_result").get(0);

								Glide.with(this).load(photoPath).into(invoiceImageView);
							}
						} else {
							// A null result list shows a failure toast.
							ToastUtil.showShort(this, "上传失败,请重试!");
						}
					}
					break;
				case 1:
					if (captureManager == null) {
						captureManager = new ImageCaptureManager(this);
					}

					// Only a non-null current path counts as a capture; it is added to the gallery
					// before it is used.
					if (captureManager.getCurrentPhotoPath() != null) {
						captureManager.galleryAddPic();
						photoPath = captureManager.getCurrentPhotoPath();

						Glide.with(this).load(photoPath).into(invoiceImageView);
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
			case R.id.rl_op_present_record_invoice_img:
				if (photoDialog == null) {
					photoDialog = new PhotoSelectDialog(this);
				}
				photoDialog.show();
				break;
			case R.id.tv_op_present_record_info_up:
				// Without a chosen image, only a hint toast is shown.
				if (photoPath == null) {
					ToastUtil.showShort(this, "请上传发票图片");

				} else {

					File imgFile = new File(photoPath);
					// The original file is compressed first, and only the compressed file passed
					// to onSuccess is uploaded. A compression error shows a toast and nothing is
					// uploaded.
					ImageCompressor.with(this)
							.load(imgFile)
							.setCompressListener(new CompressListener() {

								@Override
								public void onSuccess(File file) {
									uploadInvoice(file);
								}

								@Override
								public void onStart() {
								}

								@Override
								public void onError(Throwable e) {
									Toast.makeText(OP_PresentRecordInfoActivity.this, "上传失败,请重试!",
											Toast.LENGTH_SHORT).show();
								}
							}).launch();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.op_present_record_info_activity);
		// getParcelableExtra returns null when the extra is missing.
		record = getIntent().getParcelableExtra("PresentRecordBean");

		initViews();
	}
}
