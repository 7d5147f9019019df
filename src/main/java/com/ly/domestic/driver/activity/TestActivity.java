/*
 * Serves as a developer test screen for switching and showing the backend environment and trying
 * out UI pieces. onCreate binds the views and labels the platform type held by
 * DomesticApplication. It also builds a ten-minute countdown and chains the et_1 and et_2
 * one-character inputs so focus moves forward on entry and back on deletion. All clicks go through
 * one onClick switch, and the environment buttons persist their choice via saveNetworkType into
 * the "config" preferences. A photo result with request code 1 is compressed and handed to the
 * uploader, and drive route results are logged step by step.
 */
package com.ly.domestic.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.photopicker.ImageCaptureManager;

import app.base.HomeActivity;
import app.dialog.OrderAskDialog;
import app.util.LogUtil;
import app.util.SoundPoolUtil;
import app.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import compress.ImageCompressor;
import compress.CompressListener;

/**
 * Implements the route search listener, but only the drive callback does any work.
 */
public class TestActivity extends HomeActivity implements
		View.OnClickListener, RouteSearch.OnRouteSearchListener {
	private Button btnNetworkQa;
	private Button btnNetworkTest;
	private Button btnNetworkOnline;
	private TextView testNetText;
	private TextView testTimeText;

	private RelativeLayout titleBlackLayout;
	private EditText ceshiInput;
	/**
	 * Created in onCreate with a 600000 ms span and a 1000 ms tick; its callbacks write to
	 * testNetText.
	 */
	private OrderCountdown countdownTimer;
	private Button btnEnd;
	private Button btnStart;
	SoundPoolUtil dataHelper;
	/**
	 * Created at the end of onCreate; onActivityResult reads its current photo path to find the
	 * captured image.
	 */
	private ImageCaptureManager mediaStorageManager;
	/**
	 * Counts down on testNetText, showing the whole seconds left and greying out and disabling the
	 * label when time runs out.
	 */
	public class OrderCountdown extends CountDownTimer {
		public OrderCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			testNetText.setBackgroundColor(getResources().getColor(R.color.huice));
			testNetText.setEnabled(false);
			testNetText.setText("接单(0秒)");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 599400 ms left shows as 599 seconds.
			testNetText.setText("接单    " + millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 将网络类型保存到share中
	 *
	 * @param type
	 */
	private void saveNetworkType(int type) {
		// commit() writes synchronously, so the chosen type is stored by the time the method
		// returns.
		SharedPreferences prefs = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		prefs.edit().putInt("network_type", type).commit();
	}

	/**
	 * Taken from the runtime class, so the tag follows whatever class the instance really is.
	 */
	private String logTag = getClass().getSimpleName();

	private boolean approve = true;

	OrderAskDialog uploader;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with request code 1 and a recorded photo path goes on;
		// cancelled or other results are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				if (mediaStorageManager.getCurrentPhotoPath() != null) {
					mediaStorageManager.galleryAddPic();
					List<String> mSelectPath =  new ArrayList<>();
					mSelectPath.add(mediaStorageManager.getCurrentPhotoPath());
					File file = new File(mediaStorageManager.getCurrentPhotoPath());
					// Compression starts on launch(); a successful result hands the compressed
					// file to uploader.submitPhoto, and a failure shows a retry toast instead.
					ImageCompressor.with(this).load(file).setCompressListener(new CompressListener() {
						@Override
						public void onSuccess(File file) {

							uploader.submitPhoto(file);
						}

						@Override
						public void onError(Throwable throwable) {
							Toast.makeText(TestActivity.this,"上传失败,请重试!",Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onStart() {

						}
					}).launch();
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Only views that onCreate registered with this listener can reach these cases.
		switch (v.getId()) {
			case R.id.btn_end:
				// Opens the navigation screen with fixed coordinates, an order id and a status,
				// packed into a nested Bundle under the "bundle" key rather than as top-level
				// extras.
				Intent intent = new Intent(this, AMapNaviActivity.class);
				Bundle bundle = new Bundle();
				bundle.putDouble("start_lat", 39.972686);
				bundle.putDouble("start_lng", 116.49798);
				bundle.putDouble("end_lat", 39.948795);
				bundle.putDouble("end_lng", 116.623312);
				bundle.putString("orderId", "123566545");
				bundle.putInt("status", 200);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				Thread loadingDataThread = new Thread();

				break;
			case R.id.btn_start:
				// Masks the second character of the input: "AB1234" becomes "A*1234", a single "A"
				// becomes "A*", and empty input becomes "*".
				String chepai = ceshiInput.getText().toString();
				String chepaiTest = "";
				if (chepai.length() > 1) {
					String before = chepai.substring(0, 1);
					String minus = "*";
					String after = chepai.substring(2);
					chepaiTest = before + minus + after;
				} else {
					chepaiTest = chepai + "*";
				}
				String beginTest = "请将 " + chepaiTest + " 的脸部放入识别框内识别";
				SpannableString spannableTest = new SpannableString(beginTest);
				// The span starts at 3 because the prefix "请将 " is three characters long; ending
				// at 3 plus the masked length colours exactly the masked plate, for example
				// indices 3 to 9 for "A*1234".
				spannableTest.setSpan(
						new ForegroundColorSpan(Color.parseColor("#FE5043")), 3,
						3 + chepaiTest.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				testNetText.setText(spannableTest);

				break;
			case R.id.rl_title_black:
				finish();
				break;
			case R.id.btn_network_qa:
				// Stores 3 but leaves the in-memory platform type unchanged; it only toasts and
				// logs the current type.
				saveNetworkType(3);
				ToastUtil.showShort(this, "第一个");
				LogUtil.logWithTag(logTag, DomesticApplication.getInstance().getPlatformType() + "----");
				break;
			case R.id.btn_network_test:

				startActivity(new Intent(TestActivity.this,UnregistMainActivity.class));

				break;
			case R.id.btn_network_online:

				// Updates both the stored preference and the in-memory platform type to 1, then
				// relabels the screen.
				saveNetworkType(1);
				DomesticApplication.getInstance().setPlatformType(1);
				testNetText.setText("当前环境：正式环境");
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		btnNetworkQa = (Button) findViewById(R.id.btn_network_qa);
		btnNetworkTest = (Button) findViewById(R.id.btn_network_test);
		btnNetworkOnline = (Button) findViewById(R.id.btn_network_online);
		btnStart = (Button) findViewById(R.id.btn_start);
		btnEnd = (Button)findViewById(R.id.btn_end);
		btnEnd.setOnClickListener(this);
		btnStart.setOnClickListener(this);
		testNetText = (TextView) findViewById(R.id.tv_test_net);
		testTimeText = (TextView) findViewById(R.id.tv_test_time);
		titleBlackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
		titleBlackLayout.setOnClickListener(this);
		dataHelper = new SoundPoolUtil();
		// Types 0 and 1 both show the production label, while 2 and 3 have their own labels; any
		// other value keeps the layout's text.
		if (DomesticApplication.getInstance().getPlatformType() == 0) {
			testNetText.setText("当前环境：正式环境");
		} else {
			int type = DomesticApplication.getInstance().getPlatformType();
			switch (type) {
				case 1:
					testNetText.setText("当前环境：正式环境");
					break;
				case 2:
					testNetText.setText("当前环境：预发环境");
					break;
				case 3:
					testNetText.setText("当前环境：QA环境");
					break;

			}
		}


		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);

		progressBar.setProgress( 0 - 1);

		btnNetworkQa.setOnClickListener(this);
		btnNetworkTest.setOnClickListener(this);
		btnNetworkOnline.setOnClickListener(this);
		ceshiInput = (EditText) findViewById(R.id.et_ceshi);
		// 600 * 1000 = 600000 ms, which is ten minutes ticking once a second.
		countdownTimer = new OrderCountdown(600 * 1000,
				1000);




		EditText et_1 = (EditText) findViewById(R.id.et_1);
		final EditText et_2 = (EditText) findViewById(R.id.et_2);
		final EditText et_3 = (EditText) findViewById(R.id.et_3);
		final EditText et_4 = (EditText) findViewById(R.id.et_4);
		final EditText et_5 = (EditText) findViewById(R.id.et_5);
		final EditText et_6 = (EditText) findViewById(R.id.et_6);
		final EditText et_7 = (EditText) findViewById(R.id.et_7);


		// et_1 allows two characters so that typing after an existing one still reaches
		// onTextChanged, which then trims the text to the newest character; the other fields are
		// capped at one.
		et_1.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(2)});
		et_2.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(1)});
		et_3.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(1)});
		et_4.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(1)});
		et_5.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(1)});
		et_6.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(1)});
		et_7.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(1)});
		et_1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				LogUtil.logWithTag("TextActivity", "beforeTextChanged---s=" + s.toString() + ",start=" + start + ",count=" + count +
						",after=" + after);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				LogUtil.logWithTag("TextActivity", "onTextChanged---s=" + s.toString() + ",start=" + start + ",count=" + count +
						",before=" + before);
				// 只保留最新输入的一个字符
				if (s.toString().length() > 1){

					// substring(1, 2) keeps the second character, so "ab" becomes "b"; setText
					// fires this watcher again with one character, which fails the check and ends
					// the re-entry.
					et_1.setText(s.toString().substring(1,2));

				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				LogUtil.logWithTag("TextActivity", "afterTextChanged---s=" + s.toString());
				// Any content moves focus to et_2, with the cursor at its end.
				if (s.toString().length() > 0) {
					et_2.requestFocus();
					et_2.setSelection(et_2.getText().length());
				}
			}
		});
		et_2.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				LogUtil.logWithTag("TextActivity", "beforeTextChanged---s=" + s.toString() + ",start=" + start + ",count=" + count +
						",after=" + after);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				LogUtil.logWithTag("TextActivity", "onTextChanged---s=" + s.toString() + ",start=" + start + ",count=" + count +
						",before=" + before);
				// Same newest-character trim as et_1.
				if (s.toString().length() > 1){
					et_2.setText(s.toString().substring(1,2));

				}

				// 删空后焦点回到前一个输入框
				if (s.toString().length() == 0){
					et_1.requestFocus();
					// The cursor is put at the end of et_1 so that the next backspace removes its
					// character.
					et_1.setSelection(et_1.getText().length());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				LogUtil.logWithTag("TextActivity", "afterTextChanged---s=" + s.toString());
				// Keeps focus on et_2 after entry, since no later field is chained from here.
				if (s.toString().length() > 0) {
					et_2.requestFocus();
					et_2.setSelection(et_2.getText().length());
				}
			}
		});


		mediaStorageManager = new ImageCaptureManager(TestActivity.this);
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int i) {
		// Only the first path is read, so the result must hold at least one. Each step's road is
		// logged, then the path count and the distance.
		List<DrivePath> paths = result.getPaths();
		DrivePath drivePath = paths.get(0);
		List<DriveStep> driveStep = drivePath.getSteps();
		for (int j = 0; j < driveStep.size(); j++) {
			DriveStep step = driveStep.get(j);

			LogUtil.logWithTag(logTag + "driveStep", "--" + step.getRoad());


		}
		LogUtil.logWithTag(logTag + "onDriveRouteSearched", "i = " + i + "--" + paths.size());
		LogUtil.logWithTag(logTag + "DrivePath", "--" + drivePath.getDistance());
	}

	/**
	 * The bus, ride and walk results are not used; these callbacks do nothing.
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

	}

	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

	}


}
