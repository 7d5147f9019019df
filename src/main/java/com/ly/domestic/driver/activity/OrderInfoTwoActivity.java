/*
 * Shows one order on an AMap map and moves it through its server statuses with one action button,
 * a slide control and confirmation dialogs. loadOrderDetail is the central step. It copies the
 * server's order into fields and views, sets the labels and visibility for the current status, and
 * picks the route endpoints for that status. It also starts an asynchronous drive-route search,
 * which onDriveRouteSearched later draws. The action requests (accept, set out, arrive, start,
 * finish, cancel) post to the server. On success most of them reload the order through
 * loadOrderDetail, while finishing and a forced cancel close the screen. A tap or slide triggers
 * whichever action matches the text loadOrderDetail last put on actionButton, so status, label and
 * handler must change together. While the status is 200, each location change asks the server for
 * a running bill, shown in an info window on the driver marker.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.dialog.AskDialog;
import app.dialog.MapSelectDialog;
import app.dialog.OrderActionDialog;
import app.util.ApiRequest;
import app.util.AppInstallChecker;
import app.util.AesUtil;
import app.util.CircleTransform;
import app.util.CountDownHelper;
import app.util.LogUtil;
import app.util.NavigationUtil;
import app.util.TimeUtil;
import app.util.TimeUtils;
import app.util.ToastUtil;
import app.util.TtsSpeaker;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.OrderReal;
import com.ly.domestic.driver.view.DrawHookView;
import com.ly.domestic.driver.view.SlideView;

import overlay.RouteOverlay;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ui.adapter.MapInfoWindowAdapter;

/**
 * Registered as the click listener for every tappable view found in initViews, as the route-search
 * listener (only drive results are used) and as the map's location-change listener.
 */
