/*
 * Checks the order detail screen against the backend behind AppHost. An order booked for the
 * on-duty driver shows a countdown on its detail, and accepting it hands it to d1. A hall order
 * that the backend gives to d2 after the screen has loaded is refused when accepted. Each tap is
 * followed by settle, and the Activity it returns is the one inspected next.
 */
package com.ly.domestic.driver.miaozou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.OrderStatusActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.AppHost;

/** Detail and accept: a pushed order's detail counts down and accept makes it the driver's; a taken order is refused. */
@RunWith(RobolectricTestRunner.class)
public class OrderInfoTest {

    /**
     * JUnit builds a new test instance for each method, so every test gets its own AppHost.
     */
    private final AppHost host = new AppHost();

    @Test
    public void pushedOrderDetailCountsDownAndAccepts() throws Exception {
        OrderWaitTest.onDuty(host, OrderServiceActivity.class);
        JSONObject order = OrderWaitTest.book(1, "虹桥火车站");
        RecyclerView list = host.settle().findViewById(R.id.recyclerView);
        list.getChildAt(0).performClick();
        Activity detail = host.settle();
        String shown = AppHost.describe(detail);
        // (?s) lets .* span line breaks, and the countdown may read anywhere from 60 down to 50
        // seconds.
        assertTrue(shown, shown.matches("(?s).*接单    (60|5\\d)秒.*") && shown.contains("上海市•人民广场"));
        detail.findViewById(R.id.tv_order_info_up).performClick();
        Activity status = host.settle();
        assertEquals(OrderStatusActivity.class, status.getClass());
        // Reads the JSONObject returned by book, so this passes only if that is the record the
        // backend updates on accept.
        assertEquals(20, order.getInt("status"));
        assertEquals("d1", order.getString("accountId"));
    }

    @Test
    public void orderTakenByAnotherDriverIsRefused() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity detail = host.start(OrderInfoActivity.class, new Intent().putExtra("orderId", "o-hall-1")
                .putExtra("statusId", 10).putExtra("where", 1));
        host.settle();
        // The backend hands the order to d2 after the detail has loaded, so the screen still
        // offers accept when the tap comes.
        AppHost.backend().findById("orders", "o-hall-1").put("accountId", "d2").put("status", 20);
        detail.findViewById(R.id.tv_order_info_up).performClick();
        host.settle();
        assertEquals("手慢了，订单已被其他司机抢走", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // The record still belongs to d2, so the refused accept changed nothing.
        assertEquals("d2", AppHost.backend().findById("orders", "o-hall-1").getString("accountId"));
    }
}
