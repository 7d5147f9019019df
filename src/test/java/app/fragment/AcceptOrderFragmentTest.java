/*
 * Drives the home screen as driver d1 through the awaiting-service tab to a finished order's bill.
 * The backend's order record is edited first so it belongs to d1 with status 300. The test then
 * taps the tab by its label and checks that the pager moved to page 1. Finally it clicks that
 * order's row and checks that the bill screen opened for the same orderId.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.MainActivity;
import com.ly.domestic.driver.activity.OrderBillPriceActivity;
import com.ly.domestic.driver.miaozou.OrderServiceTest;
import com.ly.domestic.driver.miaozou.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.AppHost;

/** Awaiting service on the home's second page (its tab): a finished order opens its bill. */
@RunWith(RobolectricTestRunner.class)
public class AcceptOrderFragmentTest {

    private final AppHost host = new AppHost();

    @Test
    public void finishedOrderOpensItsBill() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        // The order is made d1's, with status 300, before the home starts, so the list loads it.
        AppHost.backend().findById("orders", "o-hall-1").put("accountId", "d1").put("status", 300);
        MainActivity home = host.start(MainActivity.class, new Intent());
        host.settle();
        Taps.tap(home, "待服务订单");
        host.settle();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_main)).getCurrentItem());
        RecyclerView list = home.findViewById(R.id.rv_more_accept);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is scrolled to its last item and settled before the row is looked up.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle();
        list.findViewHolderForAdapterPosition(OrderServiceTest.row(list, "o-hall-1")).itemView.performClick();
        Activity bill = host.settle();
        assertEquals(OrderBillPriceActivity.class, bill.getClass());
        assertEquals("o-hall-1", bill.getIntent().getStringExtra("orderId"));
    }
}
