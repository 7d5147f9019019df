/*
 * Serves accepted orders on OrderInfoActivity against the backend. Each slider step is a tap plus
 * a yes in the confirm dialog, moving o-serve-1 through 50 and 100, then 200 after the passenger
 * phone code, and 300. At 300 the bill shows the distance built from simulated GPS fixes. Other
 * tests cover external and in-app navigation and the passenger call. They also cover a cancel
 * confirmed through the backend's prompt and a refused step on o-serve-2 that leaves it at 20. The
 * last checks that OrderInfoTwoActivity, reloaded on resume, draws only one route.
 */
package com.ly.domestic.driver.miaozou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.AMapNaviActivity;
import com.ly.domestic.driver.activity.MainActivity;
import com.ly.domestic.driver.activity.OrderBillRealNoPriceActivity;
import com.ly.domestic.driver.service.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AppHost;

/** Serving an accepted order: set out, arrive, phone check, start, finish, cancel, navigation. */
@RunWith(RobolectricTestRunner.class)
public class ServeOrderTest {

    private final AppHost host = new AppHost();

    private static int status(String id) throws Exception {
        return AppHost.backend().findById("orders", id).getInt("status");
    }

    private Activity open(String orderId) throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity info = host.start(OrderInfoActivity.class, new Intent().putExtra("orderId", orderId));
        host.settle();
        return info;
    }

    /** Taps the slider and answers yes in the dialog it asks. */
    private void step(Activity info) throws Exception {
        // Each step ends with settle, so a status read after it sees the backend's reply.
        info.findViewById(R.id.slideView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ask_right).performClick();
        host.settle();
    }

    private void driveTo(double lat, double lng) throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The fix carries the current time; runFor(2100) then gives the app 2.1 s of clock to take
        // it up.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        host.runFor(2100);
    }

    @Test
    public void servesFromSetOutToTheBill() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The home keeps the driver's isVerifyCellphone (1: asked) from the backend for the order screen.
        AppHost.loginDriver("13800000001", "driver123");
        host.start(MainActivity.class, new Intent());
        host.settle();
        Activity info = open("o-serve-1");
        step(info);
        assertEquals(50, status("o-serve-1"));
        step(info);
        assertEquals(100, status("o-serve-1"));
        // The third step, towards 200, first asks for a phone check.
        step(info);
        // Typing alone submits the code: 5679 is refused and status stays 100, while 5678 passes,
        // sets 200 and opens navigation.
        Dialog phone = ShadowDialog.getLatestDialog();
        ((EditText) phone.findViewById(R.id.et_login_code)).setText("5679");
        host.settle();
        assertEquals("手机号验证失败", ShadowToast.getTextOfLatestToast());
        assertEquals(100, status("o-serve-1"));
        ((EditText) phone.findViewById(R.id.et_login_code)).setText("5678");
        Activity navi = host.settle();
        assertEquals(200, status("o-serve-1"));
        Bundle route = navi.getIntent().getBundleExtra("bundle");
        assertEquals(AMapNaviActivity.class, navi.getClass());
        // Once the trip has started, the route ends at the order's destination, 31.1940, 121.3200.
        assertEquals(31.1940, route.getDouble("end_lat"), 1e-9);
        assertEquals(121.3200, route.getDouble("end_lng"), 1e-9);

        // The location service is created directly before the fixes are fed.
        Robolectric.buildService(LocationService.class).create();
        // The three fixes form straight-line legs of about 4.3 km and 4.0 km, about 8.3 km in all,
        // which fits the 8-point-something kilometres the bill is checked for.
        driveTo(31.2304, 121.4737);
        driveTo(31.2200, 121.4300);
        driveTo(31.2100, 121.3900);
        // Navigation is finished to get back to the order screen for the last step.
        navi.finish();
        host.settle();
        step(info);
        Activity bill = host.settle();
        assertEquals(OrderBillRealNoPriceActivity.class, bill.getClass());
        assertEquals(300, status("o-serve-1"));
        String kilo = ((TextView) bill.findViewById(R.id.tv_order_bill_no_kilo_minute)).getText().toString();
        assertTrue(kilo, kilo.startsWith("总公里:8."));
    }

    @Test
    public void navigatesInTheAppOrAnInstalledMapAndCallsThePassenger() throws Exception {
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // A package named com.autonavi.minimap is installed, so the map dialog can offer the
        // external map.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gaode);
        Activity info = open("o-serve-1");
        info.findViewById(R.id.ll_m_order_info_service_navigation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_map_gaode).performClick();
        host.settle();
        // host.systemIntents keeps the intents sent outside the app, and the last one must target
        // the installed map.
        assertEquals("com.autonavi.minimap", host.systemIntents.get(host.systemIntents.size() - 1).getPackage());
        info.findViewById(R.id.ll_m_order_info_service_navigation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_map_nat_gaode).performClick();
        Activity navi = host.settle();
        Bundle route = navi.getIntent().getBundleExtra("bundle");
        assertEquals(AMapNaviActivity.class, navi.getClass());
        // Before the trip starts, the in-app route ends at the pickup point, 31.2304, 121.4737.
        assertEquals(31.2304, route.getDouble("end_lat"), 1e-9);
        assertEquals(121.4737, route.getDouble("end_lng"), 1e-9);
        // The backend keeps both navigation choices, in the order they were made.
        assertEquals("[\"高德外部导航\",\"高德内置导航\"]", AppHost.backend().findById("orders", "o-serve-1").get("navigations").toString());
        navi.finish();
        host.settle();
        info.findViewById(R.id.rl_m_order_info_call_phone).performClick();
        host.settle();
        // The call opens a tel: intent with the passenger's number.
        assertEquals("tel:17000001234", host.systemIntents.get(host.systemIntents.size() - 1).getDataString());
    }

    @Test
    public void cancelsAfterTheBackendsPrompt() throws Exception {
        Activity info = open("o-serve-1");
        info.findViewById(R.id.tv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_order_info_clean).performClick();
        host.settle();
        // The confirm prompt's title is the text the backend returned for this cancel.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("乘客已在等待，取消订单会影响您的服务分，确定取消吗？",
                ((TextView) prompt.findViewById(R.id.tv_dialog_ask_title)).getText().toString());
        prompt.findViewById(R.id.tv_dialog_ask_right).performClick();
        host.settle();
        // 1000 is the cancelled status, as in the cancel push test.
        assertEquals(1000, status("o-serve-1"));
        assertTrue(info.isFinishing());
    }

    @Test
    public void faceCheckFailureKeepsTheOrderWaiting() throws Exception {
        Activity info = open("o-serve-2");
        info.findViewById(R.id.iv_order_info_money_popup).performClick();
        // The price popup shows the order's fare note.
        assertEquals("一口价，高速费另付", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv)).getText().toString());
        step(info);
        // The step is refused: status stays 20 and the driver's faceFails count becomes 1.
        assertEquals(20, status("o-serve-2"));
        assertEquals(1, AppHost.backend().findById("accounts", "d1").getJSONObject("driver").getInt("faceFails"));
    }

    @Test
    public void detailScreenReloadedOnResumeShowsOneRoute() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        org.robolectric.android.controller.ActivityController<com.ly.domestic.driver.activity.OrderInfoTwoActivity> screen = Robolectric.buildActivity(
                com.ly.domestic.driver.activity.OrderInfoTwoActivity.class, new Intent().putExtra("orderId", "o-serve-1")).setup();
        host.settle();
        // Pausing and resuming reloads the screen; exactly one polyline means the reload did not
        // add a second route.
        screen.pause().resume();
        host.settle();
        assertEquals(1, ((com.amap.api.maps.MapView) screen.get().findViewById(R.id.order_info_map)).getMap().getPolylines().size());
    }
}
