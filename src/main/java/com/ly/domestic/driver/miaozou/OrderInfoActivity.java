/*
 * Shows one ride order to the driver on an AMap view and moves it through the server statuses this
 * class handles: 10 (awaiting acceptance), 20, 50, 100, 200, and the end states 300 and 1000.
 * Accept, set-out, arrive and start requests each call loadOrderDetail on success. That method
 * reloads the order into fields and redraws the texts, buttons, markers and route for the new
 * status. The action button's text is then read back to decide what the next tap or slide does.
 * The first detail load waits for the map's loaded callback; later loads come from onResume, an
 * EventBus event or an action callback. During status 200, location updates feed a live fare into
 * an info window over the driver marker, and finishing opens a bill screen and posts an
 * order-complete event.
 */
package com.ly.domestic.driver.miaozou;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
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
import com.ly.domestic.driver.activity.AMapNaviActivity;
import com.ly.domestic.driver.activity.CustomerActivity;
import com.ly.domestic.driver.activity.FlightActivity;
import com.ly.domestic.driver.activity.OrderBillPriceActivity;
import com.ly.domestic.driver.activity.OrderBillRealNoPriceActivity;
import com.ly.domestic.driver.activity.OrderStatusActivity;
import com.ly.domestic.driver.bean.Event;
import com.ly.domestic.driver.bean.EventBusOrderBean;
import com.ly.domestic.driver.bean.OrderCompleteEventBean;
import com.ly.domestic.driver.bean.OrderReal;
import com.ly.domestic.driver.photopicker.ImageCaptureManager;
import com.ly.domestic.driver.view.CustomPopup;
import com.ly.domestic.driver.view.SlideView;
import com.tencent.could.huiyansdk.api.CreateFaceIdToken;
import com.tencent.could.huiyansdk.api.HuiYanAuth;
import com.tencent.could.huiyansdk.api.HuiYanAuthResultListener;
import com.tencent.could.huiyansdk.entity.AuthConfig;
import com.tencent.could.huiyansdk.entity.CustomerConfig;

import app.base.HomeActivity;

import app.dialog.AskDialog;
import app.dialog.LoadingTwoDialog;
import app.dialog.MapSelectDialog;
import app.dialog.OrderActionDialog;
import app.dialog.OrderAskDialog;
import app.dialog.OrderAskResultDialog;
import app.dialog.PhoneVerifyDialog;

import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.AppInstallChecker;
import app.util.CountDownHelper;
import app.util.DateParser;
import app.util.LogUtil;
import app.util.NavigationUtil;
import app.util.StringUtil;
import app.util.TimeUtil;
import app.util.TimeUtils;
import app.util.ToastUtil;
import app.util.TtsSpeaker;

import overlay.RouteOverlay;
import compress.CompressListener;
import compress.ImageCompressor;
import app.http.HttpClient;
import app.callback.ResultCallback;
import ui.adapter.MapInfoWindowAdapter;

