/*
 * Runs driving navigation for one order between a start point and an end point read from the
 * intent's "bundle" extra. For orders in status 200 it also shows a live fare and lets the driver
 * finish the trip. onCreate fills startPoints and endPoints. The navigator callbacks then take
 * over: onInitNaviSuccess calculates the route, and onCalculateRouteSuccess starts guidance and
 * may upload the path. In status 200, loadOrderDetail supplies serviceTime and the trip estimates,
 * a timer refreshes the fare every five seconds, and a slide or tap leads through a confirm dialog
 * to checkAndFinishOrder. That method picks the distance and minutes that finishOrder sends; on
 * success the order is stored locally as status 300 and the bill screen for the order type opens.
 */
package com.ly.domestic.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.Gson;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.OrderCompleteEventBean;
import com.ly.domestic.driver.bean.SCTXBean;
import com.ly.domestic.driver.view.SlideView;

import app.base.NaviActivity;
import app.dialog.AskDialog;
import org.greenrobot.eventbus.EventBus;
import app.util.ApiRequest;
import app.util.DateParser;
import app.util.LogUtil;
import app.util.StringUtil;
import app.util.TimeUtil;
import app.util.TimeUtils;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AMapNaviActivity extends NaviActivity implements View.OnClickListener {

    private RelativeLayout titleLayout;
    private RelativeLayout moneyLayout;
    private TextView titleText;
    private TextView orderInfoUpText;
    private SlideView slideView;

    private RelativeLayout bottomLayout;
    private TextView bottomOneText;
    private TextView moneyText;

    /**
     * Route endpoints from the launch bundle; onNewIntent can replace them while the order is in
     * status 200.
     */
    private double startLat, startLng, endLat, endLng;
    /**
     * strategy 0 means unset and becomes 5 in onInitNaviSuccess; status 200 enables billing and
     * the finish controls; orderType 0 picks the priced bill screen; productId 19 enables route
     * upload.
     */
    private int strategy, status, orderType, productId;
    /**
     * serviceTime is filled asynchronously by loadOrderDetail and is the start instant for every
     * elapsed-time calculation; tts is spoken once in onCreate.
     */
    private String orderId, serviceTime, tts = null;
    /**
     * Shared by both finish controls in onClick, so a tap on either one blocks the other for 500
     * ms.
     */
    private long lastClickTime = 0;
    /**
     * Value 1 selects the longer arrival announcement for orderType 0 in finishOrder.
     */
    private int allowAdditionFee;
    // 预估时长（分钟）
    private int estimateMinute;
    // 预估公里数
    private double estimateKilo;

    /**
     * Each list holds exactly one point; onNewIntent clears and refills both before recalculating.
     */
    protected final List<NaviLatLng> startPoints = new ArrayList<>();
    protected final List<NaviLatLng> endPoints = new ArrayList<>();

    /**
     * Created lazily in startRefreshTimer and cancelled in onDestroy so fare polling stops with
     * the page.
     */
    private Timer refreshTimer;
    /**
     * Built on the first fare response and reused for every later flash.
     */
    private AlphaAnimation fadeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.map_navi_activity);
        Intent intent = getIntent();
        // Without a bundle, every field keeps its default, initViews is skipped and no views are
        // bound, yet the points below are still built from 0,0.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            status = bundle.getInt("status", 0);
            orderType = bundle.getInt("orderType", 0);
            orderId = bundle.getString("orderId", "");
            startLat = bundle.getDouble("start_lat", 0);
            startLng = bundle.getDouble("start_lng", 0);
            endLat = bundle.getDouble("end_lat", 0);
            endLng = bundle.getDouble("end_lng", 0);
            strategy = bundle.getInt("strategy", 0);
            allowAdditionFee = bundle.getInt("allowAdditionFee", 0);
            tts = bundle.getString("tts", "");
            productId = bundle.getInt("productId", 0);
            // Must run after status and orderType are read, because initViews branches on both.
            initViews(savedInstanceState);
        }
        if (!StringUtil.isEmpty(tts)) {
            try {
                AMapNavi instance = AMapNavi.getInstance(getApplicationContext());
                if (instance != null) {
                    instance.playTTS(tts, true);
                }
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
        // The coordinates are wrapped once here; onInitNaviSuccess later passes these lists to the
        // route calculation.
        NaviLatLng naviLatLng1 = new NaviLatLng(startLat, startLng);
        NaviLatLng naviLatLng2 = new NaviLatLng(endLat, endLng);
        startPoints.add(naviLatLng1);
        endPoints.add(naviLatLng2);
        LogUtil.logMessage(startLat + "------" + startLng + "------" + endLat + "------" + endLng);

        // 状态为200时，定时刷新实时计费
        if (status == 200) {
            startRefreshTimer();
        }
    }

    /**
     * 显示是否到达目的地弹窗
     */
    private void showArriveDialog() {
        AskDialog askDialog = new AskDialog(this);
        askDialog.setLeftText("否");
        askDialog.setRightText("是");
        askDialog.setTitleText("是否确认到达目的地?");
        askDialog.setListener(new AskDialog.AskListener() {
            @Override
            public void select(int which) {
                // Selection 1 is the only one that proceeds to finishing the order; any other
                // value does nothing.
                if (which == 1) {
                    checkAndFinishOrder();
                }
            }
        });
        askDialog.show();
    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                // serviceTime drives refreshEstimate and checkAndFinishOrder, while the two
                // estimates are used only by calculateEstimatedFee when no distance was recorded.
                JSONObject data = response.optJSONObject("data");
                JSONObject info = data.optJSONObject("info");
                JSONObject address = data.optJSONObject("address");
                // 记录服务时间
                serviceTime = info.optString("serviceTime");
                // 预估公里
                estimateKilo = address.optDouble("estimateKilo");
                // 预估时长（分钟）
                estimateMinute = address.optInt("estimateMinute");
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/detail");
        request.addParam("orderId", orderId);
        request.request(this, false);
    }

    /**
     * 刷新预估计算
     */
    private void refreshEstimate() {
        int minute;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Duration.toMinutes truncates, so 7 min 59 s since serviceTime reports 7.
            minute = (int) Duration.between(Instant.ofEpochMilli(DateParser.parse(serviceTime).getTime()), Instant.now()).toMinutes();
        } else {
            // Older platforms lack java.time, so the minute count is parsed from a formatted
            // duration string instead.
            long time = DateParser.parse(serviceTime).getTime();
            minute = Integer.valueOf(TimeUtils.parseMinutes(TimeUtil.formatDuration(System.currentTimeMillis() - time)));
        }
        // Runs on the Timer thread every five seconds, sending elapsed minutes and the distance
        // text the application keeps for this order.
        loadRealTimeBill(minute, DomesticApplication.getInstance().getOrderDistanceText(orderId));
    }

    /**
     * 请求实时计费
     *
     * @param minute 时长（分钟）
     * @param kilo   距离（公里）
     */
    private void loadRealTimeBill(int minute, String kilo) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                String amount = response.optJSONObject("data").optString("amount");
                // orderType 不为 0 时闪烁金额布局
                if (moneyLayout != null && orderType != 0) {
                    // Fades from opaque to transparent in 250 ms, then reverses once, so the
                    // amount blinks out and back in over about 500 ms.
                    if (fadeAnimation == null) {
                        fadeAnimation = new AlphaAnimation(1, 0);
                        fadeAnimation.setDuration(250);
                        fadeAnimation.setFillAfter(false);
                        fadeAnimation.setFillBefore(true);
                        fadeAnimation.setRepeatCount(1);
                        fadeAnimation.setRepeatMode(Animation.REVERSE);
                        // The first response only attaches the animation to the layout; later
                        // responses restart it with startAnimation.
                        moneyLayout.setAnimation(fadeAnimation);
                    } else {
                        moneyLayout.startAnimation(fadeAnimation);
                    }
                }
                // The amount is shown for every order type, even when orderType 0 skips the flash.
                moneyText.setText(amount);
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/realTimeBillDetail");
        request.addParam("orderId", orderId);
        request.addParam("kilo", kilo);
        request.addParam("minute", minute + "");
        request.request(this, false);
    }

    /**
     * 初始化组件
     */
    private void initViews(Bundle savedInstanceState) {
        moneyLayout = findViewById(R.id.rl_m_order_info_bottom_money);

        titleLayout = findViewById(R.id.rl_title_black);
        titleLayout.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title_content);
        titleText.setText("导航");
        // naviView is declared in the base class and must receive onCreate with the saved state
        // before its options are changed.
        naviView = findViewById(R.id.navi_view);
        naviView.onCreate(savedInstanceState);
        AMapNaviViewOptions viewOptions = naviView.getViewOptions();
        if (viewOptions != null) {
            viewOptions.setAutoNaviViewNightMode(true);
            viewOptions.setAfterRouteAutoGray(true);
            viewOptions.setAutoLockCar(true);
            viewOptions.setAutoDisplayOverview(true);
        }
        naviView.setViewOptions(viewOptions);
        naviView.setAMapNaviViewListener(this);
        getIntent().getBooleanExtra("useInnerVoice", false);

        bottomLayout = findViewById(R.id.rl_order_info_two_bottom);
        orderInfoUpText = findViewById(R.id.tv_order_info_up);
        orderInfoUpText.setOnClickListener(this);
        slideView = findViewById(R.id.slideView);
        bottomOneText = findViewById(R.id.tv_m_order_info_bottom_one);
        moneyText = findViewById(R.id.tv_m_order_info_bottom_money);
        // Only in-service orders get the finish slider, the bottom bar and the order detail
        // request; any other status hides the bar with GONE so it takes no space.
        if (status == 200) {
            slideView.setText("服务完成");
            if (orderType == 0) {
                bottomOneText.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, not GONE, keeps the text's space in the layout for other order types.
                bottomOneText.setVisibility(View.INVISIBLE);
            }
            bottomLayout.setVisibility(View.VISIBLE);
            slideView.setOnClickListener(this);
            slideView.setOnSlideCompleteListener(new SlideView.OnSlideCompleteListener() {
                @Override
                public void onSlideComplete(SlideView nowView) {
                    // A 100 ms vibration confirms the completed slide before the arrival dialog
                    // opens.
                    Vibrator vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vb.vibrate(100);
                    showArriveDialog();
                }
            });
            loadOrderDetail();
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 导航取消
     */
    @Override
    public void onNaviCancel() {
        finish();
    }

    /**
     * 导航设置
     */
    @Override
    public void onNaviSetting() {

    }

    /**
     * 地图加载成功
     */
    @Override
    public void onNaviViewLoaded() {
    }

    /**
     * 组件点击监听
     */
    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        switch (v.getId()) {
            // 点击返回键
            case R.id.rl_title_black:
                finish();
                break;
            // 点击是否到达目的地Dialog
            case R.id.slideView:
                // Debounce: with a click accepted at t=1000 ms, one at 1400 is ignored and one at
                // 1600 is accepted.
                if (currentTimeMillis - lastClickTime > 500) {
                    lastClickTime = currentTimeMillis;
                    showArriveDialog();
                }
                break;
            case R.id.tv_order_info_up:
                if (currentTimeMillis - lastClickTime > 500) {
                    lastClickTime = currentTimeMillis;
                    showArriveDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 销毁导航页面
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled Timer cannot be reused, which is acceptable here because the page is going
        // away.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
        }
    }

    /**
     * 结束订单
     *
     * @param kilo   距离（公里）
     * @param minute 时长（分钟）
     */
    private void finishOrder(final String kilo, final int minute) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                // Records status 300 with the time and order id so other screens can read the last
                // order state after this activity finishes.
                SharedPreferences sharedPreferences = getSharedPreferences("order_status", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("status", 300);
                editor.putLong("status_time", System.currentTimeMillis());
                editor.putString("status_orderId", orderId);
                editor.apply();
                DomesticApplication.getInstance().clearUserData(orderId);
                // Subscribers are told the order ended before the bill screen opens and this page
                // finishes.
                EventBus.getDefault().post(new OrderCompleteEventBean());
                LogUtil.logWithTag("AMapNaviActivity", "onFinishOrder");
                // orderType 0 goes to the priced bill screen with "where" set to 1 and an
                // announcement that depends on allowAdditionFee; any other type goes to the
                // no-price screen, always with the longer announcement.
                if (orderType == 0) {
                    String tempTts = "到达目的地，请乘客确认账单";
                    if (allowAdditionFee == 1) {
                        tempTts = "到达目的地，请乘客确认账单，如行程中产生其他费用，请在账单详情页添加";
                    }
                    // 跳转价格信息页面
                    Intent intent = new Intent(AMapNaviActivity.this, OrderBillPriceActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderType", 0);
                    intent.putExtra("where", 1);
                    intent.putExtra("kilo", kilo);
                    intent.putExtra("minute", minute + "");
                    intent.putExtra("tts", tempTts);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AMapNaviActivity.this, OrderBillRealNoPriceActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderType", 1);
                    intent.putExtra("kilo", kilo);
                    intent.putExtra("minute", minute + "");
                    intent.putExtra("tts", "到达目的地，请乘客确认账单，如行程中产生其他费用，请在账单详情页添加");
                    startActivity(intent);
                }
                // Closes navigation only after a successful finish; on error the page stays so the
                // driver can try again.
                finish();
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/order/finish");
        request.addParam("orderId", orderId);
        request.addParam("lat", "" + DomesticApplication.getInstance().getLatitude());
        request.addParam("lng", "" + DomesticApplication.getInstance().getLongitude());
        request.addParam("address", DomesticApplication.getInstance().getAddress());
        // The same current address string is sent for both address fields, with the location from
        // the application.
        request.addParam("addressDetail", DomesticApplication.getInstance().getAddress());
        request.addParam("kilo", kilo);
        request.addParam("minute", minute + "");
        request.request(this, true);
    }

    /**
     * 计算预估费用
     *
     * @param minute 实际时长（分钟）
     */
    private void calculateEstimatedFee(int minute) {
        try {
            // A trip at or past the estimated duration is billed the full estimated distance; with
            // estimateMinute 0, any non-negative minute takes this branch and the ratio is never
            // computed.
            if (minute >= estimateMinute) {
                finishOrder(estimateKilo + "", minute);
            } else {
                double ratio = TimeUtils.roundedRatio(minute, estimateMinute);
                // The estimated distance is scaled by the elapsed share of the estimated time; for
                // a ratio of 0.5 and estimateKilo 12.345 this gives 6.1725.
                double finalKilo = ratio * estimateKilo;
                // 保留两位小数
                BigDecimal decimal = new BigDecimal(finalKilo).setScale(2, BigDecimal.ROUND_DOWN);
                finishOrder(decimal.doubleValue() + "", minute);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while scaling falls back to sending the full estimated distance.
            finishOrder(estimateKilo + "", minute);
        }
    }

    /**
     * 检查订单结束状态
     */
    private void checkAndFinishOrder() {
        // The recorded distance text must parse as a number; it decides whether the estimate path
        // is used.
        double orderDistance = Double.valueOf(DomesticApplication.getInstance().getOrderDistanceText(orderId));
        int minute;
        int second;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Duration between = Duration.between(Instant.ofEpochMilli(DateParser.parse(serviceTime).getTime()), Instant.now());
            minute = (int) between.toMinutes();
            // getSeconds is the total elapsed seconds, not the seconds part of the minute, so 1
            // min 30 s gives 90.
            second = (int) between.getSeconds();
        } else {
            long time = DateParser.parse(serviceTime).getTime();
            long ms = System.currentTimeMillis() - time;
            minute = Integer.valueOf(TimeUtils.parseMinutes(TimeUtil.formatDuration(ms)));
            second = (int) (ms / 1000);
        }
        // Only a zero recorded distance after more than 80 s uses the estimated distance; for
        // example, 0 km after 90 s goes to calculateEstimatedFee, while 0 km after 60 s sends "0"
        // unchanged.
        if (orderDistance == 0) {
            if (second > 80) {
                calculateEstimatedFee(minute);
            } else {
                finishOrder(DomesticApplication.getInstance().getOrderDistanceText(orderId), minute);
            }
        } else {
            finishOrder(DomesticApplication.getInstance().getOrderDistanceText(orderId), minute);
        }
    }

    /**
     * 上传导航路径
     */
    private void uploadNaviRoute() {
        AMapNaviPath naviPath = navi.getNaviPath();
        SCTXBean sctx = new SCTXBean();
        sctx.setOrderId(orderId);
        // Route type 1 marks the status 50 leg; this method is only reached for status 50 or 200,
        // so 2 means the in-service leg.
        sctx.setMapEngine(2);
        sctx.setEventTime(System.currentTimeMillis());
        //路线类型
        sctx.setRouteType(status == 50 ? 1 : 2);
        //路线id
        sctx.setRouteId(naviPath.getPathid());
        //路线距离
        sctx.setRouteDistance(naviPath.getAllLength());
        //路线时长
        sctx.setRouteDuration(naviPath.getAllTime());
        List<SCTXBean.RoutePoints> points = new ArrayList<>();
        //导航路线坐标
        for (NaviLatLng latLng : naviPath.getCoordList()) {
            // Each coordinate is rounded up to eight decimals with ROUND_CEILING before being
            // wrapped as a route point.
            double latitude = new BigDecimal(latLng.getLatitude()).setScale(8, BigDecimal.ROUND_CEILING).doubleValue();
            double longitude = new BigDecimal(latLng.getLongitude()).setScale(8, BigDecimal.ROUND_CEILING).doubleValue();
            points.add(new SCTXBean.RoutePoints(latitude, longitude));
        }
        sctx.setRoutePoints(points);
        //路线拥堵状况
        ArrayList<SCTXBean.Traffics> traffics = new ArrayList<>();
        List<AMapTrafficStatus> trafficStatuses = naviPath.getTrafficStatuses();
        // Each traffic entry spans from its own link index to the next entry's link index, and the
        // last one ends at the final point index; for example, entries at 0, 5 and 9 over 20
        // points give spans 0–5, 5–9 and 9–19.
        for (int i = 0; i < trafficStatuses.size(); i++) {
            AMapTrafficStatus trafficStatus = trafficStatuses.get(i);
            int startIndex = trafficStatus.getLinkIndex();
            int endIndex;
            //最后一段需要到终点
            if (i == trafficStatuses.size() - 1) {
                endIndex = points.size() - 1;
            } else {
                endIndex = trafficStatuses.get(i + 1).getLinkIndex();
            }
            //转换路况状态码
            int status = trafficStatus.getStatus();
            int trafficStatus2 = 4;
            // Maps the navigator's traffic codes to the uploaded codes: 0→3, 1→0, 2→1, 3→2, 4→4,
            // and any unknown code→3.
            switch (status) {
                case 0:
                    trafficStatus2 = 3;
                    break;
                case 1:
                    trafficStatus2 = 0;
                    break;
                case 2:
                    trafficStatus2 = 1;
                    break;
                case 3:
                    trafficStatus2 = 2;
                    break;
                case 4:
                    trafficStatus2 = 4;
                    break;
                default:
                    trafficStatus2 = 3;
                    break;
            }
            traffics.add(new SCTXBean.Traffics(startIndex, endIndex, trafficStatus2, 0));
        }
        sctx.setTraffics(traffics);
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/order/naviRoute");
        request.addParam("orderId", sctx.getOrderId());
        request.addParam("mapEngine", sctx.getMapEngine() + "");
        request.addParam("eventTime", sctx.getEventTime() + "");
        request.addParam("routeType", sctx.getRouteType() + "");
        request.addParam("routeId", sctx.getRouteId() + "");
        request.addParam("routeDuration", sctx.getRouteDuration() + "");
        request.addParam("routeDistance", sctx.getRouteDistance() + "");
        // The point and traffic lists are serialized to JSON strings with Gson, because the
        // request takes only string parameters.
        request.addParam("routePoints", new Gson().toJson(sctx.getRoutePoints()));
        request.addParam("traffics", new Gson().toJson(sctx.getTraffics()));
        request.request(this, false);
    }

    /**
     * 开启刷新时间定时器
     */
    private void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // 刷新预估计算
                refreshEstimate();
            }
        };
        // Timer.schedule uses a fixed delay: the first refresh comes after 1 s and then about
        // every 5 s, each on the timer's background thread.
        refreshTimer.schedule(task, 1000, 5000);
    }

    /**
     * 算路成功回调
     *
     * @param ints 路线id数组
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        // This callback also fires after onNewIntent recalculates a route, so guidance restarts
        // and the path may be uploaded again for the new destination.
        super.onCalculateRouteSuccess(ints);
        //计算成功后开始导航
        navi.startNavi(1);
        // Upload needs a non-empty orderId, productId 19 and status 50 or 200; any other order
        // only navigates.
        if (!StringUtil.isEmpty(orderId) && productId == 19) {
            if (status == 50 || status == 200) {
                //上传导航路径
                uploadNaviRoute();
            }
        }
    }

    /**
     * 初始化成功回调
     */
    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
        try {
            // 未指定算路策略时使用默认策略
            if (strategy == 0) {
                strategy = 5;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // naviPoints is declared in the base class and is passed as the waypoint list between the
        // single start and end points.
        navi.calculateDriveRoute(startPoints, endPoints, naviPoints, strategy);
    }

    /**
     * 新的Intent传值
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getBundleExtra("bundle");
        // Only status 200 accepts a new destination; status is the value read at creation, because
        // the new bundle's status is not read.
        if (status == 200) {
            if (bundle != null) {
                startLat = bundle.getDouble("start_lat", 0);
                startLng = bundle.getDouble("start_lng", 0);
                endLat = bundle.getDouble("end_lat", 0);
                endLng = bundle.getDouble("end_lng", 0);
                NaviLatLng naviLatLng1 = new NaviLatLng(startLat, startLng);
                NaviLatLng naviLatLng2 = new NaviLatLng(endLat, endLng);
                startPoints.clear();
                endPoints.clear();
                startPoints.add(naviLatLng1);
                endPoints.add(naviLatLng2);
                //更新终点 (navi is null when the navigator could not be created)
                if (navi != null) {
                    navi.calculateDriveRoute(startPoints, endPoints, naviPoints, strategy);
                }
                LogUtil.logMessage("更改目的地：" + startLat + "------" + startLng + "------" + endLat + "------" + endLng);
            }
        }
    }

    /**
     * From here to the end, the callbacks ignore their events, except the two navigation text
     * callbacks, which only log, and onNaviBackClick, which returns false.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onGetNavigationText(String s) {
        LogUtil.logWithTag("AMapNaviActivity-onGetNavigationText2", "---" + s);
    }

    @Override
    public void onGetNavigationText(int i, String s) {
        LogUtil.logWithTag("AMapNaviActivity-onGetNavigationText1", i + "---" + s);
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void notifyParallelRoad(int i) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void onCalculateRouteFailure(int i) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int i) {
    }

    @Override
    public void onGpsOpenStatus(boolean b) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void onNaviTurnClick() {
    }

    @Override
    public void onNextRoadClick() {
    }

    @Override
    public void onScanViewButtonClick() {
    }

    @Override
    public void onLockMap(boolean b) {
    }

    @Override
    public void onNaviMapMode(int i) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onStartNavi(int i) {
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onPlayRing(int i) {
    }
}
