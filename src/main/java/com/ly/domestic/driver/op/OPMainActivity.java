/*
 * Main screen with three tabbed pages and an on/off duty button. onCreate fills the three tab
 * titles, builds the bottom navigator (its adapter reads titles, the icon arrays and
 * unreadMessages), registers with EventBus, binds the duty button, makes the ViewPager forward
 * scroll events to the indicator, and requests runtime permissions. A tap on the duty button flips
 * workStatus and then calls updateWorkStatus. The server's reply sets the stored status, the
 * location interval, the button's look and a spoken prompt, and a failure flips the status back.
 * onResume retries the push alias while it is unconfirmed, reloads unread notifications from the
 * local database and checks that notifications are enabled; each JPushMessageBean event posted to
 * EventBus also reloads the unread notifications. The back key must be pressed twice within two
 * seconds to exit.
 */
package com.ly.domestic.driver.op;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.buildins.MagicIndicator;
import com.ly.domestic.driver.green.entity.JPushMessageBean;
import com.ly.domestic.driver.green.entity.JPushMessageBeanDao;

import app.dialog.SplashDialog;

import app.util.ApiRequest;
import app.util.NotificationChecker;
import app.util.ToastUtil;
import app.util.TtsSpeaker;

import com.ly.domestic.driver.buildins.commonnavigator.titles.PagerTitleView;
import app.listener.ConfirmListener;
import app.base.BaseActivity;
import adapter.OrderPagerAdapter;
import com.ly.domestic.driver.buildins.commonnavigator.TitleNavigator;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleIndicator;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleNavigatorAdapter;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 主界面
 */

