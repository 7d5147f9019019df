/*
 * Takes driver 13800000001 from the personal centre's supplement row to the expired-documents
 * screen. There only the ID card row is listed, marked as not uploaded. In the ID card form,
 * submitting with nothing picked gives a toast. After both photos and a date are picked through
 * the Taps helpers, submitting updates the backend account. The camera permission is granted
 * before any photo is picked.
 */
package com.ly.domestic.driver.miaozou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.PersonalCenterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.AppHost;

/** An expired ID card: the personal centre's reminder, then the new card's photos and date sent for review. */
@RunWith(RobolectricTestRunner.class)
public class ExpiredDocumentTest {

    private final AppHost host = new AppHost();

    @Test
    public void driverReplacesTheExpiredIdCard() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Taps.grantCamera();
        Activity centre = host.start(PersonalCenterActivity.class, new Intent());
        host.settle();
        centre.findViewById(R.id.rl_personal_supplement).performClick();
        Activity expired = host.settle();
        // The insurance row is GONE, so only the ID card entry is offered, with status 未上传.
        assertEquals(View.GONE, expired.findViewById(R.id.rl_new_info_insurance).getVisibility());
        assertEquals("未上传", ((TextView) expired.findViewById(R.id.tv_new_info_card_status)).getText().toString());
        expired.findViewById(R.id.rl_new_info_id).performClick();
        Activity form = host.settle();
        form.findViewById(R.id.tv_new_info_up).performClick();
        assertEquals("请上传身份证资料", ShadowToast.getTextOfLatestToast());
        // The front and back photos go to separate image views, and the expiry date to
        // tv_new_id_time; the earlier empty submit shows these are required.
        Taps.pickPhoto(host, form, R.id.iv_new_info_id_up);
        Taps.pickPhoto(host, form, R.id.iv_new_info_id_down);
        Taps.pickDate(form, R.id.tv_new_id_time);
        form.findViewById(R.id.tv_new_info_up).performClick();
        host.settle();

        // Account d1 keeps the submitted card under expired.idCard. expired turns false,
        // idCardStatus becomes 1, and the submit button becomes INVISIBLE rather than GONE.
        JSONObject card = AppHost.backend().findById("accounts", "d1").getJSONObject("expired").getJSONObject("idCard");
        assertFalse(card.getBoolean("expired"));
        assertEquals(1, card.getInt("idCardStatus"));
        assertEquals(View.INVISIBLE, form.findViewById(R.id.tv_new_info_up).getVisibility());
    }
}
