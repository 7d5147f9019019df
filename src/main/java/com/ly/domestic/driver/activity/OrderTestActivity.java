/*
 * Runs a staged readiness check before a driver can take orders. Network, car work status, GPS and
 * account freeze state are shown one after another, each behind a spinning icon. startCheck resets
 * every row to pending, starts a percentage timer and, after 1.5 s, requests driver info; the
 * outcome of that request decides the network row and fills workStatus and frozenStatus. From
 * there statusHandler chains the car, GPS and identity rows with 1.5 s delays, each step
 * scheduling the next, and the identity step ends the scan and shows an overall verdict from
 * allPassed. onResume and the title's right button both rerun the whole check.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.NavigationUtil;

import org.json.JSONObject;

public class OrderTestActivity extends HomeActivity implements View.OnClickListener {

	private RelativeLayout titleBar;
	private TextView titleText;
	private TextView rightTitleButton;

	private ImageView scanIcon;

	private TextView netLabel;
	private TextView netStatusText;
	private TextView openNetView;
	private ImageView netStatusIcon;

	private TextView carLabel;
	private TextView carStatusText;
	private TextView openCarView;
	private ImageView carStatusIcon;

	private TextView gpsLabel;
	private TextView gpsStatusText;
	private TextView openGpsView;
	private ImageView gpsStatusIcon;

	private TextView idLabel;
	private TextView idStatusText;
	private ImageView idStatusIcon;

	private TextView progressText;

	private LinearLayout totalStatusLayout;
	private ImageView totalStatusIcon;
	private TextView totalStatusText;

	private RotateAnimation scanAnimation;
	/**
	 * One instance is shared by all four row icons; each step clears it from the finished icon
	 * before starting it on the next.
	 */
	private RotateAnimation statusAnimation;

	/**
	 * Set true at the start of each check and cleared by any failing row; only showIdStatus reads
	 * it, to choose the summary.
	 */
	private boolean allPassed;

	private int workStatus; // 1 为正常，其他为收车
	private int frozenStatus; // 0、1 为正常，2 平台冻结，其他为司机静默

	// 依次展示各项检测结果：网络 -> 车辆(0) -> GPS(1) -> 身份(3)
	private Handler statusHandler = new Handler() {

		// Codes are sent only by the show methods themselves, so the chain advances one row per
		// message; a code without a case is ignored.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				showCarStatus();
				break;
			case 1:
				showGpsStatus();
				break;

			case 3:
				showIdStatus();
				break;
			}
			super.handleMessage(msg);
		}
	};
	private ProgressTimer progressTimer;

	/**
	 * A workStatus other than 1 marks the car as off duty, reveals its link and fails the overall
	 * result. If the response had no driverInfo, the reset value 0 from startCheck applies, so the
	 * car row fails.
	 */
	private void showCarStatus() {
		carStatusIcon.clearAnimation();
		carStatusIcon.setVisibility(View.GONE);
		if (workStatus == 1) {
			carStatusText.setText("正常");
			carStatusText.setTextColor(getResources().getColor(R.color.ly_present_error));

		} else {
			carStatusText.setText("收车");
			carStatusText.setTextColor(getResources().getColor(R.color.ly_present_error));
			openCarView.setVisibility(View.VISIBLE);
			allPassed = false;
		}
		carStatusText.setVisibility(View.VISIBLE);
		// Turns the GPS row active and spinning, then schedules code 1 so showGpsStatus runs 1.5 s
		// later.
		gpsLabel.setTextColor(getResources().getColor(R.color.ordertest_black));
		gpsStatusText.setVisibility(View.GONE);
		gpsStatusIcon.setVisibility(View.VISIBLE);
		gpsStatusIcon.startAnimation(statusAnimation);
		Message msg = Message.obtain();
		msg.what = 1;
		statusHandler.sendMessageDelayed(msg, 1500);
	}

	private void showGpsStatus() {
		gpsStatusIcon.clearAnimation();
		gpsStatusIcon.setVisibility(View.GONE);
		// GPS is read from the device at this moment, not from the server response.
		if (NavigationUtil.isGpsEnabled(this)) {
			gpsStatusText.setText("正常");
			gpsStatusText.setTextColor(getResources().getColor(R.color.ly_present_error));
		} else {
			gpsStatusText.setText("GPS异常");
			gpsStatusText.setTextColor(getResources().getColor(R.color.ly_present_error));
			openGpsView.setVisibility(View.VISIBLE);
			allPassed = false;
		}
		gpsStatusText.setVisibility(View.VISIBLE);
		idLabel.setTextColor(getResources().getColor(R.color.ordertest_black));
		idStatusText.setVisibility(View.GONE);
		idStatusIcon.setVisibility(View.VISIBLE);
		idStatusIcon.startAnimation(statusAnimation);
		Message msg = Message.obtain();
		msg.what = 3;
		statusHandler.sendMessageDelayed(msg, 1500);
	}

	private void showIdStatus() {
		idStatusIcon.clearAnimation();
		idStatusIcon.setVisibility(View.GONE);
		// optInt yields 0 when the frozen key is absent, and startCheck presets 1 for a response
		// without driverInfo, so both cases land in a passing branch.
		if (frozenStatus == 0) {
			idStatusText.setText("正常");
			idStatusText.setTextColor(getResources().getColor(R.color.ly_present_error));
		} else if (frozenStatus == 1) {
			idStatusText.setText("正常");
			idStatusText.setTextColor(getResources().getColor(R.color.ly_present_error));
		} else if (frozenStatus == 2) {
			idStatusText.setText("平台冻结");
			idStatusText.setTextColor(getResources().getColor(R.color.ly_present_error));
			allPassed = false;
		} else {
			idStatusText.setText("司机静默");
			idStatusText.setTextColor(getResources().getColor(R.color.ly_present_error));
			allPassed = false;
		}
		idStatusText.setVisibility(View.VISIBLE);
		// This is the last step: it stops the scan spinner and hides the progress text whatever
		// the timer shows, then reveals the summary and the retry button that startCheck hid.
		scanIcon.clearAnimation();
		scanIcon.setVisibility(View.GONE);
		progressText.setVisibility(View.GONE);
		if (allPassed) {
			totalStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ordertest_normal));
			totalStatusText.setText("状态正常");
			totalStatusText.setTextColor(getResources().getColor(R.color.white));
		} else {
			totalStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ordertest_exception2));
			totalStatusText.setText("状态异常");
			totalStatusText.setTextColor(getResources().getColor(R.color.white));
		}
		totalStatusLayout.setVisibility(View.VISIBLE);
		rightTitleButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Entry to the chain, called only from the driver-info callbacks: true when the response
	 * carried a data object, false when that object is missing or the request fails.
	 */
	private void showNetworkStatus(boolean showStatus) {
		netStatusIcon.clearAnimation();
		netStatusIcon.setVisibility(View.GONE);
		if (showStatus) {
			netStatusText.setText("正常");
			netStatusText.setTextColor(getResources().getColor(R.color.ly_present_error));
		} else {
			netStatusText.setText("网络异常");
			netStatusText.setTextColor(getResources().getColor(R.color.ly_present_error));
			openNetView.setVisibility(View.VISIBLE);
			allPassed = false;
		}
		netStatusText.setVisibility(View.VISIBLE);
		carLabel.setTextColor(getResources().getColor(R.color.ordertest_black));
		carStatusText.setVisibility(View.GONE);
		carStatusIcon.setVisibility(View.VISIBLE);
		carStatusIcon.startAnimation(statusAnimation);
		Message msg = Message.obtain();
		msg.what = 0;
		statusHandler.sendMessageDelayed(msg, 1500);
	}

	private void initAnimations() {
		// Both spinners turn linearly and without end about their own centre (pivot at 0.5 of
		// width and height); the scan icon takes 2 s per turn, the row icons 1 s.
		scanAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator scanIn = new LinearInterpolator();
		scanAnimation.setInterpolator(scanIn);
		scanAnimation.setDuration(2 * 1000);
		scanAnimation.setRepeatCount(Animation.INFINITE);
		scanAnimation.setFillAfter(true);
		scanAnimation.setStartOffset(10);
		statusAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator linIn = new LinearInterpolator();
		statusAnimation.setInterpolator(linIn);
		statusAnimation.setDuration(1 * 1000);
		statusAnimation.setRepeatCount(Animation.INFINITE);
		statusAnimation.setFillAfter(true);
		statusAnimation.setStartOffset(10);
	}

	private void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);
		titleText = (TextView) findViewById(R.id.tv_title_content);
		rightTitleButton = (TextView) findViewById(R.id.tv_title_right);
		scanIcon = (ImageView) findViewById(R.id.scan_iv);
		netLabel = (TextView) findViewById(R.id.net_tv);
		netStatusText = (TextView) findViewById(R.id.netstatus_tv);
		openNetView = (TextView) findViewById(R.id.open_net);
		netStatusIcon = (ImageView) findViewById(R.id.netstatus_iv);
		carLabel = (TextView) findViewById(R.id.car_tv);
		carStatusText = (TextView) findViewById(R.id.carstatus_tv);
		openCarView = (TextView) findViewById(R.id.open_car);
		carStatusIcon = (ImageView) findViewById(R.id.carstatus_iv);
		gpsLabel = (TextView) findViewById(R.id.gps_tv);
		gpsStatusText = (TextView) findViewById(R.id.gpsstatus_tv);
		openGpsView = (TextView) findViewById(R.id.open_gps);
		gpsStatusIcon = (ImageView) findViewById(R.id.gpsstatus_iv);
		idLabel = (TextView) findViewById(R.id.id_tv);
		idStatusText = (TextView) findViewById(R.id.idstatus_tv);
		idStatusIcon = (ImageView) findViewById(R.id.idstatus_iv);
		progressText = (TextView) findViewById(R.id.progress_tv);
		totalStatusLayout = (LinearLayout) findViewById(R.id.totalstatus_ll);
		totalStatusIcon = (ImageView) findViewById(R.id.totalstatus_iv);
		totalStatusText = (TextView) findViewById(R.id.totalstatus_tv);
		openNetView.setOnClickListener(this);
		openCarView.setOnClickListener(this);
		openGpsView.setOnClickListener(this);
		openNetView.setVisibility(View.GONE);
		openCarView.setVisibility(View.GONE);
		openGpsView.setVisibility(View.GONE);
		titleBar.setOnClickListener(this);
		rightTitleButton.setOnClickListener(this);
		titleText.setText("听单检测");
		rightTitleButton.setText("重新检测");
		initAnimations();
	}

	private void startCheck() {
		// Drops queued chain steps and any pending delayed request from a previous run, so a retry
		// or onResume does not leave two chains updating the same rows.
		statusHandler.removeCallbacksAndMessages(null);
		progressTimer.cancel();
		allPassed = true;
		// These defaults apply when the response has data but no driverInfo: the car row fails and
		// the identity row passes.
		workStatus = 0;
		frozenStatus = 1;
		scanIcon.startAnimation(scanAnimation);
		totalStatusLayout.setVisibility(View.GONE);
		rightTitleButton.setVisibility(View.GONE);
		// The network row goes active at once; the other three rows are grey and pending until the
		// chain reaches them.
		netLabel.setTextColor(getResources().getColor(R.color.ordertest_black));
		netStatusText.setVisibility(View.GONE);
		openNetView.setVisibility(View.GONE);
		netStatusIcon.setVisibility(View.VISIBLE);
		netStatusIcon.startAnimation(statusAnimation);

		carLabel.setTextColor(getResources().getColor(R.color.ordertest_gray));
		carStatusText.setTextColor(getResources().getColor(R.color.ordertest_gray));
		carStatusText.setText("待检测");
		carStatusText.setVisibility(View.VISIBLE);
		carStatusIcon.setVisibility(View.GONE);
		openCarView.setVisibility(View.GONE);

		gpsLabel.setTextColor(getResources().getColor(R.color.ordertest_gray));
		gpsStatusText.setTextColor(getResources().getColor(R.color.ordertest_gray));
		gpsStatusText.setText("待检测");
		gpsStatusText.setVisibility(View.VISIBLE);
		openGpsView.setVisibility(View.GONE);
		gpsStatusIcon.setVisibility(View.GONE);

		idLabel.setTextColor(getResources().getColor(R.color.ordertest_gray));
		idStatusText.setTextColor(getResources().getColor(R.color.ordertest_gray));
		idStatusText.setText("待检测");
		idStatusText.setVisibility(View.VISIBLE);
		idStatusIcon.setVisibility(View.GONE);

		progressText.setVisibility(View.VISIBLE);
		progressTimer.start();
		// The request waits 1.5 s so the network row spins like the others. It is posted on
		// statusHandler so that the removeCallbacksAndMessages call above also drops it on a
		// rerun.
		statusHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				requestDriverInfo();
			}
		}, 1500);
	}

	private void requestDriverInfo() {
		ApiRequest request = new ApiRequest() {

			@Override
			public void onSuccess(JSONObject data) {
				// A null data object counts as a network failure even though the call itself
				// succeeded; workStatus and frozenStatus keep their reset values unless driverInfo
				// is present.
				JSONObject dataObject = data.optJSONObject("data");
				if (dataObject != null) {
					JSONObject driverInfo = dataObject.optJSONObject("driverInfo");
					if (driverInfo != null) {
						workStatus = driverInfo.optInt("workStatus");
						frozenStatus = driverInfo.optInt("frozen");
					}
					showNetworkStatus(true);
				} else {
					showNetworkStatus(false);
				}
			}

			@Override
			public void onError() {
				showNetworkStatus(false);
			};
		};
		request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
		request.validate(getToken());
		request.setShowError(false);
		request.request(this, false);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_title_black:
			finish();
			break;
		case R.id.tv_title_right:
			startCheck();
			break;

		// The link shown when the car row fails opens MainActivity.
		case R.id.open_car:
			startActivity(new Intent(this, MainActivity.class));
			break;
		case R.id.open_gps:
			startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			break;
		// The network link opens the data roaming settings screen; coming back to this activity
		// runs onResume and so a fresh check.
		case R.id.open_net:
			startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordertest);
		// 6000 ms at 60 ms ticks gives about 100 ticks, which matches the division by 60 in
		// onTick. The timer must exist before onResume, because startCheck cancels and starts it.
		progressTimer = new ProgressTimer(6 * 1000, 60);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending chain steps so that no show method touches views after the activity is
		// destroyed.
		statusHandler.removeCallbacksAndMessages(null);
		if (scanAnimation != null) {
			scanAnimation.cancel();
		}
		if (statusAnimation != null) {
			statusAnimation.cancel();
		}

		if (progressTimer != null) {
			progressTimer.cancel();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and again on each return, for example from a settings screen
		// opened by a row link.
		startCheck();
	}

	/**
	 * Not static, so onTick can write progressText. onFinish does nothing, so the last percentage
	 * stays shown until showIdStatus hides the text.
	 */
	public class ProgressTimer extends CountDownTimer {

		public ProgressTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Elapsed milliseconds divided by 60 gives the percent: with 3600 ms remaining, (6000
			// - 3600) / 60 = 40, shown as "40%".
			progressText.setText((6 * 1000 - millisUntilFinished) / 60 + "%");
		}

	}
}
