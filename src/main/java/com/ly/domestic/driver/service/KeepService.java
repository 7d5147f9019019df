/*
 * Runs as a sticky started service that puts itself in the foreground with notification id -1001.
 * On Android 8 and later it first registers a low-importance channel that both services name. From
 * API 18 it starts GrayInnerService, which goes foreground under the same id and channel and then
 * stops itself. Below API 18 it uses an empty Notification and skips the inner service.
 */
package com.ly.domestic.driver.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class KeepService extends Service {

    private static final String TAG = KeepService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so both services work only when started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "GrayService->onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "GrayService->onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "GrayService->onStartCommand");
        try {
            Notification.Builder builder = new Notification.Builder(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Each start command recreates the channel with the same id and values, which the
                // platform accepts without change.
                NotificationChannel channel = new NotificationChannel("notification_id", "notification_name", NotificationManager.IMPORTANCE_LOW);
                // From Android 8 a foreground notification must name a registered channel.
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
                builder.setChannelId("notification_id");
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                startForeground(-1001, new Notification());
            } else {
                Intent innerIntent = new Intent(this, GrayInnerService.class);
                // startService only queues the inner start, so the inner onStartCommand runs after
                // this method has called startForeground.
                startService(innerIntent);
                startForeground(-1001, builder.build());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A failure above is only printed, and START_STICKY is still returned, asking the system
        // to recreate the service if it is killed.
        return START_STICKY;
    }

    /**
     * 弄一个内部服务，实现同样的功能
     */
    public static class GrayInnerService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onCreate() {
            Log.i(TAG, "InnerService -> onCreate");
            super.onCreate();
        }

        @Override
        public void onDestroy() {
            Log.i(TAG, "InnerService -> onDestroy");
            super.onDestroy();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Log.i(TAG, "InnerService -> onStartCommand");
            // Uses the channel that KeepService registers before starting this service.
            Notification.Builder builder = new Notification.Builder(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("notification_id");
            }
            startForeground(-1001, builder.build());
            // The inner service stops itself right after startForeground, so each start keeps it
            // alive for this one call only.
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
