/*
 * Tests incident reports from the report center on the history screen. A report takes reasons
 * picked at two levels, text and one photo, then commit. Afterwards the center lists the order as
 * reported, with its reason shown as first level and second level joined by a dash. A second
 * report for an order that already has one is refused, and no report is added. pickPhoto fakes the
 * system picker, and row reads a laid-out row.
 */
package com.ly.domestic.driver.miaozou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.OrderHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import backend.AppHost;

/** Incident reports: two-level reasons, photos, the report kept and listed; a reported order is refused. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private final AppHost host = new AppHost();

    /** Picks a photo through the system picker, as the screen asks for it, and hands a file back. */
    public static void pickPhoto(Activity screen) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_phone).performClick();
        // Takes the intent the screen started for a result, so that the same request can be
        // answered below.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes an 8 by 8 bitmap as PNG bytes to serve as the picked file.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/external/images/media/1");
        // The content resolver returns these bytes for the URI that the result carries.
        shadowOf(screen.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    public static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // must be on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void reportIsSentKeptAndListedAsReported() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.start(OrderHistoryActivity.class, new Intent()).findViewById(R.id.tv_title_right).performClick();
        Activity center = host.settle();
        RecyclerView unreported = center.findViewById(R.id.rv);
        row(unreported, 1).performClick();
        Activity reporting = host.settle();
        RecyclerView reasons = reporting.findViewById(R.id.rv);
        // Two taps on the same list, with a settle between them, pick the first-level and then the
        // second-level reason.
        row(reasons, 1).performClick();
        host.settle();
        row(reasons, 2).performClick();
        host.settle();
        ((EditText) reporting.findViewById(R.id.content_et)).setText("乘客未到上车点，等候十分钟");
        RecyclerView photos = reporting.findViewById(R.id.imgs_rv);
        row(photos, 0).findViewById(R.id.iv).performClick();
        pickPhoto(reporting);
        host.settle();
        reporting.findViewById(R.id.commit).performClick();
        // Commit returns to the same center instance.
        assertEquals(center, host.settle());
        assertEquals("报备成功", ShadowToast.getTextOfLatestToast());

        center.findViewById(R.id.cl_reporthistory).performClick();
        host.settle();
        // Fragment 1 holds the reported list once cl_reporthistory has been tapped.
        RecyclerView reported = ((FragmentActivity) center).getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rv);
        row(reported, 1).performClick();
        Activity detail = host.settle();
        assertEquals("乘客原因-乘客未到", ((TextView) detail.findViewById(R.id.report_type)).getText().toString());
        // The report is found by orderId o-his-1, and its first image URL points under /uploads/.
        assertTrue(AppHost.backend().find("reports", "orderId", "o-his-1").getJSONObject("imgDto").getString("reportImg1").contains("/uploads/"));
    }

    @Test
    public void alreadyReportedOrderIsRefused() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity reporting = host.start(ReportingActivity.class, new Intent().putExtra("orderId", "o-his-4"));
        host.settle();
        RecyclerView reasons = reporting.findViewById(R.id.rv);
        row(reasons, 1).performClick();
        // Between the reason taps, only the main looper is idled here, not a full settle.
        shadowOf(Looper.getMainLooper()).idle();
        row(reasons, 2).performClick();
        ((EditText) reporting.findViewById(R.id.content_et)).setText("乘客未到上车点，等候十分钟");
        reporting.findViewById(R.id.commit).performClick();
        assertEquals(reporting, host.settle());
        assertEquals("当前订单已报备！", ShadowToast.getTextOfLatestToast());
        // The reports array still holds one entry, so the refused commit added none.
        assertEquals(1, AppHost.backend().state.getJSONArray("reports").length());
    }
}
