package com.ly.domestic.driver.miaozou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ly.domestic.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.AppHost;

/** J26 awaiting service: the driver's accepted orders are listed; a tap opens the order. */
@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest {

    private final AppHost host = new AppHost();

    @Test
    public void acceptedOrderIsListedAndOpens() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        AppHost.backend().findById("orders", "o-hall-1").put("accountId", "d1").put("status", 20);
        Activity service = host.start(OrderServiceActivity.class, new Intent());
        host.settle();
        assertTrue(AppHost.describe(service).contains("浦东国际机场T2"));
        RecyclerView list = service.findViewById(R.id.rv_more_accept);
        list.getChildAt(0).performClick();
        Activity detail = host.settle();
        assertEquals(OrderInfoActivity.class, detail.getClass());
        assertTrue(AppHost.describe(detail).contains("前往乘客上车地点"));
    }
}
