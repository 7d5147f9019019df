/*
 * Shows one order's details for an operator: each onResume fetches the order by orderId, and the
 * response decides which of two panels is visible, fills its fields, sets the action button's
 * label and starts a driving-route query whose callback draws the route on the map. The action
 * button's text is the state that onClick reads. A countdown label leads to acceptOrder, "指派司机"
 * opens the driver list with type 1, and "改派司机" opens it with type 2. acceptOrder reloads the
 * order once the server replies, so the screen is always rebuilt from fresh data. Each lifecycle
 * callback is forwarded to the map view.
 */
package com.ly.domestic.driver.op;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.bean.OP_OrderInfoBean;

import app.base.BaseActivity;
import overlay.RouteOverlay;
import app.util.ApiRequest;
import app.util.ToastUtil;

import org.json.JSONObject;

public class OP_OrderInfoActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {

    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private TextView titleRightText;
    private TextView acceptButton;
    private LinearLayout driverLayout;

    private RelativeLayout unpickedLayout;
    private RelativeLayout pickedLayout;

    /**
     * Intent extra "tag"; when it equals "change_driver", initViews hides the call icon.
     */
    private String tag;

    private MapView mapView;
    private AMap aMap;
    private TextView sourceName;
    private ImageView sourceIcon;
    private TextView flightNoText;
    private TextView orderTypeTag2;
    private TextView orderTypeTag1;
    private TextView estimateText2;
    private TextView estimateText1;
    private RouteSearch routeSearch;
    /**
     * Holds the last drive result, kept only when it has at least one path.
     */
    private DriveRouteResult routeResult;
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;

    /**
     * Countdown length in milliseconds: the intent's "finishTime" in seconds times 1000, so the
     * default of 20 gives 20000.
     */
    private long finishTimeMillis;
    private String orderId;
    private ImageView unpickedProductIcon;
    private TextView unpickedTime;
    private TextView unpickedMoney;
    private TextView unpickedOrderId;
    private TextView unpickedStartAddress;
    private TextView unpickedEndAddress;
    private TextView pickedExServiceTime;
    private TextView pickedPassengerPhone;
    private TextView pickedCarType;
    private TextView pickedStartAddress;
    private TextView pickedEndAddress;
    private TextView pickedAmount;
    /**
     * Refreshed on every load; used both for the masked display and for the dial intent.
     */
    private String passengerPhone;
    private AcceptCountdownTimer countDownTimer;
    /**
     * Read from the intent and set to 15 after a successful accept; in this class it only decides
     * whether loadOrderInfo sends getInfo=1.
     */
    private int statusId;

    private TextView noDriverText;

    private TextView driverInfoAlt;
    private TextView driverInfo;
    private ImageView callButton;
    private ImageView pickedProductIcon;
    /**
     * Time of the last accepted tap on the action button, used for the 500 ms debounce in onClick.
     */
    private long lastClickTime = 0;

