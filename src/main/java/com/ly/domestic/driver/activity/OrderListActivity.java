/*
 * Runs the driver's main screen: a three-page ViewPager (new orders, orders awaiting service,
 * personal center) tied to a bottom tab strip, with a title bar holding a dispatch-settings button
 * and an on/off duty toggle. The duty state lives in workState and is mirrored in the "isOpenCar"
 * preference. updateWorkStatus sends a requested state to the server, and only its success
 * callback changes the field, the preference, the button look, the location interval and the
 * spoken prompt. onResume refreshes the push alias, re-checks registration, version and
 * notification permission, and reloads the unread messages that set the badge on the third tab.
 * onCreate must run initIndicator before anything touches tabAdapter or magicIndicator, and
 * initViews before updateWorkStatus can repaint openButton.
 */
package com.ly.domestic.driver.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.EventBusDriverCenter;
import com.ly.domestic.driver.buildins.MagicIndicator;
import com.ly.domestic.driver.green.entity.JPushMessageBean;
import com.ly.domestic.driver.green.entity.JPushMessageBeanDao;

import app.dialog.SplashDialog;

import app.util.ApiRequest;
import app.util.ApkUpdater;
import app.util.NotificationChecker;
import app.util.ToastUtil;
import app.util.TtsSpeaker;

import app.base.HomeActivity;

import app.listener.ConfirmListener;

import com.ly.domestic.driver.buildins.commonnavigator.titles.PagerTitleView;
import com.ly.domestic.driver.buildins.commonnavigator.TitleNavigator;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleIndicator;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleNavigatorAdapter;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleView;

import ui.adapter.OrderTabAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so both title-bar buttons share one onClick, which dispatches on
 * the view id.
 */
public class OrderListActivity extends HomeActivity implements View.OnClickListener {

    private long lastBackPressTime = 0; // 上一次按下返回键的时间
    /**
     * A second back press within this many milliseconds of the first exits. For example, presses
     * at 10000 and 11500 differ by 1500, which is under 2000, so the app closes.
     */
    private long backPressInterval = 2000; // 两次按下返回键的时间间隔，单位：毫秒

    private RelativeLayout titleLayout;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private OrderTabAdapter pagerAdapter;
    private TitleNavigatorAdapter tabAdapter;
    private ConfirmListener statusListener;

    private RelativeLayout drawerLayout;
    private TextView openButton;
    private TextView orderSetButton;

    private Dialog upVersionDialog;
    /**
     * Indexed by tab position 0 to 2, so it and carIconsOn must stay as long as titles; carIconsOn
     * holds the selected variant for the same slot.
     */
    private int[] carIcons = new int[]{R.drawable.ly_car_one, R.drawable.ly_car_two, R.drawable.ly_car_three};
    private int[] carIconsOn = new int[]{R.drawable.ly_car_one_on, R.drawable.ly_car_two_on, R.drawable.ly_car_three_on};
    /**
     * Filled in onCreate; its order is the page order, and its size sets both the tab count and
     * the pager's offscreen limit.
     */
    private ArrayList<String> titles = new ArrayList<>();

    private String cellphone;
    /**
     * Replaced wholesale by loadUnreadMessages; getTitleView only checks whether it is non-empty
     * to show the badge on tab index 2.
     */
    private List<JPushMessageBean> unreadMessages = new ArrayList<>();//未读消息
    private TagAliasCallback aliasCallback;

    /**
     * Changed only in updateWorkStatus's success callback, so it holds the last state the server
     * accepted; onClick reads it to pick the toggle direction.
     */
    private int workState = 1; // 出车:1 收车:0

