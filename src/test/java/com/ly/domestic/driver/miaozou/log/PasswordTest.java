package com.ly.domestic.driver.miaozou.log;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ly.domestic.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.AppHost;

/** J5 change password: the old one is checked, the new one replaces it, and the driver logs in again. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private final AppHost host = new AppHost();

    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity change = host.start(PassChangeActivity.class, new Intent());
        ((EditText) change.findViewById(R.id.et_pass_change)).setText("driver123");
        change.findViewById(R.id.tv_pass_change_next).performClick();
        Activity set = host.settle();
        assertEquals(PassSetActivity.class, set.getClass());
        ((EditText) set.findViewById(R.id.et_pass_set_one)).setText("newpass123");
        ((EditText) set.findViewById(R.id.et_pass_set_two)).setText("newpass123");
        set.findViewById(R.id.tv_pass_set_up).performClick();
        assertEquals(NewLoginActivity.class, host.settle().getClass());
        AppHost.loginDriver("13800000001", "newpass123");
        try {
            AppHost.loginDriver("13800000001", "driver123");
            throw new AssertionError("the old password still works");
        } catch (IllegalStateException refused) {
            // the old password is gone
        }
    }

    @Test
    public void wrongOldPasswordStaysOnTheScreen() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity change = host.start(PassChangeActivity.class, new Intent());
        ((EditText) change.findViewById(R.id.et_pass_change)).setText("notmine1");
        change.findViewById(R.id.tv_pass_change_next).performClick();
        assertEquals(PassChangeActivity.class, host.settle().getClass());
    }
}
