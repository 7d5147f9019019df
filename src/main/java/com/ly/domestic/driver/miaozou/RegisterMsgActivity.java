/*
 * Runs the driver registration form: it shows saved profile data, collects card photos, reads card
 * text from those photos, and submits everything to the server. onCreate reads the "change" and
 * "status" extras, builds the views and then calls loadDriverInfo. That load fills the form from
 * the server response and, where the response lacks a value, from a SharedPreferences cache keyed
 * by the stored cellphone. Choosing an image sets currentImageType and then passes through
 * permission, photo dialog, camera, album or OCR camera, compression, upload and card recognition,
 * and each step reads that shared field to decide where the result goes. Pressing next runs
 * validateAndSubmit and then submitProfile. Back and the title bar call saveAndExit, which caches
 * the form unless registerStatus is 1, the read-only state.
 */
package com.ly.domestic.driver.miaozou;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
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
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.ImageTwoActivity;
import com.ly.domestic.driver.activity.SelectCityActivity;
import com.ly.domestic.driver.bean.DoubleCardBean;
import com.ly.domestic.driver.photopicker.ImageCaptureManager;
import com.ly.domestic.driver.photopicker.SelectModel;
import com.ly.domestic.driver.photopicker.intent.PhotoPickerIntent;
import com.ly.domestic.driver.pickerview.TimePickerView;
import com.ly.domestic.driver.view.CustomPopup;
import com.ly.domestic.driver.view.RoundImageView;

import app.base.HomeActivity;
import app.dialog.BeginPhotoDialog;
import app.dialog.PhotoSelectDialog;

import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.CircleTransform;
import app.util.LogUtil;
import app.util.PrefsStore;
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
import java.util.List;

import compress.CompressListener;
import compress.ImageCompressor;

import org.json.JSONObject;

/**
 * Acts as the click listener for every view and popup option, the photo dialog listener (select)
 * and the OCR tip dialog listener, so most user actions end in onClick or select.
 */
public class RegisterMsgActivity extends HomeActivity implements View.OnClickListener, PhotoSelectDialog.PhotoSelectListener, BeginPhotoDialog.BeginPhotoListener {
	
	/**
	 * Key passed to AesUtil to encrypt the identity card, driving licence, archive and
	 * ride-hailing licence numbers before submit, and to decrypt the same fields when they come
	 * back from the server or from OCR.
	 */
	private static final String KEY = "YOUR_AES_KEY";

	/**
	 * Created lazily in onPermissionGranted and then reused, so each image request shows the same
	 * dialog instance.
	 */
	private PhotoSelectDialog photoDialog;//上传图片dialog
	/**
	 * Created lazily in select or in onActivityResult; its current photo path links the camera
	 * launch to the result handling.
	 */
	private ImageCaptureManager captureManager;//打开摄像头
	/**
	 * Created once in showOcrTip; its image, title and text are set again before each show.
	 */
	private BeginPhotoDialog ocrTipDialog;//ocr拍照提示弹框
	/**
	 * One picker is shared by every date field; showDatePicker resets its range, title and
	 * listener each time, so the result goes to the field opened last.
	 */
	private TimePickerView timePicker;//时间
	/**
	 * Rebuilt on every showSexPopup; the man and woman clicks in onClick dereference it, which is
	 * fine because those views only exist inside this popup.
	 */
	private CustomPopup sexPopup;//选择性别所需弹框
	/**
	 * Rebuilt on every showDriverTypePopup; the A1 to C2 option clicks dismiss it after writing
	 * the chosen class.
	 */
	private CustomPopup driverTypePopup;//选择准驾车型所需弹框
	/**
	 * sexView shows "男" or "女"; submitProfile sends "M" only for "男" and "F" for any other text.
	 */
	private TextView sexView, birthView,//性别和出生年月
					countryView, idCardEndTimeView,//身份证有效日期
					driverCardEndTimeView;//驾驶证有效日期
	/**
	 * Plain-text inputs; saveCache stores their current text as typed, and fillDriverInfo restores
	 * it when the server has no value.
	 */
	private EditText nameEdit,//姓名
					addressEdit,//地址
					idCardNoEdit,//身份证号
					authorityEdit,//发证机关
					invitationCodeEdit,//邀请码
					driverCardNoEdit,//驾驶证证号
					archiveNoEdit;//档案编号
	private RelativeLayout titleBar;//标题栏
	private TextView titleText,//标题文字
					nextButton,//下一步
					driverLicenceTypeView,//准驾车型
					licenceAcquireTimeView,//初次领证日期
					driverCardBeginTimeView,//驾驶证生效日期
					serviceCityView,//选择服务城市
					qualificationYesButton,//网约车资质
					qualificationNoButton;//非网约车资质
	
	private TextView cardTitleView,//身份证信息标签
					hintTwoView,hintThreeView,//提示文字
					driverCardTitleView,//驾驶证信息标签
					headTipView;//头像信息未通过提示
	private ImageView qualificationDriverImage,//网约车证件照片
					qualificationImage,//网约车证件照片--清除按钮
					qualificationBgImage,//网约车背景图片
					qualificationCleanButton,//网约车资质 -- 清除按钮
					headBgImage;//头像信息未通过背景
	
	private LinearLayout qualificationAllLayout;//网约车Layout
	private LinearLayout qualificationLayout,//网约车 && 非网约车选择
					progressLayout,//进度条
					hintOneLayout,//引导栏
					idCardInfoLayout,//身份证信息
					driverCardInfoLayout,//驾驶证信息
					idCardFrontDelLayout,idCardBackDelLayout,//身份证证照--删除按钮
					driverCardFrontDelLayout,driverCardBackDelLayout;//驾驶证证照--删除按钮
	private ScrollView scrollView;
	
	private RoundImageView idCardFrontImage,idCardBackImage,//身份证照片
					driverCardFrontImage,driverCardBackImage;//驾驶证照片
	
	private ImageView headImage;//选择头像
	private TextView qualificationTipView;//网约车资格证窗口提示
	private TextView roadPermitCityView,//网约车证签发城市
					roadPermitIssueTimeView,//网约车证初次领证日期
					netLicenceStartTimeView,//网约车资格证开始日期
					netLicenceEndTimeView;//网约车资格证有效日期
	private EditText roadPermitNoEdit;//网约车证号
	/**
	 * Ride-hailing licence values loaded by fillDriverInfo; netLicenceImageUrl is also set by
	 * upload and cleared by its clear button, and validation needs it to be at least 5 characters
	 * long.
	 */
	private String netLicenceNo,      // 网约车驾驶员证号
    netLicenceStartTime,     // 网约车资格证发证时间
    netLicenceExpiryTime,  // 网约车资格证有效时间
    netLicenceIssueTime, // 网约车证初次领证日期
    netLicenceIssueCityName,  //网约车证签发地名
    netLicenceIssueCityId,  //网约车证签发地Id
    netLicenceImageUrl; //网约车证图片地址
	//用户上传图片 -- 图片地址
	private String avatarUrl = "",
					idCardFrontUrl = "", idCardBackUrl = "",
					licenceFrontUrl = "", licenceBackUrl = "";
	//服务端或缓存中的图片地址
	private String avatarCache,
					idCardFrontCache, idCardBackCache,
					licenceFrontCache, licenceBackCache;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each launch
	 * must use the matching code.
	 */
	private static final int REQUEST_LICENCE_CITY = 99;
	private static final int REQUEST_SERVICE_CITY = 112;
	private static final int REQUEST_IMAGE_SELECT = 111;
	private static final int REQUEST_CAPTURE = 1;
	private static final int REQUEST_OCR = 113;
	
	//头像
	private static final int FLAG_AVATAR = 1;
	//身份证正面
	private static final int FLAG_IDCARD_FRONT = 2;
	//身份证反面
	private static final int FLAG_IDCARD_BACK = 3;
	//驾驶证证正本正面
	private static final int FLAG_LICENCE_FRONT = 4;
	//驾驶证证副本背面
	private static final int FLAG_LICENCE_BACK = 8;
	/**
	 * Holds which image is being collected: 0 for the ride-hailing licence photo, or one of the
	 * FLAG_ constants. It is set in onClick before the permission flow and read later by select,
	 * uploadImage and onActivityResult, so it must not change while an upload is pending.
	 */
	private int currentImageType;//识别图片类型
	
	/**
	 * Taken from the "change" intent extra; a value of 1 only relabels the next button in
	 * initViews.
	 */
	private int changeFlag = 0;
	
	//是否允许网约车
	private boolean netLicenceEnabled = true;
	//双证城市列表
	private String doubleCardCities;
	//服务城市编号
	private String cityId;
	//双证资格证Bean
	private DoubleCardBean doubleCardBean;
	
	/**
	 * 注册状态，为 1 时信息只读
	 */
	private int registerStatus;

	//显示准驾车型选择框
	private void showDriverTypePopup() {
		// Builds a new popup each time and anchors it at the bottom of the window through
		// idCardInfoLayout; the option views are looked up in its content view after it is shown.
		driverTypePopup = new CustomPopup.Builder(this)
				.setLayout(R.layout.pop_regist_drivertype)
				.setFocusable(true)
				.setBackgroundAlpha(0.5f)
				.create()
				.showAtLocation(idCardInfoLayout, Gravity.BOTTOM, 0, 0);
		// 准驾车型选项
		View A1view = (View)driverTypePopup.getPopupWindow().getContentView().findViewById(R.id.A1);
		// Each option forwards to onClick, which writes the licence class text and dismisses this
		// popup.
		A1view.setOnClickListener(this);
		View B1view = (View)driverTypePopup.getPopupWindow().getContentView().findViewById(R.id.B1);
		B1view.setOnClickListener(this);
		View B2view = (View)driverTypePopup.getPopupWindow().getContentView().findViewById(R.id.B2);
		B2view.setOnClickListener(this);
		View C1view = (View)driverTypePopup.getPopupWindow().getContentView().findViewById(R.id.C1);
		C1view.setOnClickListener(this);
		View C2view = (View)driverTypePopup.getPopupWindow().getContentView().findViewById(R.id.C2);
		C2view.setOnClickListener(this);

		// The cancel id is shared with the sex popup, so onClick dismisses whichever of the two is
		// showing.
		View cancle = (View)driverTypePopup.getPopupWindow().getContentView().findViewById(R.id.cancle);
		cancle.setOnClickListener(this);
	}

