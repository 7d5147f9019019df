package com.ly.domestic.driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ly.domestic.driver.bean.EventBusLocation;

import org.greenrobot.eventbus.EventBus;

import app.util.LogUtil;

/**
 * The driver home's minute timer: while it runs, it posts an EventBusLocation with lat 1 once a
 * minute, on which the home page polls the dispatch hall and the orders in service. Started by
 * MainActivity, stopped on logout.
 */
public class UpTimeService extends Service {

    private static final String TAG = UpTimeService.class.getSimpleName();
    private static final long HEARTBEAT_MS = 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            EventBusLocation event = new EventBusLocation();
            event.setLat(1);
            EventBus.getDefault().post(event);
            handler.postDelayed(this, HEARTBEAT_MS);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logWithTag(TAG, "onCreate");
        // Scheduled once per service instance, so repeated startService calls add no second timer.
        handler.postDelayed(heartbeat, HEARTBEAT_MS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(heartbeat);
    }
}
