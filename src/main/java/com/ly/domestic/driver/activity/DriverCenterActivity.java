package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.CircleTransform;

import com.bumptech.glide.Glide;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.EventBusDriverCenter;
import com.ly.domestic.driver.green.entity.JPushMessageBean;
import com.ly.domestic.driver.green.entity.JPushMessageBeanDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Driver personal centre. The profile header comes from the server and the unread badge comes from
 * the local message database. Each row opens another screen.
 */
public class DriverCenterActivity extends HomeActivity implements View.OnClickListener {
    private RelativeLayout rl_fragment_driver_account;
    private RelativeLayout rl_fragment_driver_history;
    private RelativeLayout rl_fragment_driver_person;
    private RelativeLayout rl_fragment_driver_car;
    private LinearLayout ll_fragment_driver_set;
    private RelativeLayout rl_fragment_driver_message;
    private RelativeLayout rl_fragment_driver_company;
    private RelativeLayout rl_fragment_driver_phone;
    private LinearLayout ll_fragment_driver_service;
    private RelativeLayout rl_fragment_driver_school;
    private TextView tv_fragment_driver_tips;
    private RelativeLayout rl_fragment_driver_center_back;
    private String avatar;
    private String gender;
    private String name;
    private String cellphone;
    private ImageView iv_drivercenter_avatarPic;
    private ImageView iv_driver_touxiang_bg;
    private TextView tv_drivercenter_name;
    private TextView tv_driver_center_cellphone;
    private TextView tv_drivercenter_carLevel;
    private TextView tv_fragment_driver_center_frozen;
    /**
     * Replaced on every query in updateTipsVisibility. The empty initial value only covers the
     * time before the first query.
     */
    private List<JPushMessageBean> unreadMessageList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_driver_center);
        // On API 21 and up the translucent status flag is cleared, content is laid out behind the
        // bar, and the bar is drawn with the header colour. Removing any one of these steps
        // changes how the header meets the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.ly_main_driver_info_top));
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.ly_main_driver_info_top));
        }
        initViews();
    }

    private void loadDriverInfo() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                // Both driverInfo and carInfo are read from the same "data" object.
                JSONObject driverInfo = json.optJSONObject("data").optJSONObject("driverInfo");
                JSONObject carInfo = json.optJSONObject("data").optJSONObject("carInfo");
                avatar = driverInfo.optString("avatar");
                gender = driverInfo.optString("gender");
                name = driverInfo.optString("name");
                cellphone = driverInfo.optString("cellphone");
                // An avatar string shorter than 5 characters counts as no avatar. "F" gets the
                // woman placeholder, and any other gender, including empty, gets the man
                // placeholder.
                if (avatar.length() < 5) {
                    if (gender.equals("F")) {
                        Glide.with(DriverCenterActivity.this).load(R.drawable.ly_touxiang_woman).centerCrop().transform(new CircleTransform(DriverCenterActivity.this)).into(iv_drivercenter_avatarPic);
                    } else {
                        // This placeholder is loaded without centerCrop, unlike the other two
                        // avatar loads.
                        Glide.with(DriverCenterActivity.this).load(R.drawable.ly_touxiang_man).transform(new CircleTransform(DriverCenterActivity.this)).into(iv_drivercenter_avatarPic);
                    }
                } else {
                    Glide.with(DriverCenterActivity.this).load(avatar).centerCrop().transform(new CircleTransform(DriverCenterActivity.this)).into(iv_drivercenter_avatarPic);
                    // The background is loaded and then made INVISIBLE, so it keeps its space in
                    // the header without showing.
                    Glide.with(DriverCenterActivity.this).load(R.drawable.ly_touxiang_bg).centerCrop().into(iv_driver_touxiang_bg);
                    iv_driver_touxiang_bg.setVisibility(View.INVISIBLE);
                }
                tv_drivercenter_name.setText(name);
                tv_driver_center_cellphone.setText(cellphone);
                // An empty or missing carType hides the level label with GONE instead of showing
                // empty text.
                if (!carInfo.optString("carType", "").equals("")) {
                    tv_drivercenter_carLevel.setText(carInfo.optString("carType"));
                } else {
                    tv_drivercenter_carLevel.setVisibility(View.GONE);
                }
                // 0 means taking orders, 1 means stopped taking orders and 2 means frozen by the
                // platform. A missing key counts as 0, and any other value keeps the previous
                // text.
                int frozen = driverInfo.optInt("frozen", 0);
                switch (frozen) {
                    case 0:
                        tv_fragment_driver_center_frozen.setText("正常接单");
                        break;
                    case 1:
                        tv_fragment_driver_center_frozen.setText("停止接单");
                        break;
                    case 2:
                        tv_fragment_driver_center_frozen.setText("平台冻结");
                        break;
                }
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        request.validate(getToken());
        request.request(this, false);
    }

    private void updateTipsVisibility() {
        // Only unread messages stored for the current cellphone and user type from prefs are
        // counted, so messages for another account stored on the device don't light the badge.
        unreadMessageList = DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().queryBuilder().where(JPushMessageBeanDao.Properties.isRead.eq(false),
                JPushMessageBeanDao.Properties.cellphone.eq(getPrefs().getString("cellphone", ""))
                , JPushMessageBeanDao.Properties.userType.eq(getPrefs().getInt("sp_user_type", 0))).list();
        // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift.
        if (unreadMessageList.size() > 0) {
            tv_fragment_driver_tips.setVisibility(View.VISIBLE);
        } else {
            tv_fragment_driver_tips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Refreshes profile and badge on every return, so edits or reads made in the screens opened
     * below show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadDriverInfo();
        updateTipsVisibility();
    }

    private void initViews() {
        tv_fragment_driver_tips = (TextView) findViewById(R.id.tv_fragment_driver_tips);
        rl_fragment_driver_account = (RelativeLayout) findViewById(R.id.rl_fragment_driver_account);
        rl_fragment_driver_history = (RelativeLayout) findViewById(R.id.rl_fragment_driver_history);
        rl_fragment_driver_person = (RelativeLayout) findViewById(R.id.rl_fragment_driver_person);
        rl_fragment_driver_car = (RelativeLayout) findViewById(R.id.rl_fragment_driver_car);
        rl_fragment_driver_message = (RelativeLayout) findViewById(R.id.rl_fragment_driver_message);
        rl_fragment_driver_company = (RelativeLayout) findViewById(R.id.rl_fragment_driver_company);
        rl_fragment_driver_phone = (RelativeLayout) findViewById(R.id.rl_fragment_driver_phone);
        rl_fragment_driver_school = (RelativeLayout) findViewById(R.id.rl_fragment_driver_school);
        ll_fragment_driver_set = (LinearLayout) findViewById(R.id.ll_fragment_driver_set);
        ll_fragment_driver_service = (LinearLayout) findViewById(R.id.ll_fragment_driver_service);
        iv_drivercenter_avatarPic = (ImageView) findViewById(R.id.iv_drivercenter_avatarPic);
        tv_drivercenter_name = (TextView) findViewById(R.id.tv_drivercenter_name);
        iv_driver_touxiang_bg = (ImageView) findViewById(R.id.iv_driver_touxiang_bg);
        tv_driver_center_cellphone = (TextView) findViewById(R.id.tv_driver_center_cellphone);
        tv_drivercenter_carLevel = (TextView) findViewById(R.id.tv_drivercenter_carLevel);
        tv_fragment_driver_center_frozen = (TextView) findViewById(R.id.tv_fragment_driver_center_frozen);
        rl_fragment_driver_center_back = (RelativeLayout) findViewById(R.id.rl_fragment_driver_center_back);
        rl_fragment_driver_account.setOnClickListener(this);
        rl_fragment_driver_history.setOnClickListener(this);
        rl_fragment_driver_person.setOnClickListener(this);
        rl_fragment_driver_car.setOnClickListener(this);
        ll_fragment_driver_set.setOnClickListener(this);
        ll_fragment_driver_service.setOnClickListener(this);
        rl_fragment_driver_message.setOnClickListener(this);
        rl_fragment_driver_company.setOnClickListener(this);
        rl_fragment_driver_phone.setOnClickListener(this);
        rl_fragment_driver_school.setOnClickListener(this);
        rl_fragment_driver_center_back.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it updates views. A refresh event repeats the same two
     * steps as onResume, so another screen can update this one while it stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventBusDriverCenter eventBusDriverCenter) {
        if (eventBusDriverCenter.isRefresh()) {
            loadDriverInfo();
            updateTipsVisibility();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_fragment_driver_history:
                startActivity(new Intent(DriverCenterActivity.this, OrderHistoryActivity.class));
                break;
            case R.id.rl_fragment_driver_account:
                startActivity(new Intent(DriverCenterActivity.this, DriverInfoActivity.class));
                break;
            case R.id.rl_fragment_driver_person:
                startActivity(new Intent(DriverCenterActivity.this, UserInfoActivity.class));
                break;
            case R.id.rl_fragment_driver_car:
                startActivity(new Intent(DriverCenterActivity.this, CarsInfoActivity.class));
                break;
            case R.id.ll_fragment_driver_service:
                startActivity(new Intent(DriverCenterActivity.this, CustomerActivity.class));
                break;
            case R.id.ll_fragment_driver_set:
                startActivity(new Intent(DriverCenterActivity.this, SetActivity.class));
                break;
            case R.id.rl_fragment_driver_message:
                startActivity(new Intent(DriverCenterActivity.this, MessageTwoActivity.class));
                break;
            case R.id.rl_fragment_driver_company:
                startActivity(new Intent(DriverCenterActivity.this, CompanyActivity.class));
                break;
            case R.id.rl_fragment_driver_phone:
                startActivity(new Intent(DriverCenterActivity.this, ChangePhoneOneActivity.class));
                break;
            case R.id.rl_fragment_driver_school:
                startActivity(new Intent(DriverCenterActivity.this, SchoolActivity.class));
                break;
            // This back row only finishes the activity. Every other entry starts a new screen and
            // leaves this one in place.
            case R.id.rl_fragment_driver_center_back:
                finish();
                break;
        }
    }
}
