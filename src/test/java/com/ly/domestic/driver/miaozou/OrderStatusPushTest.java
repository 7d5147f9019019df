/*
 * Sends status changes from the backend to an on-duty driver and checks the pop-up screen each one
 * opens. A cancel opens SystemOrderCleanActivity and leaves the order at 1000. An auto-assigned
 * booking opens SystemOrderOkActivity with the order already accepted. A destination change opens
 * ChangeAddrDialogActivity, whose confirm shows the new address on the detail. Each test starts
 * with onDuty from OrderWaitTest.
 */
package com.ly.domestic.driver.miaozou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ly.domestic.driver.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.AppHost;
import backend.OrderRoutes;

/** Status pop-ups: a cancel push closes an accepted order; an auto-assigned booking pops up its order. */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusPushTest {

    private final AppHost host = new AppHost();

    @Test
    public void cancelPushClosesTheAcceptedOrder() throws Exception {
        OrderWaitTest.onDuty(host, OrderServiceActivity.class);
        // The order is made d1's directly in the backend, without going through the accept
        // screens.
        JSONObject order = AppHost.backend().findById("orders", "o-hall-1").put("accountId", "d1").put("status", 20);
        OrderRoutes.cancel(AppHost.backend(), "o-hall-1");
        // No tap is needed here: the cancel push alone brings the pop-up to the front.
        Activity clean = host.settle();
        assertEquals(SystemOrderCleanActivity.class, clean.getClass());
        clean.findViewById(R.id.tv_order_status_up).performClick();
        assertTrue(clean.isFinishing());
        assertEquals(1000, order.getInt("status"));
    }

    @Test
    public void autoAssignedBookingOpensTheOrder() throws Exception {
        OrderWaitTest.onDuty(host, OrderServiceActivity.class);
        // autoAssign is stored as the string "1". With it set, the booking below becomes d1's
        // without any grab.
        AppHost.backend().findById("accounts", "d1").getJSONObject("driver").put("autoAssign", "1");
        JSONObject order = OrderWaitTest.book(1, "浦东国际机场T2");
        Activity ok = host.settle();
        assertEquals(SystemOrderOkActivity.class, ok.getClass());
        assertEquals(20, order.getInt("status"));
        ok.findViewById(R.id.iv_system_order_ok_go).performClick();
        Activity detail = host.settle();
        assertEquals(OrderInfoActivity.class, detail.getClass());
    }

    @Test
    public void destinationChangeIsConfirmedAndShown() throws Exception {
        OrderWaitTest.onDuty(host, OrderServiceActivity.class);
        AppHost.backend().findById("orders", "o-hall-1").put("accountId", "d1").put("status", 20);
        // The new point is the same end point that book uses; only the label changes.
        OrderRoutes.changeDestination(AppHost.backend(), "o-hall-1", 31.1945, 121.3203, "虹桥火车站");
        Activity dialog = host.settle();
        assertEquals(ChangeAddrDialogActivity.class, dialog.getClass());
        dialog.findViewById(R.id.change_addr_enter).performClick();
        Activity detail = host.settle();
        assertEquals(OrderInfoActivity.class, detail.getClass());
        // The detail shows the city and the new label joined by a dot.
        assertTrue(AppHost.describe(detail).contains("上海市•虹桥火车站"));
    }
}
