/*
 * Checks the network driver's licence flow for driver d1 on two screens. On the double-certificate
 * page the card starts as not uploaded and an empty form is refused. A filled form is then sent;
 * afterwards the form shows its pending notice and hides its upload button, and the backend's
 * driver record holds the number and issue city. On the qualification page a number alone is
 * refused, but after a photo and both dates the form is sent. Reopening the page then shows car
 * data that was edited in the backend.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.miaozou.Taps;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.AppHost;

/** Certificates: the network driver's licence from the double-certificate page and from the qualification page. */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {

    private final AppHost host = new AppHost();

    @Test
    public void driverSendsTheDriverCertificate() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Taps.grantCamera();
        Activity cards = host.start(DoubleCardActivity.class, new Intent());
        host.settle();
        assertEquals("未上传", ((TextView) cards.findViewById(R.id.tv_double_card_driver_status)).getText().toString());
        cards.findViewById(R.id.rl_card_driver).performClick();
        Activity form = host.settle();
        form.findViewById(R.id.tv_reg_driver_up).performClick();
        // With nothing filled in, the upload click is refused on the spot, before any settle, with
        // the toast asking for the certificate.
        assertEquals("请上传网约车驾驶员证", ShadowToast.getTextOfLatestToast());
        Taps.fillCertificate(host, form, "WY310000123");
        form.findViewById(R.id.tv_reg_driver_up).performClick();
        host.settle();
        // After a successful send the form shows its pending notice in place of the upload button.
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_qualification_notice_ing).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.tv_reg_driver_up).getVisibility());
        JSONObject driver = AppHost.backend().findById("accounts", "d1").getJSONObject("driver");
        assertEquals("WY310000123", driver.getString("netLicenceNo"));
        assertEquals("上海市", driver.getString("netLicenceIssueCityName"));
    }

    @Test
    public void qualificationPageRefusesAPartlyFilledCardThenSendsIt() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Taps.grantCamera();
        Activity form = host.start(QualificationActivity.class, new Intent());
        host.settle();
        ((EditText) form.findViewById(R.id.et_qualification_driver_num)).setText("WY310000789");
        form.findViewById(R.id.tv_qualification_up).performClick();
        // A number alone is not enough: the same toast appears until a photo and both dates are
        // chosen.
        assertEquals("请上传网约车驾驶员证", ShadowToast.getTextOfLatestToast());
        Taps.pickPhoto(host, form, R.id.iv_qualification_driver);
        Taps.pickDate(form, R.id.tv_qualification_driver_start);
        Taps.pickDate(form, R.id.tv_qualification_driver_end);
        form.findViewById(R.id.tv_qualification_up).performClick();
        host.settle();
        JSONObject driver = AppHost.backend().findById("accounts", "d1").getJSONObject("driver");
        assertEquals("WY310000789", driver.getString("netLicenceNo"));
        // This send leaves netStatus 1 in the driver record.
        assertEquals(1, driver.getInt("netStatus"));
        // The road permit is set directly on the backend's car record. The reopened page must show
        // it in the road-number field, so the page fills that field from the account data.
        AppHost.backend().findById("accounts", "d1").getJSONObject("car").put("roadPermitNo", "310100654321");
        host.start(QualificationActivity.class, new Intent());
        assertEquals("310100654321", ((TextView) host.settle().findViewById(R.id.et_qualification_road_num)).getText().toString());
    }
}
