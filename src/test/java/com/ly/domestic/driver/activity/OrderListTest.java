/*
 * Walks one accepted order through the older screens. The driver goes on duty from the order list,
 * which moves the backend's workStatus from 0 to 1, then opens o-his-6 from the second tab and
 * calls the passenger. The order is stepped through four service stages, each confirmed in a
 * dialog. Finally a 1.00 parking amount is added on the bill and the bill is submitted. The final
 * screen's total must equal the fare plus that 1.00 and match the amount the backend stored, and
 * the order's status must be 400.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.OrderListBeanTwo;
import com.ly.domestic.driver.miaozou.ReportTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.AppHost;

/** The older order screens, started by the host: tabs from the backend, serving an order to its bill. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    private final AppHost host = new AppHost();

    @Test
    public void acceptedOrderIsServedThroughTheOlderScreensToItsBill() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        // GPS is marked enabled on the shadow location manager before the list screen starts and
        // the driver goes on duty.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity list = host.start(OrderListActivity.class, new Intent());
        host.settle();
        // The assertions after the open-order click read this same object, so they see the change
        // the backend made to it.
        JSONObject driver = AppHost.backend().findById("accounts", "d1").getJSONObject("driver");
        assertEquals(0, driver.getInt("workStatus"));
        list.findViewById(R.id.tv_title_main_open).performClick();
        host.settle();
        assertEquals(1, driver.getInt("workStatus"));
        assertEquals("关闭接单", ((TextView) list.findViewById(R.id.tv_title_main_open)).getText().toString());
        Fragment accepted = ((FragmentActivity) list).getSupportFragmentManager().getFragments().get(1);
        RecyclerView orders = accepted.getView().findViewById(R.id.rv_more_accept);
        // The tab lists every order of the driver in service (other areas' too): open this job's own.
        List<?> rows = ((BaseQuickAdapter<?, ?>) orders.getAdapter()).getData();
        // Starts at index 2 and walks forward until the row's id is o-his-6. If that order is
        // absent, get() throws once the index passes the last row.
        int row = 2;
        while (!"o-his-6".equals(((OrderListBeanTwo) rows.get(row)).getOrderId())) {
            row++;
        }
        // The row is scrolled into view and the main looper idled, so ReportTest.row can reach its
        // laid-out view.
        orders.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        ReportTest.row(orders, row).performClick();
        Activity info = host.settle();
        assertEquals(OrderInfoActivity.class, info.getClass());
        assertEquals("尾号5678", ((TextView) info.findViewById(R.id.tv_order_info_chengke_phone)).getText().toString());
        info.findViewById(R.id.ll_order_info_cellphone).performClick();
        host.settle();
        // The phone row starts a dial intent. The host records the system intents sent out, and
        // the last one must carry the passenger's full number, while the screen above showed only
        // its tail.
        assertEquals("tel:13912345678", host.systemIntents.get(host.systemIntents.size() - 1).getDataString());
        // Each pass checks the main button's label for the current stage, clicks it and confirms
        // with the dialog's right button. After the fourth stage the app moves on to the bill
        // screen.
        for (String step : new String[]{"出发接乘客", "我已到达", "开始服务", "结束服务"}) {
            TextView up = info.findViewById(R.id.tv_order_info_up);
            assertEquals(step, up.getText().toString());
            up.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ask_right).performClick();
            host.settle();
        }
        Activity bill = host.settle();
        assertEquals(OrderBillActivity.class, bill.getClass());
        // One click on the add button of the second fee row gives the 1.00 parking amount checked
        // on the paid screen.
        bill.findViewById(R.id.iv_order_bill_2_add).performClick();
        bill.findViewById(R.id.tv_order_bill_up).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ask_right).performClick();
        Activity paid = host.settle();
        assertEquals(OrderHistoryInfoActivity.class, paid.getClass());
        JSONObject order = AppHost.backend().findById("orders", "o-his-6");
        assertEquals(400, order.getInt("status"));
        String amount = ((TextView) paid.findViewById(R.id.tv_money_detail_amount)).getText().toString();
        String fare = ((TextView) paid.findViewById(R.id.tv_money_detail_carAmount)).getText().toString();
        assertEquals("1.00", ((TextView) paid.findViewById(R.id.tv_money_detail_parkingAmount)).getText().toString());
        // Compared within 0.001: for example, a fare of 35.00 must give a shown total of 36.00.
        assertEquals(Double.parseDouble(fare) + 1, Double.parseDouble(amount), 0.001);
        // The shown text must equal the backend's stored amount string exactly, formatting
        // included.
        assertEquals(order.getJSONObject("bill").getString("amount"), amount);
    }
}
