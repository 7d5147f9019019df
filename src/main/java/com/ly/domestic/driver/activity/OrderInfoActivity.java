/*
 * Shows one ride order to a driver and walks it through its service steps, from acceptance to
 * finish or cancellation. On every resume the screen reloads the order from the server. It then
 * switches panels, the title and the text of one action button according to the returned status,
 * and draws a driving route on the AMap view. A click on the action button picks the next server
 * call by matching the button's current text, so the text set in getOrderInfo acts as the state of
 * the flow; each step's success callback reloads the order, which updates the button again. A
 * countdown limits how long an order can be accepted, and a Chronometer counts the time since
 * service start while the trip runs.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;

import app.base.HomeActivity;
import app.dialog.AskDialog;
import app.dialog.MapSelectDialog;
import overlay.RouteOverlay;
import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.CircleTransform;
import app.util.CountDownHelper;
import app.util.LogUtil;
import app.util.NavigationUtil;
import app.util.TimeUtils;
import app.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Handles clicks on its views and receives AMap route-search results. Only the driving result is
 * used.
 */
public class OrderInfoActivity extends HomeActivity implements View.OnClickListener,
        RouteSearch.OnRouteSearchListener {
    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private TextView rightTitleButton;

    /**
     * Distance and time estimate line in the panel shown for status 10, 300 and 1000.
     */
    private TextView unpickedEstimate;

    private ImageView productImage;

    private TextView upButton;
    /**
     * Time of the last accepted click on the action button, in milliseconds. It starts at 0, so
     * the first click always passes the 500 ms check in onClick.
     */
    private long lastClickTime = 0;

    private MapView mapView;
    private AMap aMap;

    private TextView passengerStartAddress;
    private TextView passengerEndAddress;
    private TextView passengerPhone;

    private RelativeLayout unpickedLayout;
    private RelativeLayout passengerInfoLayout;
    private RelativeLayout finishedLayout;

    private TextView unpickedMoney;
    private TextView unpickedTime;
    private TextView unpickedKilo;
    private TextView unpickedStartAddress;
    private TextView unpickedEndAddress;
    private TextView passengerEstimate;

    private LinearLayout cellphoneLayout;
    private LinearLayout navigationLayout;
    private LinearLayout startServiceLayout;

    private TextView startServiceKilo;
    private Chronometer serviceChronometer;
    private TextView ongoingAddressText;
    private TextView noStartText;

    /**
     * Arrow icon that is swapped each time the passenger addresses are expanded or collapsed.
     */
    private ImageView bottomOpenIcon;
    private RelativeLayout bottomOpenLayout;
    /**
     * True while the passenger start and end addresses are single ellipsized lines. The bottom
     * open layout toggles it. It is a boxed Boolean that is unboxed in the if check.
     */
    private Boolean singleLineFlag = true;

    private ImageView avatarImage;

    /**
     * Created in initRouteSearch. Its asynchronous results come back to onDriveRouteSearched.
     */
    private RouteSearch mRouteSearch;
    /**
     * Last successful driving result. Only its first path is drawn.
     */
    private DriveRouteResult mDriveRouteResult;
    private RouteOverlay routeOverlay;
    /**
     * Route endpoints, set again on every order load just before the route query is sent.
     */
    private LatLonPoint mStartPoint;
    private LatLonPoint mEndPoint;

    /**
     * Order id taken from the launching intent. It is sent to every order request and is also the
     * key for the saved prefs value and the application's tracked distance.
     */
    private String orderId;
    /**
     * Distance text from the intent, shown unchanged in the summary panel.
     */
    private String orderKilo;
    private String passengerCellphone;
    private String startAddress;
    private String endAddress;
    private TextView orderTypeText;
    /**
     * Order type from the server. When it is 0, the order type label is shown and finishing opens
     * OrderBillDetailActivity; any other value opens OrderBillActivity.
     */
    private int orderType;
    /**
     * Last status returned by the server. The UI switch, the cancel button rule, the route start
     * and the navigation target all use it.
     */
    private int status;
    /**
     * Status passed in by the intent. While it is 10, order loads add getInfo=1. acceptOrder sets
     * it to 20, so later loads leave that parameter out.
     */
    private int statusId;
    /**
     * Length of the accept countdown in milliseconds.
     */
    private long finishTime;
    /**
     * Pickup and destination coordinates from the order's address. They feed the route query, the
     * navigation targets and the fallback distance used at finish.
     */
    private double startLat;
    private double startLng;
    private double endLat;
    private double endLng;
    /**
     * Estimated trip distance. finishStartOrderCheck treats tracked distances above three times
     * this value as unreliable.
     */
    private double estimateKilo;
    /**
     * Launch code from the intent. The value 2100 opens OrderSystemDialogActivity right after
     * creation.
     */
    private int code;
    private AcceptCountDownTimer acceptTimer;
    /**
     * Service start time as text. Both startChronometer and finishStartOrderCheck parse it with
     * the pattern yyyy-MM-dd HH:mm:ss.
     */
    private String serviceTime;

    private String startCityName;
    private String endCityName;
    private int productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_info_activity_two);
        // Keeps the screen on while the order is shown. onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        orderKilo = intent.getStringExtra("kilo");
        // The extra holds seconds and is scaled to milliseconds. For example, a missing extra
        // gives the default of 20, so the countdown is 20000 ms.
        finishTime = intent.getIntExtra("finishTime", 20) * 1000;
        statusId = intent.getIntExtra("statusId", 0);
        code = intent.getIntExtra("code", 0);
        // Order of calls matters here. initView finds mapView, mapView.onCreate must run before
        // initMap calls getMap, and the route listener must be in place before onResume sends the
        // first order load.
        initView();
        mapView.onCreate(savedInstanceState);
        initMap();
        initRouteSearch();
        //日志
        JAnalyticsInterface.onEvent(this, new CountEvent("order_info"));
        // Code 2100 opens a dialog activity. Its bundle carries the order id, the same code under
        // isYes, and the address and date extras copied from this intent.
        if (code == 2100) {
            Intent intent1 = new Intent(this, OrderSystemDialogActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("isYes", 2100);
            bundle.putString("id",orderId);
            bundle.putString("startAddress", intent.getStringExtra("startAddress"));
            bundle.putString("endAddress", intent.getStringExtra("endAddress"));
            bundle.putString("date", intent.getStringExtra("date"));
            bundle.putString("week", intent.getStringExtra("week"));
            bundle.putString("time", intent.getStringExtra("time"));
            intent1.putExtra("bundle", bundle);
            startActivity(intent1);
        }
    }

    /**
     * Binds every view used by the class and registers this activity as the click listener for the
     * six clickable views handled in onClick.
     */
    private void initView() {
        rightTitleButton = findViewById(R.id.tv_title_right);
        rightTitleButton.setOnClickListener(this);
        unpickedEstimate = findViewById(R.id.tv_order_info_weijie_estimate);
        passengerEstimate = findViewById(R.id.tv_order_info_chengke_estimate);
        orderTypeText = findViewById(R.id.tv_order_info_weijie_orderType);
        productImage = findViewById(R.id.iv_order_info_weijie_product);
        upButton = findViewById(R.id.tv_order_info_up);
        upButton.setOnClickListener(this);
        titleBackLayout = findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title_content);
        mapView = findViewById(R.id.order_info_map);
        passengerPhone = findViewById(R.id.tv_order_info_chengke_phone);
        passengerStartAddress = findViewById(R.id.tv_order_info_chengke_start_address);
        passengerEndAddress = findViewById(R.id.tv_order_info_chengke_end_address);
        unpickedLayout = findViewById(R.id.ll_order_info_weijie);
        passengerInfoLayout = findViewById(R.id.rl_order_info_chengke_info);
        unpickedMoney = findViewById(R.id.tv_order_info_weijie_money);
        unpickedTime = findViewById(R.id.tv_order_info_weijie_time);
        unpickedKilo = findViewById(R.id.tv_order_info_weijie_kilo);
        unpickedStartAddress = findViewById(R.id.tv_order_info_weijie_startAddress);
        unpickedEndAddress = findViewById(R.id.tv_order_info_weijie_endAddress);
        finishedLayout = findViewById(R.id.rl_order_info_yijie);
        ongoingAddressText = findViewById(R.id.tv_order_info_yijie_start_end_Address);
        noStartText = findViewById(R.id.tv_order_info_yijie_no_start);
        navigationLayout = findViewById(R.id.ll_order_info_yijie_navigation);
        navigationLayout.setOnClickListener(this);
        startServiceLayout = findViewById(R.id.ll_order_info_yijie_start_service);
        cellphoneLayout = findViewById(R.id.ll_order_info_cellphone);
        cellphoneLayout.setOnClickListener(this);
        startServiceKilo = findViewById(R.id.tv_order_info_yijie_start_service_kilo);
        // Starts with the int saved in prefs under the order id, formatted by
        // TimeUtils.formatSeconds, with 0 as the default. While the trip runs, the chronometer
        // tick listener replaces this text with the tracked distance.
        startServiceKilo.setText(TimeUtils.formatSeconds(getPrefs().getInt(orderId, 0)));
        serviceChronometer = findViewById(R.id.tv_order_info_yijie_start_service_time);

        avatarImage = findViewById(R.id.iv_order_info_avatar);
        // Draws the default avatar through CircleTransform.
        Glide.with(this)
                .load(R.drawable.ly_car_moren_touxiang)
                .transform(new BitmapTransformation[]{new CircleTransform(this)})
                .into(avatarImage);

        bottomOpenLayout = findViewById(R.id.rl_order_info_bottom_open);
        bottomOpenLayout.setOnClickListener(this);
        bottomOpenIcon = findViewById(R.id.iv_order_info_bottom_open);
    }

    /**
     * 初始化地图控制器对象
     */
    private void initMap() {
        // Rotation and tilt gestures are turned off, so the map stays flat and north-up.
        aMap = mapView.getMap();
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        // Location updates for the blue dot every 10000 ms, that is 10 s, drawn with the car icon.
        myLocationStyle.interval(10000L);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_car));
        //连续定位，定位点依照设备方向旋转，并且会跟随设备移动
        myLocationStyle.myLocationType(4);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Turns on the location layer that uses the style set above, plus the locate-me button.
        aMap.setMyLocationEnabled(true);
    }

    /**
     * Creates the route search and points its callbacks at this activity.
     */
    private void initRouteSearch() {
        try {
            mRouteSearch = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        mRouteSearch.setRouteSearchListener(this);
    }

    /**
     * 获取订单信息
     */
    private void getOrderInfo() {
        // Loads the order and drives the whole screen from its status. Every step request calls
        // this again on success, and onResume calls it on each return to the screen.
        ApiRequest getOrderInfoRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject info = jsonObject.optJSONObject("data").optJSONObject("info");
                JSONObject address = jsonObject.optJSONObject("data").optJSONObject("address");

                startCityName = address.optString("startCityName");
                endCityName = address.optString("endCityName");
                productId = info.optInt("productId");
                // The passenger phone arrives encrypted and is decrypted here. The result feeds
                // the masked last-four display and the dial intent.
                passengerCellphone = AesUtil.decrypt("YOUR_AES_KEY_16B", info.optString("passengerCellphone"));
                serviceTime = info.optString("serviceTime");
                startAddress = address.optString("startAddress");
                endAddress = address.optString("endAddress");
                status = info.optInt("status");
                orderType = info.optInt("orderType");
                estimateKilo = address.optDouble("estimateKilo");
                //10待接单,20已接单,50正在接驾,100等待上车，200行程中，300订单结束,1000订单取消
                switch (status) {
                    case 10:
                        showStatusLayout(10);
                        titleText.setText("订单详情");
                        if (orderType == 0) {
                            orderTypeText.setVisibility(View.VISIBLE);
                        } else {
                            orderTypeText.setVisibility(View.INVISIBLE);
                        }
                        // The estimate uses the raw string values from the address, not the
                        // estimateKilo double parsed above.
                        unpickedEstimate.setText("全程约" + address.optString("estimateKilo") + "公里" + "    "
                                + "约" + address.optString("estimateMinute") + "分钟");
                        unpickedMoney.setText("¥" + info.optString("balanceAmount"));
                        unpickedTime.setText(info.optString("useTime"));
                        unpickedKilo.setText(orderKilo);
                        unpickedStartAddress.setText(startCityName + "•" + startAddress);
                        unpickedEndAddress.setText(endCityName + "•" + endAddress);
                        // A new countdown of finishTime is started each time a status 10 response
                        // is shown, replacing any countdown still running.
                        if (acceptTimer != null) {
                            acceptTimer.cancel();
                        }
                        // Counts down finishTime in 1000 ms steps. AcceptCountDownTimer writes the
                        // remaining seconds into the action button.
                        acceptTimer = new AcceptCountDownTimer(finishTime, 1000);
                        acceptTimer.start();
                        break;
                    case 20:
                        // Each status after 10 stops the accept countdown, so it cannot overwrite
                        // the button text set below.
                        if (acceptTimer != null) {
                            acceptTimer.cancel();
                        }
                        // onClick matches this text to run setOut after a confirmation.
                        upButton.setText("出发接乘客");
                        titleText.setText("前往上车地点");
                        finishedLayout.setVisibility(View.VISIBLE);
                        passengerInfoLayout.setVisibility(View.VISIBLE);
                        passengerEstimate.setText("全程约" + address.optString("estimateKilo") + "公里" + "  " + "约" + address.optString("estimateMinute") + "分钟");
                        noStartText.setVisibility(View.VISIBLE);
                        unpickedLayout.setVisibility(View.GONE);
                        startServiceLayout.setVisibility(View.GONE);
                        ongoingAddressText.setText(startAddress);
                        // Shows only the last four characters. For example, an 11-digit number
                        // shows "尾号" followed by its final 4 digits. A value of 4 characters or
                        // fewer leaves the previous text in place.
                        if (passengerCellphone != null && passengerCellphone.length() > 4) {
                            passengerPhone.setText("尾号" + passengerCellphone.substring(passengerCellphone.length() - 4));
                        }
                        passengerStartAddress.setText(startCityName + "•" + startAddress);
                        passengerEndAddress.setText(endCityName + "•" + endAddress);
                        break;
                    case 50:
                        if (acceptTimer != null) {
                            acceptTimer.cancel();
                        }
                        titleText.setText("正在接乘客");
                        finishedLayout.setVisibility(View.VISIBLE);
                        passengerInfoLayout.setVisibility(View.VISIBLE);
                        passengerEstimate.setText("全程约" + address.optString("estimateKilo") + "公里" + "    " + "约" + address.optString("estimateMinute") + "分钟");
                        noStartText.setVisibility(View.VISIBLE);
                        unpickedLayout.setVisibility(View.GONE);
                        startServiceLayout.setVisibility(View.GONE);
                        // Before boarding, the ongoing address line shows the pickup address. From
                        // status 100 onward it shows the destination.
                        ongoingAddressText.setText(startAddress);
                        if (passengerCellphone != null && passengerCellphone.length() > 4) {
                            passengerPhone.setText("尾号" + passengerCellphone.substring(passengerCellphone.length() - 4));
                        }
                        passengerStartAddress.setText(startCityName + "•" + startAddress);
                        passengerEndAddress.setText(endCityName + "•" + endAddress);
                        // onClick matches this text to run arrivePickUpLocation.
                        upButton.setText("我已到达");
                        break;
                    case 100:
                        if (acceptTimer != null) {
                            acceptTimer.cancel();
                        }
                        titleText.setText("等待乘客上车");
                        finishedLayout.setVisibility(View.VISIBLE);
                        passengerInfoLayout.setVisibility(View.VISIBLE);
                        passengerEstimate.setText("全程约" + address.optString("estimateKilo") + "公里" + "    " + "约" + address.optString("estimateMinute") + "分钟");
                        noStartText.setVisibility(View.VISIBLE);
                        unpickedLayout.setVisibility(View.GONE);
                        startServiceLayout.setVisibility(View.GONE);
                        ongoingAddressText.setText(endAddress);
                        if (passengerCellphone != null && passengerCellphone.length() > 4) {
                            passengerPhone.setText("尾号" + passengerCellphone.substring(passengerCellphone.length() - 4));
                        }
                        passengerStartAddress.setText(startCityName + "•" + startAddress);
                        passengerEndAddress.setText(endCityName + "•" + endAddress);
                        // onClick matches this text to run startOrder, but only if GPS is on.
                        upButton.setText("开始服务");
                        break;
                    case 200:
                        if (acceptTimer != null) {
                            acceptTimer.cancel();
                        }
                        // Records this order id on the application singleton while the trip is in
                        // progress.
                        DomesticApplication.getInstance().saveOrderId(orderId);
                        titleText.setText("前往目的地");
                        finishedLayout.setVisibility(View.VISIBLE);
                        startServiceLayout.setVisibility(View.VISIBLE);
                        passengerInfoLayout.setVisibility(View.VISIBLE);
                        // The estimate is hidden during the trip, although its text is still
                        // updated.
                        passengerEstimate.setVisibility(View.GONE);
                        passengerEstimate.setText("全程约" + address.optString("estimateKilo") + "公里" + "    " + "约" + address.optString("estimateMinute") + "分钟");
                        unpickedLayout.setVisibility(View.GONE);
                        noStartText.setVisibility(View.GONE);
                        ongoingAddressText.setText(endAddress);
                        if (passengerCellphone != null && passengerCellphone.length() > 4) {
                            passengerPhone.setText("尾号" + passengerCellphone.substring(passengerCellphone.length() - 4));
                        }
                        passengerStartAddress.setText(startCityName + "•" + startAddress);
                        passengerEndAddress.setText(endCityName + "•" + endAddress);
                        serviceState = 2;
                        // Restarts the chronometer from serviceTime on every status 200 load, so
                        // it shows the time since service start and not the time since this screen
                        // opened.
                        startChronometer(serviceChronometer);
                        // onClick matches this text to run the finish check.
                        upButton.setText("结束服务");
                        break;
                    case 300:
                        // A finished order reuses the summary panel to show fare, time and
                        // addresses. The action button is hidden and disabled here, because
                        // showStatusLayout(300) leaves it untouched.
                        showStatusLayout(300);
                        if (acceptTimer != null) {
                            acceptTimer.cancel();
                        }
                        unpickedMoney.setText("¥" + info.optString("balanceAmount"));
                        unpickedTime.setText(info.optString("useTime"));
                        unpickedKilo.setText(orderKilo);
                        unpickedStartAddress.setText(startCityName + "•" + startAddress);
                        unpickedEndAddress.setText(endCityName + "•" + endAddress);
                        titleText.setText("服务结束");
                        upButton.setVisibility(View.GONE);
                        upButton.setEnabled(false);
                        upButton.setText("订单已完成");
                        break;
                    case 1000:
                        // A cancelled order uses the same layout as status 10 but starts no
                        // countdown. Its button is greyed out and disabled.
                        showStatusLayout(10);
                        titleText.setText("订单详情");
                        if (orderType == 0) {
                            orderTypeText.setVisibility(View.VISIBLE);
                        } else {
                            orderTypeText.setVisibility(View.INVISIBLE);
                        }
                        unpickedEstimate.setText("全程约" + address.optString("estimateKilo") + "公里" + "    "
                                + "约" + address.optString("estimateMinute") + "分钟");
                        unpickedMoney.setText("¥" + info.optString("balanceAmount"));
                        unpickedTime.setText(info.optString("useTime"));
                        unpickedKilo.setText(orderKilo);
                        unpickedStartAddress.setText(startCityName + "•" + startAddress);
                        unpickedEndAddress.setText(endCityName + "•" + endAddress);
                        upButton.setText("服务已取消");
                        upButton.setEnabled(false);
                        upButton.setBackground(getResources().getDrawable(R.drawable.ly_yuanjiao_juxing_hui_10_bg));
                        break;
                }

                // The cancel button is shown only for statuses above 15 and below 200, which
                // covers 20, 50 and 100. For status 10 its visibility is left unchanged. From 200
                // onward it is hidden.
                if (status < 200) {
                    if (status > 15) {
                        rightTitleButton.setVisibility(View.VISIBLE);
                        rightTitleButton.setText("取消订单");
                    }
                } else {
                    rightTitleButton.setVisibility(View.INVISIBLE);
                }
                loadProductIcon(productId);
                startLat = address.optDouble("startLat");
                startLng = address.optDouble("startLng");
                endLat = address.optDouble("endLat");
                endLng = address.optDouble("endLng");
                //行程中从当前位置规划到终点，否则从起点规划到终点
                if (status == 200) {
                    // The trip start point comes from the location the application last stored.
                    mStartPoint = new LatLonPoint(DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude());
                    mEndPoint = new LatLonPoint(endLat, endLng);
                } else {
                    mStartPoint = new LatLonPoint(startLat, startLng);
                    mEndPoint = new LatLonPoint(endLat, endLng);
                }
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
                // Driving query with mode 0 and no waypoints, avoid areas or avoid road.
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null,
                        null, "");
                // Asynchronous call. The result arrives in onDriveRouteSearched, which replaces
                // whatever was drawn before.
                mRouteSearch.calculateDriveRouteAsyn(query);

            }

            @Override
            public void onError() {
            }
        };
        // Each request in this class uses the same sequence: pass the endpoint to cancelTag,
        // validate with the token, add parameters, then call request.
        getOrderInfoRequest.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/orderList/detail");
        getOrderInfoRequest.validate(getToken());
        getOrderInfoRequest.addParam("orderId", orderId);
        // Only an order opened with status 10 asks for the extra info parameter.
        if (statusId == 10) {
            getOrderInfoRequest.addParam("getInfo", "1");
        }
        getOrderInfoRequest.request(this, false);
    }

    /**
     * 到达上车点
     */
    private void arrivePickUpLocation() {
        // Reports arrival at the pickup point with the current coordinates. On success it reloads
        // the order, which moves the button on to the start service step.
        ApiRequest arrivePickUpLocationRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                getOrderInfo();
            }

            @Override
            public void onError() {
            }
        };
        arrivePickUpLocationRequest.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/order/arrive");
        arrivePickUpLocationRequest.validate(getToken());
        arrivePickUpLocationRequest.addParam("orderId", orderId);
        arrivePickUpLocationRequest.addParam("lat", DomesticApplication.getInstance().getLatitude() + "");
        arrivePickUpLocationRequest.addParam("lng", DomesticApplication.getInstance().getLongitude() + "");
        arrivePickUpLocationRequest.request(this, true);
    }

    /**
     * 接单
     */
    private void acceptOrder() {
        // Accepts the order at the current coordinates. On success it shows a toast, stores the id
        // and reloads the order.
        ApiRequest acceptOrderRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ToastUtil.showShort(OrderInfoActivity.this, "接单成功");
                // Saves the accepted order id under "acceptOrder". commit writes the change
                // synchronously before the reload starts.
                getPrefs().edit().putString("acceptOrder",orderId).commit();
                // Switches statusId away from 10, so the reload leaves out getInfo.
                statusId = 20;
                getOrderInfo();
            }

            @Override
            public void onError() {
            }
        };
        acceptOrderRequest.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/order/accept");
        acceptOrderRequest.validate(getToken());
        acceptOrderRequest.addParam("orderId", orderId);
        acceptOrderRequest.addParam("lat", DomesticApplication.getInstance().getLatitude() + "");
        acceptOrderRequest.addParam("lng", DomesticApplication.getInstance().getLongitude() + "");
        acceptOrderRequest.request(this, true);
    }

    /**
     * 出发接乘客
     */
    private void setOut() {
        // Tells the server the driver is setting out for the pickup. On success it reloads the
        // order, which changes the button to "我已到达".
        ApiRequest setOutRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                getOrderInfo();
            }

            @Override
            public void onError() {
            }
        };
        setOutRequest.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/order/setOut");
        setOutRequest.validate(getToken());
        setOutRequest.addParam("orderId", orderId);
        setOutRequest.addParam("lat", DomesticApplication.getInstance().getLatitude() + "");
        setOutRequest.addParam("lng", DomesticApplication.getInstance().getLongitude() + "");
        setOutRequest.request(this, true);
    }

    /**
     * 开始行程
     */
    private void startOrder() {
        // Starts the trip. On success it sets the application's location interval to 5, and
        // finishOrder later sets it back to 15.
        ApiRequest startOrderRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                DomesticApplication.getInstance().setLocationInterval(5);
                getOrderInfo();
            }

            @Override
            public void onError() {

            }
        };
        startOrderRequest.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/order/start");
        startOrderRequest.validate(getToken());
        startOrderRequest.addParam("orderId", orderId);
        startOrderRequest.addParam("lat", DomesticApplication.getInstance().getLatitude() + "");
        startOrderRequest.addParam("lng", DomesticApplication.getInstance().getLongitude() + "");
        // The same application address is sent as both address and addressDetail.
        startOrderRequest.addParam("address", DomesticApplication.getInstance().getAddress());
        startOrderRequest.addParam("addressDetail", DomesticApplication.getInstance().getAddress());
        startOrderRequest.addParam("equipNo", getUserKey());
        startOrderRequest.request(this, true);
    }

    /**
     * Chooses the distance to report at finish. The tracked distance text must parse as a number.
     * When it is 0, the time since serviceTime decides the case. When it is above three times
     * estimateKilo, the straight-line distance from the current position to the pickup point is
     * used instead. Otherwise the tracked text is sent unchanged.
     */
    private void finishStartOrderCheck() {
        double distance = Double.valueOf(DomesticApplication.getInstance().getOrderDistanceText(orderId));
        if (distance == 0) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = simpleDateFormat.parse(serviceTime);
                // Milliseconds since service start. For example, a start 90 s ago gives 90000,
                // which is above 80000 and takes the fallback.
                long distanceTime = System.currentTimeMillis() - date.getTime();
                //开始服务超过80秒且距离仍为0时，按当前位置到起点的距离计算
                if (distanceTime > 80000) {
                    LatLng lastLocation = new LatLng(DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude());
                    LatLng startLatLng = new LatLng(startLat, startLng);
                    finishOrder(TimeUtils.formatSeconds(RouteOverlay.calculateDistance(lastLocation, startLatLng)));
                } else {
                    finishOrder(DomesticApplication.getInstance().getOrderDistanceText(orderId));
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Example: with estimateKilo 10, a tracked 35 exceeds 30 and takes the fallback, while
            // a tracked 25 is sent unchanged.
            if (distance > estimateKilo * 3) {
                LatLng lastLocation = new LatLng(DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude());
                LatLng startLatLng = new LatLng(startLat, startLng);
                finishOrder(TimeUtils.formatSeconds(RouteOverlay.calculateDistance(lastLocation, startLatLng)));
            } else {
                finishOrder(DomesticApplication.getInstance().getOrderDistanceText(orderId));
            }
        }
    }

    /**
     * 结束行程
     */

    private void finishOrder(String distance) {
        // Ends the trip with the given distance and the chronometer text. On success it opens the
        // bill screen that matches orderType and closes this activity.
        ApiRequest finishOrderRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                DomesticApplication.getInstance().setLocationInterval(15);
                if (orderType == 0){
                    Intent intent= new Intent(OrderInfoActivity.this, OrderBillDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderType", 0);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(OrderInfoActivity.this, OrderBillActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderType",orderType);
                    intent.putExtra("actualKilo", DomesticApplication.getInstance().getOrderDistanceText(orderId));
                    // The bill screen gets minutes parsed from the chronometer text, while the
                    // request below sends the raw text.
                    intent.putExtra("actualMinute", TimeUtils.parseMinutes(serviceChronometer.getText().toString()));
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onError() {

            }
        };
        finishOrderRequest.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/order/finish");
        finishOrderRequest.validate(getToken());
        finishOrderRequest.addParam("orderId", orderId);
        finishOrderRequest.addParam("lat", DomesticApplication.getInstance().getLatitude() + "");
        finishOrderRequest.addParam("lng", DomesticApplication.getInstance().getLongitude() + "");
        finishOrderRequest.addParam("address", DomesticApplication.getInstance().getAddress());
        finishOrderRequest.addParam("addressDetail", DomesticApplication.getInstance().getAddress());
        finishOrderRequest.addParam("kilo", distance);
        finishOrderRequest.addParam("minute", serviceChronometer.getText().toString());
        finishOrderRequest.request(this, true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks for the back, action, dial, navigation, cancel and expand views.
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_order_info_up:
                long currentClickTime = System.currentTimeMillis();
                // Ignores action clicks that come within 500 ms of the last accepted one. For
                // example, clicks at 1000 and 1300 ms run only once, because the gap of 300 ms is
                // not above 500. Only accepted clicks update lastClickTime.
                if ((currentClickTime - lastClickTime) > 500) {
                    lastClickTime = currentClickTime;
                    // Matches on the text set by getOrderInfo or the countdown. Both countdown
                    // forms, "接单    N秒" and "接单(0秒)", contain "接单". No other button text in this
                    // class does.
                    if (upButton.getText().toString().contains("接单")) {
                        acceptOrder();
                    } else if (upButton.getText().toString().contains("出发接乘客")) {
                        AskDialog setOutDialog = new AskDialog(this);
                        setOutDialog.setLeftText("取消");
                        setOutDialog.setRightText("确定");
                        setOutDialog.setTitleText("确定出发吗?");
                        setOutDialog.setListener(new AskDialog.AskListener() {
                            @Override
                            public void select(int i) {
                                if (i == 1) {
                                    // With GPS off, the driver only sees a toast, and the set-out
                                    // request is still sent. Start service, by contrast, blocks on
                                    // showGpsDialog.
                                    if (!isGpsEnabled()) {
                                        ToastUtil.showShort(OrderInfoActivity.this, "GPS异常，请检查GPS是否打开");
                                    }
                                    setOut();
                                }
                            }
                        });
                        setOutDialog.show();
                    } else if (upButton.getText().toString().contains("我已到达")) {
                        AskDialog arrivePickUpLocationDialog = new AskDialog(this);
                        arrivePickUpLocationDialog.setLeftText("取消");
                        arrivePickUpLocationDialog.setRightText("确定");
                        arrivePickUpLocationDialog.setTitleText("确定到达乘车地点吗?");
                        arrivePickUpLocationDialog.setListener(new AskDialog.AskListener() {
                            @Override
                            public void select(int i) {
                                if (i == 1) {
                                    if (!isGpsEnabled()) {
                                        ToastUtil.showShort(OrderInfoActivity.this, "GPS异常，请检查GPS是否打开");
                                    }
                                    arrivePickUpLocation();
                                }
                            }
                        });
                        arrivePickUpLocationDialog.show();
                    } else if (upButton.getText().toString().contains("开始服务")) {
                        AskDialog startOrderDialog = new AskDialog(this);
                        startOrderDialog.setLeftText("未上车");
                        startOrderDialog.setRightText("已上车");
                        startOrderDialog.setTitleText("请确认乘客是否已上车?");
                        startOrderDialog.setListener(new AskDialog.AskListener() {
                            @Override
                            public void select(int i) {
                                if (i == 1) {
                                    if (!isGpsEnabled()) {
                                        showGpsDialog(OrderInfoActivity.this);
                                    } else {
                                        startOrder();
                                    }
                                }
                            }
                        });
                        startOrderDialog.show();
                    } else if (upButton.getText().toString().contains("结束服务")) {
                        AskDialog finishOrderDialog = new AskDialog(this);
                        finishOrderDialog.setLeftText("否");
                        finishOrderDialog.setRightText("是");
                        finishOrderDialog.setTitleText("是否确认到达目的地?");
                        finishOrderDialog.setListener(new AskDialog.AskListener() {
                            @Override
                            public void select(int i) {
                                if (i == 1) {
                                    // Finishing always goes through the distance check, which then
                                    // calls finishOrder.
                                    finishStartOrderCheck();
                                }
                            }
                        });
                        finishOrderDialog.show();
                    }
                }
                break;
            case R.id.ll_order_info_cellphone:
                //日志
                JAnalyticsInterface.onEvent(this, new CountEvent("phone"));
                try{
                    Intent phoneIntent = new Intent();
                    phoneIntent.setAction(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call. If no activity can handle the intent, the catch shows a toast.
                    phoneIntent.setData(Uri.parse("tel:" + passengerCellphone));//跳转到拨号页面
                    startActivity(phoneIntent);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtil.showShort(this,"没有安装电话功能");
                }
                break;
            case R.id.ll_order_info_yijie_navigation:
                //日志
                JAnalyticsInterface.onEvent(this, new CountEvent("navigation"));
                // The target depends on status: 15, 20 and 50 navigate to the pickup point, while
                // 100 and 200 navigate to the destination. For any other status no listener is
                // set, but the dialog is still shown. Choice 2 opens in-app AMapNaviActivity; any
                // other choice goes to NavigationUtil.navigateAmap.
                MapSelectDialog navigationDialog = new MapSelectDialog(this);
                switch (status) {
                    case 15:
                        navigationDialog.setListener(new MapSelectDialog.MapSelectListener() {
                            @Override
                            public void select(int i) {
                                if (i == 2) {
                                    Intent intent = new Intent(OrderInfoActivity.this, AMapNaviActivity.class);
                                    intent.putExtra("start_lat", DomesticApplication.getInstance().getLatitude());
                                    intent.putExtra("start_lng", DomesticApplication.getInstance().getLongitude());
                                    intent.putExtra("end_lat", startLat);
                                    intent.putExtra("end_lng", startLng);
                                    startActivity(intent);
                                } else {
                                    NavigationUtil.navigateAmap(OrderInfoActivity.this, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), startLat, startLng);
                                }
                            }
                        });
                        break;
                    case 20:
                        navigationDialog.setListener(new MapSelectDialog.MapSelectListener() {
                            @Override
                            public void select(int i) {
                                if (i == 2) {
                                    Intent intent = new Intent(OrderInfoActivity.this, AMapNaviActivity.class);
                                    intent.putExtra("start_lat", DomesticApplication.getInstance().getLatitude());
                                    intent.putExtra("start_lng", DomesticApplication.getInstance().getLongitude());
                                    intent.putExtra("end_lat", startLat);
                                    intent.putExtra("end_lng", startLng);
                                    startActivity(intent);
                                } else {
                                    NavigationUtil.navigateAmap(OrderInfoActivity.this, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), startLat, startLng);
                                }
                            }
                        });
                        break;
                    case 50:
                        navigationDialog.setListener(new MapSelectDialog.MapSelectListener() {
                            @Override
                            public void select(int i) {
                                if (i == 2) {
                                    Intent intent = new Intent(OrderInfoActivity.this, AMapNaviActivity.class);
                                    intent.putExtra("start_lat", DomesticApplication.getInstance().getLatitude());
                                    intent.putExtra("start_lng", DomesticApplication.getInstance().getLongitude());
                                    intent.putExtra("end_lat", startLat);
                                    intent.putExtra("end_lng", startLng);
                                    startActivity(intent);
                                } else {
                                    NavigationUtil.navigateAmap(OrderInfoActivity.this, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), startLat, startLng);
                                }
                            }
                        });
                        break;
                    case 100:
                        navigationDialog.setListener(new MapSelectDialog.MapSelectListener() {
                            @Override
                            public void select(int i) {
                                if (i == 2) {
                                    Intent intent = new Intent(OrderInfoActivity.this, AMapNaviActivity.class);
                                    intent.putExtra("start_lat", DomesticApplication.getInstance().getLatitude());
                                    intent.putExtra("start_lng", DomesticApplication.getInstance().getLongitude());
                                    intent.putExtra("end_lat", endLat);
                                    intent.putExtra("end_lng", endLng);
                                    startActivity(intent);
                                } else {
                                    NavigationUtil.navigateAmap(OrderInfoActivity.this, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), endLat, endLng);
                                }
                            }
                        });
                        break;
                    case 200:
                        navigationDialog.setListener(new MapSelectDialog.MapSelectListener() {
                            @Override
                            public void select(int i) {
                                if (i == 2) {
                                    Intent intent = new Intent(OrderInfoActivity.this, AMapNaviActivity.class);
                                    intent.putExtra("start_lat", DomesticApplication.getInstance().getLatitude());
                                    intent.putExtra("start_lng", DomesticApplication.getInstance().getLongitude());
                                    intent.putExtra("end_lat", endLat);
                                    intent.putExtra("end_lng", endLng);
                                    startActivity(intent);
                                } else {
                                    NavigationUtil.navigateAmap(OrderInfoActivity.this, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), endLat, endLng);
                                }
                            }
                        });
                        break;
                }
                navigationDialog.show();
                break;
            case R.id.tv_title_right:
                // First sends a non-forced cancel. Its response supplies the prompt for the
                // confirmation dialog.
                cancelOrder("false");
                break;
            case R.id.rl_order_info_bottom_open:
                // Switches the passenger addresses between full multi-line text and single
                // ellipsized lines, and swaps the arrow icon to match.
                if (singleLineFlag) {
                    singleLineFlag = false;
                    passengerEndAddress.setEllipsize(null);
                    passengerEndAddress.setSingleLine(singleLineFlag);
                    passengerStartAddress.setEllipsize(null);
                    passengerStartAddress.setSingleLine(singleLineFlag);
                    Glide.with(this)
                            .load(R.drawable.ly_order_info_bottom_down)
                            .into(bottomOpenIcon);
                } else {
                    singleLineFlag = true;
                    passengerEndAddress.setEllipsize(TextUtils.TruncateAt.END);
                    passengerEndAddress.setSingleLine(singleLineFlag);
                    passengerStartAddress.setEllipsize(TextUtils.TruncateAt.END);
                    passengerStartAddress.setSingleLine(singleLineFlag);
                    Glide.with(this)
                            .load(R.drawable.ly_order_info_bottom_up)
                            .into(bottomOpenIcon);
                }
                break;
        }
    }

    /**
     * The parameter shadows the status field. Only 10 and 300 change anything. Only 10 makes the
     * action button visible; for 300 the caller hides it.
     */
    private void showStatusLayout(int status) {
        // 待接单
        if (status == 10) {
            unpickedLayout.setVisibility(View.VISIBLE);
            finishedLayout.setVisibility(View.GONE);
            passengerInfoLayout.setVisibility(View.GONE);
            upButton.setVisibility(View.VISIBLE);
            // 订单结束
        } else if (status == 300) {
            unpickedLayout.setVisibility(View.VISIBLE);
            finishedLayout.setVisibility(View.GONE);
            passengerInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Two-step cancel. The call with "false" shows the server's prompt in a confirm dialog, and
     * confirming repeats the call with "true". A successful call with any value other than "false"
     * closes the screen.
     */
    private void cancelOrder(final String isForce) {
        ApiRequest cancelOrderRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (isForce.equals("false")) {
                    AskDialog cancelRequestDialog = new AskDialog(OrderInfoActivity.this);
                    // Without a data object, the dialog opens with no title text.
                    if (data != null)
                        cancelRequestDialog.setTitleText(data.optString("prompt"));
                    cancelRequestDialog.setLeftText("取消");
                    cancelRequestDialog.setRightText("确定");
                    cancelRequestDialog.setListener(new AskDialog.AskListener() {
                        @Override
                        public void select(int i) {
                            if (i == 1) {
                                cancelOrder("true");
                            }
                        }
                    });
                    cancelRequestDialog.show();
                } else {
                    finish();
                }
            }

            @Override
            public void onError() {

            }
        };
        cancelOrderRequest.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/order/cancel");
        cancelOrderRequest.validate(getToken());
        cancelOrderRequest.addParam("id", orderId);
        cancelOrderRequest.addParam("force", isForce);
        cancelOrderRequest.request(this, true);
    }

    /**
     * Stops the chronometer and the countdown so their callbacks stop touching views after
     * destruction. It also destroys the map and clears the keep-screen-on flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        serviceChronometer.stop();
        mapView.onDestroy();
        if (acceptTimer != null) {
            acceptTimer.cancel();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Clears the map before any check, so a failed search also removes the previous route. Only
     * the first returned path is drawn, without node icons, as a colored line, and the map then
     * zooms to fit it.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        aMap.clear();
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    final DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);
                    routeOverlay = new RouteOverlay(
                            this, aMap);
                    routeOverlay.setRoute(drivePath, mDriveRouteResult.getStartPos(), mDriveRouteResult.getTargetPos(), null);
                    routeOverlay.setNodeIconVisibility(false);
                    routeOverlay.setColorfulLine(true);
                    routeOverlay.removeFromMap();
                    routeOverlay.addToMap();
                    routeOverlay.zoomToSpan();
                } else {
                    result.getPaths();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Reloads the order every time the screen returns to the foreground, for example after the
     * dialer, a dialog activity or navigation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        getOrderInfo();
    }

    /**
     * The MapView needs its own state saved alongside the activity's.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Required by the route listener interface. Only driving queries are sent, so this callback
     * and the ride and walk callbacks below do nothing.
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

    //为此Activity写一个Countdowntimer的子类实现与UI交互相关的点
    public class AcceptCountDownTimer extends CountDownHelper {

        public AcceptCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * When time runs out, the button turns grey, is disabled and shows zero seconds, so the
         * order can no longer be accepted from this screen.
         */
        @Override
        public void onFinish() {
            upButton.setBackgroundColor(getResources().getColor(R.color.huice));
            upButton.setEnabled(false);
            upButton.setText("接单(0秒)");
        }

        /**
         * Integer division truncates. For example, 19500 ms left shows 19.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            upButton.setText("接单    " + millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Set to 2 when a status 200 response is shown.
     */
    private int serviceState = 0;
    /**
     * Counts chronometer ticks. The distance text refreshes on every third tick, and the count
     * then resets to 0.
     */
    private int tickCount = 0;

    /**
     * Sets the base to elapsedRealtime minus the time since serviceTime, so the display counts
     * from service start. For example, a start 300000 ms ago shows 05:00 right away. If
     * serviceTime does not parse, the chronometer is not started and the error is logged.
     */
    private void startChronometer(final Chronometer chronometer) {
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = simpleDateFormat.parse(serviceTime);
            long longTime = date.getTime();
            long timeBase = currentTimeMillis - longTime;
            chronometer.setBase(SystemClock.elapsedRealtime() - timeBase);
            chronometer.start();
            chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    tickCount++;
                    if (tickCount >= 3) {
                        tickCount = 0;
                        startServiceKilo.setText(DomesticApplication.getInstance().getOrderDistanceText(orderId));
                    }
                }
            });

        } catch (ParseException e) {
            e.printStackTrace();
            LogUtil.logWithTag("setChronometer", e.toString());
        }
    }

    /**
     * Product ids 10 to 19 each have their own drawable. Any other id leaves the image unchanged.
     */
    private void loadProductIcon(int productId) {
        switch (productId) {
            case 10:
                Glide.with(this)
                        .load(R.drawable.ly_car_order_type_10)
                        .into(productImage);
                break;
            case 11:
                Glide.with(this)
                        .load(R.drawable.ly_car_order_type_11)
                        .into(productImage);
                break;
            case 12:
                Glide.with(this)
                        .load(R.drawable.ly_car_order_type_12)
                        .into(productImage);
                break;
            case 13:
                Glide.with(this)
                        .load(R.drawable.ly_car_order_type_13)
                        .into(productImage);
                break;
            case 14:
                Glide.with(this)
                        .load(R.drawable.ly_car_order_type_14)
                        .into(productImage);
                break;
            case 15:
                Glide.with(this)
                        .load(R.drawable.ly_car_order_type_15)
                        .into(productImage);
                break;
            case 16:
                Glide.with(this)
                        .load(R.drawable.ly_car_order_type_16)
                        .into(productImage);
                break;
            case 17:
                Glide.with(this)
                        .load(R.drawable.ly_car_order_type_17)
                        .into(productImage);
                break;
            case 18:
                Glide.with(this)
                        .load(R.drawable.ly_car_order_type_18)
                        .into(productImage);
                break;
            case 19:
                Glide.with(this)
                        .load(R.drawable.ly_car_order_type_19)
                        .into(productImage);
                break;
        }
    }

}
