/*
 * Sets driver d2's status in the backend and checks two starts. With status 100 the review screen
 * shows its under-review panel and confirm button. With status 1000, a splash start reaches the
 * main screen within 1500 ms and stores 1000 as regStatus in the config preferences. Before that
 * start the guide value and permission flag are preset and the first advert is turned off.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.AppHost;

/** Review: the driver whose file is sent waits under review; once approved the next start lands on the home. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    private final AppHost host = new AppHost();

    @Test
    public void sentFileWaitsForTheReviewThenTheDriverStartsAtHome() throws Exception {
        JSONObject driver = AppHost.backend().findById("accounts", "d2").getJSONObject("driver");
        // The driver object is changed in place, so the later put of 1000 reaches the same backend
        // record.
        driver.put("status", 100);
        AppHost.loginDriver("13800000002", "driver456");
        Activity examine = host.start(ExamineActivity.class, new Intent());
        host.settle();
        assertEquals(View.VISIBLE, examine.findViewById(R.id.ll_error_shenhe).getVisibility());
        assertEquals("确定", ((TextView) examine.findViewById(R.id.tv_registered_error_up)).getText().toString());
        examine.finish();

        driver.put("status", 1000);
        // commit() writes synchronously, so these values are in place before the splash starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                .putInt("guide", 114).putBoolean("permissionDialog", true).commit();
        // The first advert is switched off in the backend state before the splash asks for it.
        AppHost.backend().state.getJSONArray("adverts").getJSONObject(0).put("on", false);
        host.start(SplashActivity.class, new Intent());
        assertEquals(MainActivity.class, host.runFor(1500).getClass());
        assertEquals(1000, RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getInt("regStatus", 0));
    }
}
