package com.ly.domestic.driver.miaozou;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.AppHost;

/** J21 order hall: the dispatch pool lists the open orders that fit the driver; one is grabbed from its detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderHallTest {

    private final AppHost host = new AppHost();

    @Test
    public void hallOrderIsGrabbedFromItsDetail() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity main = host.start(MainActivity.class, new Intent());
        host.settle();
        System.out.println(AppHost.describe(host.current()));
        main.findViewById(R.id.ll_main_fragment_hall).performClick();
        Activity hall = host.settle();
        System.out.println(AppHost.describe(hall));
        AppHost.snapshot(hall, "order-hall");
        assertEquals(OrderHallActivity.class, hall.getClass());
        RecyclerView list = hall.findViewById(R.id.recyclerView);
        list.getChildAt(0).performClick();
        Activity detail = host.settle();
        System.out.println(AppHost.describe(detail));
        AppHost.snapshot(detail, "order-hall-detail");
        detail.findViewById(R.id.tv_order_info_up).performClick();
        detail = host.settle();
        System.out.println(AppHost.describe(detail));
        JSONObject order = AppHost.backend().findById("orders", "o-hall-2");
        assertEquals("d1", order.getString("accountId"));
        assertEquals(20, order.getInt("status"));
    }
}
