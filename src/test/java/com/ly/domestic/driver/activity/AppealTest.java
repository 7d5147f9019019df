/*
 * Follows an appeal from end to end as driver d1. From order o-his-3's bill screen it opens the
 * appeal form, attaches one photo, types a reason, sends it and reads the stored record from the
 * backend. That same JSONObject is then edited in place to mark the appeal passed and add two
 * progress steps. The complaint centre's list and detail screens must show the change, so the test
 * relies on find returning the backend's live record.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.miaozou.ReportTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.AppHost;

/** Appeals: sent from a finished order's bill with reason and photo, listed, and its progress followed. */
@RunWith(RobolectricTestRunner.class)
public class AppealTest {

    private final AppHost host = new AppHost();

    @Test
    public void appealFromTheBillIsKeptListedAndFollowed() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        // Camera and storage permissions are granted up front, so the photo step does not stop on
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity bill = host.start(OrderHisBillNoPriceActivity.class, new Intent().putExtra("orderId", "o-his-3").putExtra("where", 1));
        host.settle();
        bill.findViewById(R.id.tv_order_bill_no_price_appeal).performClick();
        Activity appeal = host.settle();
        appeal.findViewById(R.id.iv1).performClick();
        ReportTest.pickPhoto(appeal);
        host.settle();
        ((EditText) appeal.findViewById(R.id.content_et)).setText("乘客临时要求绕行至另一地点，多出的里程并非司机原因造成，系统扣款有误，请核实");
        appeal.findViewById(R.id.commit).performClick();
        // Sending closes the appeal form and brings back the very bill activity that opened it.
        assertEquals(bill, host.settle());
        JSONObject kept = AppHost.backend().find("appeals", "orderId", "o-his-3");
        // One attached photo gives one entry in the comma-separated files string.
        assertEquals(1, kept.getString("files").split(",").length);

        host.start(ComplainCenterActivity.class, new Intent()).findViewById(R.id.progress).performClick();
        RecyclerView appeals = host.settle().findViewById(R.id.rv);
        // Before the edit below, the first row still shows the under-review status.
        assertEquals("审核中", ((TextView) ReportTest.row(appeals, 0).findViewById(R.id.status)).getText().toString());
        // Status 2 plus two added steps, on top of the one process entry already there, gives the
        // three steps checked on the detail screen.
        kept.put("status", "2").put("statusName", "申诉通过").getJSONArray("process")
                .put(new JSONObject().put("content", "平台审核中").put("time", "2026-01-02 10:00:00"))
                .put(new JSONObject().put("content", "申诉通过").put("time", "2026-01-03 10:00:00"));
        ReportTest.row(appeals, 0).performClick();
        RecyclerView steps = host.settle().findViewById(R.id.rv);
        assertEquals(3, steps.getAdapter().getItemCount());
        assertEquals("申诉通过", ((TextView) ReportTest.row(steps, 2).findViewById(R.id.status_name)).getText().toString());
    }
}
