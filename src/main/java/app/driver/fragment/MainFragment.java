/*
 * Runs a driver's home screen: it loads the driver profile, account figures, orders in service,
 * dispatch-hall orders, banners and reward ads through ApiRequest callbacks, and lets the driver
 * go on or off duty. Going on duty is a chain of requests: permissions, then GPS and registration
 * checks in startWork, then a health form or face-status check, optional face verification, an
 * exam check, a clock check, and finally updateWorkStatus(1). The server's work state is kept in
 * the workStatus field and mirrored into the "isOpenCar" preference, which updateWorkView reads to
 * switch the start/close buttons, wave animation and location interval. EventBus events drive
 * status changes and location heartbeats that poll for orders and trigger voice prompts. The
 * fragment registers on EventBus in onCreate and unregisters in onDestroy, so events arrive across
 * that whole span.
 */
package app.driver.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.ADDetailWebActivity;
import com.ly.domestic.driver.activity.HeatMapActivity;
import com.ly.domestic.driver.activity.OrderBillPriceActivity;
import com.ly.domestic.driver.activity.OrderBillRealNoPriceActivity;
import com.ly.domestic.driver.activity.OrderHistoryActivity;
import com.ly.domestic.driver.activity.OrderSetActivityTwo;
import com.ly.domestic.driver.activity.OrderSuccessRateActivity;
import com.ly.domestic.driver.activity.PersonalCenterActivity;
import com.ly.domestic.driver.activity.SchoolActivity;
import com.ly.domestic.driver.activity.StudyActivity;
import com.ly.domestic.driver.bean.ADPopBean;
import com.ly.domestic.driver.bean.BannerBean;
import com.ly.domestic.driver.bean.BirthdayBean;
import com.ly.domestic.driver.bean.Event;
import com.ly.domestic.driver.bean.EventBusLocation;
import com.ly.domestic.driver.bean.OrderHallBean;
import com.ly.domestic.driver.bean.OrderListBeanTwo;
import com.ly.domestic.driver.green.entity.JPushMessageBean;
import com.ly.domestic.driver.green.entity.JPushMessageBeanDao;
import com.ly.domestic.driver.miaozou.AlarmActivity;
import com.ly.domestic.driver.miaozou.DriverHealthActivity;
import com.ly.domestic.driver.miaozou.DriverRewardThreeActivity;
import com.ly.domestic.driver.miaozou.MessageActivity;
import com.ly.domestic.driver.miaozou.MoneyStreamActivity;
import com.ly.domestic.driver.miaozou.OrderHallActivity;
import com.ly.domestic.driver.miaozou.OrderInfoActivity;
import com.ly.domestic.driver.miaozou.OrderServiceActivity;
import com.ly.domestic.driver.miaozou.TimeActivity;
import com.ly.domestic.driver.miaozou.adapter.MainNewAdapter;
import com.ly.domestic.driver.miaozou.gift.NewDriverActivity;
import com.ly.domestic.driver.view.CustomPopup;
import com.ly.domestic.driver.view.StatusManageView;
import com.ly.domestic.driver.view.WaveView;
import com.tencent.could.huiyansdk.api.CreateFaceIdToken;
import com.tencent.could.huiyansdk.api.HuiYanAuth;
import com.tencent.could.huiyansdk.api.HuiYanAuthResultListener;
import com.tencent.could.huiyansdk.entity.AuthConfig;
import com.tencent.could.huiyansdk.entity.CustomerConfig;

import app.anim.WaveInterpolator;
import app.base.BaseFragment;
import app.dialog.AskDialog;
import app.dialog.ExaminationDialog;
import app.dialog.LoadingTwoDialog;
import app.listener.ConfirmListener;
import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.CircleTransform;
import app.util.LogUtil;
import app.util.RoundedCornerTransform;
import app.util.ToastUtil;
import app.util.TtsSpeaker;
import ui.adapter.AdPopAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements refresh, click and BGABanner adapter/delegate interfaces so that it can pass itself
 * as the swipe listener, the listener for every clickable view and the banner's image loader and
 * click handler.
 */
public class MainFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, BGABanner.Adapter<ImageView, String>, BGABanner.Delegate {

    /**
     * Shows the "amount" value from the account index, formatted with a smaller decimal part.
     */
    private TextView frozenAmountText;

    private TextView finishNumText;
    private TextView orderRateText;
    private TextView onlineTimeText;
    private TextView workToggleText;
    private TextView settingsText;
    private RelativeLayout acceptLayout;
    private LinearLayout alarmLayout;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView serviceNumText;
    private LinearLayout titleGiftLayout;
    private ImageView levelIcon;
    private TextView bottomText;
    private RelativeLayout serviceMoreLayout;
    private RecyclerView orderRecycler;
    private MainNewAdapter orderAdapter;
    private StatusManageView statusView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout topLayout;
    private WaveView waveView;
    private TextView closeCarText;
    /**
     * Last work status returned by the server: 1 on duty, 0 off duty, 3 when the field is missing.
     * It starts at 0 and is sent by onActivityCreated when "isOpenCar" still holds its default of
     * 2.
     */
    private int workStatus = 0;


    private ImageView orderHallNewIcon;
    private RelativeLayout hallLayout;
    private LinearLayout testLayout;
    private TextView minOrderText;
    private TextView taskMinuteText;
    private LinearLayout onlineTimeLayout;
    private LinearLayout schoolLayout;
    private LinearLayout heatLayout;
    private LinearLayout rewardLayout;
    private LinearLayout todayLayout;
    private LinearLayout successLayout;
    private LinearLayout orderRateLayout;
    private RelativeLayout bannerContainer;
    private BGABanner bannerView;
    private ArrayList<BannerBean> banners;
    /**
     * Makes postBirthday send its event once per fragment instance, however often the account
     * index reloads.
     */
    private boolean birthdayShown = false;

    private ImageView bannerClose;
    private RelativeLayout messageLayout;
    private ViewFlipper messageFlipper;
    /**
     * Copied from the profile's "frozen" value; a value of 3 suppresses both "new order in the
     * hall" voice prompts.
     */
    private int frozenStatus = 0;

    /**
     * True when an order in service has status 200; updateWorkView then keeps the 5 second
     * location interval even while off duty. It is reset at the start of each loadServiceOrders
     * call.
     */
    private boolean hasActiveOrder = false;
    /**
     * Set when any order in service has a status from 50 up to 299, which blocks the new-order
     * voice prompt. It is cleared only on every third location heartbeat, just before the order
     * list reloads.
     */
    private boolean hasServiceOrder;

    private ViewPager viewPager;
    private ImageView close;
    /**
     * Ads from the last loadRewardAds response; the pager handler uses its size to know where to
     * wrap.
     */
    private ArrayList<ADPopBean> list;

