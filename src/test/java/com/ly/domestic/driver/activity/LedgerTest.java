/*
 * Drives the driver's income screens end to end through the in-process host. One test opens
 * today's money flow from the main screen and checks its totals. It then switches the shown day
 * and checks the income, award, other and net figures, and follows the first row of the wallet's
 * bill list to that order's bill. The other test counts the rows of the unsettled list, and of the
 * settled list after a popup filter is chosen. Each test logs the seed driver in first, and uses
 * what host.settle() returns after a click as the screen now shown.
 */
package com.ly.domestic.driver.activity;

import static com.ly.domestic.driver.activity.WalletTest.clickRow;
import static com.ly.domestic.driver.activity.WalletTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ly.domestic.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.AppHost;

/** Ledger: the money flow by day with the backend's totals, the bill list and its filters. */
@RunWith(RobolectricTestRunner.class)
public class LedgerTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    @Test
    public void moneyFlowByDayAndBillRowOpensTheOrderBill() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity main = host.start(MainActivity.class, new Intent());
        host.settle();
        main.findViewById(R.id.ll_fragment_wait_two_today).performClick();
        // The today tile on the main screen opens the money flow. settle() lets its request finish
        // and hands back that screen, whose first view must show 98.00 over two entries and two
        // orders.
        Activity flow = host.settle();
        assertEquals("¥98.00", text(flow, R.id.tv_money_stream_incomeAmount));
        assertEquals("共2笔/2单", text(flow, R.id.tv_money_stream_count));
        // The front control switches the day shown. The new figures add up as 38.50 + 20.00 +
        // (-5.00) = 53.50, the net amount asserted below, over three entries of one order.
        flow.findViewById(R.id.ll_money_stream_front).performClick();
        host.settle();
        assertEquals("¥38.50", text(flow, R.id.tv_money_stream_incomeAmount));
        assertEquals("¥20.00", text(flow, R.id.tv_money_stream_awardAmount));
        assertEquals("¥-5.00", text(flow, R.id.tv_money_stream_otherAmount));
        assertEquals("53.50", text(flow, R.id.tv_money_stream_amount));
        assertEquals("共3笔/1单", text(flow, R.id.tv_money_stream_count));

        // The wallet's title-right button opens the bill list. Its first row, clicked through
        // WalletTest's helper, must open the price bill screen with o-money-1 as the orderId
        // extra.
        Activity wallet = host.start(DriverInfoActivity.class, new Intent());
        wallet.findViewById(R.id.tv_title_right).performClick();
        Activity bills = host.settle();
        clickRow(bills, R.id.rv_account, 0);
        Activity bill = host.settle();
        assertEquals(OrderBillPriceActivity.class, bill.getClass());
        assertEquals("o-money-1", bill.getIntent().getStringExtra("orderId"));
    }

    /**
     * Counts the entries in the list adapter's data rather than the child views on screen, so rows
     * that are not laid out still count.
     */
    private static int rows(Activity bills) {
        return ((BaseQuickAdapter) ((RecyclerView) bills.findViewById(R.id.rv_account)).getAdapter()).getData().size();
    }

    @Test
    public void unsettledIncomeAndWithdrawalFilters() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity wallet = host.start(DriverInfoActivity.class, new Intent());
        // The no-money row opens the unsettled list, which must hold one +42.00 entry. That screen
        // is finished before the wallet is clicked again.
        wallet.findViewById(R.id.rl_driver_info_no_money).performClick();
        Activity unsettled = host.settle();
        assertEquals(1, rows(unsettled));
        assertEquals("+42.00", text(unsettled, R.id.tv_item_account_amount));
        unsettled.finish();

        wallet.findViewById(R.id.rl_top).performClick();
        Activity settled = host.settle();
        settled.findViewById(R.id.tv_account_select_type).performClick();
        // The type selector shows a popup window. The latest one is fetched from the application's
        // shadow and its fourth entry clicked, after which only the -50.00 withdrawal may remain.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_popup_account_four).performClick();
        host.settle();
        assertEquals(1, rows(settled));
        assertEquals("-50.00", text(settled, R.id.tv_item_account_amount));
    }
}
