/*
 * Receives fixes from the shared location client and, for each successful fix of a type below 6,
 * keeps three records. These are the distance run for the current order, the position uploaded
 * when the user type is 1, and a count of online seconds while isOpenCar is 1, which is uploaded
 * once it passes 600. Running totals and the last point live in the "config" preferences, so they
 * outlast the service. onCreate also starts a trace client with an empty listener, and onDestroy
 * detaches this listener and stops the trace.
 */
package com.ly.domestic.driver.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceStatusListener;

import app.util.LocationManager2;
import app.util.LogUtil;

import java.util.List;

import app.http.HttpClient;

import overlay.RouteOverlay;

import okhttp3.Call;

import org.json.JSONObject;

import app.callback.ResultCallback;

public class LocationService extends Service implements AMapLocationListener {

    private static final String TAG = LocationService.class.getSimpleName();

    private int locationType;
    private int locationInterval;
    private double longitude;
    private double latitude;
    private float accuracy;
    private String address;
    private int lastDistance;
    private SharedPreferences sharedPreferences;
    private String orderId;
    /**
     * Guards the online-seconds upload: it is set before a request starts and cleared by either
     * callback, so at most one request is in flight. While it is set, fixes neither upload nor add
     * time.
     */
    private volatile boolean uploadingOnlineSeconds;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // This is the same "config" store that the fix handler reopens by name, and the platform
        // returns one shared instance per name.
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);

        TraceStatusListener listener = new TraceStatusListener() {
            @Override
            public void onTraceStatus(List<TraceLocation> list, List<LatLng> list1, String s) {

            }
        };
        // If getInstance throws, tracing is skipped; onDestroy still calls stopTrace inside its
        // own try.
        LBSTraceClient client = null;
        try {
            client = LBSTraceClient.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (client != null) {
            client.startTrace(listener);
        }

        LogUtil.logWithTag(TAG, "onCreate");

        //初始化定位
        LocationManager2.getInstance().init(this).registerListener(this);
        // Only used by the success log, to print the distance filter.
        locationOption = LocationManager2.getInstance().getLocationOption();
    }

    //声明AMapLocationClient类对象
    public AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption locationOption = null;

    /**
     * 定位回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // Null fixes are ignored and failed ones are only logged, leaving the stored totals
        // untouched.
        if (location != null) {
            if (location.getErrorCode() == 0) {
                // 定位成功回调信息，设置相关消息
                LogUtil.logWithTag(TAG, "成功定位==" + locationOption.getDeviceModeDistanceFilter());

                latitude = location.getLatitude();  // 获取纬度
                longitude = location.getLongitude();  // 获取经度
                address = location.getAddress();
                accuracy = location.getAccuracy();
                locationType = location.getLocationType();
                // Other fix types still update the fields above but add no distance, upload or
                // time.
                if (locationType < 6) {


                    // Read on each fix; an empty or missing id means there is no order, so no
                    // distance is tracked.
                    orderId = getSharedPreferences("order_kilo", Context.MODE_PRIVATE).getString("orderId", "");
                    if (orderId != null && !orderId.equals("")) {
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        int currentDistance = sharedPreferences.getInt(orderId, -1);
                        // -1 means no total exists yet: the first fix for an order stores 0 and
                        // only saves its point, so distance counts from the second fix.
                        if (currentDistance == -1) {
                            edit.putInt(orderId, 0);
                        } else {
                            String oldLatitude = getSharedPreferences("config", Context.MODE_PRIVATE).getString(orderId + "_location_lat", "");
                            String oldLongitude = getSharedPreferences("config", Context.MODE_PRIVATE).getString(orderId + "_location_lng", "");
                            if (!oldLatitude.equals("") && !oldLongitude.equals("")) {
                                LatLng oldPoint = new LatLng(Double.valueOf(oldLatitude), Double.valueOf(oldLongitude));
                                LatLng currentPoint = new LatLng(latitude, longitude);
                                // Adds the step from the saved point to the stored total; for
                                // example, a total of 1200 and 35 to the new point gives 1235.
                                lastDistance = RouteOverlay.calculateDistance(oldPoint, currentPoint);
                                edit.putInt(orderId, lastDistance + sharedPreferences.getInt(orderId, 0));
                            }
                        }
                        // The saved point is replaced by this fix every time, so each leg is
                        // counted once, and a missing point simply starts here.
                        edit.putString(orderId + "_location_lat", String.valueOf(latitude));
                        edit.putString(orderId + "_location_lng", String.valueOf(longitude));
                        edit.commit();
                    }

                    int spUserType = getSharedPreferences("config", Context.MODE_PRIVATE).getInt("sp_user_type", 0);
                    // Only user type 1 uploads its position, on every qualifying fix.
                    if (spUserType == 1) {
                        uploadLocation(location.getLatitude(), location.getLongitude());
                    }

                    // Defaults to 2 here, so an unset value counts no time.
                    int isOpenCar = sharedPreferences.getInt("isOpenCar", 2);
                    if (isOpenCar == 1) {
                        // The interval is turned into whole seconds, so 5000 gives 5; an interval
                        // under 1000 gives 0, and the count then never grows.
                        locationInterval = (int) (LocationManager2.getInstance().getInterval() / 1000);
                        int onlineSeconds = sharedPreferences.getInt("online_seconds", 0);
                        // Time grows by locationInterval per fix until it exceeds 600 seconds.
                        // After that, a fix sends an upload when none is pending, until one
                        // succeeds and resets the count.
                        if (onlineSeconds > 600) {
                            if (!uploadingOnlineSeconds) {
                                uploadingOnlineSeconds = true;
                                uploadOnlineSeconds(onlineSeconds);
                            }
                        } else {
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putInt("online_seconds", sharedPreferences.getInt("online_seconds", 0) + locationInterval);
                            edit.commit();
                        }
                    }
                }
            } else {
                LogUtil.logWithTag(TAG, "失败" + location.getErrorCode());
            }
        }
    }

    /**
     * Both callbacks are empty, so a failed position upload is neither retried nor logged.
     */
    private void uploadLocation(double latitude, double longitude) {
        HttpClient.newRequest().url("https://api.driver.example/internalCarMerchantAppApi/v1/driver/driver/location")
                .addParam("lat", latitude + "")
                .addParam("lng", longitude + "")
                .build().execute(new ResultCallback() {
            @Override
            public void onResponse(JSONObject res, int id) {

            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * While a request is pending, fixes add no time. Success resets the count to 0. Failure adds
     * one interval and clears the flag, so a count of 605 with 5-second fixes becomes 610 and is
     * sent again on the next fix.
     */
    private void uploadOnlineSeconds(int secLen) {
        HttpClient.newRequest().url("https://api.driver.example/internalCarMerchantAppApi/v1/driver/driver/uploadOnlineSeconds")
                .addParam("type", getSharedPreferences("config", Context.MODE_PRIVATE).getString("autoAssign", "0"))
                .addParam("seconds", String.valueOf(secLen))
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Reads the service's latest interval, not the one in force when the
                        // request was sent.
                        int locationInterval = LocationService.this.locationInterval;
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putInt("online_seconds", sharedPreferences.getInt("online_seconds", 0) + locationInterval);
                        edit.commit();
                        uploadingOnlineSeconds = false;
                        LogUtil.logMessage("onError");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putInt("online_seconds", 0);
                        edit.commit();
                        uploadingOnlineSeconds = false;
                        LogUtil.logMessage("onResponse");
                    }
                });
    }

    /**
     * Takes this service off the shared location client, which goes on serving the app, and ends
     * the trace that onCreate started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationManager2.getInstance().getClient().unRegisterLocationListener(this);
        try {
            LBSTraceClient.getInstance(this).stopTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logWithTag(TAG, "onStartCommand");
        // Does no work per start, since all setup happens in onCreate, so repeated starts only
        // log.
        return super.onStartCommand(intent, flags, startId);
    }

}