public class OrderInfoTwoActivity extends HomeActivity implements View.OnClickListener,
		RouteSearch.OnRouteSearchListener, AMap.OnMyLocationChangeListener {
	/**
	 * actionButton's text is also the dispatch key. The click and slide handlers match substrings
	 * of it to choose the next request, even while the button itself is hidden in favour of
	 * slideView.
	 */
	private TextView actionButton, titleContent, tipTextFour, tipTextTwo, startAddressCard,
			yijieAddressText, phoneTail;
	private LinearLayout phoneLayout, navigationLayout, oneLayout, noOneLayout;
	private MapView mapView;
	private AMap aMap;
	private RelativeLayout titleBackLayout, bottomOpenLayout, titleRightLayout, bottomLayoutTwo;
	private TextView endAddressCard, onePopupText, estimateKiloText, estimateKiloNoOneText, estimateMinuteText,
			balanceAmountText, orderIdText, twoBottomOpenText, orderIdTextTwo, balanceAmountTextOne;
	private ImageView avatarImage, bottomOpenIcon, bottomOpenIconF, moneyPopupIcon;
	/**
	 * passengerPhone is used only for the four-digit tail on the cards. virtualPhone is the
	 * decrypted number that the dial action uses.
	 */
	private String startAddress, endAddress, serviceTime, passengerPhone, virtualPhone, orderId;
	/**
	 * Created on the first location change while the status is 200, then moved on later changes;
	 * loadRealTimeBill anchors its info window to it.
	 */
	private Marker markerDriver;
	private MyLocationStyle myLocationStyle;
	private LinearLayout threeLayout, estimateLayout;
	/**
	 * Last drive-route result that had at least one path.
	 */
	private DriveRouteResult driveRouteResult;
	// The route drawn last, taken off the map when a new search result is drawn.
	private RouteOverlay drivingRouteOverlay;
	/**
	 * Copied from the response's address block on every load. The route, markers, navigation and
	 * the fallback finish distance all read these.
	 */
	private double startLat, startLng, endLat, endLng, estimateKilo;
	/**
	 * orderStatus is the status from the latest detail load. statusId comes from the intent and is
	 * forced to 20 after a successful accept, and it decides whether the detail request carries
	 * getInfo. latencyMillis is the length of the view-only phase and is set to 0 once that phase
	 * ends.
	 */
	private int orderStatus = 0, orderType, productId, statusId, latencyMillis;
	/**
	 * markersAdded makes the start and end markers go on the map once per screen. infoLoaded turns
	 * true after the first successful detail load.
	 */
	private boolean infoLoaded = false, markersAdded = false;
	private SlideView slideView;
	private DrawHookView drawHookView;
	/**
	 * Shared by the three address toggles. While it is true, the address texts are single-line
	 * with an end ellipsis; each tap flips it and applies the new value to one card's texts.
	 */
	private Boolean addressExpanded = true;
	private TextView statusText;
	private RouteSearch routeSearch;
	/**
	 * Set per status inside loadOrderDetail. Statuses that don't set them keep the previous load's
	 * points for the route search.
	 */
	private LatLonPoint startPoint, endPoint;
	/**
	 * Tracks whether onePopupText is showing so that one tap on oneLayout toggles it.
	 */
	private boolean onePopupShown = false;
	private Chronometer serviceChronometer;
	/**
	 * Built on the first real-time bill response; later responses only swap its order.
	 */
	private MapInfoWindowAdapter infoWindowAdapter;
	private ImageView avatarImageFlight;
	private TextView flightText;
	private String flightNo;
	private RelativeLayout flightLayout;
	/**
	 * Only the value "1" lets a tap on flightLayout open the flight screen.
	 */
	private String showFlightInfo;
	private TextView phoneTailFlight, startAddressTextF, endAddressTextF, useTimeText, orderIdTextThree;
	private RelativeLayout passengerInfoLayout, flightInfoLayout, bottomOpenLayoutF, estimateNoLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews looks up the views below.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_info_activity_three);
		// Xiaomi devices on M or later get a light status bar with dark icons through
		// setMiuiStatusBarDark. Other devices on M or later get a full-screen layout and a
		// coloured status bar; older devices are left unchanged.
		if (Build.MANUFACTURER.equals("Xiaomi")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				setMiuiStatusBarDark(OrderInfoTwoActivity.this, true);
			} else {
				setMiuiStatusBarDark(OrderInfoTwoActivity.this, false);
			}
		} else {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				getWindow().getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				getWindow().setStatusBarColor(getResources().getColor(R.color.ly_main_new_top));
			}
		}
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		// Both intent values are in seconds and are kept in milliseconds. With the defaults,
		// finishTime is 20 × 1000 = 20000 ms and latencyMillis is 0, which means no view-only
		// phase.
		finishTime = intent.getIntExtra("finishTime", 20) * 1000;
		latencyMillis = intent.getIntExtra("latencySecond", 0) * 1000;
		statusId = intent.getIntExtra("statusId", 0);
		// initViews finds mapView, so it must run before mapView.onCreate. initMap then needs the
		// created map, and initRouteSearch must exist before the first detail response calls
		// calculateDriveRouteAsyn.
		initViews();
		mapView.onCreate(savedInstanceState);
		initMap();
		initRouteSearch();
		JAnalyticsInterface.onEvent(this, new CountEvent("order_info"));
	}

	@Override
	protected void onDestroy() {
		// The chronometer, the map and any running countdown are stopped so that no tick keeps
		// updating this finished screen.
		super.onDestroy();
		serviceChronometer.stop();
		mapView.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	protected void onResume() {
		// The order is reloaded each time the screen comes back, so a status changed elsewhere
		// shows up here.
		super.onResume();
		mapView.onResume();
		loadOrderDetail();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The AMap MapView needs each activity lifecycle call forwarded to it, here and in the
		// other lifecycle methods.
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	// 请求设置出发
	private void requestSetOut() {
		// Sends the driver's current position, taken from the application object. On success it
		// announces the pickup address by speech and reloads, and the reload turns the labels to
		// the next status's action.
		ApiRequest request = new ApiRequest() {

			@Override
			public void onSuccess(JSONObject responseObject) {
				TtsSpeaker.getInstance().speakText("现在出发去" + startAddress + "接乘客");
				ToastUtil.showShort(OrderInfoTwoActivity.this, "已出发");
				loadOrderDetail();
			}

			@Override
			public void onError() {
			}
		};
		request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/order/setOut");
		request.validate(getToken());
		request.addParam("orderId", orderId);
		request.addParam("lat", DomesticApplication.getInstance().getLatitude() + "");
		request.addParam("lng", DomesticApplication.getInstance().getLongitude() + "");
		request.request(this, true);
	}

	private void requestStartService() {
		// Sends the current position and address. The address is sent both as address and as
		// addressDetail, together with the device key from getUserKey.
		ApiRequest request = new ApiRequest() {

			@Override
			public void onSuccess(JSONObject responseObject) {
				// On start, the application's location interval is set to 5, presumably so the
				// bill and the driver marker update more often during the trip.
				DomesticApplication.getInstance().setLocationInterval(5);
				String text = "";
				// The spoken text reads the phone tail from the view that loadOrderDetail filled.
				// orderType 0 adds one more sentence at the end.
				if (orderType == 0) {
					text = "手机尾号" + phoneTail.getText().toString()
							+ "的乘客已上车，请和乘客确认行车线路，现在出发去" + endAddress
							+ "送该乘客，为了保障车主与乘客的安全，建议乘客在后排落座，我们将持续保障司乘出行安全。一口价订单，不允许增加其他额外费用。";
				} else {
					text = "手机尾号" + phoneTail.getText().toString()
							+ "的乘客已上车，请和乘客确认行车线路，现在出发去" + endAddress
							+ "送该乘客，为了保障车主与乘客的安全，建议乘客在后排落座，我们将持续保障司乘出行安全。";
				}
				TtsSpeaker.getInstance().speakText(text);
				ToastUtil.showShort(OrderInfoTwoActivity.this, "开始服务");
				loadOrderDetail();
			}

			@Override
			public void onError() {
			}
		};
		request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/order/start");
		request.addParam("orderId", orderId);
		request.addParam("lat", DomesticApplication.getInstance().getLatitude() + "");
		request.addParam("lng", DomesticApplication.getInstance().getLongitude() + "");
		request.addParam("address", DomesticApplication.getInstance().getAddress());
		request.addParam("addressDetail", DomesticApplication.getInstance().getAddress());
		request.addParam("equipNo", getUserKey());
		request.request(this, true);
	}

	private void requestAcceptOrder() {
		// Accepting stores the order id, reloads this screen and opens OrderStatusActivity on top
		// of it, without finishing this one.
		ApiRequest request = new ApiRequest() {

			@Override
			public void onSuccess(JSONObject responseObject) {
				TtsSpeaker.getInstance().speakText("抢单成功");
				// commit writes the preference synchronously, so "acceptOrder" is saved before the
				// new screen starts.
				getPrefs().edit().putString("acceptOrder", orderId).commit();
				// The order now counts as accepted for request purposes, so later detail loads
				// stop sending getInfo.
				statusId = 20;
				loadOrderDetail();
				Intent intent = new Intent(OrderInfoTwoActivity.this, OrderStatusActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderId", orderId);
				// The addresses are passed already joined as city•address, the same format the
				// cards use.
				bundle.putString("startAddress", startCityName + "•" + startAddress);
				bundle.putString("endAddress", endCityName + "•" + endAddress);
				bundle.putInt("code", 1);
				bundle.putInt("tag", 1);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				// Zero animations make OrderStatusActivity appear with no transition.
				overridePendingTransition(0, 0);
			}

			@Override
			public void onError() {
			}
		};
		request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/order/accept");
		request.validate(getToken());
		request.addParam("orderId", orderId);
		request.addParam("lat", DomesticApplication.getInstance().getLatitude() + "");
		request.addParam("lng", DomesticApplication.getInstance().getLongitude() + "");
		request.request(this, true);
	}

	/**
	 * Changes only the views named in each case; any other view keeps its earlier visibility, and
	 * an unlisted status changes nothing. Statuses 20, 50 and 100 are identical. 200 also hides
	 * the estimate rows, and 300 and 1000 bring back the plain button with navigation hidden.
	 */
	private void updateViewsForStatus(int status) {
		switch (status) {
		case 10:
			actionButton.setVisibility(View.VISIBLE);
			slideView.setVisibility(View.GONE);
			yijieAddressText.setVisibility(View.GONE);
			navigationLayout.setVisibility(View.GONE);
			// INVISIBLE keeps the phone row's space in the layout, unlike GONE.
			phoneLayout.setVisibility(View.INVISIBLE);
			tipTextTwo.setVisibility(View.INVISIBLE);
			break;
		case 20:// 前去接乘客
			actionButton.setVisibility(View.GONE);
			slideView.setVisibility(View.VISIBLE);
			phoneLayout.setVisibility(View.VISIBLE);
			yijieAddressText.setVisibility(View.VISIBLE);
			navigationLayout.setVisibility(View.VISIBLE);
			break;
		case 50:
			actionButton.setVisibility(View.GONE);
			slideView.setVisibility(View.VISIBLE);
			phoneLayout.setVisibility(View.VISIBLE);
			yijieAddressText.setVisibility(View.VISIBLE);
			navigationLayout.setVisibility(View.VISIBLE);
			break;
		case 100:
			actionButton.setVisibility(View.GONE);
			slideView.setVisibility(View.VISIBLE);
			phoneLayout.setVisibility(View.VISIBLE);
			yijieAddressText.setVisibility(View.VISIBLE);
			navigationLayout.setVisibility(View.VISIBLE);
			break;
		case 200:
			actionButton.setVisibility(View.GONE);
			slideView.setVisibility(View.VISIBLE);
			phoneLayout.setVisibility(View.VISIBLE);
			yijieAddressText.setVisibility(View.VISIBLE);
			navigationLayout.setVisibility(View.VISIBLE);
			tipTextFour.setVisibility(View.GONE);
			estimateLayout.setVisibility(View.GONE);
			estimateKiloNoOneText.setVisibility(View.GONE);
			break;
		case 300:
			actionButton.setVisibility(View.VISIBLE);
			slideView.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.INVISIBLE);
			tipTextTwo.setVisibility(View.INVISIBLE);
			yijieAddressText.setVisibility(View.GONE);
			navigationLayout.setVisibility(View.GONE);
			tipTextFour.setVisibility(View.GONE);
			estimateLayout.setVisibility(View.GONE);
			estimateKiloNoOneText.setVisibility(View.GONE);

			break;
		case 1000:
			actionButton.setVisibility(View.VISIBLE);
			slideView.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.INVISIBLE);
			yijieAddressText.setVisibility(View.GONE);
			navigationLayout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Runs after every detail load, but the flag lets it add markers only on the first call. The
	 * marker positions therefore stay at the coordinates from that first load.
	 */
	private void addStartEndMarkers(LatLng startPosition, LatLng endPosition) {
		if (!markersAdded) {
			// The marker layouts are inflated without attaching and turned into bitmaps by
			// fromView.
			View startView = LayoutInflater.from(this).inflate(R.layout.map_start_marker,
					mapView, false);
			View endView = LayoutInflater.from(this).inflate(R.layout.map_end_marker, mapView, false);

			markersAdded = true;
			aMap.addMarker(new MarkerOptions().position(startPosition).icon(
					BitmapDescriptorFactory.fromView(startView)));
			aMap.addMarker(new MarkerOptions().position(endPosition).icon(
					BitmapDescriptorFactory.fromView(endView)));
		}
	}

	/**
	 * Cancelling takes two steps. A "false" request returns a prompt from the server, which is
	 * shown in a dialog, and confirming that dialog re-sends the request with "true". Only the
	 * "true" request closes the screen on success.
	 */
	private void requestCancelOrder(final String force) {
		ApiRequest request = new ApiRequest() {

			@Override
			public void onSuccess(JSONObject responseObject) {
				JSONObject data = responseObject.optJSONObject("data");
				if (force.equals("false")) {
					final AskDialog mOrderStatusDialog = new AskDialog(OrderInfoTwoActivity.this);
					// When data is missing, the dialog shows with no title text.
					if (data != null) {
						mOrderStatusDialog.setTitleText(data.optString("prompt"));
					}
					mOrderStatusDialog.setLeftText("取消");
					mOrderStatusDialog.setRightText("确定");
					mOrderStatusDialog.setListener(new AskDialog.AskListener() {

						@Override
						public void select(int index) {
							// Index 1 is the right-hand confirm button; any other choice drops the
							// cancel.
							if (index == 1) {
								requestCancelOrder("true");
							}
						}
					});
					mOrderStatusDialog.show();
				} else {
					finish();
				}
			}

			@Override
			public void onError() {
			}
		};
		request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/order/cancel");
		request.validate(getToken());
		request.addParam("id", orderId);
		request.addParam("force", force);
		request.request(this, true);
	}

	/**
	 * Runs in two phases when a view-only time was given. The first phase lasts latencyMillis with
	 * the button disabled and labelled "看单". When it ends, a second timer of finishTime runs with
	 * "接单" enabled. Example: latencySecond 5 and finishTime 20 give 5000 ms of viewing, then 20000
	 * ms to accept.
	 */
	public class OrderCountdownTimer extends CountDownHelper {

		public OrderCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// latencyMillis is 0 only in the accept phase. Its end leaves the button grey,
			// disabled and showing 0 seconds, so the order can no longer be accepted from here.
			if (latencyMillis == 0) {
				actionButton.setBackgroundColor(getResources().getColor(R.color.huice));
				actionButton.setEnabled(false);
				actionButton.setText("接单" + "(0" + "秒)");
			} else {
				// A null timer means the countdown was never set up, so no accept phase is
				// started.
				if (countDownTimer == null) {
					return;
				}
				// 看单时间结束后开始接单倒计时
				latencyMillis = 0;
				// Zeroing latencyMillis first makes the new timer's ticks take the accept branch.
				countDownTimer.cancel();
				countDownTimer = new OrderCountdownTimer(finishTime, 1000L);
				countDownTimer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Seconds come from integer division, so 19999 ms left shows as 19.
			if (latencyMillis == 0) {
				actionButton.setEnabled(true);
				actionButton.setBackgroundColor(getResources().getColor(R.color.ly_system_color));
				actionButton.setText("接单" + "    " + millisUntilFinished / 1000 + "秒");
			} else {
				actionButton.setEnabled(false);
				actionButton.setBackgroundColor(getResources().getColor(R.color.huice));
				actionButton.setText("看单" + "    " + millisUntilFinished / 1000 + "秒");
			}
		}

	}

	/**
	 * Created only in status 10, and only when null, so reloads during that status don't restart
	 * the countdown. Every other status cancels it, as does onDestroy.
	 */
	private OrderCountdownTimer countDownTimer;

	private void loadOrderDetail() {
		// The success handler reads "info" and "address" inside "data" directly and has no null
		// check for either.
		ApiRequest request = new ApiRequest() {
			@Override
			public void onSuccess(JSONObject responseObject) {
				JSONObject data = responseObject.optJSONObject("data");
				JSONObject info = data.optJSONObject("info");
				JSONObject address = responseObject.optJSONObject("data").optJSONObject("address");
				// Each load overwrites all the order fields and card texts before the status
				// switch picks the labels.
				infoLoaded = true;
				productId = info.optInt("productId", 0);
				showFlightInfo = address.optString("isShowFlightInfo");
				startCityName = address.optString("startCityName");
				endCityName = address.optString("endCityName");
				passengerPhone = info.optString("passengerCellphone");
				serviceTime = info.optString("serviceTime");
				startAddress = address.optString("startAddress");
				endAddress = address.optString("endAddress");
				orderStatus = info.optInt("status");
				orderType = info.optInt("orderType");
				estimateKilo = address.optDouble("estimateKilo");
				startLat = address.optDouble("startLat");
				startLng = address.optDouble("startLng");
				endLat = address.optDouble("endLat");
				endLng = address.optDouble("endLng");
				// The virtual number arrives encrypted and is decrypted with AesUtil before the
				// dial action uses it.
				virtualPhone = AesUtil.decrypt("AES_KEY_PLACEHOLDER",
						info.optString("virtualCellphone"));
				flightNo = address.optString("flightNo");
				// Only the last four digits are shown when the number is longer than four
				// characters: "12345678" shows "5678". Shorter values are shown whole.
				if (passengerPhone != null) {
					if (passengerPhone.length() > 4) {
						phoneTail.setText(passengerPhone.substring(passengerPhone.length() - 4));
						phoneTailFlight.setText(passengerPhone.substring(passengerPhone.length() - 4));
					} else {
						phoneTail.setText(passengerPhone);
						phoneTailFlight.setText(passengerPhone);
					}
				}
				startAddressCard.setText(startCityName + "•" + startAddress);
				startAddressTextF.setText(startCityName + "•" + startAddress);
				endAddressCard.setText(endCityName + "•" + endAddress);
				endAddressTextF.setText(endCityName + "•" + endAddress);
				// estimateKilo is a double, so 12.5 appears as "全程约12.5公里".
				estimateKiloText.setText("全程约" + estimateKilo + "公里");
				estimateKiloNoOneText.setText("全程约" + estimateKilo + "公里");
				estimateMinuteText.setText("约" + address.optString("estimateMinute") + "分钟");
				balanceAmountText.setText(info.optString("balanceAmount"));
				balanceAmountTextOne.setText(info.optString("balanceAmount"));
				// orderType 0 shows the estimate and the one-price rows. Every other type shows
				// the other layouts and tipTextFour.
				if (orderType == 0) {
					estimateLayout.setVisibility(View.VISIBLE);
					estimateNoLayout.setVisibility(View.GONE);
					oneLayout.setVisibility(View.VISIBLE);
					noOneLayout.setVisibility(View.GONE);
					orderIdText.setVisibility(View.VISIBLE);
				} else {
					orderIdText.setVisibility(View.GONE);
					noOneLayout.setVisibility(View.VISIBLE);
					oneLayout.setVisibility(View.GONE);
					estimateLayout.setVisibility(View.GONE);
					estimateNoLayout.setVisibility(View.VISIBLE);
					tipTextFour.setVisibility(View.VISIBLE);
				}
				orderIdText.setText("订单号：" + orderId);
				orderIdTextTwo.setText("订单号：" + orderId);
				orderIdTextThree.setText("订单号：" + orderId);
				useTimeText.setText(info.optString("useTime"));
				// Each case sets the visibility, the title and the shared button and slide label,
				// and for the trip statuses the endpoints the route search below will use.
				switch (orderStatus) {
				case 10:
					updateViewsForStatus(10);
					titleContent.setText("订单详情");
					// The first load in status 10 starts the countdown. When a view-only time was
					// given, it starts with that phase.
					if (countDownTimer == null) {
						if (latencyMillis == 0) {
							countDownTimer = new OrderCountdownTimer(finishTime, 1000L);
						} else {
							countDownTimer = new OrderCountdownTimer(latencyMillis, 1000L);
						}
						countDownTimer.start();
					}
					break;
				case 20:// 前去接乘客
					updateViewsForStatus(20);
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					actionButton.setText("出发接乘客");
					titleContent.setText("前往上车地点");
					statusText.setText("乘客已上车");
					slideView.setText("出发接乘客");
					yijieAddressText.setText(startAddress);
					// Status 20 routes from the pickup point to the destination.
					startPoint = new LatLonPoint(startLat, startLng);
					endPoint = new LatLonPoint(endLat, endLng);
					break;
				case 50:
					updateViewsForStatus(50);
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					titleContent.setText("正在接乘客");
					actionButton.setText("我已到达");
					slideView.setText("我已到达");
					statusText.setText("我已到达");
					yijieAddressText.setText(startAddress);
					// Status 50 routes from the driver's current position to the pickup point.
					startPoint = new LatLonPoint(DomesticApplication.getInstance().getLatitude(),
							DomesticApplication.getInstance().getLongitude());
					endPoint = new LatLonPoint(startLat, startLng);
					break;
				case 100:
					updateViewsForStatus(100);
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					titleContent.setText("等待乘客上车");
					actionButton.setText("开始服务");
					slideView.setText("开始服务");
					statusText.setText("开始服务");
					yijieAddressText.setText(endAddress);
					startPoint = new LatLonPoint(startLat, startLng);
					endPoint = new LatLonPoint(endLat, endLng);
					break;
				case 200:
					updateViewsForStatus(200);
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					// The order id is saved on the application object whenever status 200 loads.
					DomesticApplication.getInstance().saveOrderId(orderId);
					titleContent.setText("前往目的地");
					actionButton.setText("结束服务");
					slideView.setText("结束服务");
					statusText.setText("服务已结束");
					yijieAddressText.setText(endAddress);
					// The style made in initMap is reused and switched to location type 4 with the
					// custom marker. The other statuses keep the type 5 that initMap set.
					if (myLocationStyle == null) {
						myLocationStyle = new MyLocationStyle();
					}
					myLocationStyle.interval(5000L);
					// 构建 UI 对象
					View locationMarker = LayoutInflater.from(OrderInfoTwoActivity.this).inflate(
							R.layout.map_location_marker, mapView, false);

					myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(locationMarker));
					myLocationStyle.myLocationType(4);
					myLocationStyle.strokeColor(getResources().getColor(R.color.float_transparent));
					myLocationStyle.radiusFillColor(getResources().getColor(R.color.float_transparent));
					// 将自定义的 myLocationStyle 对象添加到地图上
					aMap.setMyLocationStyle(myLocationStyle);
					// Status 200 routes from the driver's current position to the destination.
					startPoint = new LatLonPoint(DomesticApplication.getInstance().getLatitude(),
							DomesticApplication.getInstance().getLongitude());
					endPoint = new LatLonPoint(endLat, endLng);

					break;

				case 300:
					updateViewsForStatus(300);
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					titleContent.setText("服务结束");
					// The "订单已完成" label matches none of the dispatch substrings, so the slide
					// control does nothing either. The same holds for "服务已取消" in the next case.
					actionButton.setEnabled(false);
					actionButton.setText("订单已完成");
					slideView.setText("订单已完成");
					break;

				case 1000:
					updateViewsForStatus(1000);
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					titleContent.setText("订单详情");
					actionButton.setText("服务已取消");
					actionButton.setEnabled(false);
					actionButton.setBackground(getResources().getDrawable(R.drawable.ly_yuanjiao_juxing_hui_10_bg));
					break;
				}
				// Product 12 shows the flight-number row after status 10, and the flight-info
				// layout at status 10 or below. Product 13 and all other products show the
				// passenger card.
				if (productId == 12) {
					if (orderStatus > 10) {
						flightLayout.setVisibility(View.VISIBLE);
						flightText.setText("接机订单航班号：" + flightNo);
						passengerInfoLayout.setVisibility(View.VISIBLE);
						flightInfoLayout.setVisibility(View.GONE);
					} else {
						flightLayout.setVisibility(View.GONE);
						passengerInfoLayout.setVisibility(View.GONE);
						flightInfoLayout.setVisibility(View.VISIBLE);
					}
				} else if (productId == 13) {
					passengerInfoLayout.setVisibility(View.VISIBLE);
					flightInfoLayout.setVisibility(View.GONE);
				} else {
					passengerInfoLayout.setVisibility(View.VISIBLE);
					flightInfoLayout.setVisibility(View.GONE);
				}
				// The latest status, the time of the load and the order id are stored together in
				// the "order_status" preferences.
				SharedPreferences.Editor edit = getSharedPreferences("order_status", MODE_PRIVATE).edit();
				edit.putInt("status", orderStatus);
				edit.putLong("status_time", System.currentTimeMillis());
				edit.putString("status_orderId", orderId);
				edit.commit();
				// The title menu is shown only for a status above 15 and below 200 and is hidden
				// from 200 on. At 15 or below its visibility is left as it was.
				if (orderStatus < 200) {
					if (orderStatus > 15) {
						titleRightLayout.setVisibility(View.VISIBLE);
					}
				} else {
					titleRightLayout.setVisibility(View.INVISIBLE);
				}

				// 计算起终点间路线
				RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
				// The search is asynchronous; the route is drawn later in onDriveRouteSearched.
				RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
						0, null, null, "");
				routeSearch.calculateDriveRouteAsyn(query);
				// This fits the camera at once to the start, the end and the current position.
				// When the route result arrives, its zoomToSpan re-frames the map to the route.
				zoomToFitRoute();
				// 在地图上添加起点和终点标记
				addStartEndMarkers(new LatLng(startLat, startLng), new LatLng(endLat, endLng));
			}

			@Override
			public void onError() {
			}
		};
		request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/detail");
		request.addParam("orderId", orderId);
		// getInfo is sent only while statusId is still 10, meaning before this screen has accepted
		// the order.
		if (statusId == 10) {
			request.addParam("getInfo", "1");
		}
		request.request(this, false);
	}

	private void initMap() {
		// Rotation and tilt are turned off while the my-location button stays on.
		aMap = mapView.getMap();
		aMap.setMapCustomEnable(true);
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		aMap.getUiSettings().setTiltGesturesEnabled(false);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		// 初始化定位蓝点样式类
		myLocationStyle = new MyLocationStyle();
		// The location dot refreshes every 5000 ms with the custom marker view. Its stroke and
		// fill use the transparent colour, so no accuracy circle is drawn.
		myLocationStyle.interval(5000L);
		// 构建 UI 对象
		View locationMarker = LayoutInflater.from(this).inflate(R.layout.map_location_marker,
				mapView, false);

		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(locationMarker));
		myLocationStyle.myLocationType(5);
		myLocationStyle.strokeColor(getResources().getColor(R.color.float_transparent));
		myLocationStyle.radiusFillColor(getResources().getColor(R.color.float_transparent));
		// 将自定义的 myLocationStyle 对象添加到地图上
		aMap.setMyLocationStyle(myLocationStyle);
		// Enabling my-location together with the listener is what makes onMyLocationChange fire on
		// each fix.
		aMap.setMyLocationEnabled(true);
		aMap.setOnMyLocationChangeListener(this);
	}

	@Override
	public void onMyLocationChange(Location location) {

		// Works only in status 200 once serviceTime is known. Anywhere else it just hides the bill
		// window.
		if (serviceTime != null && orderStatus == 200) {
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = simpleDateFormat.parse(serviceTime);
				// The elapsed time since service start is formatted by TimeUtil and turned back
				// into minutes for the request. For example, a start 15 minutes ago gives about
				// 900000 ms.
				long betweenMilliseconds = System.currentTimeMillis() - date.getTime();
				final String useTime = TimeUtil.formatDuration(betweenMilliseconds);
				LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
				MarkerOptions otMarkerOptions = new MarkerOptions().position(latLng)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_touming)).draggable(false);
				// One marker is kept and moved, so repeated fixes don't pile up markers.
				if (markerDriver == null) {
					markerDriver = aMap.addMarker(otMarkerOptions);
				} else {
					markerDriver.setMarkerOptions(otMarkerOptions);
				}
				// A bill request is sent on every fix while in status 200, with the distance text
				// the application has recorded for this order.
				loadRealTimeBill(TimeUtils.parseMinutes(useTime),
						DomesticApplication.getInstance().getOrderDistanceText(orderId));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (markerDriver != null) {
				markerDriver.hideInfoWindow();
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Read once per click for the 500 ms debounce below.
		long currentTime = System.currentTimeMillis();
		switch (v.getId()) {
		case R.id.ll_order_info_yijie_navigation:
			JAnalyticsInterface.onEvent(this, new CountEvent("navigation"));
			// A stored nav_type of 0 opens the app chooser every time. Any other value goes
			// straight to startNavigation.
			final int navigation = getPrefs().getInt("nav_type", 0);
			if (navigation == 0) {
				final MapSelectDialog dialog = new MapSelectDialog(this);
				// The chooser is told which of the three map apps are installed, checked by
				// package name.
				dialog.setBaiduAvailable(AppInstallChecker.isAppInstalled("com.baidu.BaiduMap"));
				dialog.setGaodeAvailable(AppInstallChecker.isAppInstalled("com.autonavi.minimap"));
				dialog.setTencentAvailable(AppInstallChecker.isAppInstalled("com.tencent.map"));
				dialog.setListener(new MapSelectDialog.MapSelectListener() {

					@Override
					public void select(int type) {
						// Statuses 15, 20 and 50 navigate from the current position to the pickup
						// point, and 100 and 200 to the destination. Any other status does
						// nothing.
						switch (orderStatus) {
						case 15:
							startNavigation(type, DomesticApplication.getInstance().getLatitude(),
									DomesticApplication.getInstance().getLongitude(), startLat,
									startLng);
							break;

						case 20:
							startNavigation(type, DomesticApplication.getInstance().getLatitude(),
									DomesticApplication.getInstance().getLongitude(), startLat,
									startLng);
							break;

						case 50:
							startNavigation(type, DomesticApplication.getInstance().getLatitude(),
									DomesticApplication.getInstance().getLongitude(), startLat,
									startLng);
							break;
						case 100:
							startNavigation(type, DomesticApplication.getInstance().getLatitude(),
									DomesticApplication.getInstance().getLongitude(), endLat, endLng);
							break;
						case 200:
							startNavigation(type, DomesticApplication.getInstance().getLatitude(),
									DomesticApplication.getInstance().getLongitude(), endLat, endLng);
							break;

						}
					}

				});
				dialog.show();
			} else {
				switch (orderStatus) {
				case 15:
					startNavigation(navigation, DomesticApplication.getInstance().getLatitude(),
							DomesticApplication.getInstance().getLongitude(), startLat, startLng);
					break;

				case 20:
					startNavigation(navigation, DomesticApplication.getInstance().getLatitude(),
							DomesticApplication.getInstance().getLongitude(), startLat, startLng);
					break;

				case 50:
					startNavigation(navigation, DomesticApplication.getInstance().getLatitude(),
							DomesticApplication.getInstance().getLongitude(), startLat, startLng);
					break;
				case 100:
					startNavigation(navigation, DomesticApplication.getInstance().getLatitude(),
							DomesticApplication.getInstance().getLongitude(), endLat, endLng);
					break;
				case 200:
					startNavigation(navigation, DomesticApplication.getInstance().getLatitude(),
							DomesticApplication.getInstance().getLongitude(), endLat, endLng);
					break;

				}
			}
			break;

		case R.id.ll_order_info_cellphone:
			JAnalyticsInterface.onEvent(this, new CountEvent("phone"));
			try {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.DIAL");
				// ACTION_DIAL only opens the dialer with the number filled in. The catch covers
				// devices with no dialer and shows a toast instead.
				intent.setData(Uri.parse("tel:" + virtualPhone));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showShort(this, "没有安装电话功能");
			}
			break;
		case R.id.rl_title_black:
			finish();
			break;

		case R.id.tv_title_right:
			// Action 0 starts a non-forced cancel and action 1 opens CustomerActivity.
			final OrderActionDialog orderActionDialog = new OrderActionDialog(this);
			orderActionDialog.setListener(new OrderActionDialog.OrderActionListener() {

				@Override
				public void onAction(int action) {
					if (action == 0) {
						requestCancelOrder("false");
					} else if (action == 1) {
						Intent intent = new Intent(OrderInfoTwoActivity.this,
								CustomerActivity.class);
						startActivity(intent);
					}
				}
			});
			orderActionDialog.show();
			break;
		case R.id.slideView:
			// lastClickTime is shared with the action button, so a tap on either control within
			// 500 ms of the last one is ignored.
			if (currentTime - lastClickTime > 500) {
				lastClickTime = currentTime;
				// Dispatch goes by substring in a fixed order. The countdown label "接单    19秒"
				// matches "接单", but the view-phase label "看单    4秒" matches nothing. Each new
				// label must stay distinct from these keys.
				if (actionButton.getText().toString().contains("接单")) {
					requestAcceptOrder();
				} else if (actionButton.getText().toString().contains("出发接乘客")) {
					AskDialog dialog = new AskDialog(OrderInfoTwoActivity.this);
					dialog.setLeftText("取消");
					dialog.setRightText("确定");
					dialog.setTitleText("确定出发吗?");
					dialog.setListener(new AskDialog.AskListener() {

						@Override
						public void select(int index) {
							if (index == 1) {
								// The GPS toast only warns; the set-out request is sent anyway.
								// Only the start-service branch blocks on GPS, using
								// showGpsDialog.
								if (!isGpsEnabled()) {
									ToastUtil.showShort(OrderInfoTwoActivity.this, "GPS异常，请检查GPS是否打开");
								}
								requestSetOut();
							}
						}
					});
					dialog.show();
				} else if (actionButton.getText().toString().contains("我已到达")) {
					AskDialog dialog = new AskDialog(OrderInfoTwoActivity.this);
					dialog.setLeftText("取消");
					dialog.setRightText("确定");
					dialog.setTitleText("确定到达乘车地点吗?");
					dialog.setListener(new AskDialog.AskListener() {

						@Override
						public void select(int index) {
							if (index == 1) {
								if (!isGpsEnabled()) {
									ToastUtil.showShort(OrderInfoTwoActivity.this, "GPS异常，请检查GPS是否打开");
								}
								requestArrive();
							}
						}
					});
					dialog.show();
				} else if (actionButton.getText().toString().contains("开始服务")) {
					AskDialog dialog = new AskDialog(OrderInfoTwoActivity.this);
					dialog.setLeftText("未上车");
					dialog.setRightText("已上车");
					dialog.setTitleText("请确认乘客是否已上车?");
					dialog.setListener(new AskDialog.AskListener() {

						@Override
						public void select(int index) {
							if (index == 1) {
								if (!isGpsEnabled()) {
									showGpsDialog(OrderInfoTwoActivity.this);
								} else {
									requestStartService();
								}
							}
						}
					});
					dialog.show();
				} else if (actionButton.getText().toString().contains("结束服务")) {
					AskDialog dialog = new AskDialog(OrderInfoTwoActivity.this);
					dialog.setLeftText("否");
					dialog.setRightText("是");
					dialog.setTitleText("是否确认到达目的地?");
					dialog.setListener(new AskDialog.AskListener() {

						@Override
						public void select(int index) {
							if (index == 1) {
								confirmArrivalAndFinish();
							}
						}
					});
					dialog.show();
				}
			}
			break;
		case R.id.tv_order_info_up:
			if (currentTime - lastClickTime > 500) {
				lastClickTime = currentTime;
				// Same dispatch as the slideView tap above, kept in step with it.
				if (actionButton.getText().toString().contains("接单")) {
					requestAcceptOrder();
				} else if (actionButton.getText().toString().contains("出发接乘客")) {
					AskDialog dialog = new AskDialog(OrderInfoTwoActivity.this);
					dialog.setLeftText("取消");
					dialog.setRightText("确定");
					dialog.setTitleText("确定出发吗?");
					dialog.setListener(new AskDialog.AskListener() {

						@Override
						public void select(int index) {
							if (index == 1) {
								if (!isGpsEnabled()) {
									ToastUtil.showShort(OrderInfoTwoActivity.this, "GPS异常，请检查GPS是否打开");
								}
								requestSetOut();
							}
						}
					});
					dialog.show();
				} else if (actionButton.getText().toString().contains("我已到达")) {
					AskDialog dialog = new AskDialog(OrderInfoTwoActivity.this);
					dialog.setLeftText("取消");
					dialog.setRightText("确定");
					dialog.setTitleText("确定到达乘车地点吗?");
					dialog.setListener(new AskDialog.AskListener() {

						@Override
						public void select(int index) {
							if (index == 1) {
								if (!isGpsEnabled()) {
									ToastUtil.showShort(OrderInfoTwoActivity.this, "GPS异常，请检查GPS是否打开");
								}
								requestArrive();
							}
						}
					});
					dialog.show();
				} else if (actionButton.getText().toString().contains("开始服务")) {
					AskDialog dialog = new AskDialog(OrderInfoTwoActivity.this);
					dialog.setLeftText("未上车");
					dialog.setRightText("已上车");
					dialog.setTitleText("请确认乘客是否已上车?");
					dialog.setListener(new AskDialog.AskListener() {

						@Override
						public void select(int index) {
							if (index == 1) {
								if (!isGpsEnabled()) {
									showGpsDialog(OrderInfoTwoActivity.this);
								} else {
									requestStartService();
								}
							}
						}
					});
					dialog.show();
				} else if (actionButton.getText().toString().contains("结束服务")) {
					AskDialog dialog = new AskDialog(OrderInfoTwoActivity.this);
					dialog.setLeftText("否");
					dialog.setRightText("是");
					dialog.setTitleText("是否确认到达目的地?");
					dialog.setListener(new AskDialog.AskListener() {

						@Override
						public void select(int index) {
							if (index == 1) {
								confirmArrivalAndFinish();
							}
						}
					});
					dialog.show();
				}
			}
			break;
		case R.id.rl_order_info_bottom_open_f:
			// Collapsing removes the ellipsis and allows several lines; expanding restores a
			// single line ending in an ellipsis. The arrow icon is swapped to match.
			if (addressExpanded) {
				addressExpanded = false;
				endAddressTextF.setEllipsize(null);
				endAddressTextF.setSingleLine(addressExpanded);
				startAddressTextF.setEllipsize(null);
				startAddressTextF.setSingleLine(addressExpanded);
				Glide.with(this).load(R.drawable.ly_order_info_bottom_down)
						.into(bottomOpenIconF);
			} else {
				addressExpanded = true;
				endAddressTextF
						.setEllipsize(TextUtils.TruncateAt.END);
				endAddressTextF.setSingleLine(addressExpanded);
				startAddressTextF
				.setEllipsize(TextUtils.TruncateAt.END);
				startAddressTextF.setSingleLine(addressExpanded);
				Glide.with(this).load(R.drawable.ly_order_info_bottom_up)
						.into(bottomOpenIconF);
			}
			break;
		case R.id.rl_order_info_bottom_open:
			if (addressExpanded) {
				addressExpanded = false;
				endAddressCard.setEllipsize(null);
				endAddressCard.setSingleLine(addressExpanded);
				startAddressCard.setEllipsize(null);
				startAddressCard.setSingleLine(addressExpanded);
				Glide.with(this).load(R.drawable.ly_order_info_bottom_down)
						.into(bottomOpenIcon);
			} else {
				addressExpanded = true;
				endAddressCard
						.setEllipsize(TextUtils.TruncateAt.END);
				endAddressCard.setSingleLine(addressExpanded);
				startAddressCard
				.setEllipsize(TextUtils.TruncateAt.END);
				startAddressCard.setSingleLine(addressExpanded);
				Glide.with(this).load(R.drawable.ly_order_info_bottom_up)
						.into(bottomOpenIcon);
			}
			break;
		case R.id.tv_order_info_two_bottom_open:
			// Toggles the same cards as the layout above, without changing an icon.
			if (addressExpanded) {
				addressExpanded = false;
				endAddressCard.setEllipsize(null);
				endAddressCard.setSingleLine(addressExpanded);
				startAddressCard.setEllipsize(null);
				startAddressCard.setSingleLine(addressExpanded);
			} else {
				addressExpanded = true;
				endAddressCard
						.setEllipsize(TextUtils.TruncateAt.END);
				endAddressCard.setSingleLine(addressExpanded);
				startAddressCard
				.setEllipsize(TextUtils.TruncateAt.END);
				startAddressCard.setSingleLine(addressExpanded);
			}
			break;
		case R.id.ll_order_info_one:
			// Each tap flips the one-price explanation popup.
			if (onePopupShown) {
				onePopupShown = false;
				onePopupText.setVisibility(View.GONE);
			} else {
				onePopupShown = true;
				onePopupText.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.rl_order_info_three_flight:
			// The flight screen opens only when the last load said flight info may be shown.
			if (showFlightInfo.equals("1")) {
				Intent intent = new Intent(this, FlightActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("flightNo", flightNo);
				startActivity(intent);
			}
			break;
		}
	}

	private void confirmArrivalAndFinish() {
		// The distance the application recorded for this order is sent to the finish request as
		// text and parsed here only to test it for zero.
		double distance = Double.valueOf(DomesticApplication.getInstance().getOrderDistanceText(
				orderId));
		long betweenMilliseconds;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = simpleDateFormat.parse(serviceTime);
			betweenMilliseconds = System.currentTimeMillis() - date.getTime();
			final String total = TimeUtil.formatDuration(betweenMilliseconds);
			// A zero recorded distance with more than 80 × 1000 = 80000 ms since service start,
			// for example 90 s, switches to a distance computed from the current position to the
			// pickup point. The computed value is passed through TimeUtils.formatSeconds before it
			// is sent. A zero distance within 80 s sends the stored text unchanged.
			if (distance == 0) {
				if (betweenMilliseconds > 80 * 1000) {
					LatLng from = new LatLng(DomesticApplication.getInstance().getLatitude(),
							DomesticApplication.getInstance().getLongitude());
					LatLng to = new LatLng(startLat, startLng);
					final String orderdistance = TimeUtils.formatSeconds(RouteOverlay.calculateDistance(from, to));
					requestFinishOrder(orderdistance, total);
				} else {
					requestFinishOrder(
							DomesticApplication.getInstance().getOrderDistanceText(orderId), total);
				}
			} else {
				requestFinishOrder(DomesticApplication.getInstance().getOrderDistanceText(orderId),
						total);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void requestFinishOrder(String distance, String formatDuration) {
		// Logs the formatted duration before it is turned into minutes for the request.
		LogUtil.logMessage("SimpleDateFormat====" + formatDuration);
		ApiRequest request = new ApiRequest() {
			@Override
			public void onSuccess(JSONObject responseObject) {
				TtsSpeaker.getInstance().speakText("到达目的地，请乘客确认账单");
				// On success the order's stored data is cleared. The screen then moves to the
				// fixed-price bill for orderType 0, or to the metered bill with the sent minutes
				// and distance.
				DomesticApplication.getInstance().clearUserData(orderId);
				// The bill screens take over from here, and this screen finishes after starting
				// one.
				if (orderType == 0) {
					Intent intent = new Intent(OrderInfoTwoActivity.this,
							OrderBillPriceActivity.class);
					intent.putExtra("orderId", orderId);
					intent.putExtra("orderType", 0);
					intent.putExtra("where", 1);
					startActivity(intent);
				} else {
					Intent intent = new Intent(OrderInfoTwoActivity.this,
							OrderBillRealNoPriceActivity.class);
					intent.putExtra("orderId", orderId);
					intent.putExtra("orderType", orderType);
					intent.putExtra("kilo", distance);
					intent.putExtra("minute", TimeUtils.parseMinutes(formatDuration));
					startActivity(intent);
				}
				finish();
			}

			@Override
			public void onError() {

			}
		};
		request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/order/finish");
		request.addParam("orderId", orderId);
		request.addParam("lat", DomesticApplication.getInstance().getLatitude() + "");
		request.addParam("lng", DomesticApplication.getInstance().getLongitude() + "");
		request.addParam("address", DomesticApplication.getInstance().getAddress());
		request.addParam("addressDetail", DomesticApplication.getInstance().getAddress());
		request.addParam("kilo", distance);
		request.addParam("minute", TimeUtils.parseMinutes(formatDuration));
		request.request(this, true);
	}

	private void requestArrive() {
		// On success it announces arrival at the pickup point and reloads, and the reload switches
		// the labels to the start-service action.
		ApiRequest request = new ApiRequest() {

			@Override
			public void onSuccess(JSONObject responseObject) {
				TtsSpeaker.getInstance().speakText("已到达上车地点，请耐心等待乘客上车");
				ToastUtil.showShort(OrderInfoTwoActivity.this, "已到达上车地点");
				loadOrderDetail();
			}

			@Override
			public void onError() {
			}
		};
		request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/order/arrive");
		request.addParam("orderId", orderId);
		request.addParam("lat", DomesticApplication.getInstance().getLatitude() + "");
		request.addParam("lng", DomesticApplication.getInstance().getLongitude() + "");
		request.request(this, true);
	}

	private void initViews() {
		// Each tappable view registers this activity as its listener; onClick tells them apart by
		// view id.
		flightInfoLayout = (RelativeLayout) findViewById(R.id.rl_order_info_flight_info);
		passengerInfoLayout = (RelativeLayout) findViewById(R.id.rl_order_info_chengke_info);
		flightText = (TextView) findViewById(R.id.tv_order_info_three_flight);
		useTimeText = (TextView) findViewById(R.id.tv_order_info_user_time);
		orderIdTextThree = (TextView) findViewById(R.id.tv_order_info_three_orderId_three);
		startAddressTextF = (TextView) findViewById(R.id.tv_order_info_flight_start_address);
		endAddressTextF = (TextView) findViewById(R.id.tv_order_info_flight_end_address);
		bottomOpenLayoutF = (RelativeLayout) findViewById(R.id.rl_order_info_bottom_open_f);
		bottomOpenLayoutF.setOnClickListener(this);
		flightLayout = (RelativeLayout) findViewById(R.id.rl_order_info_three_flight);
		flightLayout.setOnClickListener(this);
		estimateNoLayout = (RelativeLayout) findViewById(R.id.rl_order_info_three_estimate_no);
		threeLayout = (LinearLayout) findViewById(R.id.ll_order_info_three);
		threeLayout.setOnClickListener(this);
		onePopupText = (TextView) findViewById(R.id.tv_order_info_one_popup);
		twoBottomOpenText = (TextView) findViewById(R.id.tv_order_info_two_bottom_open);
		twoBottomOpenText.setOnClickListener(this);
		moneyPopupIcon = (ImageView) findViewById(R.id.iv_order_info_money_popup);
		moneyPopupIcon.setOnClickListener(this);
		noOneLayout = (LinearLayout) findViewById(R.id.ll_order_info_no_one);
		oneLayout = (LinearLayout) findViewById(R.id.ll_order_info_one);
		oneLayout.setOnClickListener(this);
		balanceAmountTextOne = (TextView) findViewById(R.id.tv_order_info_three_balanceAmount_1);
		drawHookView = (DrawHookView) findViewById(R.id.drawHookView);
		statusText = (TextView) findViewById(R.id.sv_status_text);
		bottomLayoutTwo = (RelativeLayout) findViewById(R.id.rl_order_info_two_bottom);
		tipTextFour = (TextView) findViewById(R.id.textView4);
		tipTextTwo = (TextView) findViewById(R.id.textView2);
		estimateLayout = (LinearLayout) findViewById(R.id.ll_order_info_three_estimate);
		orderIdText = (TextView) findViewById(R.id.tv_order_info_three_orderId);
		orderIdTextTwo = (TextView) findViewById(R.id.tv_order_info_three_orderId_two);
		estimateKiloText = (TextView) findViewById(R.id.tv_order_info_three_estimateKilo);
		estimateKiloNoOneText = (TextView) findViewById(R.id.tv_order_info_three_estimateKilo_no_one);
		estimateMinuteText = (TextView) findViewById(R.id.tv_order_info_three_estimateMinute);
		balanceAmountText = (TextView) findViewById(R.id.tv_order_info_three_balanceAmount);
		titleRightLayout = (RelativeLayout) findViewById(R.id.tv_title_right);
		titleRightLayout.setOnClickListener(this);
		actionButton = (TextView) findViewById(R.id.tv_order_info_up);
		actionButton.setOnClickListener(this);
		titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
		titleBackLayout.setOnClickListener(this);
		titleContent = (TextView) findViewById(R.id.tv_title_content);
		mapView = (MapView) findViewById(R.id.order_info_map);
		phoneTail = (TextView) findViewById(R.id.tv_order_info_chengke_phone);
		phoneTailFlight = (TextView) findViewById(R.id.tv_order_info_chengke_phone_f);
		startAddressCard = (TextView) findViewById(R.id.tv_order_info_chengke_start_address);
		endAddressCard = (TextView) findViewById(R.id.tv_order_info_chengke_end_address);
		yijieAddressText = (TextView) findViewById(R.id.tv_order_info_yijie_start_end_Address);
		navigationLayout = (LinearLayout) findViewById(R.id.ll_order_info_yijie_navigation);
		navigationLayout.setOnClickListener(this);
		phoneLayout = (LinearLayout) findViewById(R.id.ll_order_info_cellphone);
		phoneLayout.setOnClickListener(this);
		serviceChronometer = (Chronometer) findViewById(R.id.tv_order_info_yijie_start_service_time);
		avatarImage = (ImageView) findViewById(R.id.iv_order_info_avatar);
		avatarImageFlight = (ImageView) findViewById(R.id.iv_order_info_avatar_f);
		// Both passenger cards start with the default avatar, cropped to a circle by
		// CircleTransform.
		Glide.with(this).load(R.drawable.ly_car_moren_touxiang)
				.transform(new CircleTransform(this)).into(avatarImage);
		Glide.with(this).load(R.drawable.ly_car_moren_touxiang)
		.transform(new CircleTransform(this)).into(avatarImageFlight);
		bottomOpenLayout = (RelativeLayout) findViewById(R.id.rl_order_info_bottom_open);
		bottomOpenLayout.setOnClickListener(this);
		bottomOpenIcon = (ImageView) findViewById(R.id.iv_order_info_bottom_open);
		bottomOpenIconF = (ImageView) findViewById(R.id.iv_order_info_bottom_open_f);
		slideView = (SlideView) findViewById(R.id.slideView);
		slideView.setOnClickListener(this);
		// A completed slide vibrates for 100 ms and runs the matching action. For set out, arrive
		// and start service it skips the confirmation dialog that taps show, and it has no
		// debounce. Ending the service still asks first.
		slideView.setOnSlideCompleteListener(new SlideView.OnSlideCompleteListener() {
			@Override
			public void onSlideComplete(SlideView slideView) {
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(100);
				if (actionButton.getText().toString().contains("接单")) {
					requestAcceptOrder();
				} else if (actionButton.getText().toString().contains("出发接乘客")) {
					if (!isGpsEnabled()) {
						ToastUtil.showShort(OrderInfoTwoActivity.this, "GPS异常，请检查GPS是否打开");
					}
					requestSetOut();
				} else if (actionButton.getText().toString().contains("我已到达")) {
					if (!isGpsEnabled()) {
						ToastUtil.showShort(OrderInfoTwoActivity.this, "GPS异常，请检查GPS是否打开");
					}
					requestArrive();
				} else if (actionButton.getText().toString().contains("开始服务")) {
					if (!isGpsEnabled()) {
						showGpsDialog(OrderInfoTwoActivity.this);
					} else {
						requestStartService();
					}
				} else if (actionButton.getText().toString().contains("结束服务")) {
					AskDialog dialog = new AskDialog(OrderInfoTwoActivity.this);
					dialog.setLeftText("否");
					dialog.setRightText("是");
					dialog.setTitleText("是否确认到达目的地?");
					dialog.setListener(new AskDialog.AskListener() {

						@Override
						public void select(int index) {
							if (index == 1) {
								confirmArrivalAndFinish();
							}
						}
					});
					dialog.show();
				}
			}
		});
	}

	/**
	 * finishTime is the accept-phase length in ms. lastClickTime is the time of the last accepted
	 * tap. The city names come from the last detail load and prefix the addresses.
	 */
	private long finishTime;
	private long lastClickTime = 0;
	private String startCityName;
	private String endCityName;

	/**
	 * Types 1 to 4 choose the in-app AMapNaviActivity, then the NavigationUtil launchers for AMap,
	 * QQ and Baidu. Any other type does nothing. Choices from the map dialog are passed in
	 * unchanged.
	 */
	private void startNavigation(int navigationType, double startLat, double startLng,
			double endLat1, double endLng1) {
		switch (navigationType) {
		case 1:
			Intent intent = new Intent(OrderInfoTwoActivity.this, AMapNaviActivity.class);
			intent.putExtra("start_lat", startLat);
			intent.putExtra("start_lng", startLng);
			intent.putExtra("end_lat", endLat1);
			intent.putExtra("end_lng", endLng1);
			startActivity(intent);
			break;
		case 2:
			NavigationUtil.navigateAmap(this, startLat, startLng, endLat1, endLng1);
			break;
		case 3:
			NavigationUtil.navigateQQ(this, startLat, startLng, endLat1, endLng1);
			break;
		case 4:
			NavigationUtil.navigateBaidu(this, startLat, startLng, endLat1, endLng1);
			break;
		}
	}

	public void zoomToFitRoute() {
		try {
			// The bounds cover the start, the end and the driver's current position, with 250 px
			// of padding. Any error is printed and the camera stays where it is.
			LatLngBounds.Builder builder = LatLngBounds.builder();
			builder.include(new LatLng(startLat, startLng));
			builder.include(new LatLng(endLat, endLng));
			builder.include(new LatLng(DomesticApplication.getInstance().getLatitude(),
					DomesticApplication.getInstance().getLongitude()));
			aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 250));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// Only errorCode 1000 with at least one path is drawn. Any other result leaves the old
		// route on the map.
		if (errorCode == 1000) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					driveRouteResult = result;
					// Only the first path is drawn.
					DrivePath drivePath = driveRouteResult.getPaths().get(0);

					// The previous overlay is removed first, so reloads replace the route instead
					// of stacking lines.
					if (drivingRouteOverlay != null) {
						drivingRouteOverlay.removeFromMap();
					}
					drivingRouteOverlay = new RouteOverlay(this, aMap);
					drivingRouteOverlay.setRoute(drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos(), null);
					drivingRouteOverlay.setNodeIconVisibility(false);
					drivingRouteOverlay.setColorfulLine(true);
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();

					// Duration and distance are formatted only for the log line, together with the
					// taxi cost.
					int dis = (int) drivePath.getDistance();
					int dur = (int) drivePath.getDuration();
					String des = NavigationUtil.formatDuration(dur) + "(" + NavigationUtil.formatDistance(dis)
							+ ")";
					LogUtil.logWithTag("onDriveRouteSearched", "des==" + des + "!!!"
							+ (int) driveRouteResult.getTaxiCost());
				} else {
					result.getPaths();
				}
			}
		}
	}

	private void initRouteSearch() {
		try {
			// The drive-route callback only arrives after setRouteSearchListener registers this
			// activity.
			routeSearch = new RouteSearch(this);
		} catch (AMapException e) {
			e.printStackTrace();
		}
		routeSearch.setRouteSearchListener(this);
	}

	/**
	 * Only drive queries are made here, so the bus, ride and walk callbacks have nothing to do.
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int errorCode) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
	}

	private void loadRealTimeBill(String minute, final String distance) {
		ApiRequest request = new ApiRequest() {
			@Override
			public void onSuccess(JSONObject responseObject) {
				// The server's amount, kilo and minute values, plus this order's type and id, fill
				// the OrderReal shown in the bill window.
				JSONObject data = responseObject.optJSONObject("data");
				OrderReal order = new OrderReal();
				order.setAmount(data.optString("amount"));
				order.setKilo(data.optString("kilo"));
				order.setMinute(data.optString("minute"));
				order.setOrderType(orderType);
				order.setOrderId(orderId);
				// The first response creates the adapter and registers it for info windows,
				// info-window clicks and marker clicks. Later responses only swap in the new
				// order.
				if (infoWindowAdapter == null) {
					infoWindowAdapter = new MapInfoWindowAdapter(OrderInfoTwoActivity.this,
							order);
					aMap.setInfoWindowAdapter(infoWindowAdapter);
					aMap.setOnInfoWindowClickListener(infoWindowAdapter);
					aMap.setOnMarkerClickListener(infoWindowAdapter);
				} else {
					infoWindowAdapter.setOrder(order);
				}
				// markerDriver was created in onMyLocationChange before this request was sent, so
				// the window has a marker to attach to.
				markerDriver.showInfoWindow();
			}

			@Override
			public void onError() {
			}
		};
		request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/realTimeBillDetail");
		request.addParam("orderId", orderId);
		request.addParam("kilo", distance);
		// The minute value is the text TimeUtils.parseMinutes returned for the elapsed service
		// time.
		request.addParam("minute", minute + "");
		request.request(this, false);
	}
}