    /**
     * Requests the order by id and, on success, rebuilds the whole screen from the response's
     * "data" object, reading some values through the Gson bean and others directly with optX.
     * Called from onResume and again after every accept reply.
     */
    private void loadOrderInfo() {
        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject response) {//请求服务器成功
                JSONObject data = response.optJSONObject("data");
                Gson gson = new Gson();
                OP_OrderInfoBean orderInfoBean = gson.fromJson(data.toString(), OP_OrderInfoBean.class);
                passengerPhone = orderInfoBean.getPassengerCellphone();
                // Runs before the status switch. For products 18 and 19 it also hides the action
                // button, and nothing in this class makes the button visible again.
                loadProductIcons(data.optInt("productId"));
                // Three branches: 10 shows the unaccepted panel with a countdown, 15 shows the
                // accepted panel with no driver, and every other value shows the accepted panel
                // with driver details.
                switch (data.optInt("statusId")) {
                    case 10:
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // Each load restarts the countdown from the full finishTimeMillis, not
                        // from the time left; with 20000 ms, a return to the screen starts again
                        // at 20 s. The old timer is cancelled first so that two timers do not both
                        // write the button label.
                        countDownTimer = new AcceptCountdownTimer(finishTimeMillis, 1 * 1000);
                        countDownTimer.start();
                        pickedLayout.setVisibility(View.GONE);
                        driverLayout.setVisibility(View.GONE);
                        unpickedLayout.setVisibility(View.VISIBLE);
                        unpickedTime.setText(orderInfoBean.getExServiceTime());
                        unpickedMoney.setText("¥" + orderInfoBean.getAmount());
                        unpickedOrderId.setText(orderInfoBean.getId());
                        unpickedStartAddress.setText(orderInfoBean.getStartCity() + "--" + orderInfoBean.getStartAddress());
                        unpickedEndAddress.setText(orderInfoBean.getEndCity() + "--" + orderInfoBean.getEndAddress());
                        break;
                    case 15:
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        unpickedLayout.setVisibility(View.GONE);
                        // With status 15 no driver is assigned yet, so the driver lines are hidden
                        // and the no-driver text is shown in their place.
                        driverInfo.setVisibility(View.GONE);
                        driverInfoAlt.setVisibility(View.GONE);
                        noDriverText.setVisibility(View.VISIBLE);

                        pickedLayout.setVisibility(View.VISIBLE);
                        driverLayout.setVisibility(View.VISIBLE);
                        pickedExServiceTime.setText(orderInfoBean.getExServiceTime());
                        // Only the last four digits are shown: "13800001234" becomes "尾号1234". A
                        // null number, or one of four characters or fewer, leaves the field as it
                        // was.
                        if (passengerPhone != null && passengerPhone.length() > 4) {
                            pickedPassengerPhone.setText("尾号" + passengerPhone.substring(passengerPhone.length() - 4));
                        }
                        pickedCarType.setText(orderInfoBean.getCarType());
                        pickedStartAddress.setText(orderInfoBean.getStartCity() + "--" + orderInfoBean.getStartAddress());
                        pickedEndAddress.setText(orderInfoBean.getEndCity() + "--" + orderInfoBean.getEndAddress());
                        pickedAmount.setText("¥" + orderInfoBean.getAmount());
                        // This label sends the next button tap to the driver list with type 1.
                        acceptButton.setText("指派司机");
                        break;
                    // Reached by any status other than 10 or 15, including 0 and values of 200 or
                    // more; it shows the assigned driver's name and phone.
                    default:
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        unpickedLayout.setVisibility(View.GONE);

                        pickedLayout.setVisibility(View.VISIBLE);
                        driverLayout.setVisibility(View.VISIBLE);
                        driverInfo.setVisibility(View.VISIBLE);
                        driverInfoAlt.setVisibility(View.VISIBLE);
                        noDriverText.setVisibility(View.GONE);
                        pickedExServiceTime.setText(orderInfoBean.getExServiceTime());
                        if (passengerPhone != null && passengerPhone.length() > 4) {
                            pickedPassengerPhone.setText("尾号" + passengerPhone.substring(passengerPhone.length() - 4));
                        }
                        pickedCarType.setText(orderInfoBean.getCarType());
                        pickedStartAddress.setText(orderInfoBean.getStartCity() + "--" + orderInfoBean.getStartAddress());
                        pickedEndAddress.setText(orderInfoBean.getEndCity() + "--" + orderInfoBean.getEndAddress());
                        pickedAmount.setText("¥" + orderInfoBean.getAmount());

                        driverInfo.setText(orderInfoBean.getName() + "(" + orderInfoBean.getPhone() + ")");

                        // This label sends the next button tap to the driver list with type 2.
                        acceptButton.setText("改派司机");
                        break;
                }
                // These checks run after the switch, so they override its choices. A status of 200
                // or more greys out and disables the button, and any status above 10 hides the
                // title's right text.
                if (data.optInt("statusId") >= 200) {
                    acceptButton.setEnabled(false);
                    acceptButton.setBackgroundColor(getResources().getColor(R.color.huice));
                    titleRightText.setVisibility(View.INVISIBLE);
                } else if (data.optInt("statusId") > 10) {
                    titleRightText.setVisibility(View.INVISIBLE);
                }
                // A missing orderType reads as 0, which shows both type tags.
                if (data.optInt("orderType", 0) == 0) {
                    orderTypeTag2.setVisibility(View.VISIBLE);
                    orderTypeTag1.setVisibility(View.VISIBLE);
                } else {
                    orderTypeTag2.setVisibility(View.GONE);
                    orderTypeTag1.setVisibility(View.GONE);
                }
                // The flight number is shown only for product 12 with a non-empty flightNo.
                // Otherwise the view is hidden, and this method never makes it visible again.
                if (data.optInt("productId") == 12 && !data.optString("flightNo").equals("")) {
                    flightNoText.setText(data.optString("flightNo"));
                } else {
                    flightNoText.setVisibility(View.GONE);
                }
                // Both estimate views get the same text, built from the raw estimateKilo and
                // estimateMinute strings.
                estimateText1.setText("全程约" + data.optString("estimateKilo") + "公里    约" + data.optString("estimateMinute") + "分钟");
                estimateText2.setText("全程约" + data.optString("estimateKilo") + "公里    约" + data.optString("estimateMinute") + "分钟");
                sourceName.setText(data.optString("sourceName"));
                Glide.with(OP_OrderInfoActivity.this).load(data.optString("sourceIcon")).into(sourceIcon);
                // A missing coordinate makes optDouble return NaN, and that NaN is passed on to
                // the route query.
                startPoint = new LatLonPoint(data.optDouble("startLat"), data.optDouble("startLng"));
                endPoint = new LatLonPoint(data.optDouble("endLat"), data.optDouble("endLng"));
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                        startPoint, endPoint);
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null,
                        null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                // The result arrives later in onDriveRouteSearched, which is why the listener is
                // set in onCreate.
                routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
            }

            @Override
            public void onError() {//请求服务器错误
            }
        };
        request.cancelTag("https://merchant-api.example/internalCarMerchantAppApi/v1/merchant/order/info");
        request.validate(getToken());
        request.addParam("id", orderId);
        // getInfo=1 is sent only while statusId is 10; after a successful accept sets it to 15,
        // later reloads leave it out.
        if (statusId ==10) {
            request.addParam("getInfo", "1");
        }

        request.request(this, true);
    }

    /**
     * Must run after setContentView. It binds every view and registers this activity as the click
     * listener for the back area, title right text, action button and call icon.
     */
    protected void initViews() {
        sourceName = (TextView) findViewById(R.id.tv_item_name);
        sourceIcon = (ImageView) findViewById(R.id.iv_item_icon);
        orderTypeTag2 = (TextView) findViewById(R.id.tv_op_order_info_orderType_2);
        orderTypeTag1 = (TextView) findViewById(R.id.tv_op_order_info_orderType_1);
        flightNoText = (TextView) findViewById(R.id.tv_op_order_info_flightNo);
        estimateText2 = (TextView) findViewById(R.id.tv_op_order_info_yugu_2);
        estimateText1 = (TextView) findViewById(R.id.tv_op_order_info_yugu_1);
        mapView = (MapView) findViewById(R.id.op_order_info_map);
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("订单详情");
        titleRightText = (TextView) findViewById(R.id.tv_title_right);
        titleRightText.setOnClickListener(this);
        acceptButton = (TextView) findViewById(R.id.tv_order_info_up);
        acceptButton.setOnClickListener(this);
        unpickedLayout = (RelativeLayout) findViewById(R.id.rl_op_order_info_weijie);
        unpickedProductIcon = (ImageView) findViewById(R.id.iv_order_info_weijie_product);
        unpickedTime = (TextView) findViewById(R.id.tv_order_info_weijie_time);
        unpickedMoney = (TextView) findViewById(R.id.tv_order_info_weijie_money);
        unpickedOrderId = (TextView) findViewById(R.id.tv_order_info_weijie_orderId);
        unpickedStartAddress = (TextView) findViewById(R.id.tv_order_info_weijie_startAddress);
        unpickedEndAddress = (TextView) findViewById(R.id.tv_order_info_weijie_endAddress);
        pickedLayout = (RelativeLayout) findViewById(R.id.rl_op_order_info_yijie);
        pickedProductIcon = (ImageView) findViewById(R.id.iv_op_order_info_yijie_product);
        pickedExServiceTime = (TextView) findViewById(R.id.tv_op_order_info_yijie_exServiceTime);
        pickedPassengerPhone = (TextView) findViewById(R.id.tv_op_order_info_yijie_passengerCellphone);
        pickedCarType = (TextView) findViewById(R.id.tv_op_order_info_yijie_carType);
        pickedStartAddress = (TextView) findViewById(R.id.tv_order_info_yijie_startAddress);
        pickedEndAddress = (TextView) findViewById(R.id.tv_order_info_yijie_endAddress);
        pickedAmount = (TextView) findViewById(R.id.tv_order_info_yijie_amount);
        noDriverText = (TextView) findViewById(R.id.tv_op_order_info_yijie_no_driver);
        driverInfoAlt = (TextView) findViewById(R.id.tv_op_order_info_yijie_driver_1);
        driverInfo = (TextView) findViewById(R.id.tv_op_order_info_yijie_driver);
        callButton = (ImageView) findViewById(R.id.iv_op_order_info_yijie_cellphone);
        callButton.setOnClickListener(this);
        driverLayout = (LinearLayout) findViewById(R.id.ll_op_order_info_yijie_driver);

        // Relies on tag having been read before this method is called.
        if ("change_driver".equals(tag)) {
            callButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends the order id together with the device's current latitude and longitude taken from the
     * application instance.
     */
    private void acceptOrder() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {//请求服务器成功
                // Only a code of 200 counts as accepted: a toast is shown, statusId moves to 15
                // and the order id is stored under "acceptOrder" with a synchronous commit.
                if (response.optInt("code") == 200) {
                    ToastUtil.showShort(OP_OrderInfoActivity.this, "接单成功");
                    statusId = 15;
                    getPrefs().edit().putString("acceptOrder", orderId).commit();
                }
                // The reload runs whatever the code was, so the screen always shows the server's
                // current state after a reply.
                loadOrderInfo();
            }

            @Override
            public void onError() {//请求服务器错误
            }
        };
        request.cancelTag("https://merchant-api.example/internalCarMerchantAppApi/v1/merchant/order/accept");
        request.addParam("orderId", orderId);
        request.addParam("lat", DomesticApplication.getInstance().getLatitude() + "");
        request.addParam("lng", DomesticApplication.getInstance().getLongitude() + "");
        request.validate(getToken());
        request.request(this, true);
    }

    /**
     * Loads the drawable matching productId 10 to 19 into both product icons; any other id leaves
     * the icons as they were.
     */
    private void loadProductIcons(int productId) {
        switch (productId) {
            case 10:
                Glide.with(this).load(R.drawable.ly_car_order_type_10).into(unpickedProductIcon);
                Glide.with(this).load(R.drawable.ly_car_order_type_10).into(pickedProductIcon);
                break;
            case 11:
                Glide.with(this).load(R.drawable.ly_car_order_type_11).into(unpickedProductIcon);
                Glide.with(this).load(R.drawable.ly_car_order_type_11).into(pickedProductIcon);
                break;
            case 12:
                Glide.with(this).load(R.drawable.ly_car_order_type_12).into(unpickedProductIcon);
                Glide.with(this).load(R.drawable.ly_car_order_type_12).into(pickedProductIcon);
                break;
            case 13:
                Glide.with(this).load(R.drawable.ly_car_order_type_13).into(unpickedProductIcon);
                Glide.with(this).load(R.drawable.ly_car_order_type_13).into(pickedProductIcon);
                break;
            case 14:
                Glide.with(this).load(R.drawable.ly_car_order_type_14).into(unpickedProductIcon);
                Glide.with(this).load(R.drawable.ly_car_order_type_14).into(pickedProductIcon);
                break;
            case 15:
                Glide.with(this).load(R.drawable.ly_car_order_type_15).into(unpickedProductIcon);
                Glide.with(this).load(R.drawable.ly_car_order_type_15).into(pickedProductIcon);
                break;
            case 16:
                Glide.with(this).load(R.drawable.ly_car_order_type_16).into(unpickedProductIcon);
                Glide.with(this).load(R.drawable.ly_car_order_type_16).into(pickedProductIcon);
                break;
            case 17:
                Glide.with(this).load(R.drawable.ly_car_order_type_17).into(unpickedProductIcon);
                Glide.with(this).load(R.drawable.ly_car_order_type_17).into(pickedProductIcon);
                break;
            case 18:
                Glide.with(this).load(R.drawable.ly_car_order_type_18).into(unpickedProductIcon);
                Glide.with(this).load(R.drawable.ly_car_order_type_18).into(pickedProductIcon);
                acceptButton.setVisibility(View.GONE);
                break;
            case 19:
                Glide.with(this).load(R.drawable.ly_car_order_type_19).into(unpickedProductIcon);
                Glide.with(this).load(R.drawable.ly_car_order_type_19).into(pickedProductIcon);
                acceptButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_order_info_up:
                // Taps within 500 ms of the last one are ignored; a second tap 300 ms after the
                // first does nothing, so one press cannot send two accept requests.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 500) {
                    lastClickTime = currentTime;
                    // Decides on the label alone. The countdown labels "接单    N秒" and "接单(0秒)"
                    // both contain "接单", but by the time the label reads 0 seconds the button is
                    // already disabled and delivers no clicks.
                    if (acceptButton.getText().toString().contains("接单")) {
                        JAnalyticsInterface.onEvent(this, new CountEvent("op_accept_order"));
                        acceptOrder();
                    } else if (acceptButton.getText().toString().contains("指派司机")) {
                        JAnalyticsInterface.onEvent(this, new CountEvent("change_driver"));
                        Intent intent = new Intent(this, OP_DriverListActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("orderId", orderId);
                        startActivity(intent);
                    } else if (acceptButton.getText().toString().contains("改派司机")) {
                        JAnalyticsInterface.onEvent(this, new CountEvent("change_driver"));
                        Intent intent = new Intent(this, OP_DriverListActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }
                }
                break;
            // ACTION_DIAL only opens the dialer with the number filled in and places no call. If
            // no app can handle it, startActivity throws, and the catch shows a toast instead.
            case R.id.iv_op_order_info_yijie_cellphone:
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.DIAL");
                    intent.setData(Uri.parse("tel:" + passengerPhone));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(OP_OrderInfoActivity.this, "没有安装电话功能");
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_order_info_activity_two);
        // Read before initViews, which checks it.
        tag = getIntent().getStringExtra("tag");
        initViews();
        // The map view must receive the saved state in onCreate before it is used.
        mapView.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra("orderId");
        // For example, a finishTime of 30 gives 30000 ms.
        finishTimeMillis = 1000 * getIntent().getIntExtra("finishTime", 20);
        statusId = getIntent().getIntExtra("statusId", 0);

        try {
            routeSearch = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // Routes the drive-route callback back to this activity.
        routeSearch.setRouteSearchListener(this);
        aMap = mapView.getMap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so that onTick and onFinish cannot touch the views once the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mapView.onDestroy();
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Clearing first keeps repeated loads from stacking several routes on the map.
        aMap.clear();// 清理地图上的所有覆盖物
        // A route is drawn only when errorCode is 1000 and the result has at least one path; only
        // the first path is used.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    routeResult = result;
                    final DrivePath drivePath = routeResult.getPaths().get(0);
                    RouteOverlay drivingRouteOverlay = new RouteOverlay(this, aMap);
                    drivingRouteOverlay.setRoute(drivePath, routeResult.getStartPos(), routeResult.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.setColorfulLine(true);
                    drivingRouteOverlay.addToMap();// 添加驾车路线添加到地图上显示
                    // Moves the camera so that the whole route fits on screen.
                    drivingRouteOverlay.zoomToSpan();
                    drivingRouteOverlay.refreshMap();
                }
            }
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the order loads on every resume, coming back from the driver list shows the
        // newly assigned driver.
        mapView.onResume();

        loadOrderInfo();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Counts down over finishTimeMillis, ticking once a second, and writes its progress into the
     * action button's label.
     */
    public class AcceptCountdownTimer extends CountDownTimer {

        public AcceptCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 回调函数, 定时过程中执行
         *
         * @param millisUntilFinished 剩余毫秒数
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 19500 ms left shows as 19 seconds.
            acceptButton.setText("接单    " + millisUntilFinished / 1000 + "秒");
        }

        /**
         * 回调函数, 定时结束后执行
         */
        @Override
        public void onFinish() {
            // Once the time runs out the button is greyed and disabled, so the order can no longer
            // be accepted from this screen.
            acceptButton.setBackgroundColor(getResources().getColor(R.color.huice));
            acceptButton.setEnabled(false);
            acceptButton.setText("接单(0秒)");
        }
    }
}