    /**
     * Auto-advances the ad popup pager: each message 3 moves one page forward, wrapping from the
     * last page to 0, and re-posts itself 3000 ms later. For example, with 3 ads the order is 0,
     * 1, 2, 0. showAdPopup starts the loop, and the popup's dismiss listener stops it with
     * removeMessages(3).
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3) {
                int currentPosition = viewPager.getCurrentItem();
                if (currentPosition == list.size() - 1) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                LogUtil.logWithTag("MainActivity", "sendEmptyMessageDelayed");
                mHandler.sendEmptyMessageDelayed(3, 3000);
            }
        }
    };


    private LinearLayout dotLayout;


    private LoadingTwoDialog loadingDialog;

    /**
     * Creates the loading dialog on first use; the work-status chain dismisses it on errors, on a
     * blocked clock and when a status update finishes.
     */
    private LoadingTwoDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingTwoDialog(getActivity());
        }
        return loadingDialog;
    }

    /**
     * Counts location heartbeats; on the third one it resets to 0 and the order list reloads with
     * voice prompts allowed.
     */
    private int locationHeartbeatCount = 0;

    /**
     * True while the last dispatch poll returned at least one hall order; it is a precondition for
     * both new-order voice prompts.
     */
    private boolean hasDispatchOrder = false;
    /**
     * Once set, the non-heartbeat branch of the location handler no longer speaks the new-order
     * prompt.
     */
    private boolean notifiedNewOrder = false;
    /**
     * Loaded on the first non-empty dispatch poll and reused after that.
     */
    private Animation pollAnimation;
    /**
     * Copied from "isSubmitDriverHealth" in the account index; when it is 1, startWork opens the
     * health form instead of the face check.
     */
    private int healthSubmitted = 0;

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        return fragment;
    }

    /**
     * Binds every view and makes this fragment the click listener for them. No data is requested
     * here; onActivityCreated and onResume do that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mz_main, container, false);
        minOrderText = view.findViewById(R.id.tv_fragment_finishNum_info);
        headLayout = view.findViewById(R.id.rl_personal_head);
        orderHallNewIcon = view.findViewById(R.id.iv_fragment_order_hall_new);
        orderHallNewIcon.setOnClickListener(this);
        titleGiftLayout = view.findViewById(R.id.ll_fragment_title_right_gift);
        titleGiftLayout.setOnClickListener(this);
        serviceMoreLayout = view.findViewById(R.id.rl_fragment_new_main_service_order_more);
        nameText = view.findViewById(R.id.tv_fragment_name);
        bottomText = view.findViewById(R.id.tv_fragment_bottom_c);
        levelIcon = view.findViewById(R.id.iv_main_level);
        avatarImage = view.findViewById(R.id.iv_main_left_tou);
        headLayout.setOnClickListener(this);
        serviceMoreLayout.setOnClickListener(this);
        taskMinuteText = view.findViewById(R.id.tv_fragment_main_total_time);
        hallLayout = view.findViewById(R.id.ll_main_fragment_hall);
        acceptLayout = view.findViewById(R.id.ll_main_fragment_accept);
        messageLayout = view.findViewById(R.id.rl_main_fragment_message);
        messageLayout.setOnClickListener(this);
        hallLayout.setOnClickListener(this);
        messageFlipper = view.findViewById(R.id.view_flipper);

        orderRecycler = view.findViewById(R.id.rv_fragment_wait);
        refreshLayout = view.findViewById(R.id.swipe);
        refreshLayout.setColorSchemeResources(R.color.ly_system_color);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderRecycler.setLayoutManager(layoutManager);

        statusView = view.findViewById(R.id.statusmanageview_wait);
        workToggleText = view.findViewById(R.id.tv_fragment_wait_two_start);
        workToggleText.setOnClickListener(this);
        settingsText = view.findViewById(R.id.tv_fragment_wait_two_set);
        settingsText.setOnClickListener(this);

        finishNumText = view.findViewById(R.id.tv_fragment_wait_two_finishNum);
        orderRateText = view.findViewById(R.id.tv_fragment_wait_two_orderrate);
        frozenAmountText = view.findViewById(R.id.tv_fragment_wait_two_fronzenAmount);
        onlineTimeText = view.findViewById(R.id.tv_fragment_wait_two_onlinetime);

        closeCarText = view.findViewById(R.id.tv_fragment_main_close_car);

        schoolLayout = view.findViewById(R.id.ll_main_fragment_school);
        heatLayout = view.findViewById(R.id.ll_main_fragment_heat);
        rewardLayout = view.findViewById(R.id.ll_main_fragment_gift);
        todayLayout = view.findViewById(R.id.ll_fragment_wait_two_today);
        successLayout = view.findViewById(R.id.ll_fragment_wait_two_success);
        orderRateLayout = view.findViewById(R.id.ll_fragment_wait_two_orderrate);
        onlineTimeLayout = view.findViewById(R.id.ll_fragment_wait_two_onlinetime);
        serviceNumText = view.findViewById(R.id.tv_fragment_main_service_num);

        topLayout = view.findViewById(R.id.ll_fragment_wait_two_top);
        testLayout = view.findViewById(R.id.ll_fragment_wait_two_test);

        bannerView = view.findViewById(R.id.banner);
        bannerContainer = view.findViewById(R.id.banner_rl);

        alarmLayout = view.findViewById(R.id.alarm);
        bannerClose = view.findViewById(R.id.banner_close);
        bannerClose.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        heatLayout.setOnClickListener(this);
        rewardLayout.setOnClickListener(this);
        todayLayout.setOnClickListener(this);
        successLayout.setOnClickListener(this);
        orderRateLayout.setOnClickListener(this);
        onlineTimeLayout.setOnClickListener(this);
        closeCarText.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);

        // Stays hidden until the account index ("minGuarantee") or guarantee endpoint
        // ("guaranteeStatus") returns 1.
        onlineTimeLayout.setVisibility(View.GONE);

        initWaveView(view);

        return view;
    }

    /**
     * Sets up the pulsing wave that marks on-duty state; updateWorkView starts and shows it when
     * "isOpenCar" is 1 and stops and hides it when it is 0.
     */
    private void initWaveView(View view) {
        waveView = (WaveView) view.findViewById(R.id.wave_view);
        waveView.setDuration(4000);
        waveView.setStyle(Paint.Style.FILL);
        waveView.setColor(Color.parseColor("#e5FE9743"));
        waveView.setInterpolator(new WaveInterpolator());
        waveView.setInitialRadius(1);
        waveView.setSpeed(800);
    }

    /**
     * Guards the gift button against overlapping ad requests and popups. It is cleared on request
     * error, on an empty ad list, when the popup is dismissed, or when the pager reports action
     * "1".
     */
    private boolean adRequesting = false;
    private CustomPopup adPopup;
    private AdPopAdapter adPagerAdapter;

    /**
     * Routes clicks by view id; most cases just open an activity. The pop_close case only fires
     * for the ad popup's close button, which showAdPopup wires to this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_fragment_title_right_gift:
                // The second tap is ignored until the ad request or popup finishes and clears the
                // flag.
                if (!adRequesting) {
                    adRequesting = true;
                    loadRewardAds(true);
                }
                break;
            case R.id.ll_main_fragment_school:
                startActivity(new Intent(getActivity(), SchoolActivity.class));
                break;
            case R.id.rl_fragment_new_main_service_order_more:
                startActivity(new Intent(getActivity(), OrderServiceActivity.class));
                break;
            case R.id.ll_main_fragment_heat:
                startActivity(new Intent(getActivity(), HeatMapActivity.class));
                break;
            case R.id.ll_main_fragment_gift:
                startActivity(new Intent(getActivity(), DriverRewardThreeActivity.class));
                break;
            case R.id.tv_fragment_wait_two_start:
                // Starts the go-on-duty chain with permissionRequest false, so a successful status
                // change posts no event 16 or 18.
                requestPermissions(false);
                break;
            case R.id.tv_fragment_wait_two_set:
                startActivity(new Intent(getActivity(), OrderSetActivityTwo.class));
                // Applies a bottom-to-top entry animation to the settings screen.
                getActivity().overridePendingTransition(R.anim.act_bottom_to_top,
                        R.anim.act_no);
                break;
            case R.id.ll_fragment_wait_two_today:
                startActivity(new Intent(getActivity(), MoneyStreamActivity.class));
                break;
            case R.id.ll_fragment_wait_two_success:

                Intent intent = new Intent(getActivity(), OrderHistoryActivity.class);
                // Opens the history screen with time_select set to 1.
                intent.putExtra("time_select", 1);
                startActivity(intent);
                break;
            case R.id.ll_fragment_wait_two_orderrate:
                startActivity(new Intent(getActivity(), OrderSuccessRateActivity.class));
                break;
            case R.id.ll_fragment_wait_two_onlinetime:
                startActivity(new Intent(getActivity(), TimeActivity.class));
                break;
            case R.id.tv_fragment_main_close_car:
                confirmCloseCar();
                break;
            case R.id.ll_main_fragment_hall:
                startActivity(new Intent(getActivity(), OrderHallActivity.class));
                break;

            case R.id.rl_personal_head:
                startActivity(new Intent(getActivity(), PersonalCenterActivity.class));
                break;
            case R.id.rl_main_fragment_message:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.pop_close:
                if (adPopup != null) {
                    adPopup.dismiss();
                }
                break;
            case R.id.banner_close:
                bannerContainer.setVisibility(View.GONE);
                break;
            case R.id.alarm:
                startActivity(new Intent(getActivity(), AlarmActivity.class));
                break;
        }
    }

    /**
     * Asks the server whether face verification is needed before going on duty. Status -1 shows a
     * "too many failed verifications, contact support" toast; 0 goes straight to checkExamine; 1
     * starts face verification with the returned token. Any other status and any request error end
     * the chain silently. The permission flag is passed along so the final status update can post
     * its event.
     */
    private void checkFaceStatus(boolean permission) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                int status = data.optInt("status");
                switch (status) {
                    case -1:
                        ToastUtil.showShort(getActivity(), "验证失败次数过多，请联系客服");
                        break;
                    case 0://不需要人脸识别
                        checkExamine(permission);
                        break;
                    case 1://去人脸识别
                        String rbToken = data.optString("token");
                        startFaceAuth(rbToken, permission);
                        break;
                    default:
                        break;
                }
            }
        };
        request.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/validation/faceStatusToken");
        // Both face endpoints send type "0".
        request.addParam("type", "0");
        request.request(getActivity(), true);
    }

    /**
     * Reports the face result: "1" with an empty message on success, or "0" with the SDK's message
     * on failure. The response is not read.
     */
    private void reportFaceResult(String result, String errorMsg) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject json) {
            }
        };
        request.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/validation/faceCallback");
        request.addParam("type", "0");
        request.addParam("result", result);
        request.addParam("errorMsg", errorMsg);
        request.request(getActivity(), true);
    }

    /**
     * Loads the driver profile. It stores autoAssign and the decrypted plate number in
     * preferences, applies the registration status to the layout, stores regStatus when it is
     * 1000, stops the refresh spinner, and loads the avatar and level badge. The `first` flag is
     * passed straight to the request.
     */
    private void loadDriverInfo(boolean first) {
        ApiRequest request = new ApiRequest() {

            @Override
            public void onError() {
                // Stops the swipe spinner on failure, because onRefresh relies on this request to
                // end it.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                JSONObject driverInfo = data.optJSONObject("driverInfo");

                SharedPreferences.Editor editor = getPrefs().edit();

                // autoAssign falls back to "0" when missing.
                editor.putString("autoAssign", driverInfo.optString("autoAssign", "0"));

                JSONObject carInfo = data.optJSONObject("carInfo");
                String nowCarPlate = carInfo.optString("plateNumber");
                // The plate arrives encrypted and is stored in its decrypted form.
                nowCarPlate = AesUtil.decrypt("YOUR_AES_KEY", nowCarPlate);

                editor.putString("plateNumber", nowCarPlate);
                editor.apply();

                // validMessage only matters when the status is 10000; updateWorkView shows it
                // there.
                updateWorkView(driverInfo.optInt("status", 0), driverInfo.optString("validMessage"));

                // Only status 1000 is written, so any other status leaves the earlier stored
                // regStatus in place.
                if (driverInfo.optInt("status") == 1000) {
                    SharedPreferences preferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                    preferences.edit().putInt("regStatus", driverInfo.optInt("status")).commit();
                }

                refreshLayout.setRefreshing(false);
                String headUrl = driverInfo.optString("avatar");
                String name = driverInfo.optString("name");
                frozenStatus = driverInfo.optInt("frozen", 0);
                // An avatar string shorter than 5 characters, including an empty one, counts as
                // missing. The default picture then depends on gender: "F" gets the woman image
                // and anything else gets the man image.
                if (headUrl.length() < 5) {
                    String gender = driverInfo.optString("gender");
                    if (gender.equals("F")) {
                        Glide.with(getActivity()).load(R.drawable.ly_touxiang_woman)
                                .centerCrop()
                                .transform(new CircleTransform(getActivity()))
                                .into(avatarImage);
                    } else {
                        Glide.with(getActivity()).load(R.drawable.ly_touxiang_man)
                                .centerCrop()
                                .transform(new CircleTransform(getActivity()))
                                .into(avatarImage);
                    }
                } else {
                    Glide.with(getActivity()).load(headUrl)
                            .centerCrop()
                            .transform(new CircleTransform(getActivity()))
                            .into(avatarImage);
                }

                // The default of 99 means a missing level hides the badge. Levels 1 to 5 each map
                // to their own drawable.
                int level = driverInfo.optInt("level", 99);
                levelIcon.setVisibility(View.VISIBLE);
                switch (level) {
                    case 1:
                        Glide.with(getActivity()).load(R.drawable.ly_level_1).into(levelIcon);
                        break;
                    case 2:
                        Glide.with(getActivity()).load(R.drawable.ly_level_2).into(levelIcon);
                        break;
                    case 3:
                        Glide.with(getActivity()).load(R.drawable.ly_level_3).into(levelIcon);
                        break;
                    case 4:
                        Glide.with(getActivity()).load(R.drawable.ly_level_4).into(levelIcon);
                        break;
                    case 5:
                        Glide.with(getActivity()).load(R.drawable.ly_level_5).into(levelIcon);
                        break;
                    default:
                        // INVISIBLE rather than GONE, so the name row keeps its layout.
                        levelIcon.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        };
        request.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        request.request(getActivity(), first);
    }

    /**
     * Compares the device clock with the server time before going on duty. A gap over 5 minutes
     * (300000 ms) blocks it with a toast asking the driver to fix the local time; otherwise it
     * sends work status 1. For example, device 10:00:00 against server 10:06:00 is 360000 ms and
     * is blocked. A missing server time reads as 0 and is let through. A request error ends the
     * chain.
     */
    private void checkTimeStamp(boolean permission) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject json) {
                long time = System.currentTimeMillis();
                long serverTime = json.optLong("data", 0);
                if (Math.abs(time - serverTime) > 5 * 60 * 1000 && serverTime != 0) {
                    getLoadingDialog().dismissIfShowing();
                    ToastUtil.showShort(getActivity(), "本地时间不正确，请调整后再出车");
                } else {
                    updateWorkStatus(1, permission);
                }
            }
        };
        request.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/resource/config/timeStamp");
        // This call is sent without the login token.
        request.setWithoutToken();
        request.request(getActivity(), false);
    }

    /**
     * The driver goes on duty only if every one of these is granted: the hasPermission callback
     * checks `all` before calling startWork.
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 动态权限
     */
    private void requestPermissions(boolean permissionRequest) {
        // Shows the explanation popup only when something is still missing. The request runs
        // either way, and both callbacks close the popup.
        if (!XXPermissions.isHasPermission(getActivity(), permissions)) {
            showPermissionPopup(refreshLayout, "位置、存储、电话、麦克风权限 使用说明",
                    "获取位置权限用于指派订单，存储和麦克风权限用于订单行程中录音保障司乘安全，电话权限用于司乘间通话");
        }
        XXPermissions.with(getActivity())
                .permission(permissions)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {
                            // With every permission granted, startWork runs its checks and the
                            // application's location timer starts. The timer is started even if
                            // startWork stops early on GPS or review status.
                            startWork(permissionRequest);
                            DomesticApplication.getInstance().startLocationTimer();
                        } else {
                            // The toast says the request succeeded but some permissions were not
                            // granted; the driver is not put on duty.
                            ToastUtil.showShort(getActivity(), "获取权限成功，部分权限未正常授予");
                        }
                        dismissPermissionPopup();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        // Permanently denied permissions cannot be asked for again, so the app
                        // settings page is opened instead.
                        if (never) {
                            ToastUtil.showShort(getActivity(), "被永久拒绝授权，请手动授予权限");
                            XXPermissions.gotoPermissionSettings(getActivity());
                        } else {
                            ToastUtil.showShort(getActivity(), "获取权限失败");
                        }
                        dismissPermissionPopup();
                    }
                });
    }

    private CustomPopup permissionPopup;

    /**
     * 权限说明弹窗
     */
    public void showPermissionPopup(View view, String title, String content) {
        permissionPopup = new CustomPopup.Builder(getActivity())
                .setLayout(R.layout.pop_permission)
                .setFocusable(true)
                .setBackgroundAlpha(0.4f)
                .create()
                .showAtLocation(view, Gravity.TOP, 0, 500);
        TextView textTitle = permissionPopup.getPopupWindow().getContentView().findViewById(R.id.per_title);
        TextView textContent = permissionPopup.getPopupWindow().getContentView().findViewById(R.id.per_content);
        textTitle.setText(title);
        textContent.setText(content);
    }

    /**
     * permissionPopup is only set when something was missing, hence the null check.
     */
    public void dismissPermissionPopup() {
        if (permissionPopup != null) {
            permissionPopup.dismiss();
        }
    }

    /**
     * Logs a "workStatus" analytics event, then gates going on duty. GPS must be on, and the
     * stored regStatus must be 1000, or a "profile under review" toast is shown. A required health
     * form opens the health screen; otherwise the face-status check runs.
     */
    private void startWork(boolean permissionRequest) {
        JAnalyticsInterface.onEvent(getActivity(), new CountEvent("workStatus"));
        if (!isGpsEnabled()) {
            ToastUtil.showShort(getActivity(), "GPS异常，请检查GPS是否打开");
        } else if (getPrefs().getInt("regStatus", 0) == 1000) {
            if (healthSubmitted == 1) {//需要填写
                startActivity(new Intent(getActivity(), DriverHealthActivity.class));
            } else {
                checkFaceStatus(permissionRequest);
            }
        } else {
            ToastUtil.showLong(getActivity(), "您的资料正在审核中" +
                    "\n系统审核通过后，将为你开启接单功能！");
        }
    }

    /**
     * Runs HuiYanAuth face verification with the server-issued token, which the SDK reads back
     * through the token callback. The timeout is 10000 ms, a countdown is shown and the protocol
     * page is not hidden. Failure toasts the SDK message and reports "0". Success moves on to the
     * exam check and reports "1".
     */
    private void startFaceAuth(String token, boolean permission) {
        HuiYanAuth.init(getActivity());

        HuiYanAuth.setFaceIdTokenCreateFunction(new CreateFaceIdToken() {
            @Override
            public String getCustomerFaceIdToken() {
                return token;
            }
        });

        AuthConfig authConfig = new AuthConfig();

        authConfig.setAuthTimeOutMs(10 * 1000);

        authConfig.setAuthLicense("SDKLicense_2023-11-10 11_08_17.license");

        CustomerConfig customerConfig = new CustomerConfig();

        customerConfig.setShowCountdown(true);

        customerConfig.setHiddenProtocolPage(false);

        authConfig.setCustomerConfig(customerConfig);

        HuiYanAuth.startHuiYanAuth(authConfig, new HuiYanAuthResultListener() {
            @Override
            public void onFail(int code, String message, String s1) {
                ToastUtil.showShort(getActivity(), message);
                reportFaceResult("0", message);
            }

            @Override
            public void onSuccess(String s) {
                checkExamine(permission);
                reportFaceResult("1", "");
            }
        });
    }

    /**
     * Checks whether the driver must take an exam before going on duty. examineStatus 0 closes the
     * loading dialog and shows the exam dialog with the server's title and description; choosing
     * in it opens the study screen and the chain stops. Any other status goes on to the clock
     * check. A null data object does nothing.
     */
    private void checkExamine(boolean permission) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {
                getLoadingDialog().dismissIfShowing();
            }

            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");

                if (data != null) {
                    if (data.optInt("examineStatus") == 0) {
                        getLoadingDialog().dismissIfShowing();

                        ExaminationDialog dialog = new ExaminationDialog(getActivity());
                        dialog.setTitle(data.optString("title"));
                        dialog.setContent(data.optString("describe"));
                        dialog.setOnExamStartListener(new ExaminationDialog.OnExamStartListener() {
                            @Override
                            public void onSelect(int position) {
                                Intent intent = new Intent(getActivity(), StudyActivity.class);
                                startActivity(intent);
                            }
                        });
                        dialog.show();
                    } else {
                        checkTimeStamp(permission);

                    }
                }
            }
        };
        request.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/examine/getExamineStatus");
        request.request(getActivity(), true);
    }

    /**
     * Switches the home layout by registration status. With 1000 the order area is shown, and the
     * "isOpenCar" preference picks the mode. Value 1 means on duty: 5 second location interval,
     * close button and wave. Value 0 means off duty: 5 seconds if an order has status 200,
     * otherwise 30, plus the start button. Any other value, such as the default 2, leaves the
     * buttons and interval as they are. Status 10000 and every other status hide the order area
     * with different status-view states.
     */
    private void updateWorkView(int regStatus, String message) {
        if (regStatus == 1000) {
            orderRecycler.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            testLayout.setVisibility(View.VISIBLE);
            acceptLayout.setVisibility(View.VISIBLE);
            if (getPrefs().getInt("isOpenCar", 2) == 1) {
                DomesticApplication.getInstance().setLocationInterval(5);
                workToggleText.setVisibility(View.GONE);
                closeCarText.setVisibility(View.VISIBLE);
                waveView.setVisibility(View.VISIBLE);
                bottomText.setVisibility(View.VISIBLE);
                waveView.start();
            } else if (getPrefs().getInt("isOpenCar", 2) == 0) {
                if (hasActiveOrder) {
                    DomesticApplication.getInstance().setLocationInterval(5);
                } else {
                    DomesticApplication.getInstance().setLocationInterval(30);
                }

                workToggleText.setVisibility(View.VISIBLE);
                closeCarText.setVisibility(View.GONE);
                waveView.setVisibility(View.GONE);
                bottomText.setVisibility(View.GONE);
                waveView.stop();
            }
            statusView.setStatus(40);
        } else if (regStatus == 10000) {
            orderRecycler.setVisibility(View.GONE);
            acceptLayout.setVisibility(View.GONE);
            alarmLayout.setVisibility(View.GONE);
            statusView.setStatus(41);
            // updateWorkStatus passes "123" so the existing verify message is left alone.
            // loadServiceOrders passes "", which does reach setVerifyMessage.
            if (!message.equals("123")) {
                statusView.setVerifyMessage(message);
            }
        } else {
            orderRecycler.setVisibility(View.GONE);
            acceptLayout.setVisibility(View.GONE);
            alarmLayout.setVisibility(View.GONE);
            statusView.setStatus(10000);
        }
    }

    /**
     * Syncs work status with the server when the view is ready. An unregistered driver sends 0. If
     * "isOpenCar" was never stored (default 2), the workStatus field is sent; otherwise the stored
     * value is sent again. The profile load comes last, and its updateWorkView call applies the
     * registration status.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getPrefs().getInt("regStatus", 0) != 1000) {
            updateWorkStatus(0, false);
        } else {
            if (getPrefs().getInt("isOpenCar", 2) == 2) {
                updateWorkStatus(workStatus, false);
            } else {
                updateWorkStatus(getPrefs().getInt("isOpenCar", 2), false);
            }
        }
        loadDriverInfo(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy mean events still arrive while the
        // fragment is stopped.
        EventBus.getDefault().register(this);
    }

    /**
     * Loads an order's detail and opens the screen for its status. Status 300 opens the priced
     * bill with actual kilometres and minutes for order type 0, or the real-no-price bill for
     * other types. Status 400 opens the priced bill without distance or time. Status 1000 toasts
     * that the order was cancelled and reloads the list. Anything else opens the order info
     * screen.
     */
    private void openOrderDetail(OrderListBeanTwo model) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject json) {
                JSONObject info = json.optJSONObject("data").optJSONObject("info");
                JSONObject address = json.optJSONObject("data").optJSONObject("address");
                int status = info.optInt("status");
                if (status == 300) {
                    if (model.getOrderType() == 0) {
                        Intent intent = new Intent(getActivity(), OrderBillPriceActivity.class);
                        intent.putExtra("orderId", model.getOrderId());
                        intent.putExtra("orderType", model.getOrderType());
                        // where=1 is only sent to the priced bill screen.
                        intent.putExtra("where", 1);
                        intent.putExtra("kilo", address.optString("actualKilo"));
                        intent.putExtra("minute", address.optString("actualMinute"));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), OrderBillRealNoPriceActivity.class);
                        intent.putExtra("orderId", model.getOrderId());
                        intent.putExtra("orderType", model.getOrderType());
                        intent.putExtra("kilo", address.optString("actualKilo"));
                        intent.putExtra("minute", address.optString("actualMinute"));
                        startActivity(intent);
                    }
                } else if (status == 400) {
                    Intent intent = new Intent(getActivity(), OrderBillPriceActivity.class);
                    intent.putExtra("orderId", model.getOrderId());
                    intent.putExtra("orderType", model.getOrderType());
                    intent.putExtra("where", 1);
                    startActivity(intent);
                } else if (status == 1000) {
                    ToastUtil.showShort(getActivity(), "该订单已取消");
                    loadServiceOrders(false);
                } else {
                    Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
                    intent.putExtra("orderId", model.getOrderId());
                    startActivity(intent);
                }
            }

        };
        request.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/orderList/detail");
        request.addParam("orderId", model.getOrderId());
        request.request(getActivity(), false);
    }

    /**
     * Loads the orders in service, shows their count, picks at most one to display, and sets the
     * active/service flags from their statuses. When showNew is true it may speak the new-order
     * prompt, and at the end it reapplies the work layout. Only the heartbeat handler passes true.
     */
    private void loadServiceOrders(boolean showNew) {

        // Cleared before the request so a failed or empty load leaves no stale active order.
        hasActiveOrder = false;
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject json) {
                ArrayList<OrderListBeanTwo> orderListBeans = new Gson().fromJson(json.optString("data"), new TypeToken<ArrayList<OrderListBeanTwo>>() {

                }.getType());
                if (orderListBeans == null) {
                    orderListBeans = new ArrayList<>();
                }

                // The count covers all returned orders, not just the one displayed.
                serviceNumText.setText("(" + orderListBeans.size() + ")");

                List<OrderListBeanTwo> list = new ArrayList<>();

                if (orderListBeans.size() > 0) {
                    for (int i = 0; i < orderListBeans.size(); i++) {
                        OrderListBeanTwo one = orderListBeans.get(i);
                        // Orders with status 200 or 50 are always taken; a status 100 order is
                        // taken only if nothing was taken before it. For example, statuses [100,
                        // 200, 100] give [100, 200]; the second 100 is skipped, and the trim below
                        // shows only the first.
                        if (one.getStatus() == 200 || one.getStatus() == 50 || (one.getStatus() == 100 && list.size() == 0)) {
                            list.add(one);
                        }

                        if (one.getStatus() >= 50 && one.getStatus() < 300) {
                            hasServiceOrder = true;
                            LogUtil.logWithTag("MainNewFragment", "service_order");
                        }

                        if (one.getStatus() == 200) {
                            hasActiveOrder = true;
                        }
                    }

                    if (list.size() == 0) {
                        // If no order matched, the first returned order is shown.
                        list = orderListBeans.subList(0, 1);
                    }
                }

                // Speaks "new orders in the hall" only on the heartbeat reload, while on duty,
                // with hall orders waiting, no order in service and frozen status other than 3.
                if (showNew && workStatus == 1 && hasDispatchOrder && !hasServiceOrder && frozenStatus != 3) {
                    TtsSpeaker.getInstance().speakText("接单大厅有新订单啦，请及时查看");
                }
                if (list.size() > 1) {
                    list = list.subList(0, 1);
                }

                if (orderAdapter == null) {
                    orderAdapter = new MainNewAdapter(list);
                    // An empty list shows the empty-order layout inside the recycler's parent.
                    orderAdapter.setEmptyView(R.layout.ly_order_empty, (ViewGroup) orderRecycler.getParent());
                    orderRecycler.setAdapter(orderAdapter);
                } else {
                    orderAdapter.setNewData(list);
                }

                // The click listeners are set again on every load. A tap opens the order detail; a
                // child-view tap copies the order id to the clipboard.
                orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        OrderListBeanTwo orderListBean = (OrderListBeanTwo) adapter.getItem(position);
                        openOrderDetail(orderListBean);
                    }

                });

                orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        OrderListBeanTwo orderListBean = (OrderListBeanTwo) adapter.getItem(position);
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("id", orderListBean.getOrderId()));
                        ToastUtil.showShort(getActivity(), "订单号已成功复制到粘贴板");
                    }
                });
                // Reapplies the layout because hasActiveOrder may have changed, and with it the
                // off-duty location interval.
                updateWorkView(getPrefs().getInt("regStatus", 0), "");
            }
        };
        request.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/orderList/service");
        request.addParam("current", "1");
        request.addParam("type", "1");
        request.request(getActivity(), false);
    }

    /**
     * Loads the guarantee figures. guaranteeStatus 1 shows the online-time block; onlineTimeText
     * gets the online-time minutes and taskMinuteText the total-time minutes.
     */
    private void loadGuaranteeTime() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject json) {
                JSONObject jsonObject = json.optJSONObject("data");
                String onlineTime = jsonObject.optString("minGuaranteeTotaltime");
                String onlineTimeMinute = jsonObject.optString("minGuaranteeTotaltimeMinute");

                String finishTime = jsonObject.optString("minGuaranteeOnlineTime");
                String finishTimeMinute = jsonObject.optString("minGuaranteeOnlineTimeMinute");

                // Adds ".0" when there is no decimal point, so the indexOf(".") used for the span
                // below always finds one.
                if (!finishTime.contains(".")) {
                    finishTime += ".0";
                }

                // Drops a ".0" fraction: "12.0" becomes "12", while "12.5" is kept.
                if (onlineTime.contains(".")) {
                    String[] timeParts = onlineTime.split("\\.");
                    if (timeParts.length > 1) {
                        String theNumber = timeParts[1];
                        if (theNumber.equals("0")) {
                            onlineTime = timeParts[0];
                        }
                    }
                }

                SpannableString fontFinishString = new SpannableString(finishTime);
                fontFinishString.setSpan(new RelativeSizeSpan(0.6f), finishTime.indexOf("."), finishTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                fontFinishString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, fontFinishString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int guarantee = jsonObject.optInt("guaranteeStatus");

                // Toggles the same layout that loadAccountInfo toggles from "minGuarantee";
                // whichever response arrives last decides.
                if (guarantee == 1) {
                    onlineTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    onlineTimeLayout.setVisibility(View.GONE);
                }
                onlineTimeText.setText(finishTimeMinute);
                taskMinuteText.setText("任务分钟(" + onlineTimeMinute + ")");
            }
        };
        request.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/account/guaranteelength");
        request.request(getActivity(), false);

    }

    /**
     * Polls the first page of dispatch-hall orders. A non-empty result shows the flashing "new"
     * icon and sets hasDispatchOrder; an empty or null result clears both. The heartbeat handler
     * calls this on every heartbeat.
     */
    private void loadDispatchPoll(boolean first) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject json) {

                List<OrderHallBean> orderHallBeans = new Gson().fromJson(json.optString("data"), new TypeToken<ArrayList<OrderHallBean>>() {

                }.getType());

                if (orderHallBeans != null && orderHallBeans.size() > 0) {
                    orderHallNewIcon.setVisibility(View.VISIBLE);

                    if (pollAnimation == null) {
                        pollAnimation = AnimationUtils.loadAnimation(getActivity(),
                                R.anim.order_hall_new_flash);
                    }

                    orderHallNewIcon.startAnimation(pollAnimation);
                    hasDispatchOrder = true;
                } else {
                    hasDispatchOrder = false;
                    orderHallNewIcon.clearAnimation();
                    orderHallNewIcon.setVisibility(View.GONE);
                }
            }
        };
        request.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/orderList/dispatchPoll");
        request.addParam("current", "1");
        request.addParam("sortType", "0");
        request.addParam("productId", "0");


        request.request(getActivity(), false);
    }

    /**
     * Header row that opens the personal center.
     */
    private RelativeLayout headLayout;

    /**
     * Reload path used on every resume. It marks sp_user_type as 1, then either reloads the
     * profile and sends status 0 for an unregistered driver, or reloads the orders in service.
     * Guarantee time and account info are always loaded.
     */
    private void refreshData() {

        SharedPreferences pc = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        pc.edit().putInt("sp_user_type", 1).commit();

        if (getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("regStatus", 0) != 1000) {
            loadDriverInfo(false);
            updateWorkStatus(0, false);
        } else {
            //更新接单列表单号
            loadServiceOrders(false);
        }

        loadGuaranteeTime();
        loadAccountInfo();
    }

    @Override
    public void onRefresh() {
        loadDriverInfo(false);
        loadAccountInfo();
        loadServiceOrders(false);
        loadBanner();
    }

    /**
     * Loads a banner image with center crop and 5-unit rounded corners. The load goes through the
     * application context, so it is not tied to this fragment's lifecycle.
     */
    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
        Glide.with(DomesticApplication.getInstance())
                .load(model)
                .transform(
                        new BitmapTransformation[]{new CenterCrop(getActivity()), new RoundedCornerTransform(getActivity(), 5)})
                .dontAnimate()
                .into(itemView);
    }

    @Override
    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
        BannerBean bannerBean = banners.get(position);
        if (bannerBean.getRecommendId() == 4 || bannerBean.getRecommendId() == 5) {
            Intent intent = new Intent(getContext(), NewDriverActivity.class);
            intent.putExtra("recommendId", bannerBean.getRecommendId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), ADDetailWebActivity.class);
            intent.putExtra("url", bannerBean.getRedirectUrl());
            intent.putExtra("title", bannerBean.getTitle());
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshData();
        loadBanner();
        loadDispatchPoll(false);
        loadRewardAds(false);

    }

    @Override
    public void onStop() {
        super.onStop();
        if (messageFlipper != null) {
            messageFlipper.stopFlipping();
        }
    }

    /**
     * Loads banner ads without a token. An empty data string, null list or empty list hides the
     * banner; otherwise the image URLs are passed as both models and tips. Auto-play is on only
     * with more than one banner.
     */
    private void loadBanner() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject json) {
                String data = json.optString("data", "");
                LogUtil.logWithTag("MainFragment",data);

                if (!data.equals("")) {
                    banners = new Gson().fromJson(data, new TypeToken<ArrayList<BannerBean>>() {

                    }.getType());
                    if (banners == null || banners.size() < 1) {
                        bannerContainer.setVisibility(View.GONE);
                        return;
                    }

                    List<String> bannersUrl = new ArrayList<>();

                    for (int i = 0; i < banners.size(); i++) {
                        bannersUrl.add(banners.get(i).getAlertImageUrl());
                    }


                    bannerView.setAutoPlayAble(bannersUrl.size() > 1);
                    bannerView.setAdapter(MainFragment.this);
                    bannerView.setDelegate(MainFragment.this);
                    bannerView.setData(bannersUrl, bannersUrl);
                    bannerContainer.setVisibility(View.VISIBLE);
                } else {
                    bannerContainer.setVisibility(View.GONE);
                }
            }
        };
        request.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/resource/advertise/bannerAds");
        request.setWithoutToken();
        request.request(getActivity(), false);
    }

    /**
     * Loads the account index. It stores the health flag and several feature flags, and formats
     * the amount, finished count and order rate. It also sets the guarantee visibility, posts the
     * birthday event and rebuilds the message ticker.
     */
    private void loadAccountInfo() {

        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");

                healthSubmitted = data.optInt("isSubmitDriverHealth");

                int leftNum = data.optInt("minGuaranteeOrderNumber");
                // Zero or fewer guaranteed orders left shows "completed today"; 3 left shows
                // "保底单量(3)".
                if (leftNum <= 0) {
                    minOrderText.setText("今日完成");
                } else {
                    minOrderText.setText("保底单量" + "(" + leftNum + ")");
                }

                // isVerifyCellphone defaults to 9; the other flags default to 0.
                SharedPreferences.Editor editor=getPrefs().edit();
                editor.putInt("isShowOrderBtn",data.optInt("isShowOrderBtn",0));
                editor.putInt("mapUseType",data.optInt("mapUseType",0));
                editor.putInt("navigateTypeInService",data.optInt("navigateTypeInService",0));
                editor.putInt("isSubmitPassengerHealth", data.optInt("isSubmitPassengerHealth",0));
                editor.putInt("isVerifyCellphone", data.optInt("isVerifyCellphone",9));
                editor.putInt("isShowCloseAccountBtn", data.optInt("isShowCloseAccountBtn",0));
                editor.apply();

                String frozenAmount = data.optString("amount", "0.0");
                String finishNum = data.optString("finishNum");
                // The "%" added here is the last character, which the span below shrinks; for
                // example "95.5" becomes "95.5%" with only "%" at 60 % size.
                String orderRate = data.optString("orderRate", "0.0") + "%";

                String onlineTime = data.optString("dayOnlineTime", "0.0");
                if (!frozenAmount.contains(".")) {
                    frozenAmount += ".0";
                }
                // The same ".0" padding as the amount, so indexOf(".") for the online-time span
                // finds a start.
                if (!onlineTime.contains(".")) {
                    onlineTime += ".0";
                }

                // The smaller span starts at the first ".", which is added above when missing. For
                // example "128.50" shows ".50" at 60 % size, with all of it bold.
                SpannableString fontSizeAmountString = new SpannableString(frozenAmount);
                fontSizeAmountString.setSpan(new RelativeSizeSpan(0.6f), frozenAmount.indexOf("."), frozenAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                fontSizeAmountString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, frozenAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString fontOrderRateString = new SpannableString(orderRate);
                fontOrderRateString.setSpan(new RelativeSizeSpan(0.6f), orderRate.length() - 1, orderRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString fontOnlineTimeString = new SpannableString(onlineTime);
                fontOnlineTimeString.setSpan(new RelativeSizeSpan(0.6f), onlineTime.indexOf("."), onlineTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                fontOnlineTimeString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, fontOnlineTimeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                frozenAmountText.setText(fontSizeAmountString);
                finishNumText.setText(finishNum);
                orderRateText.setText(fontOrderRateString);

                int minGuarantee = data.optInt("minGuarantee");

                if (minGuarantee == 1) {
                    onlineTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    onlineTimeLayout.setVisibility(View.GONE);
                }


                // Runs before the message handling, so the early return for an empty message list
                // cannot skip it.
                handleBirthday(data.optJSONObject("birthdayAward"));

                JSONArray messageArray = data.optJSONArray("messageList");
                if (messageArray != null) {
                    // An empty list hides the ticker and returns; a missing list hides it in the
                    // else branch below.
                    if (messageArray.length() == 0) {
                        messageLayout.setVisibility(View.GONE);
                        return;
                    }
                    messageLayout.setVisibility(View.VISIBLE);

                    // Flipping is stopped before the children are removed and rebuilt from the new
                    // list.
                    if (messageFlipper != null && messageFlipper.isFlipping()) {
                        messageFlipper.stopFlipping();
                    }
                    messageFlipper.removeAllViews();

                    for (int i = 0; i < messageArray.length(); i++) {
                        JSONObject pushObject = messageArray.optJSONObject(i);
                        View view = getActivity().getLayoutInflater().inflate(R.layout.main_fragment_view_flipper, null);
                        TextView titleText = view.findViewById(R.id.tv_main_fragment_message_title);
                        TextView timeText = view.findViewById(R.id.tv_main_fragment_message_time);
                        ImageView tipsIcon = view.findViewById(R.id.iv_main_fragment_tips);
                        // Looks up the local push record with this message id to decide the unread
                        // dot. If no record exists, the dot keeps its layout default.
                        List<JPushMessageBean> list = DomesticApplication.getInstance().getDaoSession()
                                .getJPushMessageBeanDao().queryBuilder()
                                .where(JPushMessageBeanDao.Properties.messageId.eq(pushObject.optInt("id")))
                                .list();
                        if (list.size() > 0) {
                            if (list.get(0).isRead()) {
                                tipsIcon.setVisibility(View.INVISIBLE);
                            } else {
                                tipsIcon.setVisibility(View.VISIBLE);
                            }
                        }

                        int isSystemMessage = pushObject.optInt("isSystemMessage", 0);
                        // System messages show their title; others show their summary.
                        if (isSystemMessage == 1) {
                            titleText.setText(pushObject.optString("title"));
                        } else {
                            titleText.setText(pushObject.optString("summary"));
                        }
                        timeText.setText(pushObject.optString("pushTime"));
                        messageFlipper.addView(view);
                    }
                    // A single message stays still; two or more flip every 3000 ms.
                    if (messageArray.length() > 1) {
                        messageFlipper.setFlipInterval(3000);
                        messageFlipper.startFlipping();
                    }
                } else {
                    messageLayout.setVisibility(View.GONE);
                }
            }
        };
        request.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/account/index");
        request.request(getActivity(), false);
    }

    /**
     * Posts Event code 9 with the birthday data, only once per fragment instance.
     */
    private void postBirthday(BirthdayBean bean) {
        if (!birthdayShown) {
            birthdayShown = true;
            Event model = new Event(9);
            model.setData(bean);
            EventBus.getDefault().post(model);
        }
    }

    /**
     * Builds the birthday data from the account index. A null or "{}" object gives birthday=false;
     * otherwise name, award grade (default 99) and award amount are filled in. The bean is posted
     * in every case.
     */
    private void handleBirthday(JSONObject birthdayAward) {
        BirthdayBean bean = new BirthdayBean();
        if (birthdayAward != null) {
            LogUtil.logMessage("生日不为空");
            if (!birthdayAward.toString().equals("{}")) {
                bean.setBirthday(true);
                bean.setName(birthdayAward.optString("name"));
                bean.setAwardGrade(birthdayAward.optInt("awardGrade", 99));
                bean.setAwardAmount(birthdayAward.optString("awardAmount"));
            } else {
                bean.setBirthday(false);
            }
        } else {
            bean.setBirthday(false);
            LogUtil.logMessage("生日为空");
        }
        postBirthday(bean);
    }

    /**
     * Sends the desired work status with the current coordinates. On success it stores the
     * server's workStatus in "isOpenCar", reapplies the layout and sets the toggle label. It also
     * posts event 16 (on) or 18 (off) when permission is true, closes the loading dialog and
     * speaks a confirmation.
     */
    private void updateWorkStatus(int status, boolean permission) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {
                getLoadingDialog().dismissIfShowing();
            }

            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");

                // A missing value becomes 3. No label, event or speech branch matches 3, and
                // updateWorkView leaves the buttons unchanged for it.
                workStatus = data.optInt("workStatus", 3);

                // Written with commit so the updateWorkView call on the next line reads the new
                // value.
                getPrefs().edit().putInt("isOpenCar", workStatus).commit();
                updateWorkView(getPrefs().getInt("regStatus", 0), "123");
                if (workStatus == 1) {
                    workToggleText.setText("停止接单");
                    if (permission) {
                        EventBus.getDefault().post(new Event(16));
                    }
                } else if (workStatus == 0) {
                    workToggleText.setText("开始接单");
                    if (permission) {
                        EventBus.getDefault().post(new Event(18));
                    }
                }
                getLoadingDialog().dismissIfShowing();
                // Speech errors are caught so they cannot break the status update.
                try {
                    if (workStatus == 1) {
                        TtsSpeaker.getInstance().speakText("已出车，开始听单了");
                    } else if (workStatus == 0) {
                        // The "off duty, get some rest" line is only spoken to a registered
                        // driver.
                        if (getPrefs().getInt("regStatus", 0) == 1000) {
                            TtsSpeaker.getInstance().speakText("收车了，请好好休息吧");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        request.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/driver/driver/workStatus");
        // Status 2 sends an empty workStatus value; other statuses are sent as numbers.
        if (status == 2) {
            request.addParam("workStatus", "");
        } else {
            request.addParam("workStatus", "" + status);
        }
        request.addParam("lat", "" + DomesticApplication.getInstance().getLatitude());
        request.addParam("lng", "" + DomesticApplication.getInstance().getLongitude());
        // Going on duty passes false to request; every other status passes true.
        if (status == 1) {
            request.request(getActivity(), false);
        } else {
            request.request(getActivity(), true);
        }

    }

    /**
     * Asks the driver to confirm going off duty; only the right button (position 1) sends status 0
     * and stops the application's work tracking.
     */
    private void confirmCloseCar() {
        AskDialog dialog = new AskDialog(getActivity());
        dialog.setTitleText("您确定要收车吗?");
        dialog.setBoldTitle();
        dialog.setLeftText("取消");
        dialog.setRightText("确定");
        dialog.setListener(new AskDialog.AskListener() {
            @Override
            public void select(int position) {
                if (position == 1) {
                    updateWorkStatus(0, false);
                    DomesticApplication.getInstance().onStopWork();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(Event model) {
        if (model.getCode() == 1) {
            updateWorkStatus(0, false);
        } else if (model.getCode() == 6) {
            ToastUtil.showShort(getActivity(), model.getData().toString());
            updateWorkStatus(2, false);
        } else if (model.getCode() == 8) {
            loadGuaranteeTime();
        } else if (model.getCode() == 12) {
            checkExamine(false);
        } else if (model.getCode() == 14) {
            checkFaceStatus(false);
        } else if (model.getCode() == 15) {
            // permission=true is carried down the chain so the final status update posts event 16.
            requestPermissions(true);
        } else if (model.getCode() == 17) {
            // permission=true makes the status update post event 18 when it succeeds.
            updateWorkStatus(0, true);
            DomesticApplication.getInstance().onStopWork();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventBusLocation model) {
        if (model.getLat() == 1) {
            ++locationHeartbeatCount;
            LogUtil.logWithTag("MainNewFragment", "从UpTimeService来的定位心跳==" + locationHeartbeatCount + "分钟");
            LogUtil.logWithTag("MainNewFragment", "从UpTimeService来的定位心跳==" + hasDispatchOrder + "--" + hasServiceOrder + "--" + workStatus);
            loadDispatchPoll(false);
            if (locationHeartbeatCount == 3) {
                notifiedNewOrder = true;
                locationHeartbeatCount = 0;
                // Cleared so the reload can decide again from the returned statuses whether an
                // order is in service.
                hasServiceOrder = false;
                loadServiceOrders(true);
            }
        } else {
            // Any other location update may speak the prompt once: only before the first heartbeat
            // of a cycle, while on duty with hall orders, no order in service and frozen status
            // other than 3. The TTS state must also be "END".
            if (!notifiedNewOrder) {
                if (locationHeartbeatCount < 1) {
                    if (workStatus == 1 && hasDispatchOrder && !hasServiceOrder && frozenStatus != 3) {
                        if (TtsSpeaker.getInstance().getState().equals("END")) {
                            notifiedNewOrder = true;
                            TtsSpeaker.getInstance().speakText("接单大厅有新订单啦，请及时查看");
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads pop-up ads without a token. An empty or null list hides the gift icon and clears the
     * request guard; a non-empty list shows the icon and, when adPop is true, opens the popup.
     * With adPop false and ads present, the guard is left as it was.
     */
    private void loadRewardAds(boolean adPop) {
                    ApiRequest request = new ApiRequest() {
                        @Override
                        public void onError() {
                            adRequesting = false;
                        }

                        @Override
                        public void onSuccess(JSONObject json) {
                            list = new Gson().fromJson(json.optString("data"), new TypeToken<List<ADPopBean>>() {

                            }.getType());

                            if (list == null || list.size() == 0) {
                                titleGiftLayout.setVisibility(View.INVISIBLE);
                                adRequesting = false;
                            } else {
                                titleGiftLayout.setVisibility(View.VISIBLE);
                                if (adPop) {
                                    showAdPopup(list);
                                }
                            }

                        }
                    };
                    request.cancelTag("https://api.ride.example/internalCarMerchantAppApi/v1/resource/advertise/screen");
                    request.setWithoutToken();
                    request.request(getActivity(), true);
    }

    /**
     * Index of the page whose dot is enabled; onPageSelected uses it to disable the previous dot.
     */
    private int adPageIndex = 0;

    /**
     * Shows the ad popup centered over the service-order row, unless the activity is finishing. It
     * builds one dot per ad and attaches the pager adapter. Its dismiss listener resets the window
     * alpha, stops auto-advance and clears the request guard.
     */
    private void showAdPopup(ArrayList<ADPopBean> list) {

        if (getActivity().isFinishing()) {
            return;
        }
        adPopup = new CustomPopup.Builder(getActivity())
                .setLayout(R.layout.pop_main_act)
                .setFocusable(true)
                .setBackgroundAlpha(0.5f)
                .setOutsideTouchable(false)
                .create()
                .showAtLocation(serviceMoreLayout, Gravity.CENTER, 0, 0);

        viewPager = adPopup.getPopupWindow().getContentView().findViewById(R.id.pop_vp);
        // ViewPager raises limits below 1 to 1, so neighbouring pages are still kept.
        viewPager.setOffscreenPageLimit(0);
        dotLayout = adPopup.getPopupWindow().getContentView().findViewById(R.id.pop_dot);

        close = adPopup.getPopupWindow().getContentView().findViewById(R.id.pop_close);

        close.setOnClickListener(this);

        for (int i = 0; i < list.size(); i++) {
            View view = new View(getActivity());
            view.setBackgroundResource(R.drawable.adpop_point_selector);
            view.setEnabled(false);
            // Dots are 15 x 15 px with a 10 px gap before every dot but the first.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
            if (i != 0) {
                layoutParams.leftMargin = 10; // 设置点点点View的左边距
            }
            dotLayout.addView(view, layoutParams); // 将点点点加入到ViewGroup中
        }
        // The first dot starts enabled to match adPageIndex 0.
        dotLayout.getChildAt(0).setEnabled(true);
        adPageIndex = 0;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Disables the old dot before enabling the new one; if the position is the same,
                // it ends up enabled.
                dotLayout.getChildAt(adPageIndex).setEnabled(false);
                dotLayout.getChildAt(position).setEnabled(true);
                adPageIndex = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });

        adPagerAdapter = new AdPopAdapter(getActivity(), list);
        adPagerAdapter.setListener(new ConfirmListener() {
            @Override
            public void onConfirm(String action) {
                // Only action "1" closes the popup and clears the request guard.
                if (action.equals("1")) {
                    if (adPopup != null) {
                        adRequesting = false;
                        adPopup.dismiss();
                    }
                }
            }
        });
        viewPager.setAdapter(adPagerAdapter);

        adPopup.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Sets the activity window back to full alpha when the popup closes.
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);

                if (mHandler != null) {
                    mHandler.removeMessages(3);
                }
                adRequesting = false;
            }
        });

        // First auto-advance happens 3000 ms after the popup opens; the handler then keeps
        // advancing every 3000 ms until the popup is dismissed.
        mHandler.sendEmptyMessageDelayed(3, 3000);
    }
}
