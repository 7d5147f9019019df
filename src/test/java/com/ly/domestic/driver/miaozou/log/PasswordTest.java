/*
 * Covers changing a password from the old one and resetting it through image and SMS codes, and
 * both flows end on NewLoginActivity. AppHost.loginDriver checks which password the backend
 * accepts: it returns for a right password and throws IllegalStateException for a wrong one. The
 * reset flow reads the codes the backend issued for the phone only after the tap that requests
 * them.
 */
package com.ly.domestic.driver.miaozou.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.ly.domestic.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.AppHost;

/** Passwords: reset by SMS code, and change (the old one is checked, the new one replaces it); then the driver logs in again. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private final AppHost host = new AppHost();

    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity change = host.start(PassChangeActivity.class, new Intent());
        ((EditText) change.findViewById(R.id.et_pass_change)).setText("driver123");
        // This tap checks the old password: a matching one moves on to PassSetActivity, and a
        // wrong one keeps this screen, as the last test shows.
        change.findViewById(R.id.tv_pass_change_next).performClick();
        Activity set = host.settle();
        assertEquals(PassSetActivity.class, set.getClass());
        ((EditText) set.findViewById(R.id.et_pass_set_one)).setText("newpass123");
        ((EditText) set.findViewById(R.id.et_pass_set_two)).setText("newpass123");
        set.findViewById(R.id.tv_pass_set_up).performClick();
        // Saving the new password ends on the login screen, not the home.
        assertEquals(NewLoginActivity.class, host.settle().getClass());
        AppHost.loginDriver("13800000001", "newpass123");
        // Logging in with the replaced password must throw IllegalStateException; if it returns,
        // the AssertionError fails the test.
        try {
            AppHost.loginDriver("13800000001", "driver123");
            throw new AssertionError("the old password still works");
        } catch (IllegalStateException refused) {
            // the old password is gone
        }
    }

    @Test
    public void resetBySmsEndsOnAPlainLoginScreen() throws Exception {
        String phone = "13800000001";
        Activity get = host.start(PassGetActivity.class, new Intent());
        ((EditText) get.findViewById(R.id.et_new_login_phone)).setText(phone);
        get.findViewById(R.id.tv_new_login_up).performClick();
        host.settle();
        Dialog verify = ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.et_dialog_content)).setText(AppHost.backend().imageCodes.get(phone));
        // The image code typed here is the one the backend recorded for this phone when the reset
        // tap asked for a code.
        verify.findViewById(R.id.tv_dialog_go).performClick();
        Activity code = host.settle();
        ((EditText) code.findViewById(R.id.et_login_code)).setText(AppHost.backend().smsCodes.get(phone));
        // Typing the SMS code alone moves on to setting the new password.
        Activity set = host.settle();
        assertEquals(PassSetActivity.class, set.getClass());
        ((EditText) set.findViewById(R.id.et_pass_set_one)).setText("reset1234");
        ((EditText) set.findViewById(R.id.et_pass_set_two)).setText("reset1234");
        set.findViewById(R.id.tv_pass_set_up).performClick();
        assertEquals(NewLoginActivity.class, host.settle().getClass());
        // The earlier code dialog is no longer showing once the login screen is back.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AppHost.loginDriver(phone, "reset1234");
    }

    @Test
    public void wrongOldPasswordStaysOnTheScreen() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity change = host.start(PassChangeActivity.class, new Intent());
        ((EditText) change.findViewById(R.id.et_pass_change)).setText("notmine1");
        change.findViewById(R.id.tv_pass_change_next).performClick();
        // A wrong old password leaves PassChangeActivity in front after settling.
        assertEquals(PassChangeActivity.class, host.settle().getClass());
    }
}
