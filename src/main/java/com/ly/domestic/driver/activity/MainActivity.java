/*
 * Drives the driver's home screen: a pager with a title tab strip, a locked side drawer of account
 * entries, and a chain of network-driven dialogs and popups. Each resume refreshes the version
 * check, the driver profile (which fills the drawer and sets the push alias), the unread-message
 * badge, and re-checks notification permission. An EventBus event with code 9 starts a sequence:
 * contract check, birthday dialog, information-status check, advertisement popup, and finally a
 * single check for an order in progress; each step is triggered by the previous one's result or
 * dismissal. A Handler shared by several flows retries the push alias and rotates the ad carousel,
 * and onDestroy clears its queue.
 */
package com.ly.domestic.driver.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.ADPopBean;
import com.ly.domestic.driver.bean.BirthdayBean;
import com.ly.domestic.driver.bean.Event;
import com.ly.domestic.driver.bean.EventBusDriverCenter;
import com.ly.domestic.driver.bean.EventMainBean;
import com.ly.domestic.driver.bean.OrderListBeanTwo;
import com.ly.domestic.driver.bean.VersionBean;
import com.ly.domestic.driver.buildins.MagicIndicator;
import com.ly.domestic.driver.buildins.commonnavigator.TitleNavigator;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleIndicator;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleNavigatorAdapter;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleView;
import com.ly.domestic.driver.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.ly.domestic.driver.buildins.commonnavigator.titles.PagerTitleView;
import com.ly.domestic.driver.green.entity.JPushMessageBean;
import com.ly.domestic.driver.green.entity.JPushMessageBeanDao;
import com.ly.domestic.driver.miaozou.OrderInfoActivity;
import com.ly.domestic.driver.service.FloatViewService;
import com.ly.domestic.driver.service.UpTimeService;
import com.ly.domestic.driver.view.CustomPopup;

import app.base.HomeActivity;
import app.dialog.AgreementDialog;
import app.dialog.AskDialog;
import app.dialog.BirthdayDialog;
import app.dialog.OrderStatusDialog;
import app.dialog.OrderStatusDialog2;
import app.dialog.SelectionListener;
import app.dialog.SplashDialog;
import app.dialog.UpdateDialog;

import app.util.AesUtil;
import app.util.CircleTransform;
import app.util.LogUtil;
import app.util.NotificationChecker;
import app.util.ToastUtil;
import app.util.ApiRequest;

import app.listener.ConfirmListener;
import home.pager.HomePagerAdapter;
import ui.adapter.AdPopAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc 司机的主页面
 */
