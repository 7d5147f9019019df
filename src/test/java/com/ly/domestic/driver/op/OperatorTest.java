/*
 * Tests the merchant's operator app from OPMainActivity: home figures, work status, logout, order
 * assignment and reassignment, driver review, withdrawal with invoice, alerts, driver search and
 * paged lists. Each test logs the merchant in through AppHost and taps through screens with
 * host.settle() after each step. It checks both what the screens show and the backend records
 * found by id. The row helpers lay a RecyclerView out at a fixed size so a row's view exists to
 * tap. find and position search the whole window because a ViewPager can hold several lists with
 * the same id.
 */
package com.ly.domestic.driver.op;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.MainActivity;
import com.ly.domestic.driver.activity.SplashActivity;
import com.ly.domestic.driver.miaozou.log.NewLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AppHost;

/** The operator side, from the merchant's OPMainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OperatorTest {

    private final AppHost host = new AppHost();

    /**
     * Looks up an account record in the backend's accounts collection by id; some tests put new
     * values on it to change a driver's status before or between loads.
     */
    private static JSONObject account(String id) throws Exception {
        return AppHost.backend().findById("accounts", id);
    }

    /**
     * Logs the merchant in, starts OPMainActivity and returns the screen in front after settling.
     */
    private Activity home() throws Exception {
        AppHost.loginMerchant("13900000001");
        host.start(OPMainActivity.class, new Intent());
        return host.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps the laid-out row at that position and returns the screen the tap brings forward.
     */
    private Activity clickRow(Activity activity, int list, int position) throws Exception {
        row(activity, list, position).performClick();
        return host.settle();
    }

    /** The row at that position, scrolled to and laid out, of the list with that id (a pager may hold several) that has it. */
    private static View row(Activity activity, int list, int position) {
        // Searches the whole window for a list with that id and then lays it out. find gives null
        // when no such list has more than position items, so position must be below some list's
        // item count.
        return row(find(activity.getWindow().getDecorView(), list, position), position);
    }

    /** The row at that position of that list, scrolled to and laid out. */
    private static View row(RecyclerView rows, int position) {
        // Scrolling alone only requests the position. The exact 1080 by 1920 measure and the
        // layout make the RecyclerView bind the row now, so findViewHolderForAdapterPosition can
        // return its holder.
        rows.scrollToPosition(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list with that id (a pager may hold several) that has the row. */
    private static RecyclerView find(View view, int id, int position) {
        // The search is depth-first, and the first view with the id whose adapter holds more than
        // position items wins, so an empty or short pager page is passed over. A view with the id
        // that is not a RecyclerView would fail the cast.
        if (view.getId() == id && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > position) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((android.view.ViewGroup) view).getChildAt(i), id, position);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Where the order with that id is in a list with that id (a pager may hold several), or -1. */
    private static int position(View view, int list, String orderId) {
        // Each data row is serialized with Gson and searched for "id":"<orderId>" with both
        // quotes, so o-op-2 matches only a row whose id is exactly o-op-2 and not o-op-20.
        if (view.getId() == list && ((RecyclerView) view).getAdapter() != null) {
            java.util.List<?> rows = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((RecyclerView) view).getAdapter()).getData();
            for (int i = 0; i < rows.size(); i++) {
                if (new com.google.gson.Gson().toJson(rows.get(i)).contains("\"id\":\"" + orderId + "\"")) {
                    return i;
                }
            }
        }
        // Children are searched in order, and the first list holding the order answers; -1 means
        // no list with that id has it.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            int found = position(((android.view.ViewGroup) view).getChildAt(i), list, orderId);
            if (found >= 0) {
                return found;
            }
        }
        return -1;
    }

    @Test
    public void homeShowsFiguresSwitchesWorkAndLogsOut() throws Exception {
        // The location manager reports GPS enabled for the whole test, starting before the home
        // screen.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService("location"))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The token is kept so the end of the test can check that the backend no longer holds the
        // session after logout.
        String token = AppHost.loginMerchant("13900000001");
        Activity home = host.start(OPMainActivity.class, new Intent());
        host.settle();
        assertEquals("5", text(home, R.id.tv_op_main_fragment_toBeAssigned));
        assertEquals("108.00", text(home, R.id.tv_op_main_fragment_balanceAmount));
        assertEquals("3", text(home, R.id.tv_op_main_fragment_todayFinishs));
        assertEquals("1", text(home, R.id.tv_op_fragment_driver_info_regNum));
        // The work toggle is tapped twice with a settle after each; afterwards the label reads
        // 关闭接单 and the company's workStatus in the backend is 1.
        home.findViewById(R.id.tv_title_main_open).performClick();
        host.settle();
        home.findViewById(R.id.tv_title_main_open).performClick();
        host.settle();
        assertEquals("关闭接单", text(home, R.id.tv_title_main_open));
        assertEquals(1, account("m1").getJSONObject("company").getInt("workStatus"));
        ((ViewPager) home.findViewById(R.id.orderlist_viewpager)).setCurrentItem(2);
        // The pager is set to page index 2 first, the page holding the settings row.
        home.findViewById(R.id.rl_fragment_driver_set).performClick();
        Activity settings = host.settle();
        settings.findViewById(R.id.tv_set_esc).performClick();
        assertEquals(NewLoginActivity.class, host.settle().getClass());
        // The logout tap ends on the login screen, and the backend no longer treats the token as a
        // session.
        assertFalse(AppHost.backend().isSession(token));
    }

    @Test
    public void openOrderIsAssignedToACompanyDriverWhoIsPushed() throws Exception {
        Activity home = home();
        home.findViewById(R.id.ll_op_mian_fragment_no_driver).performClick();
        Activity tabs = host.settle();
        // The order's row is found by its id, so the test does not depend on where o-op-2 sits in
        // the list.
        Activity info = clickRow(tabs, R.id.rv, position(tabs.getWindow().getDecorView(), R.id.rv, "o-op-2"));
        assertEquals("o-op-2", info.getIntent().getStringExtra("orderId"));
        info.findViewById(R.id.tv_order_info_up).performClick();
        // The order screen's button opens the driver list; its first row is picked and then
        // confirmed.
        Activity drivers = clickRow(host.settle(), R.id.recyclerView_driver, 0);
        drivers.findViewById(R.id.tv_op_driver_list_up).performClick();
        // Confirming the driver returns to the same order screen instance.
        assertEquals(info, host.settle());
        JSONObject order = AppHost.backend().findById("orders", "o-op-2");
        assertEquals("d1", order.getString("accountId"));
        // After assignment the order carries driver d1 and status 20. The backend log also records
        // a push to that driver with no device.
        assertEquals(20, order.getInt("status"));
        assertTrue(AppHost.backend().log.contains("push to internal_driver_13800000001: no device"));
    }

    @Test
    public void driverListRefreshShowsADriverApprovedAfterAnEmptyFirstLoad() throws Exception {
        // d1's status is 20 for the first load, so 张师傅 is left out. Once it is set to 1000, the
        // refresh shows the driver.
        account("d1").getJSONObject("driver").put("status", 20);
        AppHost.loginMerchant("13900000001");
        OP_DriverListActivity drivers = host.start(OP_DriverListActivity.class, new Intent().putExtra("orderId", "o-op-2").putExtra("type", 1));
        host.settle();
        assertFalse(AppHost.describe(drivers).contains("张师傅"));
        account("d1").getJSONObject("driver").put("status", 1000);
        // onRefresh is called directly on the activity, as a pull-to-refresh would; settle lets
        // its load finish.
        drivers.onRefresh();
        host.settle();
        assertTrue(AppHost.describe(drivers).contains("张师傅"));
    }

    @Test
    public void approvedDriverStartsOnTheDriverHome() throws Exception {
        Activity home = home();
        home.findViewById(R.id.ll_op_fragment_driver_info_regNum).performClick();
        // The register count opens the review list; its first row is 李师傅's record, d2.
        Activity review = clickRow(host.settle(), R.id.rv_register_driver, 0);
        assertEquals("李师傅", text(review, R.id.tv_reg_driver_info_name));
        review.findViewById(R.id.tv_reg_driver_info_yes).performClick();
        // Approving asks for confirmation; the dialog's right button confirms, and d2's status
        // becomes 1000.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ask_right).performClick();
        host.settle();
        assertEquals(1000, account("d2").getJSONObject("driver").getInt("status"));
        AppHost.loginDriver("13800000002", "driver456");
        // The guide and permission-dialog preferences and the first advert's on flag are set
        // before the splash starts. With them set, 1500 on the host clock is expected to bring the
        // approved driver to MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putInt("guide", 114)
                .putBoolean("permissionDialog", true).commit();
        AppHost.backend().state.getJSONArray("adverts").getJSONObject(0).put("on", false);
        host.start(SplashActivity.class, new Intent());
        assertEquals(MainActivity.class, host.runFor(1500).getClass());
    }

    @Test
    public void rejectionNeedsAReasonAndKeepsIt() throws Exception {
        AppHost.loginMerchant("13900000001");
        // Opens the review of d2 directly, with type 0.
        Activity review = host.start(OP_RegisterDriverActivity.class, new Intent().putExtra("id", "d2").putExtra("type", 0));
        host.settle();
        review.findViewById(R.id.tv_reg_driver_info_no).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with an empty reason keeps the dialog open and shows a toast asking for one;
        // the second confirm, after a reason is typed, rejects the driver.
        dialog.findViewById(R.id.tv_dialog_ask_right).performClick();
        assertEquals("请填写审核不通过的原因", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_dialog_content)).setText("驾驶证照片不清晰");
        dialog.findViewById(R.id.tv_dialog_ask_right).performClick();
        host.settle();
        JSONObject driver = account("d2").getJSONObject("driver");
        // Rejection leaves status 10000 and stores the typed reason in validMessage.
        assertEquals(10000, driver.getInt("status"));
        assertEquals("驾驶证照片不清晰", driver.getString("validMessage"));
    }

    @Test
    public void withdrawalIsMadeAndListed() throws Exception {
        Activity home = home();
        home.findViewById(R.id.ll_op_main_fragment_out).performClick();
        Activity present = host.settle();
        // The 108.00 balance shown on the home is withdrawn. The toast then reports success, the
        // balance reads 0.00 and the withdraw button is hidden.
        present.findViewById(R.id.tv_op_present_up).performClick();
        host.settle();
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", text(present, R.id.tv_op_present_balanceAmount));
        assertEquals(View.GONE, present.findViewById(R.id.tv_op_present_up).getVisibility());
        present.findViewById(R.id.tv_title_right).performClick();
        // The title's right button lists the withdrawals; the first record's bill shows the 108.00
        // total.
        Activity bill = clickRow(host.settle(), R.id.rv_present_record, 0);
        assertEquals("108.00", text(bill, R.id.total));
        // Camera and storage permissions are granted before the invoice photo slot is tapped and
        // the album option is chosen from the photo dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bill.findViewById(R.id.iv1).performClick();
        host.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_phone).performClick();
        host.settle();
        java.io.File photo = new java.io.File(bill.getCacheDir(), "invoice.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's result goes to the last intent the host recorded as sent to the system. It
        // carries the PNG's path in a select_result string list.
        shadowOf(bill).receiveResult(host.systemIntents.get(host.systemIntents.size() - 1), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new java.util.ArrayList<>(java.util.Arrays.asList(photo.getPath()))));
        host.settle();
        ((EditText) bill.findViewById(R.id.express_company)).setText("顺丰");
        ((EditText) bill.findViewById(R.id.express_number)).setText("SF1001");
        bill.findViewById(R.id.commit).performClick();
        host.settle();
        // After commit, the first withdrawal record has status 15 and one invoice, and the bill
        // screen is finishing.
        JSONObject sent = AppHost.backend().state.getJSONArray("withdrawals").getJSONObject(0);
        assertEquals(15, sent.getInt("status"));
        assertEquals(1, sent.getJSONArray("invoiceList").length());
        assertTrue(bill.isFinishing());
    }

    @Test
    public void driverWithAnOrderIsReassignedAndRecorded() throws Exception {
        // o-op-2 is given to d1 with status 20, and d2 is made an approved driver, so there is
        // another driver to move the order to.
        AppHost.backend().findById("orders", "o-op-2").put("accountId", "d1").put("status", 20);
        account("d2").getJSONObject("driver").put("status", 1000);
        Activity home = home();
        home.findViewById(R.id.ll_op_mian_fragment_no_driver).performClick();
        Activity tabs = host.settle();
        // The change button inside o-op-2's row opens the driver list; the enter button on that
        // list's first row reassigns the order.
        row(tabs, R.id.rv, position(tabs.getWindow().getDecorView(), R.id.rv, "o-op-2")).findViewById(R.id.change_btn).performClick();
        Activity drivers = host.settle();
        row(drivers, R.id.recyclerView_driver, 0).findViewById(R.id.enter_btn).performClick();
        host.settle();
        assertEquals("改派成功", ShadowToast.getTextOfLatestToast());
        // The order now carries d2 and the push log names d2's phone. The order record list shows
        // 张师傅, the driver the order was taken from.
        assertEquals("d2", AppHost.backend().findById("orders", "o-op-2").getString("accountId"));
        assertTrue(AppHost.backend().log.contains("push to internal_driver_13800000002: no device"));
        Activity records = host.start(OP_OrderRecordActivity.class, new Intent());
        host.settle();
        assertTrue(AppHost.describe(records).contains("张师傅"));
    }

    @Test
    public void alertTabRefreshesFromItsTimerOnTheMainThread() throws Exception {
        // One order is flagged with warn before the tabs open, so the alert tab's title counts 1.
        // Flagging a second order and running the timer makes it 2.
        AppHost.backend().findById("orders", "o-op-1").put("warn", true);
        AppHost.loginMerchant("13900000001");
        Activity tabs = host.start(OP_OrderChangeDriverActivity.class, new Intent());
        host.settle();
        assertTrue(AppHost.describe(tabs).contains("异常提醒(1)"));
        AppHost.backend().findById("orders", "o-op-2").put("warn", true);
        // Between these checks, only the alert tab's timer task, run here by runAlertTimer,
        // reloads the count.
        runAlertTimer(tabs);
        assertTrue(AppHost.describe(tabs).contains("异常提醒(2)"));
    }

    @Test
    public void alertRowOfAnOrderCancelledMeanwhileReadsCancelled() throws Exception {
        // o-op-1 is flagged at status 200, which the first alert row shows as 服务中. After the
        // status is set to 1000 and the timer runs again, the same row reads 已取消.
        JSONObject order = AppHost.backend().findById("orders", "o-op-1").put("warn", true).put("status", 200);
        AppHost.loginMerchant("13900000001");
        Activity tabs = host.start(OP_OrderChangeDriverActivity.class, new Intent());
        host.settle();
        // The alert tab's rv list is kept and read again after each timer run.
        RecyclerView rows = (RecyclerView) runAlertTimer(tabs).getView().findViewById(R.id.rv);
        assertEquals("服务中", firstRowStatus(rows));
        order.put("status", 1000);
        runAlertTimer(tabs);
        assertEquals("已取消", firstRowStatus(rows));
    }

    /** Runs the alert tab's refresh timer once and waits for the list; returns that tab. */
    private android.support.v4.app.Fragment runAlertTimer(Activity tabs) throws Exception {
        // Looks among the activity's fragments for the OpOrderChangeDriverFragment whose showType
        // argument is 2, the alert tab.
        for (android.support.v4.app.Fragment page : ((android.support.v4.app.FragmentActivity) tabs).getSupportFragmentManager().getFragments()) {
            if (page instanceof app.driver.fragment2.OpOrderChangeDriverFragment && page.getArguments().getInt("showType") == 2) {
                // The private refreshTask Runnable is taken by reflection and run once on a fresh
                // thread, as a timer would run it. join waits for it, and settle then runs the
                // work it handed to the main thread.
                java.lang.reflect.Field task = page.getClass().getDeclaredField("refreshTask");
                task.setAccessible(true);
                Thread timer = new Thread((Runnable) task.get(page));
                timer.start();
                timer.join();
                host.settle();
                return page;
            }
        }
        // Returns null when no alert tab is attached; callers then fail on the returned value.
        return null;
    }

    /**
     * Lays out the first row of that list and reads its service status label.
     */
    private static String firstRowStatus(RecyclerView rows) {
        return ((TextView) row(rows, 0).findViewById(R.id.service_status)).getText().toString();
    }

    @Test
    public void driverIsFoundByPlateAndTheirOrdersShown() throws Exception {
        Activity home = home();
        ((ViewPager) home.findViewById(R.id.orderlist_viewpager)).setCurrentItem(1);
        // The pager is set to page index 1, the page holding the driver query row.
        home.findViewById(R.id.rl_op_fragment_driver_query).performClick();
        Activity query = host.settle();
        query.findViewById(R.id.tv_op_driver_query_search).performClick();
        // Searching with an empty box shows a toast asking for a phone or name.
        assertEquals("请输入手机号或姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) query.findViewById(R.id.et_op_driver_query_content)).setText("沪A123");
        // A plate number also finds 张师傅; the first result row opens the driver's orders, titled
        // with name and phone.
        query.findViewById(R.id.tv_op_driver_query_search).performClick();
        Activity orders = clickRow(host.settle(), R.id.recyclerView_driver_query, 0);
        assertEquals("张师傅(13800000001)", text(orders, R.id.tv_title_content));
        // The history list is searched for o-op-3, and the order id label of that row is checked.
        View row = row(orders, R.id.rv_order_history_fragment, position(orders.getWindow().getDecorView(), R.id.rv_order_history_fragment, "o-op-3"));
        assertEquals("o-op-3", ((TextView) row.findViewById(R.id.tv_op_driver_order_list_orderId)).getText().toString());
    }

    @Test
    public void callAlertMessageOpensTheOrderToChangeItsDriver() throws Exception {
        home();
        // A call-alert notification with code 2400 and a summary naming o-op-2 is delivered
        // through PushDelivery. The message list's first row opens OP_OrderInfoActivity for that
        // order with the tag change_driver.
        cn.jpush.android.api.PushDelivery.deliverNotification(RuntimeEnvironment.getApplication(), "外呼异常", "请确认服务司机",
                new JSONObject().put("code", 2400).put("messageTitle", "您有接送订单外呼异常，请马上确认服务司机")
                        .put("messageSummary", "外呼异常订单：o-op-2").put("messageTypeDesc", "订单提醒").toString());
        Activity info = clickRow(host.settle(), R.id.recyclerView_message, 0);
        assertEquals(OP_OrderInfoActivity.class, info.getClass());
        assertEquals("o-op-2", info.getIntent().getStringExtra("orderId"));
        assertEquals("change_driver", info.getIntent().getStringExtra("tag"));
    }

    /** Scrolls the list with that id to its load-more row and waits for the next page. */
    private Activity loadMore(Activity activity, int list) throws Exception {
        // The last adapter position is the load-more row. Laying it out makes the adapter ask for
        // the next page, and settle waits for that load.
        row(activity, list, find(activity.getWindow().getDecorView(), list, 0).getAdapter().getItemCount() - 1);
        return host.settle();
    }

    private static int rowCount(Activity activity, int list) {
        // Counts data rows only, leaving out the load-more row, in the first list with that id
        // that has any items.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) find(activity.getWindow().getDecorView(), list, 0).getAdapter()).getData().size();
    }

    @Test
    public void reviewListReturnedToAfterPagingGoesOnWithTheSecondPage() throws Exception {
        // 25 copies of d2 with ids p0 to p24 are added, so the review list has enough rows to page
        // beyond two pages.
        for (int i = 0; i < 25; i++) {
            AppHost.backend().state.getJSONArray("accounts").put(new JSONObject(account("d2").toString()).put("id", "p" + i));
        }
        AppHost.loginMerchant("13900000001");
        Activity list = host.start(OP_RegisterDriverListActivity.class, new Intent().putExtra("type", 0));
        host.settle();
        loadMore(list, R.id.rv_register_driver);
        loadMore(list, R.id.rv_register_driver);
        // After two pages are loaded, the first row is opened and closed, which reloads the list
        // from page one. The checks of 10 and then 20 rows show that the next load-more fetches
        // page two, not a page after the earlier ones.
        clickRow(list, R.id.rv_register_driver, 0).finish();
        host.settle();
        assertEquals(10, rowCount(list, R.id.rv_register_driver));
        loadMore(list, R.id.rv_register_driver);
        assertEquals(20, rowCount(list, R.id.rv_register_driver));
    }

    @Test
    public void exportListRefreshedAfterPagingGoesOnWithTheSecondPage() throws Exception {
        // 25 copies of o-serve-3 are added, each finished today at 09:30:00 by the device's date,
        // so the export list can page beyond two pages.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        for (int i = 0; i < 25; i++) {
            AppHost.backend().state.getJSONArray("orders").put(new JSONObject(AppHost.backend().findById("orders", "o-serve-3").toString())
                    .put("id", "o-out-" + i).put("finishTime", today + " 09:30:00"));
        }
        AppHost.loginMerchant("13900000001");
        Activity list = host.start(OPOrderOutActivity.class, new Intent());
        host.settle();
        loadMore(list, R.id.recyclerView_order_out);
        loadMore(list, R.id.recyclerView_order_out);
        // The export button reloads the list, which must come back to 10 rows and then page on to
        // 20, the same paging rule as the review list.
        list.findViewById(R.id.tv_op_order_out_up).performClick();
        host.settle();
        assertEquals(10, rowCount(list, R.id.recyclerView_order_out));
        loadMore(list, R.id.recyclerView_order_out);
        assertEquals(20, rowCount(list, R.id.recyclerView_order_out));
    }
}
