/*
 * Exercises the older login screen against the in-process backend. One test asks for an SMS code
 * for the seed phone, reads the code back from the backend and expects the main screen after
 * logging in. The other opens registration for an unknown phone. It checks that Next is refused
 * with a toast until the agreement box is ticked, then expects the second registration step and a
 * new account whose driver status is 0.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ly.domestic.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.AppHost;

/** The older login screen (started by the host): SMS code login of the seed driver, and a new phone's registration. */
@RunWith(RobolectricTestRunner.class)
public class OldLoginTest {

    /**
     * This file's host is built with boundedFrames(), and each test lets the login screen run for
     * 500 ms before typing.
     */
    private final AppHost host = new AppHost().boundedFrames();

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

    @Test
    public void newPhoneStartsARegistrationFromTheOlderLogin() throws Exception {
        Activity login = host.start(LoginActivity.class, new Intent());
        host.runFor(500);
        login.findViewById(R.id.tv_login_registered).performClick();
        Activity register = host.settle();
        ((EditText) register.findViewById(R.id.et_register_one_num)).setText("13700000008");
        register.findViewById(R.id.tv_registered_one_getcode).performClick();
        host.settle();
        ((EditText) register.findViewById(R.id.et_registered_one_verif)).setText(AppHost.backend().smsCodes.get("13700000008"));
        register.findViewById(R.id.tv_register_one_next).performClick();
        // The toast is read straight after the click with no settle in between, so the refusal
        // happens at once while the box is unchecked.
        assertEquals("请阅读注册协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.checkBox)).setChecked(true);
        register.findViewById(R.id.tv_register_one_next).performClick();
        assertEquals(RegisteredTwoActivity.class, host.settle().getClass());
        // The registration created a backend account for the new phone, and its driver object must
        // start at status 0.
        assertEquals(0, AppHost.backend().find("accounts", "phone", "13700000008").getJSONObject("driver").getInt("status"));
    }
}
