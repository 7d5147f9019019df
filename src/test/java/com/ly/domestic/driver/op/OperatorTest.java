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

/** The operator side (J43-J46), from the merchant's OPMainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OperatorTest {

    private final AppHost host = new AppHost();

    private static JSONObject account(String id) throws Exception {
        return AppHost.backend().findById("accounts", id);
    }

    private Activity home() throws Exception {
        AppHost.loginMerchant("13900000001");
        host.start(OPMainActivity.class, new Intent());
        return host.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Activity clickRow(Activity activity, int list, int position) throws Exception {
        RecyclerView rows = find(activity.getWindow().getDecorView(), list, position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return host.settle();
    }

    /** The list with that id (a pager may hold several) that has the row. */
    private static RecyclerView find(View view, int id, int position) {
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

    @Test
    public void homeShowsFiguresSwitchesWorkAndLogsOut() throws Exception {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService("location"))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        String token = AppHost.loginMerchant("13900000001");
        Activity home = host.start(OPMainActivity.class, new Intent());
        host.settle();
        assertEquals("2", text(home, R.id.tv_op_main_fragment_toBeAssigned));
        assertEquals("108.00", text(home, R.id.tv_op_main_fragment_balanceAmount));
        assertEquals("1", text(home, R.id.tv_op_fragment_driver_info_regNum));
        home.findViewById(R.id.tv_title_main_open).performClick();
        host.settle();
        home.findViewById(R.id.tv_title_main_open).performClick();
        host.settle();
        assertEquals("关闭接单", text(home, R.id.tv_title_main_open));
        assertEquals(1, account("m1").getJSONObject("company").getInt("workStatus"));
        ((ViewPager) home.findViewById(R.id.orderlist_viewpager)).setCurrentItem(2);
        home.findViewById(R.id.rl_fragment_driver_set).performClick();
        Activity settings = host.settle();
        settings.findViewById(R.id.tv_set_esc).performClick();
        assertEquals(NewLoginActivity.class, host.settle().getClass());
        assertFalse(AppHost.backend().isSession(token));
    }

    @Test
    public void openOrderIsAssignedToACompanyDriverWhoIsPushed() throws Exception {
        Activity home = home();
        home.findViewById(R.id.ll_op_mian_fragment_no_driver).performClick();
        Activity info = clickRow(host.settle(), R.id.rv, 1);
        assertEquals("o-op-2", info.getIntent().getStringExtra("orderId"));
        info.findViewById(R.id.tv_order_info_up).performClick();
        Activity drivers = clickRow(host.settle(), R.id.recyclerView_driver, 0);
        drivers.findViewById(R.id.tv_op_driver_list_up).performClick();
        assertEquals(info, host.settle());
        JSONObject order = AppHost.backend().findById("orders", "o-op-2");
        assertEquals("d1", order.getString("accountId"));
        assertEquals(20, order.getInt("status"));
        assertTrue(AppHost.backend().log.contains("push to internal_driver_13800000001: no device"));
    }

    @Test
    public void approvedDriverStartsOnTheDriverHome() throws Exception {
        Activity home = home();
        home.findViewById(R.id.ll_op_fragment_driver_info_regNum).performClick();
        Activity review = clickRow(host.settle(), R.id.rv_register_driver, 0);
        assertEquals("李师傅", text(review, R.id.tv_reg_driver_info_name));
        review.findViewById(R.id.tv_reg_driver_info_yes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ask_right).performClick();
        host.settle();
        assertEquals(1000, account("d2").getJSONObject("driver").getInt("status"));
        AppHost.loginDriver("13800000002", "driver456");
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putInt("guide", 114)
                .putBoolean("permissionDialog", true).commit();
        AppHost.backend().state.getJSONArray("adverts").getJSONObject(0).put("on", false);
        host.start(SplashActivity.class, new Intent());
        assertEquals(MainActivity.class, host.runFor(1500).getClass());
    }

    @Test
    public void rejectionNeedsAReasonAndKeepsIt() throws Exception {
        AppHost.loginMerchant("13900000001");
        Activity review = host.start(OP_RegisterDriverActivity.class, new Intent().putExtra("id", "d2").putExtra("type", 0));
        host.settle();
        review.findViewById(R.id.tv_reg_driver_info_no).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_ask_right).performClick();
        assertEquals("请填写审核不通过的原因", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_dialog_content)).setText("驾驶证照片不清晰");
        dialog.findViewById(R.id.tv_dialog_ask_right).performClick();
        host.settle();
        JSONObject driver = account("d2").getJSONObject("driver");
        assertEquals(10000, driver.getInt("status"));
        assertEquals("驾驶证照片不清晰", driver.getString("validMessage"));
    }

    @Test
    public void withdrawalIsMadeAndListed() throws Exception {
        Activity home = home();
        home.findViewById(R.id.ll_op_main_fragment_out).performClick();
        Activity present = host.settle();
        present.findViewById(R.id.tv_op_present_up).performClick();
        host.settle();
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", text(present, R.id.tv_op_present_balanceAmount));
        assertEquals(View.GONE, present.findViewById(R.id.tv_op_present_up).getVisibility());
        present.findViewById(R.id.tv_title_right).performClick();
        Activity records = host.settle();
        assertTrue(AppHost.describe(records).contains("108.00"));
    }
}
