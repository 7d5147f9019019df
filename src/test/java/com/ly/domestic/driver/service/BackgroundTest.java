/*
 * Runs the app's background work under Robolectric and checks three things. Going on duty should
 * start the location, keep-alive and floating-window services, send the simulated position and a
 * raised online-seconds count to the in-memory backend, and let the floating button take the
 * driver off duty. A destroyed location service should stop counting online time. The keep-alive
 * notification should sit on a channel the notification manager knows. AppHost supplies login,
 * screen start-up, clock advancing and the backend state that the assertions read.
 */
package com.ly.domestic.driver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.LocationManager2;
import backend.AppHost;

/** Background: location service uploading positions, online time, floating ball, keep-alive. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * JUnit 4 builds a new test instance for each test method, so every test gets its own host.
     */
    private final AppHost host = new AppHost();

    /** The shared location client is a singleton: a fresh one reads this test's location manager. */
    private static void freshLocationClient() throws Exception {
        // The static field named instance is cleared by reflection, so no client left over from an
        // earlier test in the same JVM is reused. setAccessible lets the write go through even
        // when the field is private.
        java.lang.reflect.Field single = LocationManager2.class.getDeclaredField("instance");
        single.setAccessible(true);
        single.set(null, null);
    }

    /**
     * Online time is seeded at 600 seconds in the config preferences. After 6000 ms of run time
     * the backend is expected to hold 605, five more than the seed. The stored latitude must equal
     * the simulated fix.
     */
    @Test
    public void onDutyThePositionsAndOnlineTimeReachTheBackendAndTheBallGoesOffDuty() throws Exception {
        freshLocationClient();
        Application app = RuntimeEnvironment.getApplication();
        // Granting these permissions up front means permission checks in the home screen and the
        // services pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // The fix is fed to the shadow location manager before any service exists, so the first
        // reading already has these coordinates.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        app.getSharedPreferences("config", 0).edit().putInt("online_seconds", 600).commit();
        AppHost.loginDriver("13800000001", "driver123");
        MainActivity home = host.start(MainActivity.class, new Intent());
        // The start-work button is what starts the services collected below.
        home.findViewById(R.id.tv_fragment_wait_two_start).performClick();
        host.settle();
        List<String> started = new ArrayList<>();
        // Drains the shadow's queue of started-service intents and strips the package part from
        // each name, so .service.LocationService becomes LocationService.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getShortClassName().replace(".service.", ""));
        }
        assertTrue(started.containsAll(Arrays.asList("LocationService", "KeepService", "FloatViewService")));
        // Robolectric only records start requests and does not run the services. Each service
        // whose work is checked is therefore created by hand here.
        Robolectric.buildService(LocationService.class).create();
        Robolectric.buildService(FloatViewService.class).create();
        host.runFor(6000);
        org.json.JSONArray locations = AppHost.backend().state.getJSONArray("locations");
        // Takes the last uploaded entry, which is the most recent position.
        JSONObject position = locations.getJSONObject(locations.length() - 1);
        assertEquals("d1", position.getString("accountId"));
        assertEquals(31.2304, position.getDouble("lat"), 1e-9);
        JSONObject driver = AppHost.backend().findById("accounts", "d1").getJSONObject("driver");
        assertEquals(605, driver.getInt("onlineSeconds"));
        // The floating ball lives in a window added through the window manager, not in an
        // activity, so its button is found by scanning every view the shadow window manager holds.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (window.findViewById(R.id.float_button) != null) {
                window.findViewById(R.id.float_button).performClick();
            }
        }
        host.settle();
        // workStatus is read from the object fetched earlier, so the assertion relies on the
        // backend updating that same object in place. A value of 0 means off duty.
        assertEquals(0, driver.getInt("workStatus"));
    }

    /**
     * The counter is read right after destroy and again after 6000 ms. Equal values show that
     * nothing started by the service kept counting once it was destroyed.
     */
    @Test
    public void stoppedLocationServiceNoLongerCountsOnlineTime() throws Exception {
        freshLocationClient();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        app.getSharedPreferences("config", 0).edit().putInt("isOpenCar", 1).commit();
        Robolectric.buildService(LocationService.class).create().destroy();
        int counted = app.getSharedPreferences("config", 0).getInt("online_seconds", 0);
        host.runFor(6000);
        assertEquals(counted, app.getSharedPreferences("config", 0).getInt("online_seconds", 0));
    }

    @Test
    public void keepAliveServiceGoesForegroundOnARegisteredChannel() {
        // Runs onStartCommand with flags 0 and start id 1. After this the shadow holds the
        // notification the service passed to startForeground.
        KeepService keep = Robolectric.buildService(KeepService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(keep).getLastForegroundNotification();
        NotificationManager manager = (NotificationManager) keep.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 on, a notification on an unregistered channel is not shown, so its channel
        // id must resolve to a real channel.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }
}
