/*
 * Checks the order history screen opened from the main screen's side entry. The first tab is
 * scrolled to its end so its next page loads. Then its o-his orders and those of the second tab
 * are compared in list order, and the first row must open a bill whose amount and distance/time
 * line come from the backend. The second test picks a time filter from the popup and expects only
 * three of the four finished orders. ids() keeps just the o-his prefix, so other orders in the
 * shared data don't change the expected lists.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.OrderListBeanTwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.AppHost;

/** Order history: finished and cancelled tabs from the backend, time filter, paging, row to bill. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {

    private final AppHost host = new AppHost();

    /** This job's orders (o-his-*) in the tab, in list order; the shared seed holds other areas' orders of d1 too. */
    private static List<String> ids(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.rv_order_history_fragment);
        List<String> ids = new ArrayList<>();
        for (Object row : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            String id = ((OrderListBeanTwo) row).getOrderId();
            // Rows with any other prefix are dropped, so the expected lists hold however many
            // other orders the driver has.
            if (id.startsWith("o-his-")) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** Scrolls the tab's list to its end, where the next page is asked for. */
    private void scrollToEnd(Fragment tab) throws Exception {
        RecyclerView list = tab.getView().findViewById(R.id.rv_order_history_fragment);
        // Scrolling to the last item is what asks for the next page. settle() then waits for it to
        // load, so the first tab holds all four o-his orders before anything is asserted or
        // filtered.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle();
    }

    private Activity openHistory() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity main = host.start(MainActivity.class, new Intent());
        host.settle();
        main.findViewById(R.id.ll_main_left_hist).performClick();
        Activity history = host.settle();
        assertEquals(OrderHistoryActivity.class, history.getClass());
        return history;
    }

    @Test
    public void historyListsFinishedAndCancelledOrdersAndOpensTheBill() throws Exception {
        Activity history = openHistory();
        // The manager's fragment list is used in tab order: index 0 is the finished tab and index
        // 1 the cancelled one.
        List<Fragment> tabs = ((FragmentActivity) history).getSupportFragmentManager().getFragments();
        scrollToEnd(tabs.get(0));
        assertEquals("[o-his-1, o-his-2, o-his-3, o-his-4]", ids(tabs.get(0)).toString());
        assertEquals("[o-his-5]", ids(tabs.get(1)).toString());
        RecyclerView list = tabs.get(0).getView().findViewById(R.id.rv_order_history_fragment);
        // After scrolling back to the top, the main looper is idled so position 0 has a laid-out
        // view holder. findViewHolderForAdapterPosition can return null for a position without
        // one.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity bill = host.settle();
        assertEquals(OrderHisBillNoPriceActivity.class, bill.getClass());
        assertEquals("o-his-1", bill.getIntent().getStringExtra("orderId"));
        assertEquals("36.50", ((TextView) bill.findViewById(R.id.tv_money_detail_amount)).getText().toString());
        assertEquals("总公里:18.2公里   时长:35分钟", ((TextView) bill.findViewById(R.id.tv_order_bill_no_kilo_minute)).getText().toString());
    }

    @Test
    public void timeFilterPagesThroughItsOwnOrders() throws Exception {
        Activity history = openHistory();
        Fragment finished = ((FragmentActivity) history).getSupportFragmentManager().getFragments().get(0);
        scrollToEnd(finished);
        finished.getView().findViewById(R.id.tv_fragment_select_time).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The second popup entry narrows the list by time. After the reload only o-his-1 to
        // o-his-3 may be left, with no rows kept from the earlier unfiltered pages.
        popup.getContentView().findViewById(R.id.ll_popup_two).performClick();
        host.settle();
        assertEquals("[o-his-1, o-his-2, o-his-3]", ids(finished).toString());
    }
}