public class OPMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starting at 0 makes the first back press always fall outside the window, so it only shows
     * the toast.
     */
    private long lastBackTime = 0;
    /**
     * Window in milliseconds within which a second back press exits.
     */
    private long backInterval = 2000;
    private ConfirmListener confirmListener;

    /**
     * 导航栏
     **/
    private MagicIndicator magicIndicator;
    private TitleNavigatorAdapter titleAdapter;
    /**
     * Indexed by tab position; both arrays need one entry for each of the 3 tabs that getCount
     * reports.
     */
    private int[] normalIcons = {R.drawable.ly_op_main, R.drawable.ly_op_two, R.drawable.ly_car_three};
    private int[] selectedIcons = {R.drawable.ly_op_main_on, R.drawable.ly_op_two_on, R.drawable.ly_car_three_on};
    /**
     * Filled in onCreate before initIndicator, because getTitleView reads titles.get(index).
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ViewPager viewPager;
    private OrderPagerAdapter pagerAdapter;
    /**
     * Drives the badge on the first tab; loadUnreadMessages replaces it with a new list rather
     * than editing it.
     */
    private List<JPushMessageBean> unreadMessages = new ArrayList<>();//未读通知

    //下面是接单经营
    private View mainView;
    /**
     * 2 means no status is known yet: onClick flips only 0 and 1, and updateWorkStatus omits the
     * parameter for 2, so the first tap sends no workStatus and takes the value from the response.
     */
    private int workStatus = 2;//运营状态：1出车 0收车

    private TextView openButton;//接单按钮

    private String cellphoneView;
    private TagAliasCallback aliasCallback;

    /**
     * 调用出收车接口
     */
    private void updateWorkStatus() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject res) {
                // The server's workStatus overwrites the value that onClick flipped, so the button
                // always shows what the response reports.
                JSONObject jsonObject = res.optJSONObject("data");
                workStatus = jsonObject.optInt("workStatus");
                // commit writes synchronously before the UI updates that follow.
                getPrefs().edit().putInt("op_work_status", workStatus).commit();//持久化存储接口请求返回的接单状态值
                if (workStatus == 1) {
                    // On duty the interval passed to setLocationInterval is 15, and off duty it is
                    // 30.
                    DomesticApplication.getInstance().setLocationInterval(15);
                    ToastUtil.showCentered(OPMainActivity.this, "开工啦~\n一大批新订单马上就来");
                    openButton.setText("关闭接单");
                    openButton.setTextColor(getResources().getColor(R.color.white));
                    openButton.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_0de_50_bg));
                    //出车播报
                    TtsSpeaker.getInstance().speakText("已出车，开始听单了");
                } else {
                    DomesticApplication.getInstance().setLocationInterval(30);
                    ToastUtil.showCentered(OPMainActivity.this, "收工啦~\n辛苦了，请好好休息");
                    openButton.setText("点击出车");
                    openButton.setTextColor(getResources().getColor(R.color.ly_system_color_old));
                    openButton.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_0de_white_50_bg));
                    //收车播报
                    TtsSpeaker.getInstance().speakText("收车了，请好好休息吧");
                }
                if (confirmListener != null) {
                    // Passes the status as a string, for example "1" after starting duty.
                    confirmListener.onConfirm(workStatus + "");
                }
            }

            @Override
            public void onError() {
                // Reverts the flip made in onClick. For example, a tap takes 0 to 1; if the
                // request fails the value returns to 0. A value of 2 stays as it is.
                if (workStatus == 1) {
                    workStatus = 0;
                } else if (workStatus == 0) {
                    workStatus = 1;
                }
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/reg/company/workStatus");
        apiRequest.validate(getToken());
        // When the status is still unknown, the request goes out without a workStatus parameter.
        if (workStatus != 2) {
            apiRequest.addParam("workStatus", workStatus + "");//出车 workStatus：1
        }
        apiRequest.request(this, true);
    }

    /**
     * 设置状态栏颜色
     */
    private void applyStatusBarStyle(int index) {
        // Page 2 and the other pages both get a white status bar with the light-status-bar flag.
        // They differ only off Xiaomi: page 2 checks for API 21 and up and then for above 19,
        // while the other pages check only for above 19.
        if (index == 2) {
            Window window = getWindow();
            // 小米手机特殊处理
            if (Build.MANUFACTURER.equals("Xiaomi")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    window.setStatusBarColor(getResources().getColor(R.color.white));
                    setMiuiStatusBarDark(this, true);
                } else {
                    setMiuiStatusBarDark(this, false);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    window.setStatusBarColor(getResources().getColor(R.color.white));
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    window.setStatusBarColor(getResources().getColor(R.color.white));
                }
            }
        } else {
            Window window = getWindow();
            // 小米手机特殊处理
            if (Build.MANUFACTURER.equals("Xiaomi")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    window.setStatusBarColor(getResources().getColor(R.color.white));
                    setMiuiStatusBarDark(this, true);
                } else {
                    setMiuiStatusBarDark(this, false);
                }
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    window.setStatusBarColor(getResources().getColor(R.color.white));
                }
            }
        }
    }

    //申请必备权限
    private void requestPermissions() {
        // All six permissions are requested in a single prompt.
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        XXPermissions.with(this).permission(permissions).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                // The location timer starts only when every permission is granted; a partial grant
                // only shows a toast.
                if (isAll) {
                    DomesticApplication.getInstance().startLocationTimer();
                } else {
                    ToastUtil.showShort(OPMainActivity.this, "获取权限成功，部分权限未正常授予");
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                // quick is true when the system will no longer prompt, so the user is told to
                // grant the permission by hand.
                if (quick) {
                    ToastUtil.showShort(OPMainActivity.this, "被永久拒绝授权，请手动授予权限");
                } else {
                    ToastUtil.showShort(OPMainActivity.this, "获取权限失败");
                }
            }
        });
    }

    //读取本地未读通知
    private void loadUnreadMessages() {
        // Keeps only notifications that are unread and match the stored cellphone (default "") and
        // user type (default 0); all three conditions must hold.
        unreadMessages = DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().queryBuilder().where(JPushMessageBeanDao.Properties.isRead.eq(false), JPushMessageBeanDao.Properties.cellphone.eq(getPrefs().getString("cellphone", "")), JPushMessageBeanDao.Properties.userType.eq(getPrefs().getInt("sp_user_type", 0))).list();
        // Rebuilds the tab views so that getTitleView re-evaluates the badge. titleAdapter is
        // assigned in initIndicator, so this must run after it.
        titleAdapter.notifyDataSetChanged();
    }

    //底部导航栏
    private void initIndicator() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        TitleNavigator commonNavigator = new TitleNavigator(this);
        commonNavigator.setAdjustMode(true);
        // The adapter is kept in titleAdapter so that loadUnreadMessages can refresh the tabs
        // later.
        commonNavigator.setAdapter(titleAdapter = new TitleNavigatorAdapter() {

            @Override
            public int getCount() {
                // Fixed at 3 to match titles and both icon arrays; a larger count would index past
                // them.
                return 3;
            }

            @Override
            public TitleView getTitleView(Context context, final int index) {
                final PagerTitleView simplePagerTitleView = new PagerTitleView(OPMainActivity.this);

                simplePagerTitleView.setContentView(R.layout.simple_pager_title_layout);

                final ImageView titleImg = (ImageView) simplePagerTitleView.findViewById(R.id.title_img);

                titleImg.setImageResource(normalIcons[index]);

                final TextView titleTxt = (TextView) simplePagerTitleView.findViewById(R.id.title_text);

                TextView tvOrderListBottomNum = (TextView) simplePagerTitleView.findViewById(R.id.tv_order_list_bottom_num);

                titleTxt.setText(titles.get(index));

                //通知消息提示
                if (unreadMessages.size() > 0 && index == 0) {
                    tvOrderListBottomNum.setVisibility(View.VISIBLE);
                } else {
                    tvOrderListBottomNum.setVisibility(View.INVISIBLE);
                }

                simplePagerTitleView.setOnPagerTitleChangeListener(new PagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Uses the index that the navigator passes to this callback, which shadows
                        // the enclosing index.
                        titleImg.setImageResource(selectedIcons[index]);

                        titleTxt.setTextColor(getResources().getColor(R.color.ly_orderlist_top_line));

                        // The status bar is restyled each time a tab becomes selected.
                        applyStatusBarStyle(index);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleImg.setImageResource(normalIcons[index]);

                        titleTxt.setTextColor(getResources().getColor(R.color.co_main_zi));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap moves the pager; the pager's listener set up in onCreate then
                        // forwards the selection to magicIndicator.
                        viewPager.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public TitleIndicator getIndicator(Context context) {
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    //判断消息通知开关是否开启
    private void checkNotificationEnabled() {
        // Runs on every resume, so the dialog reappears each time the user returns while
        // notifications are off.
        if (!NotificationChecker.isNotificationEnabled(this)) {
            SplashDialog mSplashDialog = new SplashDialog(this);
            mSplashDialog.setTitle("重要提示");
            mSplashDialog.setContent("消息通知未开启，无法收到新订单到达通知");

            mSplashDialog.setListener(new SplashDialog.SplashListener() {
                @Override
                public void onUpdate(int versionCode) {
                    // Only a callback value of 1 opens the settings screen.
                    if (versionCode == 1) {
                        Intent intent = new Intent();
                        // NEW_TASK lets the settings screen start in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            // The three API ranges do not overlap (26 and up, 21 to 25, below 21),
                            // so exactly one action and its extras are set.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0
                                //跳到通知列表开关页面进行手动打开
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                            }
                            if (((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.putExtra("app_package", getPackageName());
                                intent.putExtra("app_uid", getApplicationInfo().uid);
                            }
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                            }
                            startActivity(intent);
                        } catch (NoClassDefFoundError e) {
                            e.printStackTrace();
                            ToastUtil.showShort(OPMainActivity.this, "请手动开启通知权限");
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            });
            mSplashDialog.show();
        }
    }


    /**
     * 初始化接单经营控件
     */
    protected void initViews() {
        openButton = (TextView) findViewById(R.id.tv_title_main_open);
        openButton.setOnClickListener(this);
        mainView = (View) findViewById(R.id.op_main);
    }

    /**
     * 点击监听事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_main_open://开/闭接单
                JAnalyticsInterface.onEvent(OPMainActivity.this, new CountEvent("workStatus"));//事件统计  开/闭接单
                // When isGpsEnabled returns false, the status is not flipped and no request is
                // sent.
                if (isGpsEnabled()) {//检查GPS
                    //调用出收车接口
                    if (workStatus == 0) {
                        workStatus = 1;
                    } else if (workStatus == 1) {
                        workStatus = 0;
                    }
                    updateWorkStatus();
                } else {
                    ToastUtil.showShort(OPMainActivity.this, "GPS异常，请检查GPS是否打开");
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_main_activity);
        // Titles must be added before initIndicator builds the tabs that read them.
        titles.add("首页");
        titles.add("司机信息");
        titles.add("个人中心");

        initIndicator();
        // Paired with unregister in onDestroy so that events stop reaching this activity after it
        // is destroyed.
        EventBus.getDefault().register(this);
        cellphoneView = getPrefs().getString("cellphoneView", "");
        //推送设置别名
        aliasCallback = new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                // A result of 0 records the alias as set; any other result clears the "alias" flag
                // that onResume checks.
                if (i == 0) {
                    getPrefs().edit().putBoolean("alias", true).commit();
                } else {
                    getPrefs().edit().putBoolean("alias", false).commit();
                }
            }
        };

        initViews();

        //ViewPager
        viewPager = (ViewPager) findViewById(R.id.orderlist_viewpager);
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        // With three pages, a limit of 3 keeps every page alive while switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        // Converts 4 dp to pixels; for example, at a density of 3.0 the margin is 12 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        // Forwards every pager event to the indicator so the tab highlight follows swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.dispatchPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.dispatchPageSelected(position);
            }
        });
        //弹出获取权限申请
        requestPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 监听返回 toast two times
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long current = new Date().getTime();
            // For example, a press at 10,000 ms followed by one at 11,500 ms is 1,500 ms apart, so
            // the app exits. A press at 12,500 ms would be 2,500 ms apart, so it shows the toast
            // again and becomes the new reference.
            if ((current - lastBackTime) < backInterval) {
                // Closes the activities through DomesticApplication.finishActivities before
                // finishing this one.
                DomesticApplication.getInstance().finishActivities();
                finish();
                return super.onKeyDown(keyCode, event);
            } else {
                lastBackTime = current;
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                // Returning true consumes the first press so the activity is not closed.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 收到通知消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(JPushMessageBean newNote) {
        // ThreadMode.MAIN delivers the event on the UI thread, where the tab refresh in
        // loadUnreadMessages touches views.
        loadUnreadMessages();
    }

    /**
     * 回到前台时，未设置别名则再次设置，并刷新未读消息
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!getPrefs().getBoolean("alias", false)) {
            // Repeated on every resume while the "alias" preference is false; the alias is the
            // fixed prefix plus cellphoneView, and 29 is passed as the sequence argument.
            JPushInterface.setAlias(getApplicationContext(), 29, "internal_merchant_" + cellphoneView);
        }

        loadUnreadMessages();
        checkNotificationEnabled();
    }

}
