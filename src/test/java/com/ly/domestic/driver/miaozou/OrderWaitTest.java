/*
 * Tests how a booked order reaches the on-duty driver by push. It opens the waiting list and can
 * be grabbed there, and only the driver's car types come through. A closed list keeps the order
 * for the home's floating button. In the background the order is only stored, and it leaves the
 * list once it expires. The onDuty and book helpers are shared with the other order tests. onDuty
 * must run before book, so that the booking's push finds a registered device and an on-duty
 * driver.
 */
package com.ly.domestic.driver.miaozou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import backend.AppHost;
import backend.RenderThreadAnimators;
import cn.jpush.android.api.JPushInterface;

/**
 * Pushed orders: a booked order pushed to the on-duty driver lands in the waiting list and is grabbed.
 * The manifest may register several push handlers today, so a push can open the list more than once.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderWaitTest {

    private final AppHost host = new AppHost();

    /** The seed driver logged in, on duty, its device under its push alias, on a screen of the app. */
    static void onDuty(AppHost host, Class<? extends Activity> screen) throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        // Registers the device under an alias built from the seed driver's phone number; 1 is the
        // call's sequence number.
        JPushInterface.setAlias(RuntimeEnvironment.getApplication(), 1, "internal_driver_13800000001");
        host.start(screen, new Intent());
        host.settle();
        // After the screen's start: the home sends the duty state it has kept (none yet: off) on start.
        AppHost.backend().findById("accounts", "d1").getJSONObject("driver").put("workStatus", 1);
    }

    /** A passenger books an order in the driver's city, an hour ahead. */
    static JSONObject book(int carType, String destination) throws Exception {
        // The trip starts at 31.2304, 121.4737 under the label 人民广场 and is due 3600000 ms, one
        // hour, after now. The returned object is what the tests later read status and accountId
        // from.
        return AppHost.backend().book(new JSONObject().put("cityId", "310100").put("productId", 11).put("carTypeId", carType)
                .put("orderType", 0).put("price", "66.00").put("startLat", 31.2304).put("startLng", 121.4737).put("depAddress", "人民广场")
                .put("endLat", 31.1945).put("endLng", 121.3203).put("arrAddress", destination)
                .put("useTimeStamp", System.currentTimeMillis() + 3600000));
    }

    @Test
    public void pushedOrderIsGrabbedFromTheWaitingList() throws Exception {
        onDuty(host, OrderServiceActivity.class);
        JSONObject order = book(1, "虹桥火车站");
        Activity wait = host.settle();
        assertEquals(OrderWaitActivity.class, wait.getClass());
        RecyclerView list = wait.findViewById(R.id.recyclerView);
        // The tap goes to the grab button inside the first row, not to the row itself, which opens
        // the detail in OrderInfoTest.
        list.getChildAt(0).findViewById(R.id.ll_item_order_list_wait_q).performClick();
        host.settle();
        assertEquals("d1", order.getString("accountId"));
        assertEquals(20, order.getInt("status"));
    }

    @Test
    public void onlyOrdersOfTheDriversCarTypesArePushed() throws Exception {
        onDuty(host, OrderServiceActivity.class);
        // carTypeIds is a comma-separated string. With "2,1", a type-3 booking must not appear,
        // while a type-2 one does, under the label 舒适型.
        AppHost.backend().findById("accounts", "d1").getJSONObject("driver").put("carTypeIds", "2,1");
        book(3, "车型3");
        book(2, "车型2");
        String shown = AppHost.describe(host.settle());
        assertTrue(shown, shown.contains("车型2") && shown.contains("舒适型") && !shown.contains("车型3"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = RenderThreadAnimators.class)
    public void storedOrdersComeBackThroughTheFloatingButton() throws Exception {
        onDuty(host, MainActivity.class);
        book(1, "虹桥火车站");
        Activity wait = host.settle();
        // The list is closed through its button and then finished, which leaves the order stored
        // for the floating button on a fresh home.
        wait.findViewById(R.id.iv_m_order_wait_close).performClick();
        wait.finish();
        Activity home = host.start(MainActivity.class, new Intent());
        host.settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv).getVisibility());
        home.findViewById(R.id.iv).performClick();
        // Advances the clock 500 ms before taking the front screen.
        Activity again = host.runFor(500);
        assertEquals(OrderWaitActivity.class, again.getClass());
        assertTrue(AppHost.describe(again).contains("上海市•虹桥火车站"));
    }

    @Test
    public void orderPushedWhileInTheBackgroundIsStoredWithoutOpeningTheList() throws Exception {
        onDuty(host, OrderServiceActivity.class);
        // A one-entry process list with the app at IMPORTANCE_CACHED makes a foreground check
        // through ActivityManager see the app in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
        JSONObject order = book(1, "虹桥火车站");
        // The front screen is still the one onDuty started, so no list was opened.
        assertEquals(OrderServiceActivity.class, host.settle().getClass());
        // get(0) expects the pushed order to be the first row stored in the table.
        assertEquals(order.getString("id"), DomesticApplication.getInstance().getDaoSession()
                .getJPushOrderListBeanDao().loadAll().get(0).getOrderId());
    }

    @Test
    public void expiredOrderLeavesTheList() throws Exception {
        onDuty(host, OrderServiceActivity.class);
        book(1, "虹桥火车站");
        Activity wait = host.settle();
        assertEquals(OrderWaitActivity.class, wait.getClass());
        // 61000 ms is one second past the 60-second countdown the detail starts from.
        host.runFor(61000);
        // Either state passes, since the list may already be destroyed by the time it is checked.
        assertTrue(wait.isFinishing() || wait.isDestroyed());
    }
}