public class MainActivity extends HomeActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    /**
     * Only ever receives the single entry added in onCreate; the tab strip takes its titles from
     * the pager adapter instead.
     */
    private ArrayList<String> titles = new ArrayList<>();

    private RelativeLayout leftMenuRoot, leftMenuLayout,rightLayout;
    private LinearLayout sideLayout, pullPassengerLayout, qualificationLayout,addInformationLayout,feedbackLayout,pop_dot;
    private ViewPager mainViewPager, popViewPager;
    private DrawerLayout drawerLayout;

    private HomePagerAdapter pagerAdapter;

    private ImageView avatarImage;
    private TextView nameText, phoneText,infoExText, carTypeText,leftCarExText,pullDriverText, pullPassengerText,frozenText,frozenTimeText;
    private LinearLayout customerLayout;
    private RelativeLayout messageLayout;
    private LinearLayout settingLayout, infoLayout, carLayout, companyLayout, historyLayout,
            moneyLayout, phoneLayout, schoolLayout;
    private ImageView levelImage, tipsImage,pop_close;
    private UpdateDialog versionDialog;
    private MagicIndicator indicator;
    private AgreementDialog agreementDialog;
    private CustomPopup popupWindow;


    /**
     * Unread-message accumulator filled by the two chained requests in loadMessages; it is cleared
     * at the start of each load, and its final size decides whether the red tip dots show.
     */
    private List<JPushMessageBean> messageBeans = new ArrayList<>();
    /**
     * Set by the code 9 event and read later by showBirthdayThenInfo; it stays null until that
     * event arrives, in which case the birthday dialog is skipped.
     */
    private BirthdayBean birthdayBean;


    /**
     * Both come from the driverInfo response: avatarUrl is forwarded to the personal-info screen,
     * and levelDeclareUrl is passed to the level description page when the avatar is tapped.
     */
    private String avatarUrl, levelDeclareUrl;
    /**
     * Read from the profile response with a default of 3; only 1 and 2 make an avatar tap open a
     * page, and any other value makes the tap do nothing.
     */
    private int driverLevelClick;
    /**
     * Shared by the ad popup, the carousel handler and the two side-menu referral entries; it
     * stays null until loadAdPopups gets a response, and it is replaced on every successful load.
     */
    private ArrayList<ADPopBean> adPopList;
    private AdPopAdapter adPopAdapter;

    // 退出倒计时相关
    private long lastBackTime = 0L;
    /**
     * Window for the double-back exit: a second back press counts as confirmation only if it
     * arrives less than 2000 ms after the first one.
     */
    private long backIntervalMillis = 2000L;

    //jpush
    private TagAliasCallback aliasCallback;
    /**
     * Runs on the main thread. What 1 and 2 re-run the push alias setup (2 is the delayed retry
     * after a failed alias result), and what 3 advances the ad carousel.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                case 2:
                    setJPushAlias();
                    break;
                case 3:
                    // Wraps around at the end of the list. With 3 ads, pages go 0 → 1 → 2 → 0,
                    // each step three seconds apart.
                    if (popViewPager.getCurrentItem() == adPopList.size() - 1) {
                        popViewPager.setCurrentItem(0);
                    } else {
                        popViewPager.setCurrentItem(popViewPager.getCurrentItem() + 1);
                    }
                    LogUtil.logWithTag(TAG,"sendEmptyMessageDelayed");
                    // Reschedules itself, so the carousel keeps rotating until the popup's dismiss
                    // listener or onDestroy removes message 3.
                    handler.sendEmptyMessageDelayed(3,3000);
                    break;
            }
        }
    };
    private ImageView driverTipsImage;

    /**
     * Single click dispatcher for every drawer entry, the avatar, the ad button and the popup
     * close button, all registered in bindViews or showAdPopup. Most branches just open a screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_main_left:
                // 跳转至个人中心
                Intent intent = new Intent(MainActivity.this, PersonalCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_main_left_bottom_message:
                // 消息
                startActivity(new Intent(this, MessageTwoActivity.class));
                break;
            case R.id.ll_main_left_bottom_kefu:
                // 客服
                startActivity(new Intent(this, CustomerActivity.class));
                break;
            case R.id.ll_main_left_bottom_set:
                // 设置
                startActivity(new Intent(this, SetActivity.class));
                break;
            case R.id.ll_main_left_info:
                // 个人信息
                Intent infoIntent = new Intent(MainActivity.this, UserInfoActivity.class);
                infoIntent.putExtra("avatarPic", avatarUrl);
                startActivity(infoIntent);
                break;
            case R.id.ll_main_left_car:
                // 车辆信息
                startActivity(new Intent(MainActivity.this, CarsInfoActivity.class));
                break;
            case R.id.ll_main_left_qualification:
                // 资质信息
                startActivity(new Intent(MainActivity.this, DoubleCardActivity.class));
                break;
            case R.id.ll_main_left_company:
                // 所属公司
                startActivity(new Intent(MainActivity.this, CompanyActivity.class));
                break;
            case R.id.ll_main_left_hist:
                // 历史订单
                startActivity(new Intent(this, OrderHistoryActivity.class));
                break;
            case R.id.ll_main_left_money:
                // 我的余额
                startActivity(new Intent(this, DriverInfoActivity.class));
                break;
            case R.id.ll_main_left_phone:
                // 修改手机号
                startActivity(new Intent(this, ChangePhoneOneActivity.class));
                break;
            case R.id.ll_main_left_school:
                // 驾驶培训
                startActivity(new Intent(this, SchoolActivity.class));
                break;
            case R.id.ll_main_left_side:
                // 拉司机
                for (int i = 0; i < adPopList.size(); i++) {
                    // Matches the menu text against the ad list to recover the recommendId; the
                    // text was written from that same list in loadAdPopups, so a match exists once
                    // ads have loaded. Every matching entry starts an activity.
                    if (pullDriverText.getText().toString().equals(adPopList.get(i).getTitle())){
                        String title = adPopList.get(i).getTitle();
                        int recommendId = adPopList.get(i).getRecommendId();
                        Intent intent1 = new Intent(this, QRcodeActivity.class);
                        intent1.putExtra("title", title);
                        // The id is sent as a string extra, so recommendId 1 arrives as "1".
                        intent1.putExtra("recommendId", recommendId + "");
                        startActivity(intent1);
                    }

                }
                break;
            case R.id.ll_main_left_feedback:
                // 意见反馈
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.ll_main_left_pullpassenger:
                // 拉乘客
                for (int i = 0; i < adPopList.size(); i++) {
                    // Works the same way as the driver referral entry above, but against the
                    // passenger entry's text, and it opens the passenger screen.
                    if (pullPassengerText.getText().toString().equals(adPopList.get(i).getTitle())) {
                        String title = adPopList.get(i).getTitle();
                        int recommendId = adPopList.get(i).getRecommendId();
                        Intent intent1 = new Intent(this, PullPassengerActivity.class);
                        intent1.putExtra("title", title);
                        intent1.putExtra("recommendId", recommendId + "");
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.ll_main_left_addinformation:
                // 补充个人信息
                startActivity(new Intent(MainActivity.this, AddInformationActivity.class));
                break;
            case R.id.iv_main_left_tou:
                // Value 1 opens the level description page with the URL from the profile; value 2
                // opens the level screen; the default of 3 and any other value leave the tap
                // without effect.
                if (driverLevelClick == 1) {
                    Intent levelIntent = new Intent(MainActivity.this, DriverLevelDescriptionActivity.class);
                    levelIntent.putExtra("url", levelDeclareUrl);
                    startActivity(levelIntent);
                } else if (driverLevelClick == 2) {
                    startActivity(new Intent(MainActivity.this, DriverLevelActivity.class));
                }
                break;
            case R.id.rl_main_right:
                // 广告位
                loadAdPopups();
                break;
            case R.id.pop_close:
                // 关闭popWindow
                if (popupWindow != null){
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Builds the UI first, because the alias callback and the permission flow both touch views and
     * prefs. Location permission is requested here only once per activity creation, not on every
     * resume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setStatusBar(this,true,true,"#282D3F");

        // 加入标题
        titles.add("首页");
        // Must run before any network callback, because those callbacks write straight into the
        // views bound here.
        bindViews();

        // jpush
        aliasCallback = new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                // Code 0 marks success: the flag and timestamp are committed to prefs.
                // setJPushAlias reads that flag to choose its sequence number.
                if (responseCode == 0) {
                    getPrefs().edit().putBoolean("alias", true).commit();
                    getPrefs().edit().putLong("JPush_Time", System.currentTimeMillis()).commit();
                    LogUtil.logWithTag("MainActivity", "极光推送设置别名成功");
                } else {
                    // On failure, message 2 re-runs setJPushAlias after 10 seconds, and the flag
                    // is cleared so the retry uses the first-time sequence number.
                    handler.sendEmptyMessageDelayed(2, 10000);
                    getPrefs().edit().putBoolean("alias", false).commit();
                    LogUtil.logWithTag("MainActivity", "极光推送设置别名失败");
                }
            }
        };

        // 开启定时器
        startService(new Intent(this, UpTimeService.class));


        // 请求权限
        if (getPrefs().getBoolean("allowLocationPermission", true) ||
                XXPermissions.isHasPermission(this, Permission.Group.LOCATION)) {
            // Runs when the driver has not refused before (the pref defaults to true) or when the
            // permission is already held. After a refusal stores false, later launches skip the
            // prompt until the permission is granted in system settings.
            requestLocationPermission();
        }
    }
    /**
     * Removing all callbacks and messages stops pending alias retries and the ad carousel, so none
     * of them fire against a destroyed activity. The floating-button service started in
     * requestLocationPermission is stopped here, so it lives only as long as this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        stopService(new Intent(this, FloatViewService.class));
    }

    /**
     * Double-back exit. Example: a press at t=10000 ms stores the time, shows the toast and
     * consumes the event. A second press at t=11500 is 1500 < 2000, so every tracked activity is
     * finished. A press at t=12500 would instead restart the window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long time = new Date().getTime();
            if (time - lastBackTime < backIntervalMillis) {
                // Closes all activities tracked by the application before this one, and then the
                // event falls through to the default back handling.
                DomesticApplication.getInstance().finishActivities();
                finish();
            } else {
                lastBackTime = time;
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean shouldRegisterEvents() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(JPushMessageBean msg) {
        loadMessages();
        EventBusDriverCenter eventBusDriverCenter = new EventBusDriverCenter();
        eventBusDriverCenter.setRefresh(true);
        EventBus.getDefault().post(eventBusDriverCenter);
    }

    /**
     * Every return to this screen repeats these requests, so the version dialog, profile, badge
     * and notification prompt all reflect the latest server state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 获取版本
        fetchVersion();
        // 其他
        loadDriverInfo();
        loadMessages();
        // Shows the warning dialog on every resume while notifications are disabled, so it comes
        // back after the driver returns from settings without enabling them.
        checkNotificationPermission();

    }

    /**
     * 事件处理
     *
     * @param event 事件类型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(Event event) {
        // Dispatches on the event code; each branch casts getData() to the type that code carries,
        // so a sender must pair code and payload exactly as shown.
        if (event.getCode() == 2) {
            EventMainBean eventMainBean = (EventMainBean) event.getData();
            eventMainBean.getNum();
        } else if (event.getCode() == 3) {
            // 账户冻结状态
            EventMainBean eventMainBean = (EventMainBean) event.getData();
            // Same mapping as the frozen switch in loadDriverInfo, but this path also hides the
            // frozen-time label. Any unknown number only hides the status text, leaving its space
            // in the layout.
            switch (eventMainBean.getNum()) {
                case 1:
                    // 禁止提现
                    frozenText.setVisibility(View.VISIBLE);
                    frozenText.setText("禁止提现");
                    frozenTimeText.setVisibility(View.GONE);
                    break;
                case 2:
                    // 账号冻结
                    frozenText.setVisibility(View.VISIBLE);
                    frozenText.setText("账号冻结");
                    frozenTimeText.setVisibility(View.GONE);
                    break;
                case 3:
                    // 暂停接单
                    frozenText.setVisibility(View.VISIBLE);
                    // The wording depends on whether the expiry text contains "2100"; both
                    // branches append the expiry string followed by the same suffix.
                    if (eventMainBean.getSilenceExpiryTime().contains("2100")) {
                        frozenText.setText("停止接单 " + eventMainBean.getSilenceExpiryTime() + "解冻");
                    } else {
                        frozenText.setText("暂停接单 " + eventMainBean.getSilenceExpiryTime() + "解冻");
                    }
                    frozenTimeText.setVisibility(View.GONE);
                    break;
                default:
                    frozenText.setVisibility(View.INVISIBLE);
                    frozenTimeText.setVisibility(View.GONE);
                    break;
            }
        } else if (event.getCode() == 5) {
            // 绘制UI
            addInformationLayout.setVisibility(View.GONE);
        } else if (event.getCode() == 9) {
            // 收到生日数据后检查合同签署状态
            LogUtil.logWithTag("首页event", "收到");
            birthdayBean = (BirthdayBean) event.getData();
            // The contract chain starts only when the regStatus stored in the config prefs equals
            // 1000. Otherwise the birthday data is kept, but nothing further happens until a code
            // 11 event.
            if (DomesticApplication.getInstance().getConfigPrefs().getInt("regStatus", 0) == 1000) {
                checkContract(0);
            }
        } else if (event.getCode() == 11) {
            // 生日处理
            if (agreementDialog != null) {
                // Closes any agreement dialog still open before starting the birthday and
                // information-status chain, so the two dialogs do not overlap.
                agreementDialog.dismiss();
            }
            showBirthdayThenInfo();
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        // Binds views and registers this activity as the click listener. The referral and ad
        // entries bound here stay hidden until loadAdPopups makes them visible.
        rightLayout = findViewById(R.id.rl_main_right);
        rightLayout.setOnClickListener(this);

        levelImage = findViewById(R.id.iv_main_level);
        frozenText = findViewById(R.id.tv_main_left_frozen);
        frozenTimeText = findViewById(R.id.tv_main_left_frozen_time);
        qualificationLayout = findViewById(R.id.ll_main_left_qualification);
        sideLayout = findViewById(R.id.ll_main_left_side);
        pullPassengerLayout = findViewById(R.id.ll_main_left_pullpassenger);
        pullDriverText = findViewById(R.id.slidemenu_pulldriver_tv);
        pullPassengerText = findViewById(R.id.slidemenu_pullpassenger_tv);
        feedbackLayout = findViewById(R.id.ll_main_left_feedback);
        addInformationLayout = findViewById(R.id.ll_main_left_addinformation);
        tipsImage = findViewById(R.id.iv_main_left_tips);
        infoExText = findViewById(R.id.tv_main_left_info_ex);
        leftCarExText = findViewById(R.id.tv_main_left_car_ex);


        avatarImage = findViewById(R.id.iv_main_left_tou);
        // 点击跳转司机等级
        avatarImage.setOnClickListener(this);

        nameText = findViewById(R.id.tv_main_left_name);
        phoneText = findViewById(R.id.tv_main_left_phone);
        carTypeText = findViewById(R.id.tv_main_left_carType);

        customerLayout = findViewById(R.id.ll_main_left_bottom_kefu);
        messageLayout = findViewById(R.id.rl_main_left_bottom_message);
        settingLayout = findViewById(R.id.ll_main_left_bottom_set);



        infoLayout = findViewById(R.id.ll_main_left_info);
        carLayout = findViewById(R.id.ll_main_left_car);
        companyLayout = findViewById(R.id.ll_main_left_company);
        historyLayout = findViewById(R.id.ll_main_left_hist);
        moneyLayout = findViewById(R.id.ll_main_left_money);
        phoneLayout = findViewById(R.id.ll_main_left_phone);
        schoolLayout = findViewById(R.id.ll_main_left_school);


        customerLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        carLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        sideLayout.setOnClickListener(this);
        pullPassengerLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        addInformationLayout.setOnClickListener(this);
        qualificationLayout.setOnClickListener(this);

        drawerLayout = findViewById(R.id.drawerLayout);
        // Locked closed, so the drawer cannot be opened by swiping; it opens only through code
        // elsewhere.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        leftMenuRoot = findViewById(R.id.ll_main_left);

        mainViewPager = findViewById(R.id.vp_main);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        // Keeps up to two pages on each side of the current one alive, so their fragments are not
        // recreated when swiping between nearby pages.
        mainViewPager.setOffscreenPageLimit(2);
        mainViewPager.setAdapter(pagerAdapter);
        // Converts 4 dp to pixels for the current screen. At a density of 3.0, this gives a 12 px
        // gap between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mainViewPager.setPageMargin(pageMargin);
        // The pages' titles as tabs over the pager; a tap turns to the page.
        indicator = findViewById(R.id.magic_indicator);
        TitleNavigator navigator = new TitleNavigator(this);
        navigator.setAdjustMode(true);
        // The tab count and titles come from pagerAdapter, so the tab strip always matches the
        // pager's pages. Adjust mode is set so the tabs spread across the available width.
        navigator.setAdapter(new TitleNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerAdapter.getCount();
            }

            @Override
            public TitleView getTitleView(Context context, final int index) {
                PagerTitleView titleView = new PagerTitleView(context);
                titleView.setContentView(R.layout.order_history_page_title);
                ((TextView) titleView.findViewById(R.id.tv_item_main_page_title)).setText(pagerAdapter.getPageTitle(index));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public TitleIndicator getIndicator(Context context) {
                LinePagerIndicator line = new LinePagerIndicator(context);
                line.setColors(ContextCompat.getColor(context, R.color.white));
                return line;
            }
        });
        indicator.setNavigator(navigator);


        leftMenuLayout = findViewById(R.id.rl_main_left);
        leftMenuLayout.setOnClickListener(this);
        driverTipsImage = findViewById(R.id.iv_fragment_driver_tips);

        // Forwards the pager's scroll and selection to the tab strip, which keeps the white
        // underline in step with swipes. Without this, tabs would change only on tap.
        mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.dispatchPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }
    /**
     * Opens the settings screen that fits the OS level when the driver taps the confirm button
     * (num 1); any other choice just closes the dialog.
     */
    private void checkNotificationPermission() {
        if (!NotificationChecker.isNotificationEnabled(this)) {
            final SplashDialog splashDialog = new SplashDialog(MainActivity.this);
            splashDialog.setTitle("重要提示");
            splashDialog.setContent("消息通知未开启，无法收到新订单到达通知");
            splashDialog.setListener(new SplashDialog.SplashListener() {
                @Override
                public void onUpdate(int num) {
                    if (num == 1) {
                        Intent intent = new Intent();
                        // Needed because the intent is launched from a dialog callback and goes to
                        // a system settings screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            // From Android O onward, the app notification page takes the package
                            // through the official extra.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                            }
                            // On Lollipop up to Android O, the same action is used, but with the
                            // app_package and app_uid extras.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.putExtra("app_package", getPackageName());
                                intent.putExtra("app_uid", getApplicationInfo().uid);
                            }
                            // Before Lollipop, there is no notification page, so the general app
                            // details screen is opened with a package: URI.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                            }
                            startActivity(intent);
                        } catch (NoClassDefFoundError e) {
                            e.printStackTrace();
                            ToastUtil.showShort(MainActivity.this, "请手动开启通知权限");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            splashDialog.show();
        }
    }

    /**
     * Builds the alias by adding "internal_driver_" before the stored cellphoneView, so an empty
     * stored value yields only the prefix. The sequence number is 9 until a success has been
     * recorded and 10 after that.
     */
    private void setJPushAlias() {
        if (!getPrefs().getBoolean("alias", false)) {
            JPushInterface.setAlias(getApplicationContext(), 9, "internal_driver_" + getPrefs().getString("cellphoneView", ""));
        } else {
            JPushInterface.setAlias(getApplicationContext(), 10, "internal_driver_" + getPrefs().getString("cellphoneView", ""));
        }
    }

    /**
     * 显示广告位
     */
    private void showAdPopup(ArrayList<ADPopBean> resultBeanList) {
        // Returns early when the activity is finishing, because a popup cannot be shown on a
        // window that is going away.
        if (isFinishing()) {
            return;
        }
        // Dims the screen behind to half alpha; it is modal and does not close on an outside
        // touch, so only the close button, the adapter's confirm code or a new popup ends it.
        popupWindow = new CustomPopup.Builder(this)
                .setLayout(R.layout.pop_main_act)
                .setFocusable(true)
                .setBackgroundAlpha(0.5f)
                .setOutsideTouchable(false)
                .create().showAtLocation(mainViewPager, Gravity.CENTER, 0, 0);

        // All three views are looked up inside the popup's own content view, because they belong
        // to the popup layout rather than to the activity.
        popViewPager = popupWindow.getPopupWindow().getContentView().findViewById(R.id.pop_vp);
        pop_dot = popupWindow.getPopupWindow().getContentView().findViewById(R.id.pop_dot);
        pop_close = popupWindow.getPopupWindow().getContentView().findViewById(R.id.pop_close);
        pop_close.setOnClickListener(this);
        // Adds one 15×15 px dot per ad, all disabled, with a 10 px left margin on every dot except
        // the first. For 3 ads, the row is 15 + 25 + 25 = 65 px wide.
        for (int i = 0; i < resultBeanList.size(); ++i) {
            View view = new View(this);
            view.setBackgroundResource(R.drawable.adpop_point_selector);
            // 设置指示点大小和边距
            view.setEnabled(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
            if (i != 0) {
                layoutParams.leftMargin = 10;
            }
            pop_dot.addView(view, layoutParams);
        }
        // Assumes at least one ad; loadAdPopups calls this only with a non-empty list. The first
        // dot is selected to match page 0.
        pop_dot.getChildAt(0).setEnabled(true);
        currentDotIndex = 0;
        popViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //将原来的state改为false
                pop_dot.getChildAt(currentDotIndex).setEnabled(false);
                //设置当前state为true
                pop_dot.getChildAt(position).setEnabled(true);

                // currentDotIndex remembers which dot is lit, so the next selection can turn
                // exactly that one off. For example, moving from page 0 to page 2 disables dot 0
                // and enables dot 2.
                currentDotIndex = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter reports a confirm code; "1" closes the popup, which then runs the dismiss
        // listener below.
        adPopAdapter = new AdPopAdapter(this, resultBeanList);
        adPopAdapter.setListener(new ConfirmListener() {
            @Override
            public void onConfirm(String code) {
               if (code.equals("1")&&popupWindow != null){
                    popupWindow.dismiss();
                }
            }
        });
        popViewPager.setAdapter(adPopAdapter);

        popupWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Resets the window alpha to fully opaque, undoing the dimming applied when the
                // popup was shown.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                if (handler!= null){
                    // Stops the carousel, because the pager it scrolls is gone once the popup
                    // closes.
                    handler.removeMessages(3);
                }
                // The one-time order check comes after the ads, so its dialog never appears on top
                // of the popup.
                requestOrderList();
            }
        });
        // Starts the carousel with the first page change three seconds after showing; the handler
        // then reschedules each step.
        handler.sendEmptyMessageDelayed(3,3000);

    }
    /**
     * Index of the lit dot in pop_dot; it is reset to 0 each time a popup is built.
     */
    private int currentDotIndex = 0;

    /**
     * 从服务器获取版本号
     */
    private void fetchVersion() {
        // A nonzero "update" flag parses the same data object into a VersionBean and shows the
        // update dialog; a zero or missing flag does nothing. Errors are silent because
        // setShowError is false.
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject jsonObject = json.optJSONObject("data");
                if (jsonObject.optInt("update", 0) != 0) {
                    Gson gson = new Gson();
                    VersionBean version = gson.fromJson(json.optString("data"), VersionBean.class);
                    showVersionDialog(version);
                }
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.driverapp.example/internalCarMerchantAppApi/capi/v1/merchant/oauth/version");
        apiRequest.addOAuthParams();
        apiRequest.addParam("version", getVersionName());
        apiRequest.addParam("edition", "114");
        apiRequest.addParam("cityId", getPrefs().getString("cityId", ""));
        apiRequest.setShowError(false);
        apiRequest.request(this, false);

    }

    /**
     * 询问版本号状况
     *
     * @param version 版本号数据
     */
    private void showVersionDialog(VersionBean version) {
        // One dialog instance is reused across resumes, and it is only shown when not already
        // visible, so repeated version checks do not stack dialogs.
        if (versionDialog == null) {
            versionDialog = new UpdateDialog(this);
        }
        versionDialog.setVersion(version);
        if (versionDialog != null) {
            if (!versionDialog.isShowing()) {
                versionDialog.show();
            }
        }
    }

    /**
     * Makes requestOrderList a one-shot per activity instance: later popup dismissals skip the
     * request.
     */
    private boolean orderCheckStarted = false;

    /**
     * Fetches page 1 of type 1 orders and shows a dialog for the first order whose status is 200,
     * 50 or 100; the loop stops there, so at most one dialog appears. Confirming with num 1 opens
     * that order's detail screen.
     */
    private void requestOrderList() {
        if (orderCheckStarted) {
            return;
        }
        orderCheckStarted = true;
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                Gson gson = new Gson();
                // A null or empty list simply shows nothing.
                ArrayList<OrderListBeanTwo>  ordelistbean = gson.fromJson(json.optString("data"), new TypeToken<ArrayList<OrderListBeanTwo>>() {}.getType());
                if (ordelistbean!=null&&ordelistbean.size()>0){
                    for (int i = 0; i < ordelistbean.size(); i++) {
                        OrderListBeanTwo listinner=ordelistbean.get(i);
                        if (listinner.getStatus()==200||listinner.getStatus()==50||listinner.getStatus()==100){
                            final OrderStatusDialog2 statusDialog = new OrderStatusDialog2(MainActivity.this);
                            statusDialog.setListener(new OrderStatusDialog2.OnNextListener() {
                                @Override
                                public void onNext(int num) {
                                    if (num == 1) {
                                        Intent intent = new Intent(MainActivity.this, OrderInfoActivity.class);
                                        intent.putExtra("orderId", listinner.getOrderId());
                                        startActivity(intent);
                                    }
                                }
                            });
                            statusDialog.show();
                            break;
                        }
                    }
                }



            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.driverapp.example/internalCarMerchantAppApi/v1/driver/orderList/service");
        apiRequest.addParam("current", "1");
        apiRequest.addParam("type", "1");
        apiRequest.request(this, false);
    }
    /**
     * Shows the birthday dialog only when birthday data is present and marks today as a birthday;
     * the information-status check runs after that dialog closes, or at once in every other case.
     */
    private void showBirthdayThenInfo() {
        if (birthdayBean != null) {
            if (birthdayBean.isBirthday()) {
                BirthdayDialog dialog = new BirthdayDialog(this, birthdayBean);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        loadInfoStatus();
                    }
                });
                dialog.show();
            } else {
                loadInfoStatus();
            }
        } else {
            loadInfoStatus();
        }
    }

    /**
     * 请求浮动窗口权限
     */
    private void requestFloatPermission() {
        // Asks before sending the driver to the overlay permission flow. Every outcome stores
        // floatButton, so after a refusal requestLocationPermission no longer asks or starts the
        // floating service.
        final AskDialog askDialog = new AskDialog(this);
        askDialog.setTitleText("允许够谱司机端获取悬浮按钮权限?");
        askDialog.setBoldTitle();
        askDialog.setLeftText("狠心拒绝");
        askDialog.setRightText("允许");
        //  询问是否获取悬浮按钮权限
        askDialog.setListener(new AskDialog.AskListener() {
            @Override
            public void select(int num) {
                if (num == 1) {
                    XXPermissions.with(MainActivity.this)
                            .permission("android.permission.SYSTEM_ALERT_WINDOW")
                            .request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean all) {
                                    // Records the grant, so later location grants start the
                                    // floating-button service without asking again.
                                    getPrefs().edit().putBoolean("floatButton", true).commit();
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean never) {
                                    if (never) {
                                        ToastUtil.showShort(MainActivity.this, "被永久拒绝悬浮按钮授权，请手动授予权限");
                                    } else {
                                        ToastUtil.showShort(MainActivity.this, "获取悬浮按钮权限失败");
                                    }
                                    getPrefs().edit().putBoolean("floatButton", false).commit();
                                }
                            });
                } else {
                    getPrefs().edit().putBoolean("floatButton", false).commit();
                }
            }
        });
        askDialog.show();
    }

    /**
     * 申请定位权限
     */
    private void requestLocationPermission() {
        // Only a full grant of the location group starts the location timer and, unless
        // floatButton has been set false, the floating-button service. A partial grant only shows
        // a toast and stores nothing.
        XXPermissions.with(this)
                .permission(Permission.Group.LOCATION)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {
                            // 开启定位任务
                            DomesticApplication.getInstance().startLocationTimer();
                            if (getPrefs().getBoolean("floatButton", true)) {
                                // The overlay check applies only from Android M, where
                                // Settings.canDrawOverlays exists; on older versions, the service
                                // starts without asking.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (!Settings.canDrawOverlays(MainActivity.this)) {
                                        requestFloatPermission();
                                    }
                                }
                                // The floating ball lives with this screen (onDestroy stops it).
                                startService(new Intent(MainActivity.this, FloatViewService.class));
                            }
                            // Stored true, so the next onCreate requests again and restarts the
                            // timer and service.
                            getPrefs().edit().putBoolean("allowLocationPermission", true).commit();
                        } else {
                            ToastUtil.showShort(MainActivity.this, "获取权限成功，部分权限未正常授予");
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        if (never) {
                            ToastUtil.showShort(MainActivity.this, "被永久拒绝授权，请手动授予权限");
                        } else {
                            ToastUtil.showShort(MainActivity.this, "获取权限失败");
                        }
                        // Stored false, so later onCreate calls skip the request unless the
                        // permission is already held.
                        getPrefs().edit().putBoolean("allowLocationPermission", false).commit();
                    }
                });
    }

    /**
     * 加载广告弹窗
     */
    private void loadAdPopups() {

        // Parses the ad list and fills the drawer's referral entries: recommendId 1 sets the
        // driver referral text and 2 the passenger referral text, and each entry is shown. A
        // non-empty list also shows the ad button and opens the popup; an empty or missing list
        // hides the button.
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                Gson gson = new Gson();
                adPopList = gson.fromJson(json.optString("data"), new TypeToken<List<ADPopBean>>() {
                }.getType());
                if (adPopList != null && adPopList.size() != 0) {
                    for (int i = 0; i < adPopList.size(); i++) {
                        if (adPopList.get(i).getRecommendId()==1){
                            //拉司机
                            pullDriverText.setText(adPopList.get(i).getTitle());
                            sideLayout.setVisibility(View.VISIBLE);
                        }else if (adPopList.get(i).getRecommendId()==2){
                            //拉乘客
                            pullPassengerText.setText(adPopList.get(i).getTitle());
                            pullPassengerLayout.setVisibility(View.VISIBLE);

                        }

                    }

                    rightLayout.setVisibility(View.VISIBLE);
                    // The popup's dismiss then leads to requestOrderList, so this is where the
                    // main chain moves on to the order check.
                    showAdPopup(adPopList);
                } else {
                    rightLayout.setVisibility(View.GONE);
                }


            }

            @Override
            public void onError() {
            }
        };
        apiRequest.cancelTag("https://api.driverapp.example/internalCarMerchantAppApi/v1/resource/advertise/screen");
        apiRequest.addOAuthParams();
        apiRequest.request(this, false);
    }

    /**
     * 获取合同签署状态
     * 未签署时弹出协议弹窗
     */
    private void checkContract(final int step) {
        // Step 0 asks for the signing status; step 1 asks for the signing URL. Both steps share
        // one success handler that branches on step, and on any error the chain continues with the
        // birthday and information-status check.
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                boolean signed;
                String url;
                JSONObject data = json.optJSONObject("data");
                // A missing "signed" field counts as signed, which skips the agreement dialog.
                signed = data.optBoolean("signed", true);
                url = data.optString("contractUrl", "");
                if (step == 0) {
                    if (!signed) {
                        // 弹出服务协议
                        agreementDialog = new AgreementDialog(MainActivity.this);
                        agreementDialog.setListener(new SelectionListener() {
                            @Override
                            public void onSelected(int num) {
                                if (num == 1) {
                                    // Confirming the agreement starts step 1, which returns the
                                    // URL of the contract to open.
                                    checkContract(1);
                                }
                            }
                        });
                        agreementDialog.show();
                    } else {
                        if (agreementDialog != null) {
                            agreementDialog.dismiss();
                        }
                        showBirthdayThenInfo();
                    }
                } else {
                    if (agreementDialog != null) {
                        agreementDialog.dismiss();
                    }
                    // With no URL to open, the flow goes straight to the birthday and
                    // information-status check. Otherwise the agreement screen opens and the chain
                    // pauses here; a later code 11 event resumes it.
                    if (url.equals("")) {
                        showBirthdayThenInfo();
                        return;
                    }
                    Intent intent = new Intent(MainActivity.this, AgreementActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }

            @Override
            public void onError() {
                showBirthdayThenInfo();
            }
        };
        // The endpoint is chosen by step, and the request is sent with the second argument true,
        // unlike the background requests.
        if (step == 0) {
            apiRequest.cancelTag("https://api.driverapp.example/internalCarMerchantAppApi/v1/driver/agreement/labor/signStatus");
        } else {
            apiRequest.cancelTag("https://api.driverapp.example/internalCarMerchantAppApi/v1/driver/agreement/labor/sign");
        }
        apiRequest.request(this, true);
    }

    /**
     * 司机个人信息
     */
    private void loadDriverInfo() {
        // Fills the drawer header from the profile, stores balanceRate, cityName, regStatus and
        // the decrypted phone in prefs, then sets the push alias. Assumes the data, driverInfo and
        // carInfo objects are all present in the response.
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                JSONObject driverInfo = data.optJSONObject("driverInfo");
                JSONObject carInfo = data.optJSONObject("carInfo");
                getPrefs().edit().putString("balanceRate", driverInfo.optString("balanceRate")).commit();
                getPrefs().edit().putString("cityName", driverInfo.optString("cityName")).commit();
                levelDeclareUrl = data.optString("levelDeclareUrl");
                // 完成界面
                avatarUrl = driverInfo.optString("avatar");
                driverLevelClick = data.optInt("driverLevelClick", 3);
                String gender = driverInfo.optString("gender");
                String name = driverInfo.optString("name");
                String cellhone = driverInfo.optString("cellphone");
                int regStatus = driverInfo.optInt("status");

                // An avatar URL shorter than 5 characters, including an empty one, is treated as
                // missing: "F" gets the female default image and every other gender value gets the
                // male one.
                if (avatarUrl.length() < 5) {
                    if (gender.equals("F")) {
                        Glide.with(MainActivity.this).load(R.drawable.ly_touxiang_woman)
                                .centerCrop().transform(new CircleTransform(MainActivity.this))
                                .into(avatarImage);
                    } else {
                        Glide.with(MainActivity.this).load(R.drawable.ly_touxiang_man)
                                .transform(new CircleTransform(MainActivity.this))
                                .into(avatarImage);
                    }
                } else {
                    Glide.with(MainActivity.this).load(avatarUrl).centerCrop().transform(new CircleTransform(MainActivity.this))
                            .into(avatarImage);
                }
                // regStatus 1000 hides the two hint labels; any other status shows them, changing
                // visibility only when they are not already visible.
                if (regStatus == 1000) {
                    infoExText.setVisibility(View.INVISIBLE);
                    leftCarExText.setVisibility(View.INVISIBLE);
                } else {
                   if (infoExText.getVisibility()!=View.VISIBLE){
                       infoExText.setVisibility(View.VISIBLE);
                   }
                   if (leftCarExText.getVisibility()!=View.VISIBLE){
                       leftCarExText.setVisibility(View.VISIBLE);
                   }
                }

                // Stored so the rest of the app can read the driver's status from prefs.
                getPrefs().edit().putInt("regStatus", regStatus).commit();
                nameText.setText(name);
                phoneText.setText(cellhone);
                // An empty or missing car type hides the label entirely instead of showing a
                // blank.
                if (!carInfo.optString("carType", "").equals("")) {
                    carTypeText.setText(carInfo.optString("carType"));
                    carTypeText.setVisibility(View.VISIBLE);
                } else {
                    carTypeText.setVisibility(View.GONE);
                }
                // A missing "frozen" field defaults to 99, which falls to the default branch and
                // hides the status text.
                int frozen = driverInfo.optInt("frozen", 99);
                switch (frozen) {
                    case 1:// 禁止提现
                        frozenText.setVisibility(View.VISIBLE);
                        frozenText.setText("禁止提现");
                        break;
                    case 2:// 账号冻结
                        frozenText.setVisibility(View.VISIBLE);
                        frozenText.setText("账号冻结");
                        break;
                    case 3:// 暂停接单
                        frozenText.setVisibility(View.VISIBLE);
                        if (driverInfo.optString("silenceExpiryTime").contains("2100")) {
                            frozenText.setText("停止接单 " + driverInfo.optString("silenceExpiryTime") + "解冻");
                        } else {
                            frozenText.setText("暂停接单 " + driverInfo.optString("silenceExpiryTime") + "解冻");
                        }
                        break;
                    default:
                        frozenText.setVisibility(View.INVISIBLE);
                        break;
                }
                // 拉取司机等级
                int level = driverInfo.optInt("level", 99);
                // Levels 1 to 5 load their badge image; a missing field defaults to 99, which
                // hides the badge but keeps its space.
                levelImage.setVisibility(View.VISIBLE);
                switch (level) {
                    case 1:
                        Glide.with(MainActivity.this).load(R.drawable.ly_level_1).into(levelImage);
                        break;
                    case 2:
                        Glide.with(MainActivity.this).load(R.drawable.ly_level_2).into(levelImage);
                        break;
                    case 3:
                        Glide.with(MainActivity.this).load(R.drawable.ly_level_3).into(levelImage);
                        break;
                    case 4:
                        Glide.with(MainActivity.this).load(R.drawable.ly_level_4).into(levelImage);
                        break;
                    case 5:
                        Glide.with(MainActivity.this).load(R.drawable.ly_level_5).into(levelImage);
                        break;
                    default:
                        levelImage.setVisibility(View.INVISIBLE);
                        break;
                }
                SharedPreferences.Editor edit = getPrefs().edit();
                // The phone value is decrypted before it is stored under cellphoneView. The commit
                // comes before setJPushAlias, because the alias is built from this stored value.
                edit.putString("cellphoneView", AesUtil.decrypt("YOUR_AES_KEY", driverInfo.optString("cellphoneView")));
                edit.commit();
                setJPushAlias();
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.driverapp.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        apiRequest.request(this, false);
    }

    /**
     * 拉取司机的完善信息的状态
     */
    private void loadInfoStatus() {
        // infoStatus 1 shows the add-information entry and a dialog with the server's title and
        // text: choice 0 continues to the ads, and any other choice opens the add-information
        // screen without loading ads. Other statuses hide the entry and go straight to the ads.
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if (data.optInt("infoStatus") == 1) {
                    addInformationLayout.setVisibility(View.VISIBLE);
                    // 弹出窗口去完善信息
                    final OrderStatusDialog statusDialog = new OrderStatusDialog(MainActivity.this);
                    statusDialog.setTitle(data.optString("title"));
                    statusDialog.setDescribe(data.optString("describe"));
                    statusDialog.setOnStatusSelectListener(new OrderStatusDialog.OnStatusSelectListener() {
                        @Override
                        public void onSelect(int num) {
                            if (num == 0) {
                                // 直接返回时加载广告弹窗
                                loadAdPopups();
                            } else {
                                Intent intent = new Intent(MainActivity.this, AddInformationActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    statusDialog.show();
                } else {
                    addInformationLayout.setVisibility(View.GONE);
                    // 加载广告弹窗
                    loadAdPopups();
                }
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.driverapp.example/internalCarMerchantAppApi/v1/driver/driver/infoStatus");
        apiRequest.request(this, true);
    }


    /**
     * Counts unread messages across two notice types by chaining two requests: type 1 first, then
     * type 2 from inside its success handler. The badge is decided only after both lists are
     * merged into messageBeans.
     */
    private void loadMessages() {
        messageBeans.clear();
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONArray data = json.optJSONArray("data");
                // Each server message id is looked up locally by messageId. No local row means
                // unread, so a blank bean is counted; exactly one row counts only if it is unread;
                // duplicate rows are not counted.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.optJSONObject(i);
                    List<JPushMessageBean> jPushMessageBeans = DomesticApplication.getInstance().getDaoSession()
                            .getJPushMessageBeanDao().queryBuilder().where(JPushMessageBeanDao.Properties.messageId
                                    .eq(object.optInt("id"))).list();
                    if (jPushMessageBeans.size() == 0) {// 本地无记录
                        messageBeans.add(new JPushMessageBean());
                    } else if (jPushMessageBeans.size() == 1) {// 本地已有记录
                        JPushMessageBean bean = jPushMessageBeans.get(0);
                        if (!bean.isRead()) {
                            messageBeans.add(bean);
                        }
                    }
                }
                // Nested so it starts only after the type 1 list has been processed; if the first
                // request fails, the badge is left unchanged.
                ApiRequest apiRequest = new ApiRequest() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        JSONArray data = json.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.optJSONObject(i);
                            List<JPushMessageBean> jPushMessageBeans = DomesticApplication.getInstance().getDaoSession()
                                    .getJPushMessageBeanDao().queryBuilder().where(JPushMessageBeanDao.Properties.messageId
                                            .eq(object.optInt("id"))).list();
                            if (jPushMessageBeans.size() == 0) {// 本地无记录
                                messageBeans.add(new JPushMessageBean());
                            } else if (jPushMessageBeans.size() == 1) {// 本地已有记录
                                JPushMessageBean bean = jPushMessageBeans.get(0);
                                if (!bean.isRead()) {
                                    messageBeans.add(bean);
                                }
                            }
                        }
                        // The same flag drives both the drawer tip dot and the page's tip dot, so
                        // they always change together.
                        if (messageBeans.size() > 0) {
                            tipsImage.setVisibility(View.VISIBLE);
                            driverTipsImage.setVisibility(View.VISIBLE);
                        } else {
                            tipsImage.setVisibility(View.INVISIBLE);
                            driverTipsImage.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onError() {

                    }
                };
                apiRequest.cancelTag("https://api.driverapp.example/internalCarMerchantAppApi/v1/resource/merchant/messageList");
                apiRequest.addParam("receiverType", "1");
                apiRequest.addParam("noticeType", "2");
                apiRequest.addOAuthParams();
                apiRequest.addParam("cityId", getPrefs().getString("cityId", ""));
                apiRequest.setShowError(false);
                apiRequest.request(MainActivity.this, false);
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.driverapp.example/internalCarMerchantAppApi/v1/resource/merchant/messageList");
        apiRequest.addParam("receiverType", "1");
        apiRequest.addParam("noticeType", "1");
        apiRequest.addOAuthParams();
        apiRequest.addParam("cityId", getPrefs().getString("cityId", ""));
        apiRequest.setShowError(false);
        apiRequest.request(this, false);
    }
}
