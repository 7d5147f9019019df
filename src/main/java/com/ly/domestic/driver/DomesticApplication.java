package com.ly.domestic.driver;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.speech.TtsManager;
import app.util.ApiRequest;
import app.util.LocationManager2;
import app.util.SoundPoolUtil;
import app.util.TimeUtils;
import app.util.TtsSpeaker;

import com.ly.domestic.driver.service.KeepService;
import com.ly.domestic.driver.service.LocationService;

import dao.DaoMaster;
import dao.DaoSession;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The app object: the "config" preferences with the login token, the last location fix, the greenDAO session,
 * the tracked activities and the current one, push alias, voice prompts and the WeChat api.
 */
public class DomesticApplication extends Application {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static DomesticApplication instance;

    private DaoSession daoSession;
    private SoundPoolUtil orderSounds;
    private IWXAPI wxApi;

    /** Activities closed together by finishActivities / finishTempActivities / finishTaskActivities. */
    private final List<Activity> activities = new ArrayList<>();
    private final List<Activity> tempActivities = new ArrayList<>();
    private final List<Activity> taskActivities = new ArrayList<>();
    private Activity currentActivity;
    private int startedActivities;
    private boolean inBackground;

    private AMapLocationClient locationClient;
    private final AMapLocationClientOption locationOption = new AMapLocationClientOption();
    private double latitude;
    private double longitude;
    private String address = "";
    private String city = "";

    /** Server environment: the stored "network_type" (0/1 production, 2 pre-release, 3 QA). */
    private int platformType;
    /** Selected page of the message centre (0 system, 1 personal). */
    private int pendingCode;

    public static DomesticApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        platformType = getConfigPrefs().getInt("network_type", 0);
        registerActivityLifecycleCallbacks(new ActivityTracker());
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "domestic.db").getWritableDb()).newSession();
        orderSounds = new SoundPoolUtil();
    }

    /**
     * Started after the user agreed to the privacy terms (SplashActivity): push, analytics, the speech engine
     * and location.
     */
    public void initSdks() {
        JPushInterface.init(this);
        JAnalyticsInterface.init(this);
        TtsManager.getInstance(this);
        startLocationTimer();
    }

    public SharedPreferences getConfigPrefs() {
        return getSharedPreferences("config", MODE_PRIVATE);
    }

    /** The token stored at login, "" when logged out. */
    public String getToken() {
        return getConfigPrefs().getString("token", "");
    }

    /** Ends the session: the token and the account's data are removed from "config". */
    public void logout() {
        getConfigPrefs().edit()
                .putString("token", "")
                .putBoolean("alias", false)
                .remove("isOpenCar")
                .remove("cityId")
                .remove("cellphone")
                .remove("cellphoneView")
                .remove("online_seconds")
                .remove("sp_user_type")
                .commit();
    }

    /** Sets the push alias of this device ("" clears it); the result goes to the callback, if any. */
    public void setPushAlias(String alias, TagAliasCallback callback) {
        JPushInterface.setAliasAndTags(this, alias, null, callback);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
            wxApi.registerApp(WX_APP_ID);
        }
        return wxApi;
    }

    /** The device's Android id, or an id made once for this installation when the device has none. */
    public String getDeviceId2() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            id = getConfigPrefs().getString("deviceId", "");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                getConfigPrefs().edit().putString("deviceId", id).commit();
            }
        }
        return id;
    }

    public String getAppVersion() {
        return "4.0.65";
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public int getPendingCode() {
        return pendingCode;
    }

    public void setPendingCode(int pendingCode) {
        this.pendingCode = pendingCode;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Speaks a push announcement. A new order (code 2000) is preceded by the new-order sound, a cancelled one
     * (2200) by the cancel sound.
     */
    public void speak(String text, int code) {
        if (code == 2000) {
            orderSounds.play(2);
        } else if (code == 2200) {
            orderSounds.play(1);
        }
        TtsSpeaker.getInstance().speakText(text);
    }

    // ---- location ----

    /** Starts (or restarts with the current options) the periodic location fixes. */
    public void startLocationTimer() {
        if (locationClient == null) {
            // One client serves the app's last fix and LocationService (upload, online time); the keep-alive
            // service keeps them running in the background.
            locationClient = LocationManager2.getInstance().init(this).getClient();
            startService(new Intent(this, LocationService.class));
            startService(new Intent(this, KeepService.class));
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location != null && location.getErrorCode() == 0) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        address = location.getAddress();
                        city = location.getCity();
                    }
                }
            });
        }
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /** Seconds between two location fixes (5 in service, 15 on duty, 30 off duty). */
    public void setLocationInterval(int seconds) {
        locationOption.setInterval(seconds * 1000L);
        LocationManager2.getInstance().setInterval(seconds * 1000L);
        if (locationClient != null) {
            startLocationTimer();
        }
    }

    /** After login: a driver (1) gets GPS-accurate fixes, a merchant operator (2) battery-saving ones. */
    public void changeLocationMode(int userType) {
        locationOption.setLocationMode(userType == 1
                ? AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                : AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        if (locationClient != null) {
            startLocationTimer();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    /** The city of the last fix, "" before the first one. */
    public String getCity() {
        return city;
    }

    // ---- order in service: LocationService adds the distance driven to "config" under the order id ----

    /** Marks the order whose distance is measured from now on. */
    public void saveOrderId(String orderId) {
        getSharedPreferences("order_kilo", MODE_PRIVATE).edit().putString("orderId", orderId).commit();
    }

    /** The distance driven in the order, in km with two decimals, e.g. "12.35" ("0.00" when none). */
    public String getOrderDistanceText(String orderId) {
        return TimeUtils.formatSeconds(getConfigPrefs().getInt(orderId, 0));
    }

    /** The order is finished: its measurement and stored distance and last point are removed. */
    public void clearUserData(String orderId) {
        getSharedPreferences("order_kilo", MODE_PRIVATE).edit().remove("orderId").commit();
        getConfigPrefs().edit()
                .remove(orderId)
                .remove(orderId + "_location_lat")
                .remove(orderId + "_location_lng")
                .commit();
    }

    /**
     * Off duty: the online seconds counted on duty (reported while on duty only past 600) are reported now, and
     * the count starts again from 0.
     */
    public void onStopWork() {
        final int seconds = getConfigPrefs().getInt("online_seconds", 0);
        if (seconds == 0) {
            return;
        }
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                getConfigPrefs().edit().putInt("online_seconds", 0).commit();
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.driver.example/internalCarMerchantAppApi/v1/driver/driver/uploadOnlineSeconds");
        request.addParam("type", getConfigPrefs().getString("autoAssign", "0"));
        request.addParam("seconds", String.valueOf(seconds));
        request.setShowError(false);
        request.request(this, false);
    }

    // ---- activities ----

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivities() {
        finishAll(activities);
    }

    public void addTempActivity(Activity activity) {
        tempActivities.add(activity);
    }

    public void finishTempActivities() {
        finishAll(tempActivities);
    }

    public void addTaskActivity(Activity activity) {
        taskActivities.add(activity);
    }

    public void finishTaskActivities() {
        finishAll(taskActivities);
    }

    private static void finishAll(List<Activity> list) {
        for (Activity activity : new ArrayList<>(list)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        list.clear();
    }

    /** The activity last resumed, null when none is left. */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** True once every activity has been stopped, until markForeground is called. */
    public boolean isInBackground() {
        return inBackground;
    }

    public void markForeground() {
        inBackground = false;
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
            if (startedActivities == 0) {
                inBackground = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            tempActivities.remove(activity);
            taskActivities.remove(activity);
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }
}
