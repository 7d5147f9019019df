/*
 * Checks the awaiting-service list. An order the backend marks as d1's with status 20 must appear
 * once the list is scrolled, and tapping it must open OrderInfoActivity. A refresh must leave the
 * row count unchanged. The static row helper turns an order id into its adapter position.
 */
package com.ly.domestic.driver.miaozou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.OrderListBeanTwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.AppHost;

/** Awaiting service: the driver's accepted orders are listed; a tap opens the order. */
@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest {

    private final AppHost host = new AppHost();

    @Test
    public void acceptedOrderIsListedAndOpens() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        // Status 20 with accountId d1 is the accepted state the accept tests end in, set here
        // directly in the backend.
        AppHost.backend().findById("orders", "o-hall-1").put("accountId", "d1").put("status", 20);
        Activity service = host.start(OrderServiceActivity.class, new Intent());
        host.settle();
        RecyclerView list = service.findViewById(R.id.rv_more_accept);
        // Scrolls to the last row so the later rows, this order's page among them, get bound.
        // findViewHolderForAdapterPosition below finds only rows that have been laid out.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle();
        assertTrue(AppHost.describe(service).contains("浦东国际机场T2"));
        list.findViewHolderForAdapterPosition(row(list, "o-hall-1")).itemView.performClick();
        Activity detail = host.settle();
        assertEquals(OrderInfoActivity.class, detail.getClass());
        assertTrue(AppHost.describe(detail).contains("前往乘客上车地点"));
    }

    @Test
    public void refreshAfterDriverCheckListsEachOrderOnce() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        AppHost.backend().findById("orders", "o-hall-1").put("accountId", "d1").put("status", 20);
        Activity service = host.start(OrderServiceActivity.class, new Intent());
        host.settle();
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) service.findViewById(R.id.rv_more_accept)).getAdapter();
        int shown = adapter.getData().size();
        // Counts the rows after the first load, because the refresh below must not add them a
        // second time.
        assertTrue(shown > 0);
        ((SwipeRefreshLayout.OnRefreshListener) service).onRefresh();
        // The same size after the refresh means the reload replaced the adapter data rather than
        // appending to it.
        host.settle();
        assertEquals(shown, adapter.getData().size());
    }

    /** The row of an order; the driver's other orders come before it (soonest first, this one the latest: on the next page). */
    public static int row(RecyclerView list, String orderId) {
        int row = 0;
        // Walks adapter positions from 0 until the order id matches, so the order must already be
        // in the adapter's data.
        while (!orderId.equals(((OrderListBeanTwo) ((BaseQuickAdapter) list.getAdapter()).getItem(row)).getOrderId())) {
            row++;
        }
        return row;
    }
}
