package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ly.domestic.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.AppHost;

/** J8 the older login screen (started by the host): SMS code login of the seed driver. */
@RunWith(RobolectricTestRunner.class)
public class OldLoginTest {

    private final AppHost host = new AppHost();

    @Test
    public void seedDriverLogsInWithAnSmsCode() throws Exception {
        Activity login = host.start(LoginActivity.class, new Intent());
        host.runFor(500);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
        login.findViewById(R.id.tv_login_getcode).performClick();
        host.settle();
        ((EditText) login.findViewById(R.id.et_login_pass)).setText(AppHost.backend().smsCodes.get("13800000001"));
        login.findViewById(R.id.tv_login_up).performClick();
        assertEquals(MainActivity.class, host.settle().getClass());
    }
}