	//保存信息 返回键
	private void saveAndExit(){
		// With registerStatus 1 the form is read-only, so nothing is written to the cache; in
		// every other case all fields are saved before finishing.
		if(registerStatus != 1){
			saveCache();
		}
		finish();
	}

	/**
	 * 检查相机权限
	 */
	private void checkCameraPermission(){
		// The explanation popup appears only when storage or camera access is missing, but the
		// permission request below runs either way; the photo dialog then opens from
		// onPermissionGranted.
		if(
		!XXPermissions.isHasPermission(this, Permission.Group.STORAGE) ||
		!XXPermissions.isHasPermission(this, Manifest.permission.CAMERA)) {
			showPermissionPopup(scrollView,"相机权限、存储权限 使用说明","用于访问摄像头和相册进行头像和证件图片压缩上传");
		}
		requestStoragePermissions();
	}

	//显示性别弹框
	private void showSexPopup() {
		// Same pattern as the driver type popup: a fresh popup each call, with the man, woman and
		// cancel views routed back to onClick.
		sexPopup = new CustomPopup.Builder(this)
				.setLayout(R.layout.pop_regist_sex)
				.setFocusable(true)
				.setBackgroundAlpha(0.5f)
				.create()
				.showAtLocation(idCardInfoLayout, Gravity.BOTTOM, 0, 0);
		
		View man = sexPopup.getPopupWindow().getContentView().findViewById(R.id.man);
		man.setOnClickListener(this);
		View woman = sexPopup.getPopupWindow().getContentView().findViewById(R.id.woman);
		woman.setOnClickListener(this);
		View cancle = sexPopup.getPopupWindow().getContentView().findViewById(R.id.cancle);
		cancle.setOnClickListener(this);
	}
	/**
	 * 显示时间选择
	 * @param view 显示的view
	 * @param type 年份范围： 0：1900 年至今年  1：今年至 2050 年
	 */
	private void showDatePicker(final TextView view,final int type, String title){
		// Created on first use and then reused for every date field, so the range, title and
		// listener below must be reset on each call.
		if(timePicker == null){
			timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
		}
		// Type 0 limits years to 1900 through the current year, which suits past dates such as
		// birth or first issue; type 1 runs from the current year to 2050, which suits expiry
		// dates. Any other type keeps the previous range.
		if(type == 0){
			//1900——至今年份
			timePicker.setRange(1900, Calendar.getInstance().get(Calendar.YEAR));
		}else if(type == 1){
			//今年——2050年
			timePicker.setRange(Calendar.getInstance().get(Calendar.YEAR), 2050);
		}
		// The picker always opens on today, whatever date the target field already shows.
		timePicker.setTime(new Date());
		timePicker.setPickerMode(type);
		timePicker.setCyclic(false);
		timePicker.setCancelable(true);
		
		timePicker.setTitle(title);
		
		// Replacing the listener on each call makes the chosen date land only in the view passed
		// here; isValidDate later expects this text to be exactly yyyy-MM-dd.
		timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			
			@Override
			public void onTimeSelect(Date date) {
				view.setText(TimeUtil.formatDay(date));
			}
		});
		timePicker.show();
	}
	/**
	 * 上传图片
	 * @param file
	 */
	private void uploadImage(File file){
		// The callback reads currentImageType when the response arrives, not when the request was
		// made, so that field picks which URL field and image view receive the result.
		ApiRequest request = new ApiRequest() {
			
			@Override
			public void onSuccess(JSONObject json) {
				// Expects a "data" object in the response; optString returns an empty string when
				// "url" is missing.
				JSONObject object = json.optJSONObject("data");
				String url = object.optString("url");
				// Avatar and ride-hailing licence uploads stop after showing the image, while the
				// four card images also start recognition: type "1" for both identity card sides
				// and "2" for both licence sides.
				switch (currentImageType) {
				case FLAG_AVATAR:
					avatarUrl = object.optString("url");
					Glide.with(RegisterMsgActivity.this).load(url).transform(new CircleTransform(RegisterMsgActivity.this)).into(headImage);
					break;
				case FLAG_IDCARD_FRONT:
					idCardFrontUrl = url;
					Glide.with(RegisterMsgActivity.this).load(idCardFrontUrl).centerCrop().into(idCardFrontImage);
					idCardFrontDelLayout.setVisibility(View.VISIBLE);
					//请求ocr识别
					recognizeOcr("1", idCardFrontUrl);
					break;
				case FLAG_IDCARD_BACK:
					idCardBackUrl = url;
					Glide.with(RegisterMsgActivity.this).load(idCardBackUrl).centerCrop().into(idCardBackImage);
					idCardBackDelLayout.setVisibility(View.VISIBLE);
					// The back side uses the same recognition type as the front; fillOcrResult
					// only overwrites fields with non-empty values, so the results of the two
					// sides add up instead of erasing each other.
					recognizeOcr("1", idCardBackUrl);
					break;
				case FLAG_LICENCE_FRONT:
					licenceFrontUrl = url;
					Glide.with(RegisterMsgActivity.this).load(licenceFrontUrl).centerCrop().into(driverCardFrontImage);
					driverCardFrontDelLayout.setVisibility(View.VISIBLE);
					recognizeOcr("2", licenceFrontUrl);
					break;
				case FLAG_LICENCE_BACK:
					licenceBackUrl = url;
					Glide.with(RegisterMsgActivity.this).load(licenceBackUrl).centerCrop().into(driverCardBackImage);
					driverCardBackDelLayout.setVisibility(View.VISIBLE);
					recognizeOcr("2", licenceBackUrl);
					break;
				// Type 0 is the ride-hailing licence photo; it is only shown and marked with a
				// background colour, with no recognition step.
				case 0://网约车证件照片

					netLicenceImageUrl = object.optString("url");
					Glide.with(RegisterMsgActivity.this).load(netLicenceImageUrl).centerCrop().into(qualificationDriverImage);
					qualificationDriverImage.setBackgroundColor(getResources().getColor(R.color.ly_registered_img_bg));
					qualificationImage.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
			@Override
			public void onError() {
			}
		};
		String url = "https://service.example/internalCarMerchantAppApi/v1/driver/regist/img";
		request.cancelTag(url);
		request.uploadAvatar(file);
		// The numeric currentImageType is sent as the upload "type" value, so the values of the
		// FLAG_ constants are part of the request.
		request.addParam("type", String.valueOf(currentImageType));

		request.request(this, true);
	}

	/**
	 * ● 提交个人信息
	 */
	private void submitProfile() {
		String gender;
		// Any text other than "男" becomes "F"; validateAndSubmit has already rejected an empty sex
		// field before this runs.
		if (sexView.getText().equals("男")) {
			gender = "M";
		} else {
			gender = "F";
		}
		// On success the local draft cache is cleared, the name is kept in the main prefs, and the
		// car step opens with source 1; this activity stays on the back stack.
		ApiRequest request = new ApiRequest() {

			@Override
			public void onSuccess(JSONObject json) {
				clearCache();
				
				getPrefs().edit().putString("name", nameEdit.getText().toString()).commit();
				Intent intent = new Intent(RegisterMsgActivity.this, ChangeCarActivity.class);
				intent.putExtra("source", 1);
				startActivity(intent);
			}

			@Override
			public void onError() {

			}
		};
		String url = "https://service.example/internalCarMerchantAppApi/v1/driver/regist/modifyProfile";
		request.cancelTag(url);
		request.addParam("avatar", avatarUrl);//头像地址
		request.addParam("cityName", serviceCityView.getText().toString());//服务城市名称
		request.addParam("cityId", cityId);//服务城市编号

		//缺省邀请码
		if(invitationCodeEdit.getText().toString().equals("")){
			// An empty invitation code is sent as the default "100000"; fillDriverInfo keeps the
			// field editable when it loads that same value.
			request.addParam("invitationCode", "100000");
		}else{
			request.addParam("invitationCode", invitationCodeEdit.getText().toString());//邀请码
		}
		request.addParam("idCardFront", idCardFrontUrl);//身份证正面
		request.addParam("idCardBack", idCardBackUrl);//身份证反面
		request.addParam("licencePhoto", licenceFrontUrl);//驾驶证正本
		request.addParam("licenceBackPhoto", licenceBackUrl);//驾驶证副本

		request.addParam("name", nameEdit.getText().toString());//真实姓名
		request.addParam("gender", gender);//性别
		request.addParam("birthday", birthView.getText().toString());//出生年月
		request.addParam("address", addressEdit.getText().toString());//身份证地址
		// The identity card, licence, archive and ride-hailing licence numbers are encrypted with
		// KEY before sending; all other fields go as plain text.
		request.addParam("idCard", AesUtil.encrypt(KEY, idCardNoEdit.getText().toString()));//身份证号码
		request.addParam("authority", authorityEdit.getText().toString());//发证机关
		// getIdCardExpiry and getLicenceExpiry turn the display text "长期" into "2100-01-01", so
		// the server always receives a date.
		request.addParam("idCardExpiryTime", getIdCardExpiry());//身份证有效日期
		request.addParam("licenceNo", AesUtil.encrypt(KEY, driverCardNoEdit.getText().toString()));//驾驶证号
		request.addParam("licenceNationality", countryView.getText().toString());//国籍
		request.addParam("licenceType", driverLicenceTypeView.getText().toString());//准驾车型
		request.addParam("licenceAcquireTime", licenceAcquireTimeView.getText().toString());//初次领证日期
		request.addParam("licenceArchiveNo", AesUtil.encrypt(KEY, archiveNoEdit.getText().toString()));//档案编号
		request.addParam("licenceExpiryTime", getLicenceExpiry());//驾驶证有效期

		// netLicenceEnabled starts true and changes only in switchQualificationMode, so these
		// fields are sent even when the yes/no choice was never shown.
		if (netLicenceEnabled) {
			request.addParam("netLicencePhoto", netLicenceImageUrl + "");//网约车证件照片
			request.addParam("netLicenceIssueCityName", netLicenceIssueCityName + "");//网约车证签发地名
			request.addParam("netLicenceNo", AesUtil.encrypt(KEY, roadPermitNoEdit.getText().toString()));//网约车证号
			request.addParam("netLicenceIssueTime", roadPermitIssueTimeView.getText().toString());//网约车证初次领证日期
			request.addParam("netLicenceExpiryTime", netLicenceEndTimeView.getText().toString());//网约车证有效日期
			request.addParam("netLicenceIssueCityId", netLicenceIssueCityId + "");//网约车证签发地Id
		} else {
			//非网约车 注意传空
			request.addParam("netLicencePhoto", "");//网约车证件照片
			request.addParam("netLicenceIssueCityName", "");//网约车证签发地名
			request.addParam("netLicenceNo", "");//网约车证号
			request.addParam("netLicenceIssueTime", "");//网约车证初次领证日期
			request.addParam("netLicenceExpiryTime", "");//网约车证有效日期
			request.addParam("netLicenceIssueCityId", "");//网约车证签发地Id
		}
		request.request(this, true);
	}
	/**
	 * 验证提交信息的合法性
	 */
	private void validateAndSubmit() {
		
		// Checks run from top to bottom and stop at the first failure with a toast. Failures in
		// the header or identity sections also scroll to the top or to idCardInfoLayout; licence
		// failures only toast.
		if(avatarUrl.equals("")){
			ToastUtil.showShort(this, "请上传头像");
			scrollView.smoothScrollTo(0,0);
			return;
		}
		if (serviceCityView.getText().toString().equals("")) {
			ToastUtil.showShort(this, "请选择服务城市");
			scrollView.smoothScrollTo(0,0);
			return;
		}

		// A city name without a usable id is rejected too: null, empty or "0" all fail, and "0" is
		// the value fillDriverInfo treats as no city from the server.
		if(cityId == null || cityId.length() < 1 || cityId.equals("0")){
			ToastUtil.showShort(this, "请选择服务城市");
			scrollView.smoothScrollTo(0,0);
			return;
		}
		
		if(invitationCodeEdit.getText().toString().equals("")){}
		if(idCardFrontUrl.equals("")){
			ToastUtil.showShort(this, "请上传身份证人像面");
			scrollView.smoothScrollTo(0,0);
			return;
		}
		if(idCardBackUrl.equals("")){
			ToastUtil.showShort(this, "请上传身份证国徽面");
			scrollView.smoothScrollTo(0,0);
			return;
		}
		if(nameEdit.getText().toString().equals("")){
			ToastUtil.showShort(this, "请输入真实姓名");
			scrollView.smoothScrollTo(0,idCardInfoLayout.getTop());
			return;
		}
		if(sexView.getText().toString().equals("")){
			ToastUtil.showShort(this, "请选择性别");
			scrollView.smoothScrollTo(0,idCardInfoLayout.getTop());
			return;
		}
		// An empty or malformed birth date fails here, for example a value of "1990-2-3" or
		// "1990-02-30".
		if(birthView.getText().toString().equals("") || !isValidDate(birthView.getText().toString())){
			ToastUtil.showShort(this, "请选择出生年月");
			scrollView.smoothScrollTo(0,idCardInfoLayout.getTop());
			return;
		}
		if(addressEdit.getText().toString().equals("")){}
		if(idCardNoEdit.getText().toString().equals("")){
			ToastUtil.showShort(this, "请输入身份证号");
			scrollView.smoothScrollTo(0,idCardInfoLayout.getTop());
			return;
		}
		if(authorityEdit.getText().toString().equals("")){}
		// A "长期" expiry passes because getIdCardExpiry turns it into "2100-01-01" before the
		// format check.
		if(getIdCardExpiry().equals("") || !isValidDate(getIdCardExpiry())){
			ToastUtil.showShort(this, "请确认身份证有效日期格式是否正确");
			scrollView.smoothScrollTo(0,idCardInfoLayout.getTop());
			return;
		}

		// Licence photos are checked only after all identity fields pass, so a user fixes the
		// identity section first.
		if(licenceFrontUrl.equals("")){
			ToastUtil.showShort(this, "请上传驾驶证正本本面");
			return;
		}
		if(licenceBackUrl.equals("")){
			ToastUtil.showShort(this, "请上传驾驶证副本本面");
			return;
		}

		if(driverCardNoEdit.getText().toString().equals("")){
			ToastUtil.showShort(this, "请输入驾驶证号");
			return;
		}

		if(driverLicenceTypeView.getText().toString().equals("")){
			ToastUtil.showShort(this, "请选择准驾车型");
			return;
		}
		if(licenceAcquireTimeView.getText().toString().equals("") || !isValidDate(licenceAcquireTimeView.getText().toString())){
			ToastUtil.showShort(this, "请选择初次领证日期");
			return;
		}
		if(archiveNoEdit.getText().toString().equals("")){
			ToastUtil.showShort(this, "请输入档案编号");
			return;
		}
		if(driverCardBeginTimeView.getText().toString().equals("") || !isValidDate(driverCardBeginTimeView.getText().toString())){}
		if(getLicenceExpiry().equals("") || !isValidDate(getLicenceExpiry())){
			ToastUtil.showShort(this, "请确认驾驶证有效日期格式是否正确");
			return;
		}

		// The ride-hailing checks apply only while netLicenceEnabled is true; the qualification
		// start date is not checked.
		if (netLicenceEnabled) {
			//请上传网约车证件照片
			if (this.netLicenceImageUrl == null || this.netLicenceImageUrl.length() < 5) {
				ToastUtil.showShort(this, "请上传网约车驾驶员证");
				return;
			}
			//请选择签发城市
			if (this.roadPermitCityView.getText().toString().length() < 1) {
				ToastUtil.showShort(this, "请选择签发城市");
				return;
			}

			//请输入驾驶员证号
			if (roadPermitNoEdit.getText().toString().length() < 1) {
				ToastUtil.showShort(this, "请输入驾驶员证号");
				return;
			}
			// 请选择初次领证日期
			if (roadPermitIssueTimeView.getText().toString().length() < 1) {
				ToastUtil.showShort(this, "请选择初次领证日期");
				return;
			}
			//请选择驾驶员证有效日期
			if (netLicenceEndTimeView.getText().toString().length() < 1) {
				ToastUtil.showShort(this, "请选择驾驶员证有效日期");
				return;
			}
		}

		// Runs only after every check above has passed.
		submitProfile();
	}
	/**
	 * 清除缓存信息
	 */
	private void clearCache(){
		// Removes the same cellphone-prefixed keys that saveCache writes, so a later visit after a
		// successful submit loads only server data; commit writes before returning.
		SharedPreferences prefs = getSharedPreferences("register_cache", MODE_PRIVATE);
		String key = getPrefs().getString("cellphone", "");
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key + "_name");
		editor.remove(key + "_gender");
		editor.remove(key + "_birthday");
		editor.remove(key + "_address");
		editor.remove(key + "_authority");
		editor.remove(key + "_num");
		editor.remove(key + "_expiryTime");
		editor.remove(key + "_licenceStartTime");
		editor.remove(key + "_licenceExpiryTime");
		editor.remove(key + "_city2");
		editor.remove(key + "_cityId");
		editor.remove(key + "_avatar_img");
		editor.remove(key + "_idCardFront");
		editor.remove(key + "_idCardBack");
		editor.remove(key + "_licencePhoto");
		editor.remove(key + "_licenceBackPhoto");
		editor.remove(key + "_licenceAcquireTime");
		editor.remove(key + "_licenceArchiveNo");
		editor.remove(key + "_invitationCode");
		editor.remove(key + "_licenceNo");
		editor.remove(key + "_licenceType");
		editor.remove(key + "_netLicenceNo");
		editor.remove(key + "_netLicenceStartTime");
		editor.remove(key + "_netLicenceExpiryTime");
		editor.remove(key + "_city_name");
		editor.remove(key + "_netLicenceIssueTime");
		editor.remove(key + "_city_id");
		editor.remove(key + "_driver_img");
		editor.commit();
	}
	/**
	 * 隐藏键盘
	 * @param view
	 */
	private void hideKeyboard(View view){
		// The keyboard is hidden only when the clicked view is attached to a window; focus is then
		// cleared from seven of the form's edit fields.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (view.getWindowToken() != null) {
           imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }
        invitationCodeEdit.clearFocus();
		nameEdit.clearFocus();
		addressEdit.clearFocus();
		idCardNoEdit.clearFocus();
		authorityEdit.clearFocus();
		
		driverCardNoEdit.clearFocus();
		archiveNoEdit.clearFocus();
	}
	/**
	 * 填充司机信息
	 * @param json
	 */
	private void fillDriverInfo(JSONObject json) {
		// Most text fields fall back to this value when neither the server nor the cache has data,
		// so a registered driver sees a single space instead of an empty field; image and id
		// fallbacks stay "".
		String placeholder = "";
		if(registerStatus == 1){
			//注册成功后占位符为空格
			placeholder = " ";
		}
		// Assumes the response holds "data" and "data.driverInfo" objects; doubleCardCities is a
		// comma list of city ids, or "0000".
		JSONObject dataObj  = json.optJSONObject("data");

		doubleCardCities = dataObj.optString("doubleCardCities");

		JSONObject object = dataObj.optJSONObject("driverInfo");
		PrefsStore prefs = new PrefsStore("register_cache", MODE_PRIVATE);
		// The prefs key is the cellphone from the main prefs; an empty cellphone gives keys such
		// as "_name". The ride-hailing fields below use optString with a cache fallback, which
		// applies only when the key is absent from driverInfo, so an empty server value still
		// wins.
		String key = getPrefs().getString("cellphone", "");
		//<editor-fold desc="【网约车证资格证信息】">
		// 网约车证件照片地址
		this.netLicenceImageUrl = object.optString("netLicencePhoto",prefs.getString(key + "_driver_img", ""));
		// 网约车证发证日期
		this.netLicenceStartTime = object.optString("netLicenceStartTime", prefs.getString(key + "_netLicenceStartTime",placeholder));
		// 网约车证有效日期
		this.netLicenceExpiryTime = object.optString("netLicenceExpiryTime", prefs.getString(key + "_netLicenceExpiryTime",placeholder));
		// 网约车证签发城市
		this.netLicenceIssueCityName = object.optString("netLicenceIssueCityName", prefs.getString(key + "_city_name",placeholder));
		//  网约车证签发地Id
		this.netLicenceIssueCityId = object.optString("netLicenceIssueCityId", prefs.getString(key + "_city_id", ""));
		// 网约车证号
		this.netLicenceNo = AesUtil.decrypt(RegisterMsgActivity.KEY, object.optString("netLicenceNo"));
		//  网约车证初次领取日期
		this.netLicenceIssueTime = object.optString("netLicenceIssueTime", prefs.getString(key + "_netLicenceIssueTime",placeholder));


		// The licence image is shown only when its URL is longer than 2 characters; its clear
		// button is hidden for registered drivers.
		if (this.netLicenceImageUrl.length() > 2) {
			this.qualificationImage.setVisibility(registerStatus == 1 ? View.INVISIBLE : View.VISIBLE);
			Glide.with(this)
					.load(this.netLicenceImageUrl)
					.transform(new CenterCrop(this), new RoundedCornerTransform(this, 10))
					.into(this.qualificationDriverImage);
		}
		if (this.netLicenceStartTime.length() > 2 || this.netLicenceExpiryTime.length() > 2) {
			this.qualificationCleanButton.setVisibility(registerStatus == 1 ? View.GONE : View.GONE);
		}

		// The ride-hailing licence number comes only from the decrypted server value, with no
		// cache fallback.
		this.roadPermitNoEdit.setText(this.netLicenceNo);
		this.netLicenceStartTimeView.setText(this.netLicenceStartTime);
		this.netLicenceEndTimeView.setText(this.netLicenceExpiryTime);
		this.roadPermitCityView.setText(this.netLicenceIssueCityName);
		this.roadPermitIssueTimeView.setText(this.netLicenceIssueTime);

		//</editor-fold>
		
		//<editor-fold desc="【图片】">
		avatarCache = object.optString("avatar", prefs.getString(key + "_avatar_img",""));
		
		// Unlike the ride-hailing fields, each image cache counts only as a candidate here; it
		// becomes the active upload URL below only when it is longer than 5 characters.
		idCardFrontCache = object.optString("idCardFront", prefs.getString(key + "_idCardFront",""));
		
		idCardBackCache = object.optString("idCardBack", prefs.getString(key + "_idCardBack",""));
		
		licenceFrontCache = object.optString("licencePhoto", prefs.getString(key + "_licencePhoto",""));
		
		licenceBackCache = object.optString("licenceBackPhoto", prefs.getString(key + "_licenceBackPhoto",""));
		
		//</editor-fold>
		
		//<editor-fold desc="【用户信息】">
		String name; //用户姓名
		// From here on, an empty server value also falls back to the cache, not just a missing
		// key.
		if(!object.optString("name","").equals("")){
			name = object.optString("name","");
		}else{
			name = prefs.getString(key + "_name", placeholder);
		}

		// 身份证号：服务端返回时解密显示
		String idCard;
		// The server sends the identity number encrypted, but the cache holds it as plain text, so
		// only the server branch decrypts.
		if(!object.optString("idCard","").equals("")){
			idCard =AesUtil.decrypt(RegisterMsgActivity.KEY, object.optString("idCard"));
		}else{
			idCard =  prefs.getString(key + "_num", placeholder);
		}

		//性别标识
		String gender ;
		// The server sends "M" or "F", while the cache holds the sexView text; only "M" and "F"
		// are mapped to a label at the end of this method.
		if(!object.optString("gender","").equals("")){
			gender = object.optString("gender","");
		}else{
			gender = prefs.getString(key + "_gender", placeholder);
		}

		String invitationCode ;//邀请码
		if(!object.optString("invitationCode","").equals("")){
			invitationCode = object.optString("invitationCode","");
		}else{
			invitationCode = prefs.getString(key + "_invitationCode","");
		}


		String cityName ;

		// The cache is used only when the server sends exactly "0"; a missing key gives "", which
		// is not "0", so cityId becomes "" and the cache is skipped.
		if(!object.optString("cityId","").equals("0")){
			cityId = object.optString("cityId","");
		}else{
			cityId = prefs.getString(key + "_cityId","");
		}

		// 服务城市为双证城市时隐藏网约车资质选择
		if(!StringUtil.isEmpty(cityId) && !"0".equals(cityId) && registerStatus == 0){
			// For an unregistered driver in a dual-certificate city, the yes/no choice is hidden.
			// For example, with doubleCardCities "12,34" and cityId "34" it becomes invisible, and
			// with "0000" it is hidden for every city.
			if(!StringUtil.isEmpty(doubleCardCities) && ("0000".equals(doubleCardCities)||Arrays.asList(doubleCardCities.split(",")).contains(cityId))){
				qualificationLayout.setVisibility(View.INVISIBLE);
			}else{
				qualificationLayout.setVisibility(View.VISIBLE);
			}
		}
		if(!object.optString("cityName","").equals("")){
			cityName = object.optString("cityName","");
		}else{
			cityName = prefs.getString(key + "_city2", placeholder);
		}

		String archiveNo;//驾驶证档案编码
		if(!object.optString("licenceArchiveNo","").equals("")){
			// Encrypted on the server like the identity and licence numbers, so only the server
			// branch decrypts.
			archiveNo = AesUtil.decrypt(RegisterMsgActivity.KEY, object.optString("licenceArchiveNo"));
		}else{
			archiveNo = prefs.getString(key + "_licenceArchiveNo", placeholder);
		}



		//初次领证日期
		String acquireTime ;
		if(!object.optString("licenceAcquireTime","").equals("")){
			acquireTime = object.optString("licenceAcquireTime","");
		}else{
			acquireTime = prefs.getString(key + "_licenceAcquireTime", placeholder);
		}

		//身份证过期时间
		String idCardExpiryTime ;
		if(!object.optString("idCardExpiryTime","").equals("")){
			idCardExpiryTime = object.optString("idCardExpiryTime","");
		}else{
			idCardExpiryTime = prefs.getString(key + "_expiryTime", placeholder);
		}

		//licenceStartTime:驾驶证有效开始时间
		//licenceExpiryTime:驾驶证有效结束时间
		String licenceStartTime;
		if(!object.optString("licenceStartTime","").equals("")){
			licenceStartTime = object.optString("licenceStartTime","");
		}else{
			licenceStartTime = prefs.getString(key + "_licenceStartTime", placeholder);
		}
		String licenceExpiryTime ;
		if(!object.optString("licenceExpiryTime","").equals("")){
			licenceExpiryTime = object.optString("licenceExpiryTime","");
		}else{
			licenceExpiryTime = prefs.getString(key + "_licenceExpiryTime", placeholder);
		}
		String birthday;//出生年月
		if(!object.optString("birthday","").equals("")){
			birthday = object.optString("birthday","");
		}else{
			birthday = prefs.getString(key + "_birthday", placeholder);
		}
		String address;//地址
		if(!object.optString("address","").equals("")){
			address = object.optString("address","");
		}else{
			address = prefs.getString(key + "_address", placeholder);
		}
		String authority;//身份证发证机关
		if(!object.optString("authority","").equals("")){
			authority = object.optString("authority","");
		}else{
			authority = prefs.getString(key + "_authority", placeholder);
		}
		String licenceNo;
		if(!object.optString("licenceNo","").equals("")){
			licenceNo = AesUtil.decrypt(RegisterMsgActivity.KEY, object.optString("licenceNo"));
		}else{
			licenceNo = prefs.getString(key + "_licenceNo", placeholder);
		}
		String licenceType;
		if(!object.optString("licenceType","").equals("")){
			licenceType = object.optString("licenceType","");
		}else{
			licenceType = prefs.getString(key + "_licenceType", placeholder);
		}
		//</editor-fold>
		
		//<editor-fold desc="【加载图片】">
		if(avatarCache.length() > 5){
			// Cached or server images longer than 5 characters become the active URLs, so
			// validation passes without a new upload; the delete buttons and the matching info
			// section are revealed as well.
			avatarUrl = avatarCache;
			Glide.with(this).load(avatarUrl).transform(new CircleTransform(this)).into(headImage);
		}
		
		if(idCardFrontCache.length() > 5){
			idCardFrontUrl = idCardFrontCache;
			Glide.with(this).load(idCardFrontUrl).into(idCardFrontImage);
			idCardFrontDelLayout.setVisibility(View.VISIBLE);
			idCardInfoLayout.setVisibility(View.VISIBLE);
		}
		if(idCardBackCache.length() > 5){
			idCardBackUrl = idCardBackCache;
			Glide.with(this).load(idCardBackUrl).into(idCardBackImage);
			idCardBackDelLayout.setVisibility(View.VISIBLE);
			idCardInfoLayout.setVisibility(View.VISIBLE);
		}
		if(licenceFrontCache.length() > 5){
			licenceFrontUrl = licenceFrontCache;
			Glide.with(this).load(licenceFrontUrl).into(driverCardFrontImage);
			driverCardFrontDelLayout.setVisibility(View.VISIBLE);
			driverCardInfoLayout.setVisibility(View.VISIBLE);
		}
		if(licenceBackCache.length() > 5){
			licenceBackUrl = licenceBackCache;
			Glide.with(this).load(licenceBackUrl).into(driverCardBackImage);
			driverCardBackDelLayout.setVisibility(View.VISIBLE);
			driverCardInfoLayout.setVisibility(View.VISIBLE);
		}
		//</editor-fold>
		
		//<editor-fold desc="【设置信息】">
		if(gender.equals("M")){
			// Any other gender value leaves sexView unchanged.
			sexView.setText("男");
		} else if(gender.equals("F")){
			sexView.setText("女");
		}
		nameEdit.setText(name);
		idCardNoEdit.setText(idCard);
		// Maps "2100-01-01" back to "长期" for display, the reverse of getIdCardExpiry.
		showIdCardEndTime(idCardExpiryTime);
		driverCardBeginTimeView.setText(licenceStartTime);
		showDriverCardEndTime(licenceExpiryTime);


		// A code that is non-empty and not the default "100000" locks the field. For example, a
		// code of "ABC" cannot be edited, while "100000" or "" can.
		invitationCodeEdit.setText(invitationCode);
		//邀请码不为空且不等于缺省值时不能编辑
		if(!StringUtil.isEmpty(invitationCode) && !invitationCode.equals("100000")){
			invitationCodeEdit.setText(invitationCode);
			invitationCodeEdit.setEnabled(false);
		}
		if(invitationCode.equals("") || invitationCode.equals(" ")){
        }else if(invitationCode.equals("100000")){
        }

		serviceCityView.setText(cityName);
		archiveNoEdit.setText(archiveNo);
		licenceAcquireTimeView.setText(acquireTime);
		birthView.setText(birthday);
		addressEdit.setText(address);
		authorityEdit.setText(authority);
		driverCardNoEdit.setText(licenceNo);
		driverLicenceTypeView.setText(licenceType);
		//</editor-fold>
		
		//<editor-fold desc="【注册成功信息填充】">
		if(registerStatus == 1){
			//注册成功
			// 身份证正反面暂无点击事件
			idCardFrontDelLayout.setVisibility(View.GONE);
			// Registered drivers lose the delete buttons that the image loading above just
			// revealed.
			idCardBackDelLayout.setVisibility(View.GONE);
			// 驾照正反面暂无点击事件
			driverCardFrontDelLayout.setVisibility(View.GONE);
			driverCardBackDelLayout.setVisibility(View.GONE);
			// 头像照片
			if(object.optInt("avatarStatus", 4) == 3){
				// Any avatarStatus other than 3, including a missing value (read as 4), shows the
				// tip and background and keeps the head image clickable so a new avatar can be
				// uploaded.
				headBgImage.setVisibility(View.GONE);
				headTipView.setVisibility(View.GONE);
				headImage.setEnabled(false);
			}else{
				headBgImage.setVisibility(View.VISIBLE);
				headTipView.setVisibility(View.VISIBLE);
				headImage.setEnabled(true);
			}
		}
		//</editor-fold>

	}
	/**
     * 填充 OCR 识别结果
     * @param json 请求返回数据
     * @param type 识别类型 1：身份证信息  2：驾驶证信息
     */
    private void fillOcrResult(JSONObject json,String type) {
        // A response without "data" changes nothing.
        JSONObject data = json.optJSONObject("data");
        if(data == null){
        	return;
        }

        //<editor-fold desc="【ocr信息获取】">
        String birthday = data.optString("birthday");
        
        String gender = data.optString("gender");
        
        String address = data.optString("address");
        
        String name = data.optString("name");
        
        // Card numbers come back encrypted and are decrypted with KEY before display.
        String idCard = AesUtil.decrypt(RegisterMsgActivity.KEY, data.optString("idCard"));
        
        data.optString("nation");
        
        String authority = data.optString("authority");
        
        String idCardExpiryTime = data.optString("idCardExpiryTime");
        
        String licenceNo = AesUtil.decrypt(RegisterMsgActivity.KEY, data.optString("licenceNo"));
        
        // A missing nationality defaults to "中国", so a licence result that lacks it still fills
        // countryView.
        String licenceNationality = data.optString("licenceNationality","中国");
        
        String licenceType = data.optString("licenceType");
        
        String licenceAcquireTime = data.optString("licenceAcquireTime");
        
        String licenceExpiryTime = data.optString("licenceExpiryTime");
        
        String licenceStartTime = data.optString("licenceStartTime");
        
        String archiveNo = AesUtil.decrypt(RegisterMsgActivity.KEY, data.optString("licenceArchiveNo"));

        //</editor-fold>
        
        //<editor-fold desc="【信息填充】">

        if(!(null==birthday || birthday.equals(""))){
        	// Each value is written only when non-empty, so fields that one card side does not
        	// contain keep the values read from the other side or typed by the user.
        	birthView.setText(birthday);
        }
        if(!(null==gender || gender.equals(""))){
        	// The recognised gender text is written as is, without the "M"/"F" mapping used in
        	// fillDriverInfo.
        	sexView.setText(gender);
        }
        if(!(null==address ||	address.equals(""))){
        	addressEdit.setText(address);
        }
        if(!(null==name || name.equals(""))){
        	nameEdit.setText(name);
        }
        
        if(!(null==idCard || idCard.equals(""))){
        	idCardNoEdit.setText(idCard);
        }
        if(!(null==authority || authority.equals(""))){
        	authorityEdit.setText(authority);
        }
        if(!(null==idCardExpiryTime  || idCardExpiryTime.equals(""))){
        	showIdCardEndTime(idCardExpiryTime);
        }
        if(!(null==licenceNo || licenceNo.equals(""))){
        	driverCardNoEdit.setText(licenceNo);
        }
        
        if(!(null==licenceNationality || licenceNationality.equals(""))){
        	countryView.setText(licenceNationality);
        }
        if(!(null==licenceType || licenceType.equals(""))){
        	driverLicenceTypeView.setText(licenceType);
        }
        if(!(null==licenceAcquireTime || licenceAcquireTime.equals(""))){
        	licenceAcquireTimeView.setText(licenceAcquireTime);
        }
        if(!(null==licenceExpiryTime || licenceExpiryTime.equals(""))){
        	showDriverCardEndTime(licenceExpiryTime);
        }
        if(!(null==licenceStartTime|| licenceStartTime.equals(""))){
        	driverCardBeginTimeView.setText(licenceStartTime);
        }
        
        if(!(null==archiveNo || archiveNo.equals(""))){
        	archiveNoEdit.setText(archiveNo);
        }
        //</editor-fold>

        //<editor-fold desc="【视图切换】">
        if(type.equals("1")){ //身份证正反面
			// The identity or licence section starts hidden in initViews and is revealed once its
			// first recognition result arrives.
			idCardInfoLayout.setVisibility(View.VISIBLE);
        }else if(type.equals("2")){ //驾照正反面
			driverCardInfoLayout.setVisibility(View.VISIBLE);
        }
        //</editor-fold>
    }

	/**
	 * 压缩图片后上传
	 * @param file
	 */
	private void compressAndUpload(File file){
		// The compressed file is uploaded on success; on failure the user sees a toast and no
		// upload happens.
		ImageCompressor.with(this)
			.load(file)
			.setCompressListener(new CompressListener() {

				@Override
				public void onSuccess(File file) {
					//压缩成功
					uploadImage(file);
				}
				@Override
				public void onStart() {
					
				}

				@Override
				public void onError(Throwable e) {
					//压缩失败
					Toast.makeText(RegisterMsgActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
				}
			}).launch();
	}

	/**
	 * Turns "长期" into "2100-01-01", the reverse of showDriverCardEndTime; for example "长期" becomes
	 * "2100-01-01" and "2030-05-01" stays as it is.
	 */
	private String getLicenceExpiry() {
		String result = driverCardEndTimeView.getText().toString();
		if (result.equals("长期")) {
			result = "2100-01-01";
		}
		return result;
	}

	/**
	 * Same conversion as getLicenceExpiry, applied to the identity card expiry text.
	 */
	private String getIdCardExpiry() {
		String result = idCardEndTimeView.getText().toString();
		if (result.equals("长期")) {
			result = "2100-01-01";
		}
		return result;
	}

	// 加载注册相关信息
	private void loadDriverInfo() {
		// Runs once from onCreate after initViews, because fillDriverInfo writes into the views;
		// on error the form keeps the empty state that initViews set up.
		String url = "https://service.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo";
		ApiRequest request = new ApiRequest() {
			@Override
			public void onSuccess(JSONObject json) {
				fillDriverInfo(json);
			}
			@Override
			public void onError() {
			}
		};
		request.cancelTag(url);
		// This request and recognizeOcr both pass the token through validate.
		request.validate(getToken());
		request.request(this, true);
	}

	// 初始化控件
	private void initViews() {

		//<editor-fold desc="【网约车视图】">
		qualificationAllLayout = (LinearLayout) findViewById(R.id.ll_register_qualification_all);
		// Every clickable view found here, and in the rest of this method, routes to onClick.
		qualificationBgImage = (ImageView) findViewById(R.id.iv_qualification_bg);
		qualificationLayout = (LinearLayout) findViewById(R.id.ll_register_qualification);
		qualificationNoButton = (TextView) findViewById(R.id.tv_register_qualification_no);
		qualificationYesButton = (TextView) findViewById(R.id.tv_register_qualification_yes);
		qualificationTipView = (TextView) findViewById(R.id.tv_qualification_5);
		qualificationDriverImage = (ImageView) findViewById(R.id.iv_qualification_driver);
		qualificationImage = (ImageView) findViewById(R.id.iv_qualification_img_1);
		roadPermitCityView = (TextView) findViewById(R.id.tv_reg_driver_city);
		roadPermitNoEdit = (EditText) findViewById(R.id.et_qualification_driver_num);
		roadPermitIssueTimeView = (TextView) findViewById(R.id.tv_reg_driver_create);
		netLicenceStartTimeView = (TextView) findViewById(R.id.tv_qualification_driver_start);
		netLicenceEndTimeView = (TextView) findViewById(R.id.tv_qualification_driver_end);
		qualificationCleanButton = (ImageView) findViewById(R.id.iv_qualification_driver_clean);

		qualificationCleanButton.setOnClickListener(this);
		netLicenceStartTimeView.setOnClickListener(this);
		netLicenceEndTimeView.setOnClickListener(this);
		roadPermitIssueTimeView.setOnClickListener(this);
		qualificationImage.setOnClickListener(this);
		roadPermitCityView.setOnClickListener(this);
		qualificationDriverImage.setOnClickListener(this);
		qualificationNoButton.setOnClickListener(this);
		qualificationYesButton.setOnClickListener(this);
		//</editor-fold>

		titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);
		titleText = (TextView) findViewById(R.id.tv_title_content);
		titleBar.setOnClickListener(this);
		// For registered drivers this title is replaced by setupQualificationReadonly further
		// down.
		titleText.setText("新用户注册");
		
		scrollView = (ScrollView) findViewById(R.id.sv);
		
		headImage = (ImageView) findViewById(R.id.headimg);
		serviceCityView = (TextView) findViewById(R.id.servicecity);
		
		invitationCodeEdit = (EditText) findViewById(R.id.company_no);
		
		idCardFrontImage = (RoundImageView) findViewById(R.id.idcard_up);
		idCardFrontDelLayout = (LinearLayout) findViewById(R.id.idcard_up_del);
		idCardBackImage = (RoundImageView) findViewById(R.id.idcard_down);
		idCardBackDelLayout = (LinearLayout) findViewById(R.id.idcard_down_del);
		idCardInfoLayout = (LinearLayout) findViewById(R.id.idcard_allmsg_ll);
		
		nameEdit = (EditText) findViewById(R.id.name);
		sexView = (TextView) findViewById(R.id.sex);
		birthView = (TextView) findViewById(R.id.birth);
		addressEdit = (EditText) findViewById(R.id.address);
		idCardNoEdit = (EditText) findViewById(R.id.idcard_no);
		authorityEdit = (EditText) findViewById(R.id.sendcard);
		idCardEndTimeView = (TextView) findViewById(R.id.idcard_endtime);
		
		
		driverCardFrontImage = (RoundImageView) findViewById(R.id.drivercard_up);
		driverCardFrontDelLayout = (LinearLayout) findViewById(R.id.drivercard_up_del);
		driverCardBackImage = (RoundImageView) findViewById(R.id.drivercard_down);
		driverCardBackDelLayout = (LinearLayout) findViewById(R.id.drivercard_down_del);
		driverCardInfoLayout = (LinearLayout) findViewById(R.id.drivercard_allmsg_ll);
		
		driverCardNoEdit = (EditText) findViewById(R.id.drivercard_no);
		countryView = (TextView) findViewById(R.id.country);
		driverLicenceTypeView = (TextView) findViewById(R.id.candriver_cartype);
		licenceAcquireTimeView = (TextView) findViewById(R.id.firstcard_time);
		archiveNoEdit = (EditText) findViewById(R.id.record_no);
		 //启用时间和过期时间
		driverCardBeginTimeView = (TextView) findViewById(R.id.drivercard_begintime);
		driverCardEndTimeView = (TextView) findViewById(R.id.drivercard_endtime);
		
		nextButton = (TextView) findViewById(R.id.next);

		headImage.setOnClickListener(this);
		serviceCityView.setOnClickListener(this);
		idCardFrontImage.setOnClickListener(this);
		idCardFrontDelLayout.setOnClickListener(this);
		idCardBackImage.setOnClickListener(this);
		idCardBackDelLayout.setOnClickListener(this);
		driverCardFrontImage.setOnClickListener(this);
		driverCardFrontDelLayout.setOnClickListener(this);
		driverCardBackImage.setOnClickListener(this);
		driverCardBackDelLayout.setOnClickListener(this);
		
		// The info sections and delete buttons start hidden; fillDriverInfo or recognition results
		// reveal them.
		idCardInfoLayout.setVisibility(View.GONE);
		driverCardInfoLayout.setVisibility(View.GONE);
		
		idCardFrontDelLayout.setVisibility(View.GONE);
		idCardBackDelLayout.setVisibility(View.GONE);
		driverCardFrontDelLayout.setVisibility(View.GONE);
		driverCardBackDelLayout.setVisibility(View.GONE);
		
		
		birthView.setOnClickListener(this);
		idCardEndTimeView.setOnClickListener(this);
		licenceAcquireTimeView.setOnClickListener(this);
		driverCardBeginTimeView.setOnClickListener(this);
		driverCardEndTimeView.setOnClickListener(this);
		sexView.setOnClickListener(this);
		driverLicenceTypeView.setOnClickListener(this);

		nextButton.setOnClickListener(this);
		// Relies on changeFlag being read in onCreate before this method runs.
		if (changeFlag == 1) {
			nextButton.setText("提交修改");
		}
		//【文案】
		progressLayout = (LinearLayout)findViewById(R.id.progress_ll);
		hintOneLayout = (LinearLayout)findViewById(R.id.hint1);
		cardTitleView = (TextView)findViewById(R.id.cardtitle);
		hintTwoView = (TextView)findViewById(R.id.hint2);
		hintThreeView = (TextView)findViewById(R.id.hint3);
		driverCardTitleView = (TextView)findViewById(R.id.drivercard_title);
		headBgImage = (ImageView)findViewById(R.id.headimg_bg);
		headTipView = (TextView)findViewById(R.id.headimg_tv);
		// Registered drivers get read-only fields and no qualification block at all. Others see
		// the block with the yes/no choice hidden until the service city is known not to be a
		// dual-certificate city.
		if(registerStatus == 1){
			setupQualificationReadonly();
			qualificationAllLayout.setVisibility(View.GONE);
		}else{
			qualificationAllLayout.setVisibility(View.VISIBLE);
			this.qualificationLayout.setVisibility(View.INVISIBLE);
		}
	}
	//格式校验 为日期
	private boolean isValidDate(String str) {
		// Anything not exactly 10 characters fails at once.
		if(str == null || str.length() != 10){
			return false;
		}
		boolean convertSuccess=true;
		// 指定日期格式为四位年/两位月份/两位日期，注意yyyy-MM-dd区分大小写；
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// The parse is lenient, so the formatted result must match the input exactly. For example,
		// "2020-02-30" parses to 1 March and formats as "2020-03-01", which does not match and so
		// fails.
		try {
			// 解析后重新格式化，与原串一致才算合法
			String sdate = format.format(format.parse(str));
	        convertSuccess = str.equals(sdate);
		} catch (Exception e) {
			// 解析异常说明格式不对
			convertSuccess=false;
		}
		return convertSuccess;
	}
	/**
	 * The type "1" (identity card) or "2" (licence) is captured by the callback so fillOcrResult
	 * knows which section to reveal.
	 */
	private void recognizeOcr(final String ocrType,String imageUrl){
		ApiRequest request = new ApiRequest() {

			@Override
			public void onSuccess(JSONObject json) {
				fillOcrResult(json,ocrType);
			}

			@Override
			public void onError() {

			}
		};
		String url = "https://service.example/internalCarMerchantAppApi/v1/driver/regist/ocr";
		request.cancelTag(url);
		request.validate(getToken());
		//ocr类型--1.身份证；2.驾驶证
		request.addParam("ocrType", ocrType);
		//图片地址
		request.addParam("imageUrl", imageUrl);
		request.request(this, true);
	}
	
	/**
	 * Called from initViews before loadDriverInfo. Edit fields lose focusability and picker fields
	 * are disabled; fillDriverInfo hides the delete buttons again after loading images.
	 */
	private void setupQualificationReadonly() {
		this.qualificationLayout.setVisibility(View.INVISIBLE);

		titleText.setText("个人信息");
		progressLayout.setVisibility(View.GONE);
		hintOneLayout.setVisibility(View.GONE);
		serviceCityView.setEnabled(false);
		invitationCodeEdit.setFocusable(false);
		// 身份证正反面暂无点击事件
		cardTitleView.setText("身份证照片");
		idCardFrontDelLayout.setVisibility(View.GONE);
		idCardBackDelLayout.setVisibility(View.GONE);
		hintTwoView.setVisibility(View.GONE);
		nameEdit.setFocusable(false);
		sexView.setEnabled(false);
		birthView.setEnabled(false);
		addressEdit.setEnabled(false);
		idCardNoEdit.setFocusable(false);
		authorityEdit.setFocusable(false);
		idCardEndTimeView.setEnabled(false);
		// 驾照正反面暂无点击事件
		driverCardFrontDelLayout.setVisibility(View.GONE);
		driverCardBackDelLayout.setVisibility(View.GONE);
		hintThreeView.setVisibility(View.GONE);
		driverCardTitleView.setText("驾驶证照片");
		driverCardNoEdit.setFocusable(false);
		driverLicenceTypeView.setEnabled(false);
		licenceAcquireTimeView.setEnabled(false);
		archiveNoEdit.setFocusable(false);
		driverCardBeginTimeView.setEnabled(false);
		driverCardEndTimeView.setEnabled(false);
		// 隐藏下一步
		nextButton.setVisibility(View.GONE);
		this.netLicenceStartTimeView.setEnabled(false);
		this.netLicenceEndTimeView.setEnabled(false);
		this.roadPermitIssueTimeView.setEnabled(false);
		this.roadPermitNoEdit.setEnabled(false);
		this.roadPermitCityView.setEnabled(false);
		this.qualificationTipView.setText("网约车驾驶员证");
	}

	/**
	 * Opens the full-size viewer with the image URL in the "url" extra.
	 */
	private void openImagePreview(final String url){
		Intent intent = new Intent(this,ImageTwoActivity.class);
		intent.putExtra("url",url);
		startActivity(intent);
	}
	/**
	 * "Yes" restores the ride-hailing values saved by the last "no" and re-enables the fields.
	 * "No" saves the current values into doubleCardBean, then clears and disables the fields. The
	 * start date field is neither saved nor disabled.
	 */
	private void switchQualificationMode(boolean isAllow) {
		if (isAllow) {
			// 变成 是
			this.qualificationYesButton.setBackground(getResources().getDrawable(R.drawable.mz_register_card_yes));
			this.qualificationYesButton.setTextColor(Color.parseColor("#FE5043"));

			this.qualificationNoButton.setBackground(getResources().getDrawable(R.drawable.mz_register_card_no));
			this.qualificationNoButton.setTextColor(Color.parseColor("#444444"));

			this.netLicenceEnabled = true;

			this.qualificationBgImage.setImageDrawable(getResources().getDrawable(R.drawable.ly_q_driver_two));
			this.qualificationDriverImage.setVisibility(View.VISIBLE);
			this.qualificationImage.setVisibility(View.VISIBLE);
			this.roadPermitCityView.setHint("请选择");
			this.roadPermitIssueTimeView.setHint("请选择");
			this.netLicenceEndTimeView.setHint("请选择");
			this.roadPermitNoEdit.setHint("请输入");

			this.roadPermitNoEdit.setEnabled(true);
			this.roadPermitCityView.setEnabled(true);
			this.roadPermitIssueTimeView.setEnabled(true);
			this.netLicenceEndTimeView.setEnabled(true);
			this.qualificationCleanButton.setVisibility(View.GONE);

			// The bean exists only after "no" has been pressed at least once, so the first "yes"
			// keeps whatever the fields hold.
			if (doubleCardBean != null) {
				this.roadPermitCityView.setText(doubleCardBean.getRoadPermitIssueCityName());
				this.roadPermitIssueTimeView.setText(doubleCardBean.getRoadPermitIssueTime());
				this.netLicenceEndTimeView.setText(doubleCardBean.getRoadPermitExpiryTime());
				this.roadPermitNoEdit.setText(doubleCardBean.getRoadPermitNo());
			}

		} else {
			// 变成 否
			// 网约车证号、签发城市、初次领证日期、资格证有效期置灰不可用，暂存后清空已填内容。

			this.netLicenceEnabled = false;
			this.qualificationYesButton.setBackground(getResources().getDrawable(R.drawable.mz_register_card_no));
			this.qualificationYesButton.setTextColor(Color.parseColor("#444444"));

			this.qualificationNoButton.setBackground(getResources().getDrawable(R.drawable.mz_register_card_yes));
			this.qualificationNoButton.setTextColor(Color.parseColor("#FE5043"));

			this.qualificationBgImage.setImageDrawable(getResources().getDrawable(R.drawable.ly_q_driver_two_no));
			this.qualificationDriverImage.setVisibility(View.INVISIBLE);
			this.qualificationImage.setVisibility(View.INVISIBLE);

			this.roadPermitNoEdit.setEnabled(false);
			this.roadPermitCityView.setEnabled(false);
			this.roadPermitIssueTimeView.setEnabled(false);
			this.netLicenceEndTimeView.setEnabled(false);
			this.qualificationCleanButton.setVisibility(View.GONE);

			// A new bean is built on every "no". Pressing "no" twice therefore saves the fields
			// after the first press cleared them, and a later "yes" restores empty values.
			doubleCardBean = new DoubleCardBean();

			doubleCardBean.setRoadPermitNo(this.roadPermitNoEdit.getText().toString());
			doubleCardBean.setRoadPermitExpiryTime(this.netLicenceEndTimeView.getText().toString());
			doubleCardBean.setRoadPermitIssueCityName(this.roadPermitCityView.getText().toString());
			doubleCardBean.setRoadPermitIssueTime(this.roadPermitIssueTimeView.getText().toString());


			this.roadPermitCityView.setHint("不可选择");
			this.roadPermitIssueTimeView.setHint("不可选择");
			this.netLicenceEndTimeView.setHint("不可选择");
			this.roadPermitNoEdit.setHint("不可输入");


			// Fields are cleared after saving, so validation and submit see empty values while
			// "no" is selected; submitProfile sends empty strings in that case anyway.
			this.roadPermitCityView.setText("");
			this.roadPermitIssueTimeView.setText("");
			this.netLicenceEndTimeView.setText("");
			this.roadPermitNoEdit.setText("");

		}
	}
	//保存基础信息
	private void saveCache(){
		// Writes the keys that fillDriverInfo reads and clearCache removes. It stores display
		// text, for example "男" for gender and the expiry dates after the "长期" to "2100-01-01"
		// conversion.
		SharedPreferences prefs = getSharedPreferences("register_cache", MODE_PRIVATE);
		String key = getPrefs().getString("cellphone", "");
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key + "_name", nameEdit.getText().toString());
		editor.putString(key + "_gender", sexView.getText().toString());
		editor.putString(key + "_birthday", birthView.getText().toString());
		editor.putString(key + "_address", addressEdit.getText().toString());
		editor.putString(key + "_authority", authorityEdit.getText().toString());
		editor.putString(key + "_num", idCardNoEdit.getText().toString());
		editor.putString(key + "_expiryTime", getIdCardExpiry());
		editor.putString(key + "_licenceStartTime", driverCardBeginTimeView.getText().toString());
		editor.putString(key + "_licenceExpiryTime", getLicenceExpiry());
		editor.putString(key + "_city2", serviceCityView.getText().toString());
		editor.putString(key + "_cityId", cityId);
		editor.putString(key + "_avatar_img", avatarUrl);
		editor.putString(key + "_idCardFront", idCardFrontUrl);
		editor.putString(key + "_idCardBack", idCardBackUrl);
		editor.putString(key + "_licencePhoto", licenceFrontUrl);
		editor.putString(key + "_licenceBackPhoto", licenceBackUrl);
		editor.putString(key + "_licenceAcquireTime", licenceAcquireTimeView.getText().toString());
		editor.putString(key + "_licenceArchiveNo", archiveNoEdit.getText().toString());
		editor.putString(key + "_invitationCode", invitationCodeEdit.getText().toString());
		editor.putString(key + "_licenceNo", driverCardNoEdit.getText().toString());
		editor.putString(key + "_licenceType", driverLicenceTypeView.getText().toString());
		editor.putString(key + "_driver_img", netLicenceImageUrl);
		editor.putString(key + "_netLicenceStartTime", netLicenceStartTimeView.getText().toString());
		editor.putString(key + "_netLicenceExpiryTime", netLicenceEndTimeView.getText().toString());
		editor.putString(key + "_city_name", roadPermitCityView.getText().toString());
		editor.putString(key + "_city_id", netLicenceIssueCityId);
		editor.putString(key + "_netLicenceNo", roadPermitNoEdit.getText().toString());
		editor.putString(key + "_netLicenceIssueTime", roadPermitIssueTimeView.getText().toString());
		editor.commit();
	}

	/**
	 * Shows "2100-01-01" as "长期", the reverse of getLicenceExpiry.
	 */
	private void showDriverCardEndTime(String endTime) {
		if (endTime.equals("2100-01-01")) {
			driverCardEndTimeView.setText("长期");
		} else {
			driverCardEndTimeView.setText(endTime);
		}
	}
	
	/**
	 * Shows "2100-01-01" as "长期", the reverse of getIdCardExpiry.
	 */
	private void showIdCardEndTime(String endTime) {
		if (endTime.equals("2100-01-01")) {
			idCardEndTimeView.setText("长期");
		} else {
			idCardEndTimeView.setText(endTime);
		}
	}

	/**
	 * The dialog is reused; its image, texts and listener are set again before every show.
	 */
	private void showOcrTip(int cardImage, String title, String content) {
		if(ocrTipDialog == null){
			ocrTipDialog = new BeginPhotoDialog(this);
		}
		ocrTipDialog.setCardImage(cardImage);
		ocrTipDialog.setContentText(content);
		ocrTipDialog.setTitleText(title);
		ocrTipDialog.setListener(this);
		ocrTipDialog.show();
	}

	@Override
	public void select(int position) {
		// Position 0 is camera, 1 is album and 2 is the OCR camera. currentImageType must already
		// be set by the onClick that started the flow.
		switch (position) {
		case 0://拍照
			// For the four card types, the camera option first shows a framing tip dialog instead
			// of opening the camera directly.
			if(currentImageType == FLAG_IDCARD_FRONT){
				showOcrTip(R.drawable.ocr_idcard_up,"身份证人像面","请将身份证人像面置于框内");
			}else if(currentImageType == FLAG_IDCARD_BACK){
				showOcrTip(R.drawable.ocr_idcard_down,"身份证国徽面","请将身份证国徽面置于框内");
			}else if(currentImageType == FLAG_LICENCE_FRONT){
				showOcrTip(R.drawable.ocr_drivercard_up,"驾驶证正本本面","请将驾驶证正本本面至于拍摄框内");
			}else if(currentImageType == FLAG_LICENCE_BACK){
				showOcrTip(R.drawable.ocr_drivercard_down,"驾驶证副本本面","请将驾驶证副本本面至于拍摄框内");
			}else{
				// Only the avatar and the ride-hailing licence photo (type 0) reach the system
				// camera; the photo path kept by captureManager is read back in onActivityResult.
				try {
					if (captureManager == null) {
						captureManager = new ImageCaptureManager(this);
					}
					Intent intent = captureManager.dispatchTakePictureIntent();
					startActivityForResult(intent, REQUEST_CAPTURE);
				} catch (IOException e) {
					Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			break;
			//从相册中选择
		case 1:
			// Single selection with the camera entry hidden; the chosen path is read back under
			// REQUEST_IMAGE_SELECT.
			PhotoPickerIntent intent = new PhotoPickerIntent(this);
			intent.setSelectModel(SelectModel.SINGLE);
			intent.setShowCarema(false); // 不显示拍照
			startActivityForResult(intent, REQUEST_IMAGE_SELECT);
			break;
		case 2://OCR 拍照识别
			// The OCR camera receives currentImageType and returns an image URL under REQUEST_OCR.
			Intent orc = new Intent(this,OCRCameraActivity.class);
			orc.putExtra("type",currentImageType);
				startActivityForResult(orc,REQUEST_OCR);

			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed results are ignored, so the form keeps its previous images and
		// values.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAPTURE: // 照相机程序返回的
				// captureManager is rebuilt if it is null here; without a current photo path
				// nothing is uploaded.
				if (captureManager == null) {
					captureManager = new ImageCaptureManager(this);
				}
				if (captureManager.getCurrentPhotoPath() != null) {
					captureManager.galleryAddPic();
					List<String> photos = new ArrayList<String>();
					photos.add(captureManager.getCurrentPhotoPath());
					// A captured photo goes through compression and then uploadImage, the same
					// path as an album pick.
					compressAndUpload(new File(captureManager.getCurrentPhotoPath()));
				}
				break;
			case REQUEST_IMAGE_SELECT:
				// A non-empty picker result uses the first path from the "select_result" extra; an
				// empty result shows the upload failure toast.
				ArrayList<String> list = PhotoPickerIntent.getSelectResult(this, intent);
				if(list != null && list.size() != 0){
					String photoPath = intent.getStringArrayListExtra("select_result").get(0);
					compressAndUpload(new File(photoPath));
				}else{
					ToastUtil.showShort(RegisterMsgActivity.this, "上传失败,请重试!");
				}

				break;
			// The service city id is replaced and the yes/no choice visibility is recalculated by
			// the same dual-certificate rule as fillDriverInfo, but without the registerStatus
			// check.
			case REQUEST_SERVICE_CITY:
				String city = intent.getStringExtra("name");
				cityId = intent.getStringExtra("id");
				serviceCityView.setText(city);
				if(!StringUtil.isEmpty(doubleCardCities)) {
					if("0000".equals(doubleCardCities)) {
						qualificationLayout.setVisibility(View.INVISIBLE);
					} else if(Arrays.asList(doubleCardCities.split(",")).contains(String.valueOf(cityId))) {
						qualificationLayout.setVisibility(View.INVISIBLE);
					} else {
						qualificationLayout.setVisibility(View.VISIBLE);
					}
				} else {
					qualificationLayout.setVisibility(View.VISIBLE);
				}
				break;
			// Keeps the issuing city name and id for submit and shows the name.
			case REQUEST_LICENCE_CITY:
				this.netLicenceIssueCityName = intent.getStringExtra("name");
				this.netLicenceIssueCityId = intent.getStringExtra("id");
				roadPermitCityView.setText(this.netLicenceIssueCityName);
				break;
			case REQUEST_OCR:
				// The OCR camera returns an image URL, so compression and upload are skipped and
				// recognition starts at once. Avatar and type 0 have no case here, so a URL
				// returned for them is not used.
				String url = intent.getStringExtra("url");
				switch (currentImageType){
					case FLAG_IDCARD_FRONT:
						idCardFrontUrl = url;
						Glide.with(this).load(idCardFrontUrl).centerCrop().into(idCardFrontImage);
						idCardFrontDelLayout.setVisibility(View.VISIBLE);
						//请求ocr识别
						recognizeOcr("1", idCardFrontUrl);
						break;
					case FLAG_IDCARD_BACK:
						idCardBackUrl = url;
						Glide.with(this).load(idCardBackUrl).centerCrop().into(idCardBackImage);
						idCardBackDelLayout.setVisibility(View.VISIBLE);
						recognizeOcr("1", idCardBackUrl);
						break;
					case FLAG_LICENCE_FRONT:
						licenceFrontUrl = url;
						Glide.with(this).load(licenceFrontUrl).centerCrop().into(driverCardFrontImage);
						driverCardFrontDelLayout.setVisibility(View.VISIBLE);
						recognizeOcr("2", licenceFrontUrl);
						break;
					case FLAG_LICENCE_BACK:
						licenceBackUrl = url;
						Glide.with(this).load(licenceBackUrl).centerCrop().into(driverCardBackImage);
						driverCardBackDelLayout.setVisibility(View.VISIBLE);
						recognizeOcr("2", licenceBackUrl);
						break;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 点击事件隐藏键盘
		this.hideKeyboard(v);
		// The keyboard has already been hidden for every click before the dispatch below.
		switch (v.getId()) {

			case R.id.tv_register_qualification_yes://网约车是
				switchQualificationMode(true);
				break;
			case R.id.tv_register_qualification_no://网约车否
				this.switchQualificationMode(false);
				break;
			case R.id.tv_reg_driver_city:
				Intent i1 = new Intent(this, SelectCityActivity.class);
				this.startActivityForResult(i1, REQUEST_LICENCE_CITY);
				break;
			case R.id.tv_reg_driver_create://网约车证--初次领证日期
				this.showDatePicker(roadPermitIssueTimeView, 0, "请选择日期");
				break;
			case R.id.tv_qualification_driver_start://网约车证--资格证-开始日期
				this.showDatePicker(netLicenceStartTimeView, 0, "请选择日期");
				break;
			case R.id.tv_qualification_driver_end://网约车证--资格证-结束日期
				this.showDatePicker(netLicenceEndTimeView, 1, "请选择日期");
				break;
			case R.id.iv_qualification_driver_clean://网约车证--清除资格证日期
				// Clears only the qualification start and end dates, not the licence number or
				// city.
				this.netLicenceStartTimeView.setText("");
				this.netLicenceEndTimeView.setText("");
				this.qualificationCleanButton.setVisibility(View.GONE);
				break;
			case R.id.iv_qualification_img_1://网约车证--清除 图片
				// Loading "" clears the displayed licence image and restores a transparent
				// background; validation then asks for a new upload.
				this.netLicenceImageUrl = "";
				Glide.with(this).load(this.netLicenceImageUrl).into(qualificationDriverImage);
				qualificationDriverImage.setBackgroundColor(getResources().getColor(R.color.float_transparent));
				this.qualificationImage.setVisibility(View.INVISIBLE);
				break;
			case R.id.iv_qualification_driver:
				// With a licence image present, a tap opens the preview; otherwise, unless the
				// form is read-only, it starts the upload flow with type 0.
				if (!StringUtil.isEmpty(this.netLicenceImageUrl)) {
					Intent intent = new Intent(this,ImageTwoActivity.class);
					intent.putExtra("url",this.netLicenceImageUrl);
					startActivity(intent);
				} else if (registerStatus != 1) {
					currentImageType = 0;
					this.checkCameraPermission();
				}
				break;
			case R.id.rl_title_black://标题栏退出
				this.saveAndExit();
				break;

			case R.id.headimg://头像上传
				currentImageType = FLAG_AVATAR;
				this.checkCameraPermission();
				break;
			case R.id.servicecity:
				Intent i = new Intent(this, SelectCityActivity.class);
				this.startActivityForResult(i, REQUEST_SERVICE_CITY);
				break;
			case R.id.sex:
				//选择性别
				this.showSexPopup();
				break;
			case R.id.man:
				sexPopup.getPopupWindow().dismiss();
				sexView.setText("男");
				break;
			case R.id.woman:
				sexPopup.getPopupWindow().dismiss();
				sexView.setText("女");
				break;
			case R.id.cancle:
				// Shared cancel id: whichever popup is showing gets dismissed, and the null checks
				// cover a popup that was never opened.
				if (null!=sexPopup && sexPopup.getPopupWindow().isShowing()){
					sexPopup.getPopupWindow().dismiss();
				}
				if (null!=driverTypePopup && driverTypePopup.getPopupWindow().isShowing()){
					driverTypePopup.getPopupWindow().dismiss();
				}
				break;
			case R.id.candriver_cartype:
				this.showDriverTypePopup();
				break;
			case R.id.A1:
				driverLicenceTypeView.setText("A1");
				driverTypePopup.getPopupWindow().dismiss();
				break;
			case R.id.B1:
				driverLicenceTypeView.setText("B1");
				driverTypePopup.getPopupWindow().dismiss();
				break;
			case R.id.B2:
				driverLicenceTypeView.setText("B2");
				driverTypePopup.getPopupWindow().dismiss();
				break;
			case R.id.C1:
				driverLicenceTypeView.setText("C1");
				driverTypePopup.getPopupWindow().dismiss();
				break;
			case R.id.C2:
				driverLicenceTypeView.setText("C2");
				driverTypePopup.getPopupWindow().dismiss();
				break;

			case R.id.birth://生日
				showDatePicker(birthView, 0, "出生年月");
				break;
			case R.id.idcard_endtime://身份证截止日期
				showDatePicker(idCardEndTimeView, 1, "有效日期");
				break;

			case R.id.drivercard_begintime:
				showDatePicker(driverCardBeginTimeView, 0, "起始日期");
				break;
			case R.id.drivercard_endtime:
				showDatePicker(driverCardEndTimeView, 1, "截止日期");
				break;
			case R.id.firstcard_time://领证日期
				showDatePicker(licenceAcquireTimeView, 0, "初次领证日期");
				break;
			
			case R.id.idcard_up://身份证正面
				// An empty URL starts the upload flow unless the form is read-only, in which case
				// nothing happens; an existing image opens the preview. The three other card
				// images follow the same rule.
				if(idCardFrontUrl.equals("")){
					if(registerStatus != 1){
						currentImageType = FLAG_IDCARD_FRONT;
						this.checkCameraPermission();
					}
				}else{
					//存在身份证正面信息
					this.openImagePreview(idCardFrontUrl);
				}
				break;
			case R.id.idcard_up_del://身份证正面--删除按钮
				// Clearing the URL makes validation ask for this side again; fields filled from
				// its recognition result are kept.
				idCardFrontUrl = "";
				idCardFrontImage.setImageDrawable(this.getResources().getDrawable(R.drawable.register_idcard_up));
				idCardFrontDelLayout.setVisibility(View.GONE);
				break;
			case R.id.idcard_down://身份证反面
				if(idCardBackUrl.equals("")){
					if(registerStatus != 1){
						currentImageType = FLAG_IDCARD_BACK;
						this.checkCameraPermission();
					}
				}else{
					//存在身份证反面信息
					this.openImagePreview(idCardBackUrl);
				}
				break;
			case R.id.idcard_down_del://身份证反面--删除按钮
				idCardBackUrl = "";
				idCardBackImage.setImageDrawable(this.getResources().getDrawable(R.drawable.register_idcard_down));
				idCardBackDelLayout.setVisibility(View.GONE);
				break;
			case R.id.drivercard_up://驾驶证照片正面
				if(licenceFrontUrl.equals("")){
					if(registerStatus != 1){
						currentImageType = FLAG_LICENCE_FRONT;
						this.checkCameraPermission();
					}
				}else{
					//存在驾驶证正面信息
					this.openImagePreview(licenceFrontUrl);
				}
				break;
			case R.id.drivercard_up_del://驾驶证照片正面--删除按钮
				licenceFrontUrl = "";
				driverCardFrontImage.setImageDrawable(this.getResources().getDrawable(R.drawable.register_drivercard_up));
				driverCardFrontDelLayout.setVisibility(View.GONE);
				break;
			case R.id.drivercard_down://驾驶证照片反面
				if(licenceBackUrl.equals("")){
					if(registerStatus != 1){
						currentImageType = FLAG_LICENCE_BACK;
						this.checkCameraPermission();
					}
				}else{
					//存在驾驶证反面信息
					this.openImagePreview(licenceBackUrl);
				}
				break;
			case R.id.drivercard_down_del://驾驶证照片反面--删除按钮
				licenceBackUrl = "";
				driverCardBackImage.setImageDrawable(this.getResources().getDrawable(R.drawable.register_drivercard_down));
				driverCardBackDelLayout.setVisibility(View.GONE);
				break;
			case R.id.next:
				// Submission happens only through validateAndSubmit, which calls submitProfile
				// after all checks pass.
				validateAndSubmit();
				break;
		}

		
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent extras are read before initViews, because initViews reads changeFlag and
		// registerStatus; loadDriverInfo runs last so its callback finds the views ready.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registermsg);
		// Adds this activity to the application-wide activity list kept by DomesticApplication.
		DomesticApplication.getInstance().addActivity(this);
		changeFlag = getIntent().getIntExtra("change", 0);
		registerStatus = getIntent().getIntExtra("status", 0);
		
		LogUtil.logWithTag(getClass().getSimpleName(), "status=" + registerStatus);
		initViews();
		loadDriverInfo();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same save-and-finish path as the title bar and returns false
		// instead of passing the key to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndExit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume; hideOrderButton comes from HomeActivity.
		hideOrderButton();
	}

	@Override
	public void onPermissionGranted() {
		// Reached after the permission request from checkCameraPermission. It opens the shared
		// photo dialog, whose choice comes back through select.
		super.onPermissionGranted();
		if(photoDialog == null){
			photoDialog = new PhotoSelectDialog(this);
		}
		photoDialog.show();
	}
}
