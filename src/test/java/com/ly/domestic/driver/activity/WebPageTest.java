/*
 * Taps the agreement link on RegisteredOneActivity and checks that AgreementActivity's WebView
 * last loaded the driver service agreement path on the backend's origin. It then fetches that same
 * URL through java.net.URL and checks the page title in the returned HTML.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ly.domestic.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Scanner;

import backend.AppHost;

/** Web pages: a link naming no agreement opens the one its screen names, a page the backend serves. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private final AppHost host = new AppHost();

    @Test
    public void registrationAgreementLinkOpensTheServiceAgreement() throws Exception {
        Activity register = host.start(RegisteredOneActivity.class, new Intent());
        register.findViewById(R.id.ll_registered_one_xieyi).performClick();
        Activity agreement = host.settle();
        assertEquals(AgreementActivity.class, agreement.getClass());
        String page = shadowOf((WebView) agreement.findViewById(R.id.wb_agree)).getLastLoadedUrl();
        assertEquals(AppHost.backend().origin() + "/internalCarMerchantAppApi/v1/web/declare/driverServiceAgreement", page);
        // A Scanner delimited by \A, the start of input, returns the whole stream as one token, so
        // html holds the full response body as UTF-8.
        String html = new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A").next();
        // html is passed as the failure message, so the page content is printed if the title is
        // missing.
        assertTrue(html, html.contains("<title>用户服务协议</title>"));
    }
}