import java.io.File;
import java.math.BigDecimal;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OrderInfoActivity extends HomeActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener, AMap.OnMyLocationChangeListener {
    /**
     * Time of the last accepted tap. The action button and the slide view share it, so a tap on
     * either within 500 ms of the previous accepted tap is dropped.
     */
    private long lastClickTime = 0;
    private String orderId;
    private int orderSource;
    private MapView mapView;
    private RouteSearch routeSearch;
    private MyLocationStyle myLocationStyle;
    private TextView timeText;
    private AMap aMap;
    private TextView onePriceText;
    private TextView kiloMinText;
    private TextView bottomMoneyText;
    private RouteOverlay routeOverlay;
    private LoadingTwoDialog loadingDialog;
    private String startCityName;
    private String endCityName;
    /**
     * Countdown for the accept window in status 10. loadOrderDetail creates it once per page;
     * later statuses and onDestroy cancel it.
     */
    private OrderCountdownTimer countDownTimer;
    /**
     * Length of the accept countdown in milliseconds, taken from the finishTime extra in seconds.
     * The default of 20 gives 20000.
     */
    private long finishTimeMillis;
    /**
     * Entry mode from the where extra. With 1 the page shows a plain accept label with no
     * countdown, skips OrderStatusActivity after a successful accept, and stays open after most
     * failed accepts.
     */
    private int where;
    private ImageView moneyPopupIcon;
    private String startAddress;
    /**
     * Filled from the detail's cancelable field, default 1. A value of 0 makes cancelOrder show
     * the server prompt with a customer-service button instead of a confirmation.
     */
    private int cancelable;
    private String endAddress;
    private ImageView reportIcon;
    private String distributionOrderId;
    private String additionFeeDesc;
    private String flightNo;
    private RelativeLayout titleBackLayout;
    private RelativeLayout titleRightLayout;
    private TextView titleText;
    private int statusId;
    private String isShowFlightInfo;
    private String passengerPhone;
    private TextView balanceText;
    private RelativeLayout flightLayout;
    /**
     * Route endpoints for planDriveRoute, set per status in loadOrderDetail. Statuses 10, 300 and
     * 1000 leave both as they were.
     */
    private LatLonPoint fromPoint;
    private LatLonPoint toPoint;
    private TextView flightText;
    private int productId;
    private TextView phoneText;
    private RelativeLayout callPhoneLayout;
    private TextView startAddressText;
    private TextView endAddressText;
    /**
     * Length of the read-only viewing countdown in milliseconds, from the latencySecond extra. A
     * nonzero value makes the viewing phase run before the accept countdown.
     * OrderCountdownTimer.onFinish sets it to 0 to switch to the accept phase.
     */
    private int latencyMillis;
    private SlideView slideView;
    private Marker startMarker;
    private Marker endMarker;
    private Marker driverMarker;
    private TextView actionButton;
    private LinearLayout onePriceLayout;
    private LinearLayout serviceLayout;
    private TextView navigationAddressText;
    private RelativeLayout kiloMinLayout;
    private RelativeLayout bottomMoneyLayout;
    private RelativeLayout seeLayout;
    private TextView bottomOneText;
    private TextView navigationText;
    private ImageView navigationIcon;
    private LinearLayout serviceNavigationLayout;
    private LinearLayout remarkLayout;
    private TextView remarkText;
    private LinearLayout serviceRemarkLayout;
    private TextView serviceRemarkText;
    private TextView roadFeeText;
    private TextView roadFeeText2;
    /**
     * 1 when the fare includes highway tolls. For products 12 to 15 it picks the toll label text
     * and the navigation strategy.
     */
    private int isAddRoadAmount;

    private String serviceTime;
    /**
     * Server status from the last detail load; it is 0 until the first load answers. Navigation,
     * markers, the cancel menu and the location handler all branch on it.
     */
    private int orderStatus = 0;
    private int orderType;
    private double estimateKilo;
    private int estimateMinute;
    private double startLat;
    private double startLng;
    private double endLat;
    private double endLng;
    private String virtualCellphone;
    /**
     * From the source extra. A value of 1 makes back, the title back button and a failed accept
     * return to OrderWaitActivity instead of only closing the page.
     */
    private int entrySource;
    /**
     * From the account config. A value of 1 forces in-app navigation while the order is in status
     * 200, whatever the stored preference is.
     */
    private int navigateTypeInService = 0;
    private int allowAdditionFee;
    private int mapUseType;
    private ImageCaptureManager captureManager;
    private OrderAskDialog photoVerifyDialog;
    /**
     * 9 means not yet known. The account config or, if it has not filled the field, the
     * isSubmitPassengerHealth preference (default 0) resolves it inside startService. A value of 1
     * asks for the passenger health check before service starts.
     */
    private int isSubmitPassengerHealth = 9;
    private int phoneMaskMode = 9;// 1:尾号只显示一位,其余隐藏
    private PhoneVerifyDialog passengerVerifyDialog;
    private String amount;
    /**
     * Read in onCreate from the same isVerifyCellphone preference as phoneMaskMode, default 9. A
     * value of 1 makes startService ask for the passenger's phone tail.
     */
    int verifyCellphoneMode = 9;// 1:开始服务前验证乘客手机尾号
    private MapInfoWindowAdapter infoWindowAdapter;
    /**
     * False until the first onResume. It lets that first resume skip the detail load, which the
     * map-loaded callback triggers instead.
     */
    private boolean isResumedOnce = false;

    /**
     * Reads the launch extras, then binds the views so mapView exists before mapView.onCreate gets
     * the saved state. initMap runs after that call because it needs the created map. The order
     * detail is not requested here; it is requested from the map-loaded callback in initMap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_order_info_activity);
        // 小米机型单独设置状态栏
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                setMiuiStatusBarDark(this, true);
            } else {
                setMiuiStatusBarDark(this, false);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(getResources().getColor(R.color.ly_main_new_top));
        }
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        // The extras are in seconds. The int product is widened to long only after the
        // multiplication, so the default 20 becomes 20000 ms.
        finishTimeMillis = intent.getIntExtra("finishTime", 20) * 1000;
        latencyMillis = intent.getIntExtra("latencySecond", 0) * 1000;
        statusId = intent.getIntExtra("statusId", 0);
        where = intent.getIntExtra("where", 0);
        entrySource = intent.getIntExtra("source", 0);
        // One stored value drives both modes. With 1, the phone number is masked to a single digit
        // and startService asks for the tail.
        verifyCellphoneMode = phoneMaskMode = getPrefs().getInt("isVerifyCellphone", 9);
        initViews();
        mapView.onCreate(savedInstanceState);
        initMap();
        initRouteSearch();
        JAnalyticsInterface.onEvent(this, new CountEvent("order_info"));
        // The account config answers asynchronously. Until it does, navigateTypeInService,
        // mapUseType and isSubmitPassengerHealth keep their defaults of 0, 9 and 9.
        loadAccountConfig();
        LogUtil.logWithTag("OrderInfoActivity", "onCreate");
    }

    /**
     * Binds views and click handlers. The slide view's completion handler does what
     * handleActionClick does but without the confirmation dialogs, except that finishing service
     * still asks first.
     */
    private void initViews() {
        remarkLayout = (LinearLayout) findViewById(R.id.ll_order_info_remark);
        remarkText = (TextView) findViewById(R.id.tv_order_info_remark);
        serviceRemarkLayout = (LinearLayout) findViewById(R.id.ll_order_info_service_remark);
        serviceRemarkText = (TextView) findViewById(R.id.tv_order_info_service_remark);
        bottomOneText = (TextView) findViewById(R.id.tv_m_order_info_bottom_one);
        kiloMinLayout = (RelativeLayout) findViewById(R.id.rl_m_order_info_kilo_min);
        bottomMoneyText = (TextView) findViewById(R.id.tv_m_order_info_bottom_money);
        bottomMoneyLayout = (RelativeLayout) findViewById(R.id.rl_m_order_info_bottom_money);
        kiloMinText = (TextView) findViewById(R.id.tv_m_order_info_kile_min);
        onePriceText = (TextView) findViewById(R.id.tv_order_info_one_price);
        moneyPopupIcon = (ImageView) findViewById(R.id.iv_order_info_money_popup);
        moneyPopupIcon.setOnClickListener(this);
        navigationIcon = (ImageView) findViewById(R.id.iv_m_order_info_service_navigation);
        navigationText = (TextView) findViewById(R.id.tv_m_order_info_service_navigation);
        flightText = (TextView) findViewById(R.id.tv_m_order_info_flight);
        flightLayout = (RelativeLayout) findViewById(R.id.rl_m_order_info_flight);
        flightLayout.setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.tv_m_order_info_time);
        onePriceLayout = (LinearLayout) findViewById(R.id.ll_m_order_info_one_price);
        balanceText = (TextView) findViewById(R.id.tv_m_order_info_one_price);
        startAddressText = (TextView) findViewById(R.id.tv_m_order_info_startAddress);
        endAddressText = (TextView) findViewById(R.id.tv_m_order_info_endAddress);
        seeLayout = (RelativeLayout) findViewById(R.id.rl_m_order_info_see);
        serviceLayout = (LinearLayout) findViewById(R.id.ll_m_order_info_service);
        phoneText = (TextView) findViewById(R.id.tv_m_order_info_phone);
        callPhoneLayout = (RelativeLayout) findViewById(R.id.rl_m_order_info_call_phone);
        navigationAddressText = (TextView) findViewById(R.id.tv_m_order_info_navigation_address);
        roadFeeText = (TextView) findViewById(R.id.tv_roadFee);
        roadFeeText2 = (TextView) findViewById(R.id.tv_roadFee2);
        serviceNavigationLayout = (LinearLayout) findViewById(R.id.ll_m_order_info_service_navigation);
        serviceNavigationLayout.setOnClickListener(this);
        callPhoneLayout.setOnClickListener(this);
        titleRightLayout = (RelativeLayout) findViewById(R.id.tv_title_right);
        titleRightLayout.setOnClickListener(this);
        actionButton = (TextView) findViewById(R.id.tv_order_info_up);
        actionButton.setOnClickListener(this);
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        mapView = (MapView) findViewById(R.id.order_info_map);
        reportIcon = (ImageView) findViewById(R.id.iv_report);
        reportIcon.setOnClickListener(this);
        slideView = (SlideView) findViewById(R.id.slideView);
        slideView.setOnClickListener(this);
        slideView.setOnSlideCompleteListener(new SlideView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideView view) {
                // Captures the order id at slide time, so the async calls started below use that
                // id even if onNewIntent later replaces orderId.
                String tag = orderId;
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100L);
                // The step is picked from the action button's current text, which loadOrderDetail
                // sets for each status. The label is therefore the state the slide acts on, even
                // though the slide view shows its own copy of the text.
                if (actionButton.getText().toString().contains("接单")) {
                    acceptOrder();
                } else if (actionButton.getText().toString().contains("出发接乘客")) {
                    // A GPS warning here is only a toast and the request still goes out. Starting
                    // service is the one step that stops and shows a GPS dialog instead.
                    if (isGpsEnabled() == false) {
                        ToastUtil.showShort(OrderInfoActivity.this, "GPS异常，请检查GPS是否打开");
                    }
                    // Products 12 to 15 must pass the server-driven face check before setting out;
                    // other products set out at once.
                    if (productId == 12 || productId == 13 || productId == 14 || productId == 15) {
                        checkFaceAuthStatus(tag);
                    } else {
                        setOut(tag);
                    }
                } else if (actionButton.getText().toString().contains("已到达上车地点")) {
                    if (isGpsEnabled() == false) {
                        ToastUtil.showShort(OrderInfoActivity.this, "GPS异常，请检查GPS是否打开");
                    }
                    arriveAtPickup(tag);
                } else if (actionButton.getText().toString().contains("开始服务")) {
                    if (isGpsEnabled() == false) {
                        showGpsDialog(OrderInfoActivity.this);
                    } else {
                        startService(tag);
                    }
                } else if (actionButton.getText().toString().contains("服务完成")) {
                    AskDialog dialog = new AskDialog(OrderInfoActivity.this);
                    dialog.setLeftText("否");
                    dialog.setRightText("是");
                    dialog.setTitleText("是否确认到达目的地?");
                    dialog.setListener(new AskDialog.AskListener() {
                        @Override
                        public void select(int which) {
                            if (which == 1) {
                                finishOrder(tag);
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            // Shows additionFeeDesc from the last detail load in a dimmed drop-down anchored under
            // the fee icon.
            case R.id.iv_order_info_money_popup:
                CustomPopup moneyPopupMenu = new CustomPopup.Builder(this)
                        .setLayout(R.layout.pop_order_info_money)
                        .setBackgroundAlpha(0.5f)
                        .create();
                TextView popView = moneyPopupMenu.getPopupWindow().getContentView().findViewById(R.id.tv);
                popView.setText(additionFeeDesc);
                moneyPopupMenu.showAsDropDown(moneyPopupIcon);

                break;
            case R.id.iv_report:

                checkReport();
                break;
            case R.id.ll_m_order_info_service_navigation:

                // The navigation target depends on status: statuses 15, 20 and 50 head for the
                // pickup point, and 100 and 200 head for the destination. Status 100 is refused
                // with a toast before any of that runs.
                int type = 0;
                String orderIdLH = orderId;
                JAnalyticsInterface.onEvent(this, new CountEvent("navigation"));
                if (orderStatus == 100) {
                    ToastUtil.showLong(OrderInfoActivity.this, "服务开始前不可导航至目的地");
                    return;
                }
                // The nav_type preference picks the provider: 0 asks each time, 1 is in-app, and
                // 2, 3 and 4 are the external map apps handled in launchExternalNavigation. A
                // stored 5 is turned into 1, so the navigation call is reported.
                type = getPrefs().getInt("nav_type", 0);
                if (type == 5) {
                    type = 1;
                }
                // In service, navigateTypeInService 1 overrides the preference with in-app
                // navigation. A fixed type then goes straight to the destination coordinates.
                if (orderStatus == 200) {
                    if (navigateTypeInService == 1) {
                        type = 1;
                    }

                    if (type == 0) {
                        // Each map app is offered only if its package is installed. The index the
                        // dialog returns is passed on as the navigation type.
                        MapSelectDialog mapSelectDialog = new MapSelectDialog(OrderInfoActivity.this);
                        mapSelectDialog.setBaiduAvailable(AppInstallChecker.isAppInstalled("com.baidu.BaiduMap"));
                        mapSelectDialog.setGaodeAvailable(AppInstallChecker.isAppInstalled("com.autonavi.minimap"));
                        mapSelectDialog.setTencentAvailable(AppInstallChecker.isAppInstalled("com.tencent.map"));
                        mapSelectDialog.setListener(new MapSelectDialog.MapSelectListener() {
                            @Override
                            public void select(int which) {
                                // 参数：导航类型(自有：1，高德：2，腾讯：3，百度：4);
                                switch (orderStatus) {
                                    case 15:
                                        launchExternalNavigation(which, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), startLat, startLng, orderIdLH);
                                        break;
                                    case 20:
                                        launchExternalNavigation(which, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), startLat, startLng, orderIdLH);
                                        break;
                                    case 50:
                                        launchExternalNavigation(which, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), startLat, startLng, orderIdLH);
                                        break;
                                    case 100:
                                        launchExternalNavigation(which, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), endLat, endLng, orderIdLH);
                                        break;
                                    case 200:
                                        launchExternalNavigation(which, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), endLat, endLng, orderIdLH);
                                        break;
                                }
                            }
                        });
                        mapSelectDialog.show();
                    } else {
                        launchExternalNavigation(type, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), endLat, endLng, orderIdLH);

                    }

                } else {
                    if (type == 0) {
                        MapSelectDialog mapSelectDialog = new MapSelectDialog(OrderInfoActivity.this);
                        mapSelectDialog.setBaiduAvailable(AppInstallChecker.isAppInstalled("com.baidu.BaiduMap"));
                        mapSelectDialog.setGaodeAvailable(AppInstallChecker.isAppInstalled("com.autonavi.minimap"));
                        mapSelectDialog.setTencentAvailable(AppInstallChecker.isAppInstalled("com.tencent.map"));
                        mapSelectDialog.setListener(new MapSelectDialog.MapSelectListener() {
                            @Override
                            public void select(int which) {
                                switch (orderStatus) {
                                    case 15:
                                        launchExternalNavigation(which, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), startLat, startLng, orderIdLH);
                                        break;
                                    case 20:
                                        launchExternalNavigation(which, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), startLat, startLng, orderIdLH);
                                        break;
                                    case 50:
                                        launchExternalNavigation(which, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), startLat, startLng, orderIdLH);
                                        break;
                                    case 100:
                                        launchExternalNavigation(which, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), endLat, endLng, orderIdLH);
                                        break;
                                    case 200:
                                        launchExternalNavigation(which, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), endLat, endLng, orderIdLH);
                                        break;
                                }
                            }
                        });
                        mapSelectDialog.show();
                    } else {
                        switch (orderStatus) {
                            case 15:
                                launchExternalNavigation(type, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), startLat, startLng, orderIdLH);
                                break;
                            case 20:
                                launchExternalNavigation(type, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), startLat, startLng, orderIdLH);
                                break;
                            case 50:
                                launchExternalNavigation(type, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), startLat, startLng, orderIdLH);
                                break;
                            case 100:
                                launchExternalNavigation(type, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), endLat, endLng, orderIdLH);
                                break;
                            case 200:
                                launchExternalNavigation(type, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), endLat, endLng, orderIdLH);

                                break;
                        }
                    }
                }
                break;
            case R.id.rl_m_order_info_flight:
                // isShowFlightInfo comes from the detail load, and the flight page opens only when
                // it equals the string 1.
                if (isShowFlightInfo.equals("1")) {
                    Intent flightIntent = new Intent(OrderInfoActivity.this, FlightActivity.class);
                    flightIntent.putExtra("orderId", orderId);
                    flightIntent.putExtra("flightNo", flightNo);
                    startActivity(flightIntent);
                }
                break;
            case R.id.rl_m_order_info_call_phone:
                JAnalyticsInterface.onEvent(this, new CountEvent("phone"));
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);//android.intent.action.DIAL
                    // Dials virtualCellphone from the detail load rather than passengerPhone.
                    // ACTION_DIAL only fills in the dialer, and the catch handles devices with no
                    // dialer app.
                    Uri data = Uri.parse("tel:" + virtualCellphone);
                    intent.setData(data);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(OrderInfoActivity.this, "没有安装电话功能");
                }
                break;
            case R.id.tv_order_info_up:
                // A 500 ms debounce shared with the slide view through lastClickTime.
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastClickTime > 500) {
                    lastClickTime = currentTimeMillis;
                    handleActionClick();
                }
                break;
            case R.id.tv_title_right:
                // Menu action 0 starts the two-step cancel with force false; action 1 opens the
                // customer page.
                OrderActionDialog orderActionDialog = new OrderActionDialog(this);
                orderActionDialog.setListener(new OrderActionDialog.OrderActionListener() {
                    @Override
                    public void onAction(int action) {
                        if (action == 0) {
                            OrderInfoActivity.this.cancelOrder("false");
                        } else if (action == 1) {
                            Intent intent = new Intent(OrderInfoActivity.this, CustomerActivity.class);
                            OrderInfoActivity.this.startActivity(intent);
                        }
                    }
                });
                orderActionDialog.show();
                break;
            case R.id.rl_title_black:
                // Same back behaviour as the hardware back key in onKeyDown.
                if (entrySource == 1) {
                    goToOrderWait();
                } else {
                    finish();
                }
                break;
            case R.id.slideView:
                long currentTimeMillis2 = System.currentTimeMillis();
                if (currentTimeMillis2 - lastClickTime > 500) {
                    lastClickTime = currentTimeMillis2;
                    handleActionClick();
                }
                break;
        }
    }

    /**
     * Works out distance and elapsed service time, then submits the finish. The recorded trip
     * distance comes from the application as text. If it reads 0 and the trip ran longer than 80
     * seconds, the distance is estimated from time instead; a zero-distance trip of 80 seconds or
     * less is submitted with the recorded 0.
     */
    private void finishOrder(String orderId) {

        // Double.valueOf throws on text that is not a number, so the recorded distance must be a
        // number string such as 12.34.
        double kilo = Double.valueOf(DomesticApplication.getInstance().getOrderDistanceText(orderId));
        int minute;
        int second;
        // Elapsed time since serviceTime. minute is whole minutes, truncated, and second is the
        // total seconds, so 125 s gives minute 2 and second 125, which is over 80.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Instant targetInstant = Instant.ofEpochMilli(DateParser.parse(serviceTime).getTime());
            Instant now = Instant.now();

            Duration duration = Duration.between(targetInstant, now);
            minute = (int) duration.toMinutes();
            second = (int) duration.getSeconds();
        } else {

            // Before API 26 the minutes are found by formatting the millisecond gap with TimeUtil
            // and parsing the minutes back out with TimeUtils; the seconds are plain integer
            // division of the gap.
            long serviceStartTime = DateParser.parse(serviceTime).getTime();
            long timeDifference = System.currentTimeMillis() - serviceStartTime;

            minute = Integer.valueOf(TimeUtils.parseMinutes(TimeUtil.formatDuration(timeDifference)));//本次跑了多少分钟
            second = (int) (timeDifference / 1000);
        }

        if (kilo == 0) {//如果距离数据取不到
            if (second > 80) {//如果服务时间大于80秒，按比例计算公里数
                finishOrderWithProratedKilo(minute, orderId);
            } else {
                submitFinish(DomesticApplication.getInstance().getOrderDistanceText(orderId), minute, orderId);//服务时间不超过80秒,按0距离计算
            }
        } else {
            submitFinish(DomesticApplication.getInstance().getOrderDistanceText(orderId), minute, orderId);
        }
    }

    /**
     * Posts the finish with the distance text, whole minutes and the current position and address.
     * On success it commits status 300 to the order_status preferences, synchronously so the write
     * is done before the page closes. It then clears the application's data for the order, opens
     * the bill screen for the order type, closes this page and posts OrderCompleteEventBean, which
     * this class's subscriber answers with finish().
     */
    private void submitFinish(String kilo, int minute, String orderId) {
        LogUtil.logMessage("SimpleDateFormat====" + minute);
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject result) {
                SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferences("order_status", MODE_PRIVATE).edit();
                sharedPreferencesEditor.putInt("status", 300);
                sharedPreferencesEditor.putLong("status_time", System.currentTimeMillis());
                sharedPreferencesEditor.putString("status_orderId", orderId);
                sharedPreferencesEditor.commit();
                DomesticApplication.getInstance().clearUserData(orderId);
                // orderType 0, the fixed-price case, goes to OrderBillPriceActivity, and the
                // spoken prompt mentions adding extra fees only when allowAdditionFee is 1. Every
                // other type goes to OrderBillRealNoPriceActivity and always hears the extra-fee
                // prompt.
                if (orderType == 0) {
                    if (allowAdditionFee == 1) {
                        TtsSpeaker.getInstance().speakText("到达目的地，请乘客确认账单，如行程中产生其他费用，请在账单详情页添加");
                    } else {
                        TtsSpeaker.getInstance().speakText("到达目的地，请乘客确认账单");
                    }

                    Intent intent = new Intent(OrderInfoActivity.this, OrderBillPriceActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderType", 0);//0:一口价
                    intent.putExtra("where", 1);
                    intent.putExtra("kilo", kilo);
                    intent.putExtra("minute", "" + minute);
                    startActivity(intent);
                } else {
                    TtsSpeaker.getInstance().speakText("到达目的地，请乘客确认账单，如行程中产生其他费用，请在账单详情页添加");
                    Intent intent = new Intent(OrderInfoActivity.this, OrderBillRealNoPriceActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderType", orderType);
                    intent.putExtra("kilo", kilo);
                    intent.putExtra("minute", "" + minute);
                    startActivity(intent);
                }

                finish();
                EventBus.getDefault().post(new OrderCompleteEventBean());
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/order/finish");
        request.addParam("orderId", orderId);
        request.addParam("lat", "" + DomesticApplication.getInstance().getLatitude());
        request.addParam("lng", "" + DomesticApplication.getInstance().getLongitude());
        request.addParam("address", DomesticApplication.getInstance().getAddress());
        request.addParam("addressDetail", DomesticApplication.getInstance().getAddress());
        request.addParam("kilo", kilo);
        request.addParam("minute", "" + minute);
        request.request(this, true);
    }


    /**
     * 到达上车地点
     */
    private void arriveAtPickup(String orderId) {
        ApiRequest update = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject result) {

                TtsSpeaker.getInstance().speakText("已到达上车地点，请耐心等待乘客上车");
                ToastUtil.showShort(OrderInfoActivity.this, "已到达上车地点");
                loadOrderDetail();
            }

            @Override
            public void onError() {
            }
        };
        update.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/order/arrive");
        update.addParam("orderId", orderId);
        update.addParam("lat", "" + DomesticApplication.getInstance().getLatitude());
        update.addParam("lng", "" + DomesticApplication.getInstance().getLongitude());
        update.request(this, true);
    }

    /**
     * Runs the face check with the server token, supplied through the token callback, and a
     * 10-second timeout. On success it continues to setOut with the same order id. On failure it
     * shows the SDK message and reports result 0 with that message, leaving the order status
     * unchanged. onDestroy calls HuiYanAuth.release to pair with this init.
     */
    private void startFaceVerify(String token, String orderId) {
        HuiYanAuth.init(this);
        HuiYanAuth.setFaceIdTokenCreateFunction(new CreateFaceIdToken() {
            @Override
            public String getCustomerFaceIdToken() {
                return token;
            }
        });
        AuthConfig authConfig = new AuthConfig();
        authConfig.setAuthTimeOutMs(10 * 1000);//设置超时时间
        authConfig.setAuthLicense("SDKLicense_2023-11-10 11_08_17.license");
        CustomerConfig customerConfig = new CustomerConfig();

        customerConfig.setShowCountdown(true);//开启倒计时显示时间
        customerConfig.setHiddenProtocolPage(false);//不隐藏协议页
        //设置用户自定义配置
        authConfig.setCustomerConfig(customerConfig);

        HuiYanAuth.startHuiYanAuth(authConfig, new HuiYanAuthResultListener() {
            @Override
            public void onSuccess(String openApiCode) {
                setOut(orderId);
            }

            @Override
            public void onFail(int errorCode, String msg, String openApiCode) {
                ToastUtil.showShort(OrderInfoActivity.this, msg);
                //上报回调
                reportFaceCallback("0", msg);
            }
        });
    }

    /**
     * Shows the message with two buttons; only the right one (which 1) opens the customer page.
     */
    private void showContactServiceDialog(String message) {
        AskDialog dialog = new AskDialog(OrderInfoActivity.this);
        dialog.setTitleText(message);
        dialog.setLeftText("取消");
        dialog.setRightText("联系客服");
        dialog.setListener(new AskDialog.AskListener() {
            @Override
            public void select(int which) {
                if (which == 1) {
                    Intent intent = new Intent(OrderInfoActivity.this, CustomerActivity.class);
                    startActivity(intent);
                }
            }
        });
        dialog.show();
    }

    /**
     * Two-step cancel. The first call sends force false, and its reply carries a prompt. If
     * cancelable is 0, the prompt is shown with a customer-service option; otherwise a
     * confirmation appears, and confirming calls again with force true. Success on that forced
     * call closes the page.
     */
    private void cancelOrder(String ignoreCancelReminder) {
        ApiRequest cancel = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                if (cancelable == 0) {//不可直接取消,联系客服
                    showContactServiceDialog(data.optString("prompt"));
                } else {
                    if (ignoreCancelReminder.equals("false")) {
                        AskDialog dialog = new AskDialog(OrderInfoActivity.this);
                        if (data != null) {
                            dialog.setTitleText(data.optString("prompt"));
                        }
                        dialog.setLeftText("取消");
                        dialog.setRightText("确定");
                        dialog.setListener(new AskDialog.AskListener() {
                            @Override
                            public void select(int which) {
                                if (which == 1) {
                                    cancelOrder("true");
                                }
                            }
                        });
                        dialog.show();
                    } else {//如果第二次进入取消流程
                        finish();
                    }
                }
            }

            @Override
            public void onError() {
            }
        };
        cancel.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/order/cancel");
        cancel.addParam("id", orderId);
        cancel.addParam("force", ignoreCancelReminder);
        cancel.request(OrderInfoActivity.this, true);
    }

    /**
     * Fetches the customer-service number with OAuth parameters and error messages turned off,
     * then opens the dialer with it. A missing cellphone field gives an empty number after the tel
     * prefix.
     */
    private void callCustomerService() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");

                try {
                    String phone = data.optString("cellphone", "");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);//android.intent.action.DIAL
                    Uri data1 = Uri.parse("tel:" + phone);
                    intent.setData(data1);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(OrderInfoActivity.this, "没有安装电话功能");
                }
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/resource/config/customerServiceInfo");
        request.setShowError(false);
        request.addOAuthParams();
        request.request(this, true);
    }

    /**
     * Asks the server whether a face check is needed before setting out. Status 1 returns a token
     * and starts the check, 0 sets out directly, and -1 only shows a toast about too many
     * failures. Any other status does nothing.
     */
    private void checkFaceAuthStatus(String orderId) {
        ApiRequest faceRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                int status = data.optInt("status");

                switch (status) {
                    case 1://查询状态成功
                        String token = data.optString("token");
                        startFaceVerify(token, orderId);
                        break;
                    case 0://不需要验证
                        setOut(orderId);
                        break;
                    case -1://失败次数过多
                        ToastUtil.showShort(OrderInfoActivity.this, "验证失败次数过多,请联系客服");

                        break;
                }
            }

            @Override
            public void onError() {

            }
        };
        faceRequest.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/validation/faceStatusToken");
        faceRequest.addParam("type", "1");
        faceRequest.request(OrderInfoActivity.this, true);
    }

    /**
     * Reports a face-check outcome and message; both callbacks ignore the response.
     */
    private void reportFaceCallback(String faceResult, String errorMsg) {
        ApiRequest verifyRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject result) {

            }

            @Override
            public void onError() {

            }
        };
        verifyRequest.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/validation/faceCallback");
        verifyRequest.addParam("type", "1");
        verifyRequest.addParam("result", faceResult);
        verifyRequest.addParam("errorMsg", errorMsg);
        verifyRequest.request(OrderInfoActivity.this, true);
    }

    /**
     * Tap counterpart of the slide handler, with the same dispatch on the button text. Every step
     * except accepting is confirmed first in a dialog whose right button (which 1) proceeds. Each
     * confirmed step repeats the GPS handling of the slide path.
     */
    private void handleActionClick() {
        String tag = orderId;
        if (actionButton.getText().toString().contains("接单")) {
            acceptOrder();
        } else if (actionButton.getText().toString().contains("出发接乘客")) {
            AskDialog dialog = new AskDialog(OrderInfoActivity.this);
            dialog.setLeftText("取消");
            dialog.setRightText("确定");
            dialog.setTitleText("确定出发吗?");
            dialog.setListener(new AskDialog.AskListener() {
                @Override
                public void select(int which) {
                    if (which == 1) {
                        if (isGpsEnabled() == false) {
                            ToastUtil.showShort(OrderInfoActivity.this, "GPS异常，请检查GPS是否打开");
                        }
                        if (productId == 12 || productId == 13 || productId == 14 || productId == 15) {
                            checkFaceAuthStatus(tag);
                        } else {
                            setOut(tag);
                        }
                    }
                }
            });
            dialog.show();

        } else if (actionButton.getText().toString().contains("已到达上车地点")) {

            AskDialog dialog = new AskDialog(OrderInfoActivity.this);
            dialog.setLeftText("取消");
            dialog.setRightText("确定");
            dialog.setTitleText("确定到达乘车地点吗?");
            dialog.setListener(new AskDialog.AskListener() {
                @Override
                public void select(int which) {
                    if (which == 1) {
                        if (isGpsEnabled() == false) {
                            ToastUtil.showShort(OrderInfoActivity.this, "GPS异常，请检查GPS是否打开");
                        }
                        arriveAtPickup(tag);
                    }
                }
            });
            dialog.show();

        } else if (actionButton.getText().toString().contains("开始服务")) {
            AskDialog dialog = new AskDialog(OrderInfoActivity.this);

            dialog.setLeftText("未上车");
            dialog.setRightText("已上车");
            dialog.setTitleText("请确认乘客是否已上车?");
            dialog.setListener(new AskDialog.AskListener() {
                @Override
                public void select(int which) {
                    if (which == 1) {
                        if (isGpsEnabled() == false) {
                            showGpsDialog(OrderInfoActivity.this);
                        } else {
                            startService(tag);
                        }
                    }
                }
            });
            dialog.show();
        } else if (actionButton.getText().toString().contains("服务完成")) {

            AskDialog dialog = new AskDialog(OrderInfoActivity.this);
            dialog.setLeftText("否");
            dialog.setRightText("是");
            dialog.setTitleText("是否确认到达目的地?");
            dialog.setListener(new AskDialog.AskListener() {
                @Override
                public void select(int which) {
                    if (which == 1) {
                        finishOrder(tag);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Sends the accept through HttpClient instead of ApiRequest, showing a loading dialog that is
     * created once and dismissed in both callbacks. Code 200 means accepted: it speaks a prompt,
     * stores the id under acceptOrder and sets statusId to 20, so the next detail load leaves out
     * getInfo. It then reloads, and unless where is 1 it also opens OrderStatusActivity with both
     * addresses. Any other code shows the server message.
     */
    private void acceptOrder() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingTwoDialog(this);
        }
        loadingDialog.show();

        // resolveUrl returns its argument unchanged, so the address is the base followed by the
        // accept path.
        HttpClient.newRequest().url(resolveUrl("https://api.ride.example/internalCarMerchantAppApi/") + "v1/driver/order/accept").
                addParam("orderId", orderId).
                addParam("lat", "" + DomesticApplication.getInstance().getLatitude()).
                addParam("lng", "" + DomesticApplication.getInstance().getLongitude()).
                build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(OrderInfoActivity.this, "网络连接失败，请检查网络");
                if (loadingDialog != null) {
                    loadingDialog.dismissIfShowing();
                }
            }

            @Override
            public void onResponse(JSONObject result, int id) {
                if (loadingDialog != null) {
                    loadingDialog.dismissIfShowing();
                }
                if (result.optInt("code", 0) == 200) {
                    TtsSpeaker.getInstance().speakText("抢单成功");
                    // commit writes the accepted id synchronously before the detail reload starts.
                    getPrefs().edit().putString("acceptOrder", orderId).commit();
                    statusId = 20;
                    loadOrderDetail();
                    if (where != 1) {
                        Intent intent = new Intent(OrderInfoActivity.this, OrderStatusActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", orderId);
                        bundle.putString("startAddress", startCityName + "•" + startAddress);
                        bundle.putString("endAddress", endCityName + "•" + endAddress);
                        bundle.putInt("code", 1);
                        bundle.putInt("tag", 1);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                } else {
                    ToastUtil.showShort(OrderInfoActivity.this, result.optString("message"));
                    // With where 1 the page stays open unless the message contains the phrase for
                    // losing the order to another driver. Otherwise it posts EventBusOrderBean
                    // carrying the order id, then either returns to the waiting page (source 1) or
                    // closes.
                    if (where == 1) {
                        if (result.optString("message").contains("手慢了")) {
                            finish();
                        }
                    } else {
                        if (entrySource == 1) {
                            goToOrderWait();
                            EventBusOrderBean bean = new EventBusOrderBean();
                            bean.setOrderId(orderId);
                            EventBus.getDefault().post(bean);
                        } else {
                            EventBusOrderBean bean = new EventBusOrderBean();
                            bean.setOrderId(orderId);
                            EventBus.getDefault().post(bean);
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens OrderWaitActivity and closes this page. The order id is passed only once the order is
     * past status 10, so an order still awaiting acceptance returns to a waiting page with no id.
     */
    private void goToOrderWait() {
        Intent intent = new Intent(OrderInfoActivity.this, OrderWaitActivity.class);
        if (orderStatus > 10) {
            intent.putExtra("orderId", orderId);
        }

        startActivity(intent);
        finish();

    }

    /**
     * Central refresh. It requests the order detail and copies the info and address fields into
     * this activity's fields. It then sets texts, visibility, the countdown, the route endpoints
     * and the markers for the returned status. Most actions and the map drawing read these fields,
     * so each status-changing call except finish and cancel runs this afterwards.
     */
    private void loadOrderDetail() {
        ApiRequest infoRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {

                // Makes sure the route search exists before planDriveRoute runs at the end of this
                // callback.
                initRouteSearch();
                JSONObject data = response.optJSONObject("data");

                // info and address are read without null checks, so the response must contain both
                // objects.
                JSONObject info = data.optJSONObject("info");
                JSONObject address = data.optJSONObject("address");
                if (!StringUtil.isEmpty(info.optString("remark"))) {
                    remarkLayout.setVisibility(View.VISIBLE);
                    serviceRemarkLayout.setVisibility(View.VISIBLE);
                    remarkText.setText("备注：" + info.optString("remark"));
                    serviceRemarkText.setText("备注：" + info.optString("remark"));
                } else {
                    remarkLayout.setVisibility(View.GONE);
                    serviceRemarkLayout.setVisibility(View.GONE);
                }
                productId = info.optInt("productId", 0);
                isAddRoadAmount = info.optInt("isAddRoadAmount", 0);                //是否含高速费
                isShowFlightInfo = address.optString("isShowFlightInfo");
                startCityName = address.optString("startCityName");
                endCityName = address.optString("endCityName");
                // Both phone numbers arrive encrypted and are decrypted with AesUtil before use.
                passengerPhone = AesUtil.decrypt("YOUR_AES_KEY_16B", info.optString("passengerCellphone"));//乘客电话
                serviceTime = info.optString("serviceTime");
                startAddress = address.optString("startAddress");//始发地
                endAddress = address.optString("endAddress");//目的地
                orderStatus = info.optInt("status");
                orderType = info.optInt("orderType");
                estimateKilo = address.optDouble("estimateKilo");
                estimateMinute = address.optInt("estimateMinute");
                startLat = address.optDouble("startLat");
                startLng = address.optDouble("startLng");
                endLat = address.optDouble("endLat");
                endLng = address.optDouble("endLng");
                virtualCellphone = AesUtil.decrypt("YOUR_AES_KEY_16B", info.optString("virtualCellphone"));
                flightNo = address.optString("flightNo");
                orderSource = info.optInt("source");
                cancelable = info.optInt("cancelable", 1);
                distributionOrderId = info.optString("distributionOrderId");
                // The default of 9 counts as "not 1" in submitFinish, so no extra-fee prompt is
                // spoken. It counts as "not 0" in startOrder, so the extra-fee boarding text is
                // used.
                allowAdditionFee = data.optInt("allowAdditionFee", 9);// 1 可以加价，0 不可以加价
                additionFeeDesc = data.optString("additionFeeDec");

                timeText.setText(TimeUtil.formatOrderTime(info.optString("useTime")));
                balanceText.setText(info.optString("balanceAmount"));

                startAddressText.setText(startCityName + "•" + startAddress);
                endAddressText.setText(endCityName + "•" + endAddress);
                // Shows part of the passenger number. In mask mode 1 it shows the fourth-last
                // digit followed by ***; otherwise it shows the last four digits. Numbers of three
                // digits or fewer are shown whole. For 13800001234 that gives 1*** or 1234.
                if (passengerPhone != null) {
                    if (passengerPhone.length() > 3) {
                        int len = passengerPhone.length();//获取到总长度
                        if (phoneMaskMode == 1) {
                            phoneText.setText(passengerPhone.substring(len - 4, len - 3) + "***");//取第一个
                        } else {
                            phoneText.setText(passengerPhone.substring(len - 4));//截取后四位
                        }
                    } else {
                        phoneText.setText(passengerPhone);//不足四位全部使用
                    }
                }

                // The fee popup icon and price label show only for orderType 0 orders that are not
                // cancelled. The price row itself stays visible in both branches.
                if (orderType == 0 && orderStatus != 1000) {
                    onePriceLayout.setVisibility(View.VISIBLE);
                    moneyPopupIcon.setVisibility(View.VISIBLE);
                    onePriceText.setVisibility(View.VISIBLE);
                } else {
                    onePriceLayout.setVisibility(View.VISIBLE);
                    moneyPopupIcon.setVisibility(View.GONE);
                    onePriceText.setVisibility(View.GONE);
                }

                if (orderStatus > 20 && orderStatus < 300) {
                    int source = orderSource;
                }
                switch (orderStatus) {
                    case 10://待接单
                        updateButtonsByStatus(10);
                        titleText.setText("订单详情");
                        // When where is 1 the button simply reads accept. Otherwise the timer
                        // starts once: with the viewing length if latencyMillis is nonzero, or
                        // straight into the accept length if it is 0. The null check stops reloads
                        // from restarting it.
                        if (where == 1) {//订单详情进入
                            actionButton.setText("接单");
                        } else {
                            if (countDownTimer == null) {
                                if (latencyMillis == 0) {
                                    countDownTimer = new OrderCountdownTimer(finishTimeMillis, 1000);
                                } else {

                                    countDownTimer = new OrderCountdownTimer(latencyMillis, 1000);
                                }
                                countDownTimer.start();
                            }
                        }
                        break;
                    case 20://待出发
                        updateButtonsByStatus(20);
                        // Cancelling here stops an accept countdown that is still running from
                        // closing the page after acceptance.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        titleText.setText("前往乘客上车地点");
                        actionButton.setText("出发接乘客");
                        slideView.setText("出发接乘客");
                        // Before setting out, the route previews the whole trip from pickup to
                        // destination.
                        fromPoint = new LatLonPoint(startLat, startLng);
                        toPoint = new LatLonPoint(endLat, endLng);
                        navigationAddressText.setText("去往 " + startAddress);
                        break;
                    case 50://已出发
                        updateButtonsByStatus(50);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        titleText.setText("前往乘客上车地点");
                        actionButton.setText("已到达上车地点");
                        slideView.setText("已到达上车地点");
                        navigationAddressText.setText("去往 " + startAddress);
                        // After setting out, the route runs from the driver's current position to
                        // the pickup.
                        fromPoint = new LatLonPoint(DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude());
                        toPoint = new LatLonPoint(startLat, startLng);

                        break;
                    case 100://等待乘客上车
                        updateButtonsByStatus(100);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        titleText.setText("等待乘客上车");
                        actionButton.setText("开始服务");
                        slideView.setText("开始服务");
                        navigationAddressText.setText("去往 " + endAddress);
                        // While waiting for boarding, the route again previews pickup to
                        // destination.
                        fromPoint = new LatLonPoint(startLat, startLng);
                        toPoint = new LatLonPoint(endLat, endLng);
                        break;
                    case 200://前往目的地
                        updateButtonsByStatus(200);

                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // In service, the order id is saved in the application and the route runs
                        // from the current position to the destination.
                        DomesticApplication.getInstance().saveOrderId(orderId);
                        titleText.setText("前往目的地");
                        actionButton.setText("服务完成");
                        slideView.setText("服务完成");
                        navigationAddressText.setText("去往 " + endAddress);

                        // For sources other than 5, the location layer switches to a 5-second
                        // interval, and its icon is rebuilt from the marker layout on each
                        // status-200 load.
                        if (orderSource != 5) {
                            if (myLocationStyle == null) {
                                myLocationStyle = new MyLocationStyle();//定位样式设置
                            }
                            myLocationStyle.interval(5000);
                            View marker = LayoutInflater.from(OrderInfoActivity.this).inflate(R.layout.map_location_marker, mapView, false);
                            BitmapDescriptor bit = BitmapDescriptorFactory.fromView(marker);
                            myLocationStyle.myLocationIcon(bit);
                            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
                            myLocationStyle.strokeColor(getResources().getColor(R.color.float_transparent));
                            myLocationStyle.radiusFillColor(getResources().getColor(R.color.float_transparent));
                            aMap.setMyLocationStyle(myLocationStyle);
                        }
                        fromPoint = new LatLonPoint(DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude());
                        toPoint = new LatLonPoint(endLat, endLng);
                        // Service recording for the order starts on every detail load that returns
                        // status 200.
                        startRecordService(orderId);
                        break;
                    case 300://已完成
                        updateButtonsByStatus(300);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        titleText.setText("服务结束");
                        // The button is disabled for finished and cancelled orders, so taps cannot
                        // reach handleActionClick.
                        actionButton.setEnabled(false);
                        actionButton.setText("订单已完成");
                        slideView.setText("订单已完成");
                        break;
                    case 1000://已取消
                        updateButtonsByStatus(1000);
                        titleText.setText("订单详情");
                        actionButton.setText("服务已取消");
                        actionButton.setEnabled(false);

                        actionButton.setBackground(getResources().getDrawable(R.drawable.ly_yuanjiao_juxing_hui_10_bg));
                        break;
                }
                // The flight row is shown only for product 12 once the order is past status 10.
                // For other products its visibility is left as it was.
                if (productId == 12) {//接机产品
                    if (orderStatus > 10) {
                        flightLayout.setVisibility(View.VISIBLE);
                        flightText.setText("接机订单航班号：" + flightNo);
                    } else {
                        flightLayout.setVisibility(View.GONE);
                    }
                }

                // Statuses past 20 are recorded in the order_status preferences with a timestamp.
                // apply writes in the background, unlike the commit in submitFinish.
                if (orderStatus > 20) {
                    SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferences("order_status", MODE_PRIVATE).edit();
                    sharedPreferencesEditor.putInt("status", orderStatus);
                    sharedPreferencesEditor.putLong("status_time", System.currentTimeMillis());
                    sharedPreferencesEditor.putString("status_orderId", orderId);
                    sharedPreferencesEditor.apply();
                }
                // The cancel menu shows for statuses 16 to 199 and is hidden from 200 on. At 15 or
                // below it keeps whatever visibility it had.
                if (orderStatus < 200) {//服务开始前可取消
                    if (orderStatus > 15) {
                        titleRightLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    titleRightLayout.setVisibility(View.INVISIBLE);
                }
                // Runs after the status switch so it uses the endpoints just set there.
                planDriveRoute();

                // Products 12 to 15 show in both toll labels whether tolls are included; all other
                // products hide both labels.
                if (productId == 12 || productId == 13 || productId == 14 || productId == 15) {
                    roadFeeText.setVisibility(View.VISIBLE);
                    roadFeeText2.setVisibility(View.VISIBLE);
                    if (isAddRoadAmount == 1) {
                        roadFeeText.setText("(含高速费)");
                        roadFeeText2.setText("(含高速费)");
                    } else {
                        roadFeeText.setText("(不含高速费)");
                        roadFeeText2.setText("(不含高速费)");
                    }
                } else {
                    roadFeeText.setVisibility(View.GONE);
                    roadFeeText2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {

            }
        };
        infoRequest.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/orderList/detail");
        infoRequest.addParam("orderId", orderId);
        // getInfo 1 is sent only while statusId is 10, that is, until an accept succeeds or a new
        // intent changes it.
        if (statusId == 10) {
            infoRequest.addParam("getInfo", "1");
        }
        infoRequest.request(OrderInfoActivity.this, false);

    }

    /**
     * Opens in-app navigation with the endpoints, status, spoken text and order fields. The
     * routing strategy is added only for status 200: 20 for products 12 to 15 when tolls are
     * included, 15 when they are not, and 10 for other products.
     */
    private void openNaviActivity(int status, String tts, double startLat, double startLng, double endLat, double endLng, String orderId) {
        Intent intent = new Intent(this, AMapNaviActivity.class);
        Bundle b = new Bundle();
        b.putDouble("start_lat", startLat);
        b.putDouble("start_lng", startLng);
        b.putDouble("end_lat", endLat);
        b.putDouble("end_lng", endLng);
        b.putString("orderId", orderId);
        b.putInt("status", status);//状态,10,20,50,100,200
        b.putInt("orderType", orderType);
        b.putInt("allowAdditionFee", allowAdditionFee);
        b.putString("tts", tts);
        if (status == 200) {
            if (productId == 12 || productId == 13 || productId == 14 || productId == 15) {//接送机产品导航更改
                if (isAddRoadAmount == 1) {
                    b.putInt("strategy", 20);//含高速费
                } else {
                    b.putInt("strategy", 15);//不含高速费
                }

            } else {
                b.putInt("strategy", 10);//高德默认参数
            }
        }
        b.putInt("productId", productId);
        intent.putExtra("bundle", b);
        startActivity(intent);
    }

    /**
     * 获取账户配置
     */
    private void loadAccountConfig() {
        // Fills three fields read later by navigation and startService. data is read without a
        // check, so a reply without it throws inside the callback.
        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                navigateTypeInService = data.optInt("navigateTypeInService", 0);
                mapUseType = data.optInt("mapUseType", 9);
                isSubmitPassengerHealth = data.optInt("isSubmitPassengerHealth", 9);// 1 需要提交乘客健康信息
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/account/index");
        request.request(this, false);
    }

    /**
     * Locks rotation and tilt, and enables the location layer with a custom icon, a transparent
     * accuracy circle and a 3-second interval. It registers this activity for location changes.
     * The first order-detail load is deferred to onMapLoaded, so markers and camera moves run on a
     * loaded map.
     */
    private void initMap() {
        aMap = mapView.getMap();
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        myLocationStyle = new MyLocationStyle();//定位样式设置
        myLocationStyle.interval(3000);
        View marker = LayoutInflater.from(OrderInfoActivity.this).inflate(R.layout.map_location_marker, mapView, false);
        BitmapDescriptor bit = BitmapDescriptorFactory.fromView(marker);
        myLocationStyle.myLocationIcon(bit);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.strokeColor(getResources().getColor(R.color.float_transparent));
        myLocationStyle.radiusFillColor(getResources().getColor(R.color.float_transparent));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

            @Override
            public void onMapLoaded() {
                loadOrderDetail();
            }
        });
    }

    /**
     * 规划路线并刷新地图标记
     */
    private void planDriveRoute() {

        // Starts an asynchronous drive search with the default single-route strategy; the result
        // arrives in onDriveRouteSearched. The camera fit and markers below are applied at once,
        // without waiting for that result.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoint);
        //驾车策略
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, "");
        if (getRouteSearch() != null) {
            getRouteSearch().calculateDriveRouteAsyn(query);
        }

        zoomToFitRoute();
        updateMapMarkers(new LatLng(startLat, startLng), new LatLng(endLat, endLng));
    }

    private void initRouteSearch() {
        // Only forces the lazy creation in getRouteSearch.
        getRouteSearch();
    }

    // 设置当前地图可视范围
    public void zoomToFitRoute() {
        // Frames the pickup, the destination and the current position with 200 px padding. Any
        // Throwable is printed and ignored, so a failed camera move leaves the view as it was.
        try {
            LatLngBounds.Builder builder = LatLngBounds.builder();

            builder.include(new LatLng(startLat, startLng));
            builder.include(new LatLng(endLat, endLng));
            builder.include(new LatLng(DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude()));

            LatLngBounds bounds = builder.build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Asks the server for the running fare for the elapsed minutes and recorded distance, wraps
     * the reply in an OrderReal and shows it in the info window over driverMarker. The adapter is
     * created and registered for info windows, info-window clicks and marker clicks once; later
     * calls only pass it the new order data.
     */
    private void loadRealTimeBill(int realMinute, String realKilo) {
        ApiRequest realRequest = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                // Keeps the last fare text in amount.
                amount = data.optString("amount");
                OrderReal orderReal = new OrderReal();
                orderReal.setAmount(data.optString("amount"));
                orderReal.setKilo(data.optString("kilo"));
                orderReal.setMinute(data.optString("minute"));
                orderReal.setOrderType(orderType);
                orderReal.setOrderId(orderId);
                orderReal.setProductId(productId);
                orderReal.setIsAddRoadAmount(isAddRoadAmount);
                // 设置信息窗口
                if (infoWindowAdapter == null) {
                    infoWindowAdapter = new MapInfoWindowAdapter(OrderInfoActivity.this, orderReal);
                    aMap.setInfoWindowAdapter(infoWindowAdapter);
                    aMap.setOnInfoWindowClickListener(infoWindowAdapter);
                    aMap.setOnMarkerClickListener(infoWindowAdapter);
                } else {
                    infoWindowAdapter.setOrder(orderReal);
                }

                // onMyLocationChange sets driverMarker before it makes this request, so the window
                // opens over the latest driver position.
                Marker marker2 = driverMarker;
                marker2.showInfoWindow();
            }

            @Override
            public void onError() {
            }
        };
        realRequest.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/orderList/realTimeBillDetail");
        realRequest.addParam("orderId", orderId);
        realRequest.addParam("kilo", realKilo);
        realRequest.addParam("minute", realMinute + "");
        realRequest.request(OrderInfoActivity.this, false);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // 1000 is the success code of AMap route search. Only the first path is drawn, through one
        // overlay that is reused, and the camera then zooms to it after zoomToFitRoute's earlier
        // framing.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    DrivePath drivePath = result.getPaths().get(0);
                    if (routeOverlay == null) {
                        routeOverlay = new RouteOverlay(this, aMap);
                    }
                    routeOverlay.setRoute(drivePath, result.getStartPos(),
                            result.getTargetPos(), null);
                    routeOverlay.setNodeIconVisibility(false);
                    routeOverlay.setThroughPointIconVisible(true);
                    routeOverlay.addToMap();
                    routeOverlay.zoomToSpan();
                }
            }
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With entrySource 1, back goes to the waiting page and the key is consumed; otherwise the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (entrySource == 1) {
                goToOrderWait();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(Event event) {
        // Event code 7 reloads the detail, but only when the application's current activity has
        // this class's simple name.
        if (event.getCode() == 7) {
            Class cls = DomesticApplication.getInstance().getCurrentActivity().getClass();
            String clsName = cls.getSimpleName();
            if (clsName.equals("OrderInfoActivity")) {
                loadOrderDetail();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the map view, the countdown and the face SDK that startFaceVerify set up.
        mapView.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        isResumedOnce = false;
        HuiYanAuth.release();
        LogUtil.logWithTag("OrderInfoActivity", "onDestroy");
    }

    /**
     * Counter for source-5 orders that runs 1, 2, 0 on successive location updates.
     */
    private int pollCount = 0;

    /**
     * On each location update during service (status 200 with a serviceTime set), moves the driver
     * marker to the fix and asks for the live fare. The fare uses whole elapsed minutes and the
     * recorded distance. In any other state the fare window is hidden if the marker exists.
     */
    @Override
    public void onMyLocationChange(Location loc) {
        if (serviceTime != null && orderStatus == 200) {
            int minute;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Instant targetInstant = Instant.ofEpochMilli(DateParser.parse(serviceTime).getTime());
                Instant now = Instant.now();
                Duration duration = Duration.between(targetInstant, now);
                minute = (int) duration.toMinutes();
            } else {

                long serviceStartTime = DateParser.parse(serviceTime).getTime();
                long timeDifference = System.currentTimeMillis() - serviceStartTime;
                minute = Integer.valueOf(TimeUtils.parseMinutes(TimeUtil.formatDuration(timeDifference)));//本次跑了多少分钟
            }

            // The marker uses the map_touming drawable at the fix position and cannot be dragged.
            // It is created once and then updated in place.
            MarkerOptions bestCell = new MarkerOptions()
                    .position(new LatLng(loc.getLatitude(), loc.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_touming))
                    .draggable(false);
            Marker marker3 = driverMarker;
            if (marker3 == null) {
                driverMarker = aMap.addMarker(bestCell);
            } else {
                marker3.setMarkerOptions(bestCell);
            }

            // An Integer tag keeps this marker out of the sweep in updateMapMarkers, which removes
            // only markers tagged with a String.
            driverMarker.setObject(1);
            loadRealTimeBill(minute, DomesticApplication.getInstance().getOrderDistanceText(orderId));
        } else {
            Marker marker4 = driverMarker;
            if (marker4 != null) {
                marker4.hideInfoWindow();
            }
        }
        if (orderSource == 5) {
            pollCount++;
            if (pollCount > 2) {
                pollCount = 0;
            }
        }
    }

    /**
     * Draws the pickup and destination markers. In status 10 they are text markers, updated in
     * place if they already exist. The pickup shows TimeUtils.formatSeconds applied to the
     * distance between pickup and driver, and the destination shows estimateKilo. In later
     * statuses plain icons are used: the old pickup and destination markers are tagged with an
     * empty String, each on-screen marker with a String tag is removed, and fresh markers are
     * added.
     */
    private void updateMapMarkers(LatLng start, LatLng end) {
        MarkerOptions startMarkerOptions;
        MarkerOptions endMarkerOptions;
        if (orderStatus == 10) {
            View view1 = LayoutInflater.from(OrderInfoActivity.this).inflate(R.layout.map_start_marker__, mapView, false);
            TextView startText2 = (TextView) view1.findViewById(R.id.tv_map_start_top);

            startText2.setText("" + TimeUtils.formatSeconds(RouteOverlay.calculateDistance(new LatLng(Double.valueOf(startLat), Double.valueOf(startLng)), new LatLng(DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude()))));

            View view2 = LayoutInflater.from(OrderInfoActivity.this).inflate(R.layout.map_end_marker__, mapView, false);
            TextView endText2 = (TextView) view2.findViewById(R.id.tv_map_end_top);
            endText2.setText("" + estimateKilo);

            startMarkerOptions = new MarkerOptions().position(start)
                    .icon(BitmapDescriptorFactory.fromView(view1)).draggable(false);
            endMarkerOptions = new MarkerOptions().position(end)
                    .icon(BitmapDescriptorFactory.fromView(view2)).draggable(false);
            if (startMarker == null) {
                startMarker = aMap.addMarker(startMarkerOptions);
            } else {
                startMarker.setMarkerOptions(startMarkerOptions);
            }
            if (endMarker == null) {
                endMarker = aMap.addMarker(endMarkerOptions);
            } else {
                endMarker.setMarkerOptions(endMarkerOptions);
            }
        } else {
            View view1 = LayoutInflater.from(OrderInfoActivity.this).inflate(R.layout.map_start_marker, mapView, false);
            View view2 = LayoutInflater.from(OrderInfoActivity.this).inflate(R.layout.map_end_marker, mapView, false);
            startMarkerOptions = new MarkerOptions().position(start)
                    .icon(BitmapDescriptorFactory.fromView(view1));
            endMarkerOptions = new MarkerOptions().position(end)
                    .icon(BitmapDescriptorFactory.fromView(view2)).draggable(false);
            if (startMarker != null) {
                startMarker.setObject("");//标记为待移除
            }
            if (endMarker != null) {
                endMarker.setObject("");//标记为待移除
            }
            // Only markers returned by getMapScreenMarkers are checked, so the sweep covers
            // markers in the current view.
            List<Marker> list = aMap.getMapScreenMarkers();
            for (int i = 0; i < list.size(); i++) {
                Marker overlay = list.get(i);
                if (overlay.getObject() instanceof String) {
                    overlay.remove();
                }
            }
            startMarker = aMap.addMarker(startMarkerOptions);
            endMarker = aMap.addMarker(endMarkerOptions);

        }
    }

    /**
     * Creates the route search once, with this activity as listener. It returns null if AMap
     * throws while creating it, which planDriveRoute checks.
     */
    private RouteSearch getRouteSearch() {
        try {
            if (routeSearch == null) {
                routeSearch = new RouteSearch(this);
                routeSearch.setRouteSearchListener(this);
            }
            return routeSearch;
        } catch (AMapException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only replaces the order id, statusId and entry flags. The onResume that follows reloads the
     * detail for the new id, because isResumedOnce is already true. The finishTime and
     * latencySecond extras are not read again, so the countdown lengths stay as they were.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogUtil.logWithTag("OrderInfoActivity","onNewIntent");
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
            statusId = intent.getIntExtra("statusId", 0);//状态
            where = intent.getIntExtra("where", 0);
            entrySource = intent.getIntExtra("source", 0);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        LogUtil.logWithTag("OrderInfoActivity", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        hideOrderButton();
        // 首次进入由地图加载完成时请求详情,之后每次返回页面时刷新
        if (isResumedOnce) {
            loadOrderDetail();
        } else {
            isResumedOnce = true;
        }
        LogUtil.logWithTag("OrderInfoActivity", "onResume");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is a camera capture whose path captureManager holds. The photo is added
        // to the gallery, compressed, and the compressed file is passed to photoVerifyDialog to
        // submit. Nothing happens if there is no capture manager or photo path.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (captureManager != null && captureManager.getCurrentPhotoPath() != null) {
                    captureManager.galleryAddPic();//拍照后照片添加到相册
                    final ArrayList<String> photos = new ArrayList<>();
                    photos.add(captureManager.getCurrentPhotoPath());

                    //1.构建File
                    File compressFile = new File(captureManager.getCurrentPhotoPath());
                    //2.调用工具进行压缩
                    ImageCompressor.with(OrderInfoActivity.this).load(compressFile)
                            .setCompressListener(new CompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File compressFile) {
                                    if (photoVerifyDialog != null) {
                                        photoVerifyDialog.submitPhoto(compressFile);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(OrderInfoActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
                                }
                            }).launch();

                }
            }
        }
    }

    /**
     * Reports the start of service with position, address and the user key encrypted as equipNo.
     * On success it sets the application's location interval to 5, chooses a spoken boarding
     * prompt, reloads the detail, and opens in-app navigation to the destination with status 200.
     */
    private void startOrder(String orderId) {
        ApiRequest orderRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                //设置定位间隔
                DomesticApplication.getInstance().setLocationInterval(5);
                String orderRemarkNoAddition = "手机尾号" + phoneText.getText().toString()
                        + "的乘客已上车，请和乘客确认行车线路，现在出发去" + endAddress
                        + "送该乘客，为了保障车主与乘客的安全，建议乘客在后排落座，我们将持续保障司乘出行安全。一口价订单，不允许增加其他额外费用。";//无加价权限
                String orderRemarkEnableAddition = "手机尾号" + phoneText.getText().toString()
                        + "的乘客已上车，请和乘客确认行车线路，现在出发去" + endAddress
                        + "送该乘客，为了保障车主与乘客的安全，建议乘客在后排落座，我们将持续保障司乘出行安全。一口价订单，允许增加其他额外费用。";//有加价权限

                String allOrderRemark = "手机尾号" + phoneText.getText().toString()
                        + "的乘客已上车，请和乘客确认行车线路，现在出发去" + endAddress
                        + "送该乘客，为了保障车主与乘客的安全，建议乘客在后排落座，我们将持续保障司乘出行安全。";//全局说明
                // Fixed-price orders (type 0) get the no-extra-fee text when allowAdditionFee is
                // 0, and the extra-fee text for any other value, including the default 9. Other
                // types get the general text. The phone tail spoken is whatever phoneText shows,
                // masked or not.
                String orderRemark = orderType == 0 ? (allowAdditionFee == 0 ? orderRemarkNoAddition : orderRemarkEnableAddition) : allOrderRemark;
                ToastUtil.showShort(OrderInfoActivity.this, "开始服务");
                loadOrderDetail();

                // Both mapUseType branches open the same in-app navigation with the same
                // arguments.
                if (mapUseType == 1) {
                    openNaviActivity(200, orderRemark, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), endLat, endLng, orderId);
                    //高德地图SDK
                } else {
                    //高德地图SDK
                    openNaviActivity(200, orderRemark, DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude(), endLat, endLng, orderId);

                }
            }

            @Override
            public void onError() {
            }

        };
        orderRequest.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/order/start");
        orderRequest.addParam("orderId", orderId);
        orderRequest.addParam("lat", "" + DomesticApplication.getInstance().getLatitude());
        orderRequest.addParam("lng", "" + DomesticApplication.getInstance().getLongitude());
        orderRequest.addParam("address", DomesticApplication.getInstance().getAddress());
        orderRequest.addParam("addressDetail", DomesticApplication.getInstance().getAddress());
        orderRequest.addParam("equipNo", AesUtil.encrypt("YOUR_AES_KEY_16B", getUserKey()));
        orderRequest.request(this, true);
    }

    /**
     * Type 1 opens in-app navigation and reports it. Types 2 to 4 hand the trip to the Gaode,
     * Tencent or Baidu app through NavigationUtil and report it. Type 5 opens in-app navigation
     * without a report, and any other value does nothing. Each caller here passes the driver's
     * current position as the start.
     */
    private void launchExternalNavigation(int type, double startLat, double startLng, double endLat, double endLng, String orderId) {
        switch (type) {
            case 1:
                //调用自有导航
                if (orderSource == 5) {
                    openNaviActivity(orderStatus, "", startLat, startLng, endLat, endLng, orderId);
                } else {
                    openNaviActivity(orderStatus, "", startLat, startLng, endLat, endLng, orderId);
                }
                reportNavigationCall("高德内置导航");
                break;
            case 2:
                //调用高德导航
                NavigationUtil.navigateAmap(this, startLat, startLng, endLat, endLng);
                reportNavigationCall("高德外部导航");
                break;
            case 3:
                //调用腾讯地图导航
                NavigationUtil.navigateQQ(this, startLat, startLng, endLat, endLng);
                reportNavigationCall("腾讯外部导航");
                break;
            case 4:
                //调用百度地图导航
                NavigationUtil.navigateBaidu(this, startLat, startLng, endLat, endLng);
                reportNavigationCall("百度外部导航");
                break;
            case 5:
                //调用自有导航,不上报
                openNaviActivity(orderStatus, "", startLat, startLng, endLat, endLng, orderId);
                break;
            default:
        }
    }

    /**
     * 上报导航调用次数
     */
    private void reportNavigationCall(String mapName) {
        // Sends which map was used along with a fixed app version string; error messages are off
        // and the response is ignored.
        ApiRequest navigation = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onError() {
            }
        };
        navigation.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/point/navigationCallFrequency");
        navigation.setShowError(false);
        navigation.addParam("orderId", "" + orderId);
        navigation.addParam("systemVersion", "4.0.65");
        navigation.addParam("mapName", "" + mapName);
        navigation.request(this, false);
    }

    /**
     * 检查是否已报备
     */
    private void checkReport() {
        // Only an explicit false opens the reporting page for this order; otherwise a toast says
        // it is already reported. Errors are not shown.
        ApiRequest reportRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                boolean isReport = data.optBoolean("isReport", true);//默认视为已报备
                if (isReport) {//已经上报
                    ToastUtil.showShort(OrderInfoActivity.this, "当前订单已报备！");
                } else {
                    Intent intent = new Intent(OrderInfoActivity.this, ReportingActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                }
            }

            @Override
            public void onError() {

            }
        };
        reportRequest.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/report/isReport");
        reportRequest.setShowError(false);
        reportRequest.addParam("orderId", orderId);
        reportRequest.request(OrderInfoActivity.this, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 按服务时长占预估时长的比例估算里程后结束订单
     *
     * @param minute
     * @param orderId
     */

    private void finishOrderWithProratedKilo(int minute, String orderId) {
        // A trip at or past its estimated minutes is billed the full estimate. Shorter trips scale
        // estimateKilo by TimeUtils.roundedRatio and truncate to two decimals: with a ratio of 0.5
        // and estimateKilo 12.35, the product 6.175 becomes 6.17. Any exception falls back to the
        // full estimate.
        try {
            if (minute >= estimateMinute) {
                submitFinish(""+estimateKilo, minute, orderId);
            }else{
                double kilo = TimeUtils.roundedRatio(minute, estimateMinute) * estimateKilo;
                BigDecimal bigDecimal = new BigDecimal(kilo);
                // ROUND_DOWN drops extra digits instead of rounding, so 6.179 would also give
                // 6.17.
                BigDecimal roundedOff = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
                Double doubleKilo = roundedOff.doubleValue();
                submitFinish(""+doubleKilo, minute, orderId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            submitFinish(""+estimateKilo, minute, orderId);
        }
    }

    /**
     * Switches the bottom area between the single action button (statuses 10, 300 and 1000) and
     * the slide control with the service panel (20, 50, 100 and 200). It colours the navigation
     * entry grey at 100, where navigation is refused, and red at 20, 50 and 200. Status 200 leaves
     * the distance/time and fare rows as they were, and other values change nothing.
     */
    private void updateButtonsByStatus(int status) {
        switch (status) {
            case 10:
                actionButton.setVisibility(View.VISIBLE);
                slideView.setVisibility(View.GONE);
                serviceLayout.setVisibility(View.GONE);
                seeLayout.setVisibility(View.VISIBLE);
                reportIcon.setVisibility(View.GONE);
                kiloMinLayout.setVisibility(View.GONE);
                bottomMoneyLayout.setVisibility(View.GONE);
                break;
            case 20:
            case 50:
                actionButton.setVisibility(View.GONE);
                slideView.setVisibility(View.VISIBLE);
                serviceLayout.setVisibility(View.VISIBLE);
                seeLayout.setVisibility(View.GONE);
                Glide.with(this).load(R.drawable.ly_m_order_info_navigation).into(navigationIcon);
                navigationText.setTextColor(Color.parseColor("#FE5043"));
                kiloMinLayout.setVisibility(View.GONE);
                bottomMoneyLayout.setVisibility(View.GONE);
                break;
            case 100:
                actionButton.setVisibility(View.GONE);
                slideView.setVisibility(View.VISIBLE);
                serviceLayout.setVisibility(View.VISIBLE);
                seeLayout.setVisibility(View.GONE);
                Glide.with(this).load(R.drawable.ly_m_order_info_navigation_off).into(navigationIcon);
                navigationText.setTextColor(Color.parseColor("#999999"));
                kiloMinLayout.setVisibility(View.GONE);
                bottomMoneyLayout.setVisibility(View.GONE);
                break;
            case 200:
                actionButton.setVisibility(View.GONE);
                slideView.setVisibility(View.VISIBLE);
                serviceLayout.setVisibility(View.VISIBLE);
                seeLayout.setVisibility(View.GONE);
                Glide.with(this).load(R.drawable.ly_m_order_info_navigation).into(navigationIcon);
                navigationText.setTextColor(Color.parseColor("#FE5043"));
                break;
            case 300:
                actionButton.setVisibility(View.VISIBLE);
                slideView.setVisibility(View.GONE);
                serviceLayout.setVisibility(View.GONE);
                seeLayout.setVisibility(View.VISIBLE);
                kiloMinLayout.setVisibility(View.GONE);
                bottomMoneyLayout.setVisibility(View.GONE);
                break;
            case 1000:
                actionButton.setVisibility(View.VISIBLE);
                slideView.setVisibility(View.GONE);
                serviceLayout.setVisibility(View.GONE);
                seeLayout.setVisibility(View.VISIBLE);
                kiloMinLayout.setVisibility(View.GONE);
                bottomMoneyLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Gate before service starts. With verifyCellphoneMode 1 the driver first enters the
     * passenger's phone tail: a match continues and a mismatch shows a toast. Next, if
     * isSubmitPassengerHealth is 1, the health dialog collects answers and submitPassengerHealth
     * decides; otherwise startOrder runs directly. A health flag still at 9 is first read from
     * preferences.
     */
    final void startService(String orderId) {
        if (verifyCellphoneMode == 1) {//需要验证乘客手机尾号
            if (isSubmitPassengerHealth == 9) {
                isSubmitPassengerHealth = getPrefs().getInt("isSubmitPassengerHealth", 0);
            }
            passengerVerifyDialog = new PhoneVerifyDialog(OrderInfoActivity.this);
            passengerVerifyDialog.setPhoneTail(passengerPhone);
            passengerVerifyDialog.setOrderId(orderId);
            passengerVerifyDialog.setListener(new PhoneVerifyDialog.OnVerifiedListener() {
                @Override
                public void onVerified(int result) {
                    passengerVerifyDialog.dismiss();
                    if (result == 1) {//验证成功
                        if (isSubmitPassengerHealth == 1) {//需要提交乘客健康信息
                            captureManager = new ImageCaptureManager(OrderInfoActivity.this);
                            photoVerifyDialog = new OrderAskDialog(OrderInfoActivity.this);
                            photoVerifyDialog.setCaptureManager(captureManager);
                            photoVerifyDialog.setListener(new OrderAskDialog.OrderAskListener() {
                                @Override
                                public void onConfirm(int noWearMask, int noGreenHealthCode, String greenHealthCodeUrl, String bodyTemperature) {
                                    submitPassengerHealth(noWearMask, noGreenHealthCode, greenHealthCodeUrl, bodyTemperature, orderId);
                                }
                            });
                            photoVerifyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialogInterface) {
                                    // Closes the phone dialog 300 ms after the health dialog
                                    // appears, in case it is still showing.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            if (passengerVerifyDialog != null) {
                                                passengerVerifyDialog.dismiss();
                                            }
                                        }
                                    }, 300);
                                }
                            });
                            photoVerifyDialog.show();
                        } else {
                            if (passengerVerifyDialog != null) {
                                passengerVerifyDialog.dismiss();
                            }
                            startOrder(orderId);
                        }
                    } else {//号码不一致
                        ToastUtil.showShort(OrderInfoActivity.this, "手机尾号输入错误");
                    }
                }
            });
            passengerVerifyDialog.show();

        } else {

            if (isSubmitPassengerHealth == 9) {
                isSubmitPassengerHealth = getPrefs().getInt("isSubmitPassengerHealth", 0);
            }

            if (isSubmitPassengerHealth == 1) {//需要提交乘客健康信息
                captureManager = new ImageCaptureManager(OrderInfoActivity.this);
                photoVerifyDialog = new OrderAskDialog(OrderInfoActivity.this);
                photoVerifyDialog.setCaptureManager(captureManager);
                photoVerifyDialog.setListener(new OrderAskDialog.OrderAskListener() {
                    @Override
                    public void onConfirm(int noWearMask, int noGreenHealthCode, String greenHealthCodeUrl, String bodyTemperature) {
                        submitPassengerHealth(noWearMask, noGreenHealthCode, greenHealthCodeUrl, bodyTemperature, orderId);
                    }
                });
                photoVerifyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (passengerVerifyDialog != null) {
                                    passengerVerifyDialog.dismiss();
                                }
                            }
                        }, 300);
                    }
                });
                photoVerifyDialog.show();
            } else {
                if (passengerVerifyDialog != null) {
                    passengerVerifyDialog.dismiss();
                }
                startOrder(orderId);
            }
        }
    }

    // 提交乘客健康信息
    private void submitPassengerHealth(int noWearMask, int noGreenHealthCode, String greenHealthCodeUrl, String bodyTemperature, String orderId) {
        // Submits the health answers. On success the order starts only if the mask and health-code
        // flags are both 0, a code image URL is present, and TimeUtils.isBelowFever accepts the
        // temperature. Otherwise a result dialog shows the flagged items, and its choice 2 calls
        // customer service.
        ApiRequest goodRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                if (noWearMask == 0 && noGreenHealthCode == 0 && (greenHealthCodeUrl.length() > 0) && TimeUtils.isBelowFever(bodyTemperature)) {

                    startOrder(orderId);
                } else {
                    OrderAskResultDialog orderAskResultDialog = new OrderAskResultDialog(OrderInfoActivity.this);
                    orderAskResultDialog.setWearMaskVisible(noWearMask);
                    orderAskResultDialog.setHealthCodeVisible(noGreenHealthCode);
                    orderAskResultDialog.showTemperature(bodyTemperature);
                    orderAskResultDialog.setLeftText("联系客服");
                    orderAskResultDialog.setRightText("取消");
                    orderAskResultDialog.setListener(new OrderAskResultDialog.ResultChoiceListener() {
                        @Override
                        public void onChoice(int which) {
                            if (which == 2) {
                                callCustomerService();
                            }
                        }
                    });
                    orderAskResultDialog.show();
                }
            }

            @Override
            public void onError() {

            }
        };
        goodRequest.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/order/submitPassengerHealth");
        goodRequest.addParam("orderId", "" + orderId);
        goodRequest.addParam("noWearMask", "" + noWearMask);
        goodRequest.addParam("noGreenHealthCode", "" + noGreenHealthCode);
        goodRequest.addParam("greenHealthCodeUrl", greenHealthCodeUrl);
        goodRequest.addParam("bodyTemperature", bodyTemperature);
        goodRequest.request(this, true);
    }

    /**
     * Reports setting out with the current position and a validated token. On success it speaks
     * the pickup address, shows a toast and reloads the detail.
     */
    private void setOut(String orderId) {
        ApiRequest kmRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                String outstr = "现在出发去" + startAddress + "接乘客";
                TtsSpeaker.getInstance().speakText(outstr);
                ToastUtil.showShort(OrderInfoActivity.this, "已出发");
                loadOrderDetail();
            }

            @Override
            public void onError() {

            }
        };
        kmRequest.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/order/setOut");
        kmRequest.validate(getToken());
        kmRequest.addParam("orderId", orderId);
        kmRequest.addParam("lat", "" + DomesticApplication.getInstance().getLatitude());
        kmRequest.addParam("lng", "" + DomesticApplication.getInstance().getLongitude());
        kmRequest.request(this, true);
    }

    /**
     * Two-phase accept timer driven by the shared latencyMillis. While that is nonzero, the button
     * is disabled and grey with a viewing label and the seconds left; once it is 0, the button is
     * enabled with the accept label. For example, latencySecond 5 and finishTime 20 give five
     * seconds of viewing, then a new 20-second accept countdown, and the page closes when that
     * ends.
     */
    public class OrderCountdownTimer extends CountDownHelper {
        public OrderCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (latencyMillis == 0) {
                actionButton.setEnabled(true);
                actionButton.setBackgroundColor(getResources().getColor(R.color.ly_system_color));
                actionButton.setText("接单" + "    " + (millisUntilFinished / 1000) + "秒");
            } else {
                actionButton.setEnabled(false);
                actionButton.setBackgroundColor(getResources().getColor(R.color.huice));
                actionButton.setText("看单" + "    " + (millisUntilFinished / 1000) + "秒");
            }
        }

        @Override
        public void onFinish() {
            if (latencyMillis == 0) {//抢单倒计时结束,关闭页面
                finish();
            } else {//看单倒计时结束,开始抢单倒计时
                // Setting latencyMillis to 0 before starting the new timer switches onTick to the
                // accept label and makes the next onFinish close the page.
                if (countDownTimer != null) {
                    latencyMillis = 0;
                    countDownTimer.cancel();
                    countDownTimer = new OrderCountdownTimer(finishTimeMillis, 1000);
                    countDownTimer.start();
                }
            }
        }
    }

    /**
     * Any OrderCompleteEventBean that reaches this subscriber, including the one from
     * submitFinish, closes this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(OrderCompleteEventBean event) {
        finish();
    }

    /**
     * Returns the address unchanged.
     */
    private String resolveUrl(String url) {
        return url;
    }
}