    protected void initViews() {
        drawerLayout = (RelativeLayout) findViewById(R.id.drawerlayout);
        titleLayout = (RelativeLayout) findViewById(R.id.order_list_title);
        orderSetButton = (TextView) findViewById(R.id.tv_title_main_order_set);
        orderSetButton.setOnClickListener(this);
        openButton = (TextView) findViewById(R.id.tv_title_main_open);
        openButton.setOnClickListener(this);
        // Paints the toggle from the stored state before any server reply. A missing "isOpenCar"
        // defaults to 1 and shows the on-duty look.
        if (getPrefs().getInt("isOpenCar", 1) == 1) {
            openButton.setText("关闭接单");
            openButton.setTextColor(getResources().getColor(R.color.white));
            openButton.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_0de_50_bg));
        } else {
            openButton.setText("点击出车");
            openButton.setTextColor(getResources().getColor(R.color.ly_system_color));
            openButton.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_0de_white_50_bg));
        }
    }

    /**
     * Lets another component follow accepted state changes; updateWorkStatus calls it with
     * workState converted to a string.
     */
    public void setStatusListener(ConfirmListener statusListener) {
        this.statusListener = statusListener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_main_order_set: // 调度设置
                Intent intent = new Intent(this, OrderSetActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.act_bottom_to_top, R.anim.act_no);
                break;
            case R.id.tv_title_main_open: //开关车辆
                // The count event fires on every tap before the GPS check, so taps that are
                // rejected are counted too.
                JAnalyticsInterface.onEvent(this, new CountEvent("workStatus"));//上报打开关闭接单按钮的次数
                // Without GPS no request is sent and the duty state stays as it was.
                if (!isGpsEnabled()) {
                    ToastUtil.showShort(OrderListActivity.this, "GPS异常，请检查GPS是否打开");
                    break;
                }
                // Going off duty needs no extra check. Going on duty needs a stored regStatus of
                // 1000; otherwise only a centered notice is shown and nothing is sent.
                if (workState == 1) {
                    updateWorkStatus(0);
                    // onStopWork runs at once, before the server has answered the off-duty
                    // request.
                    DomesticApplication.getInstance().onStopWork();
                } else {
                    if (getPrefs().getInt("regStatus", 0) == 1000) {
                        updateWorkStatus(1);
                    } else {
                        ToastUtil.showCentered(OrderListActivity.this, "您的资料正在审核中\n系统审核通过后，将为你开启接单功能！");
                    }
                }
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderlist_activity);
        // Index 2 here is the personal-center page that onPageSelected and applyStatusBarStyle
        // test for.
        titles.add("新订单");
        titles.add("待服务订单");
        titles.add("个人中心");
        // Must come before the pager listener is attached and before onResume, because both use
        // magicIndicator and tabAdapter built here.
        initIndicator();
        //获取极光别名
        cellphone = getPrefs().getString("cellphoneView", "");
        // On result code 0 the callback stores the "alias" flag and the current time, which
        // onResume reads to decide whether to register again. Any other code clears the flag, so
        // the next onResume tries again.
        aliasCallback = new TagAliasCallback() {
            @Override
            public void gotResult(int i, String alias, Set<String> set) {
                if (i == 0) {// 别名设置成功
                    getPrefs().edit().putBoolean("alias", true).commit();// 设置存储状态
                    getPrefs().edit().putLong("JPush_Time", System.currentTimeMillis()).commit();//存储存储时间
                } else {// 别名设置失败
                    getPrefs().edit().putBoolean("alias", false).commit();// 设置清除状态
                }
            }
        };
        initViews();
        viewPager = (ViewPager) findViewById(R.id.orderlist_viewpager);
        pagerAdapter = new OrderTabAdapter(getSupportFragmentManager());
        // A limit equal to the page count keeps all three pages alive while swiping, so pages are
        // not rebuilt when they go offscreen.
        viewPager.setOffscreenPageLimit(titles.size());   //限制整个过程中（除了创建和销毁）存在的视图
        viewPager.setAdapter(pagerAdapter);
        // Converts 4 dp to pixels for the screen density. For example, at density 2.0 this gives 8
        // px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        //  viewPager和magicIndicator关联
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                magicIndicator.dispatchPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                magicIndicator.dispatchPageSelected(i);
                // Selecting the personal-center page posts a refresh event so its subscribers
                // reload their data.
                if (i == 2) {
                    EventBusDriverCenter centerRefresh = new EventBusDriverCenter();
                    centerRefresh.setRefresh(true);
                    EventBus.getDefault().post(centerRefresh);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                magicIndicator.dispatchPageScrollStateChanged(i);
            }
        });
        // Drivers without a regStatus of 1000 are forced off duty at startup. Registered drivers
        // re-send the stored state, and 2 serves as the "nothing stored" default, in which case
        // the initial workState of 1 is sent. For example, a stored 0 sends updateWorkStatus(0).
        if (getPrefs().getInt("regStatus", 0) != 1000) {

            updateWorkStatus(0);

        } else {
            if (getPrefs().getInt("isOpenCar", 2) == 2) {
                updateWorkStatus(workState);
            } else {
                updateWorkStatus(getPrefs().getInt("isOpenCar", 2));
            }
        }
    }

    //注销EventBus
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the tab strip. Adjust mode spreads the tabs across the width, and each tab is an
     * icon, a label and an unread badge taken from the same index into carIcons, titles and
     * unreadMessages.
     */
    private void initIndicator() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        TitleNavigator commonNavigator = new TitleNavigator(this);
        commonNavigator.setAdjustMode(true); //适配模式
        tabAdapter = new TitleNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            //标题
            @Override
            public TitleView getTitleView(Context context, final int i) {
                // Runs again after each notifyDataSetChanged, so the badge visibility is
                // recomputed from the current unreadMessages every time.
                PagerTitleView titleView = new PagerTitleView(OrderListActivity.this);
                titleView.setContentView(R.layout.simple_pager_title_layout);
                final ImageView icon = (ImageView) titleView.findViewById(R.id.title_img);
                icon.setImageResource(carIcons[i]);
                final TextView titleText = (TextView) titleView.findViewById(R.id.title_text);
                final TextView tv_unread = (TextView) titleView.findViewById(R.id.tv_order_list_bottom_num);
                titleText.setText(titles.get(i));
                // Only the third tab ever shows the badge, whatever the message count.
                if(unreadMessages.size() > 0 && i == 2){
                    tv_unread.setVisibility(View.VISIBLE);
                }else {
                    tv_unread.setVisibility(View.INVISIBLE);
                }
                // Selection swaps the icon to carIconsOn and restyles the status bar for that
                // page; deselection restores the plain icon and the grey label, using the index
                // the navigator passes in.
                titleView.setOnPagerTitleChangeListener(new PagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onEnter(int i, int i1, float v, boolean b) {

                    }

                    @Override
                    public void onLeave(int i, int i1, float v, boolean b) {

                    }

                    @Override
                    public void onSelected(int i, int i1) { //选中
                        icon.setImageResource(carIconsOn[i]);
                        titleText.setTextColor(getResources().getColor(R.color.ly_system_color_old));
                        applyStatusBarStyle(i);
                    }

                    @Override
                    public void onDeselected(int i, int i1) { //未选中
                        icon.setImageResource(carIcons[i]);
                        titleText.setTextColor(getResources().getColor(R.color.ly_huise));
                    }
                });
                // A tap only moves the pager; the page-change listener then updates the indicator,
                // which fires onSelected here.
                titleView.setOnClickListener((new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(i);
                    }
                }));
                return titleView;
            }

            @Override
            public TitleIndicator getIndicator(Context context) {
                return null;
            }
        };
        commonNavigator.setAdapter(tabAdapter);
        magicIndicator.setNavigator(commonNavigator);
    }

    /**
     * Sends the requested state with the current coordinates. Every local effect waits for
     * onSuccess, and onError does nothing, so a failed request leaves workState, the preference
     * and the button unchanged.
     */
    private void updateWorkStatus(final int status) {
        ApiRequest api = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                // The accepted state is stored so initViews and onCreate can restore it on the
                // next launch.
                workState = status;
                getPrefs().edit().putInt("isOpenCar", workState).commit();
                // Only drivers with regStatus 1000 get the location interval change and the toast:
                // 15 when on duty, 30 otherwise, in whatever unit setLocationInterval uses.
                if (getPrefs().getInt("regStatus", 0) == 1000) {
                    if (status == 1) {
                        DomesticApplication.getInstance().setLocationInterval(15);
                        ToastUtil.showCentered(OrderListActivity.this, "开工啦~\n一大批新订单马上就来");
                    } else {
                        DomesticApplication.getInstance().setLocationInterval(30);
                        ToastUtil.showCentered(OrderListActivity.this, "收工啦~\n辛苦了，请好好休息");
                    }
                }
                // A status other than 0 or 1 still updates workState and the preference, but
                // leaves the button and the spoken prompt unchanged.
                if (status == 1) {
                    openButton.setText("关闭接单");
                    openButton.setTextColor(getResources().getColor(R.color.white));
                    openButton.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_0de_50_bg));
                } else if (status == 0) {
                    openButton.setText("点击出车");
                    openButton.setTextColor(getResources().getColor(R.color.ly_system_color));
                    openButton.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_0de_white_50_bg));
                }
                // Speech errors are caught here so they cannot stop the listener below from being
                // told about the change.
                try {
                    if (status == 1) {
                        TtsSpeaker.getInstance().speakText("已出车，开始听单了");
                    } else if (status == 0) {
                        TtsSpeaker.getInstance().speakText("收车了，请好好休息吧");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (statusListener != null) {
                    statusListener.onConfirm(String.valueOf(workState));
                }
            }

            @Override
            public void onError() {
            }
        };
        api.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/workStatus");
        api.validate(getToken());
        api.addParam("workStatus", "" + status);
        // Coordinates are sent as strings built by concatenation, taken from the application at
        // the moment of the request.
        api.addParam("lat", "" + DomesticApplication.getInstance().getLatitude());
        api.addParam("lng", "" + DomesticApplication.getInstance().getLongitude());
        api.request(this, true);
    }

    // 根据选中的页面调整标题栏和状态栏
    private void applyStatusBarStyle(int index) {
        if (index == 2) { // 个人中心页：隐藏标题栏并设置状态栏颜色
            titleLayout.setVisibility(View.GONE);
            Window window = getWindow();
            // On Lollipop and later, clears the translucent flag, lays the content out under the
            // status bar, and lets the window draw the bar background so setStatusBarColor takes
            // effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //清除 flag
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                //添加 flag
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏的颜色
                window.setStatusBarColor(getResources().getColor(R.color.ly_main_driver_info_top));
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.ly_main_driver_info_top));
            }
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            // 状态栏白底黑字
            Window window = getWindow();
            // Devices whose manufacturer string matches this value use the helper, plus the
            // standard light-bar flags on M and later. All other devices get the light-bar flags
            // whenever the SDK is above KitKat.
            if(Build.MANUFACTURER.equals("Xiaomi")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    window.setStatusBarColor(getResources().getColor(R.color.white));
                    setMiuiStatusBarDark(this,true);
                }else {
                    setMiuiStatusBarDark(this,false);
                }
            }else {
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    window.setStatusBarColor(getResources().getColor(R.color.white));
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = new Date().getTime();
            // A press within the interval finishes every activity the application tracks and then
            // this one. Otherwise the time is recorded, a hint is shown, and returning true
            // consumes the key.
            if (currentTime - lastBackPressTime < backPressInterval) {
                // 第二次按下返回键，退出应用
                DomesticApplication.getInstance().finishActivities();
                finish();
                return super.onKeyDown(keyCode, event);

            } else {
                // 第一次按下返回键，显示提示信息
                lastBackPressTime = currentTime;
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        // 如果按下的不是返回键，继续处理其他按键事件
        return super.onKeyDown(keyCode, event);
    }

    // 来消息刷新字体消息通知个数
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(JPushMessageBean jPushMessageBean) {
        loadUnreadMessages();
        EventBusDriverCenter centerRefresh = new EventBusDriverCenter();
        centerRefresh.setRefresh(true);
        EventBus.getDefault().post(centerRefresh);
    }

    //resume事件
    @Override
    protected void onResume() {
        super.onResume();
        //判断是否存储别名
        if (!getPrefs().getBoolean("alias", false)) {
            //设置别名(司机 : 1         商家 : 2)
            if (getPrefs().getInt("sp_user_type", 0) == 1) {
                JPushInterface.setAlias(getApplicationContext(), 11, "internal_driver_" + cellphone);
            } else if (getPrefs().getInt("sp_user_type", 0) == 2) {
                JPushInterface.setAlias(getApplicationContext(), 12, "internal_merchant_" + cellphone);
            }
        } else {// 设置了别名
            //判断别名设置时间是否超时
            if (System.currentTimeMillis() - getPrefs().getLong("JPush_Time", 0L) > 1296000000L) {
                if (getPrefs().getInt("sp_user_type", 0) == 1) {
                    JPushInterface.setAlias(getApplicationContext(), 13, "internal_driver_" + cellphone);
                } else if (getPrefs().getInt("sp_user_type", 0) == 2) {
                    JPushInterface.setAlias(getApplicationContext(), 14, "internal_merchant_" + cellphone);
                }
            }
        }
        // Checked on every resume, so a driver whose regStatus is no longer 1000 is pushed off
        // duty.
        if (getPrefs().getInt("regStatus", 0) != 1000) {
            updateWorkStatus(0);
        }
        // The dispatch-settings button is hidden only when the car type contains "经济"; a missing
        // or empty car type shows it.
        if (!getPrefs().getString("carType", "").contains("经济")) {
            orderSetButton.setVisibility(View.VISIBLE);
        } else {
            orderSetButton.setVisibility(View.GONE);
        }
        checkVersion();
        loadUnreadMessages();
        checkNotificationPermission();
    }

    // 加载未读消息
    private void loadUnreadMessages() {
        unreadMessages = DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().queryBuilder()
                .where(JPushMessageBeanDao.Properties.isRead.eq(false),
                        JPushMessageBeanDao.Properties.cellphone.eq(getPrefs().getString("cellphoneView", "")),
                        JPushMessageBeanDao.Properties.userType.eq(getPrefs().getInt("sp_user_type", 0))).list();
        tabAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the server whether this version needs an update, with error display turned off. A
     * nonzero "update" field opens the dialog with the message, download url and force flag from
     * the response.
     */
    private void checkVersion() {
        ApiRequest apUpVersionRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if (data.optInt("update", 0) != 0) {
                    showUpdateDialog(data.optString("message", ""), data.optString("url"), data.optInt("force", 0));//提示更新
                }
            }

            @Override
            public void onError() {

            }
        };
        apUpVersionRequest.cancelTag("https://api.example/internalCarMerchantAppApi/capi/v1/merchant/oauth/version");
        apUpVersionRequest.addOAuthParams();
        apUpVersionRequest.validate(getToken());
        apUpVersionRequest.addParam("version", getVersionName());// 应用版本号
        apUpVersionRequest.addParam("edition", "114");
        apUpVersionRequest.addParam("cityId", getPrefs().getString("cityId", ""));
        apUpVersionRequest.setShowError(false);
        apUpVersionRequest.request(this, false);
    }

    // 检查推送权限
    private void checkNotificationPermission() {
        if (!NotificationChecker.isNotificationEnabled(OrderListActivity.this)) {
            SplashDialog splashDialog = new SplashDialog(OrderListActivity.this);
            splashDialog.setTitle("重要提示");
            splashDialog.setContent("是否开启推送获取更好的体验");
            splashDialog.setListener(new SplashDialog.SplashListener() {
                @Override
                public void onUpdate(int status) {  // status:1  确认
                    if (status == 1) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            // Builds the settings intent by API level: 26 and up pass the package
                            // extra, 21 to 25 pass app_package and app_uid, and older versions
                            // open the app-details page instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  //8.0及以上
                                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {  //5.0-8.0
                                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                intent.putExtra("app_package", getPackageName());
                                intent.putExtra("app_uid", getApplicationInfo().uid);
                            }
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                            }
                            startActivity(intent);
                        } catch (NoClassDefFoundError e) {
                            e.printStackTrace();
                            ToastUtil.showShort(OrderListActivity.this, "请手动开启通知权限");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            splashDialog.show();
        }
    }

    // 显示提示更新的dialog
    private void showUpdateDialog(final String text, final String url, final int force) {
        //提示更新Dialog
        if (upVersionDialog != null && upVersionDialog.isShowing()) {
            upVersionDialog.dismiss();
        }
        upVersionDialog = new Dialog(this);
        // Not cancelable, so back or an outside tap cannot close it; only its two buttons can.
        upVersionDialog.setCancelable(false);
        Window window = upVersionDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.float_transparent)));
        window.setGravity(Gravity.CENTER);
        // The no-title feature is requested before content is set and the dialog is shown, the
        // order Android requires for window features.
        upVersionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.item_splash_upversion_dialog);
        upVersionDialog.show();
        TextView contentTextView = (TextView) window.findViewById(R.id.tv_upversion_dialog_content);
        TextView cleanTextView = (TextView) window.findViewById(R.id.tv_upversion_dialog_clean);
        TextView upTextView = (TextView) window.findViewById(R.id.tv_upversion_dialog_up);
        // The server text carries literal backslash-n pairs; these become real line breaks for
        // display.
        contentTextView.setText(text.replace("\\n", "\n"));
        cleanTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (upVersionDialog != null) {
                    upVersionDialog.cancel();
                }
                // When force is 1, cancelling closes every tracked activity and this one. For any
                // other value it only closes the dialog.
                if (force == 1) {//强制更新  点击自动退出
                    DomesticApplication.getInstance().finishActivities(); //清除所有Activity
                    finish();
                }
            }
        });
        upTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (upVersionDialog != null) {
                    upVersionDialog.cancel();
                }
                // The update button closes the dialog and hands the download url to ApkUpdater.
                ApkUpdater apkUpdater = new ApkUpdater(OrderListActivity.this, url);
                apkUpdater.show2();
            }
        });
    }



}
