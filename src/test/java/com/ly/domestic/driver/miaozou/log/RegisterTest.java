/*
 * Registers a new driver phone through an image code, an SMS code and a password, then checks the
 * account by logging in with it. Both codes come from the backend's maps keyed by phone, which the
 * code-request tap fills. A finished registration lands on UnregistMainActivity instead of the
 * regular driver home.
 */
package com.ly.domestic.driver.miaozou.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.UnregistMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.VerifyCodeDialog;
import backend.AppHost;

/** Register a driver account: phone, image code, SMS code, password, then the unregistered home. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private final AppHost host = new AppHost();

    @Test
    public void newPhoneRegistersAndSetsAPassword() throws Exception {
        // None of the other tests log in with this phone.
        String phone = "13700000009";
        Activity register = host.start(NewRegisterActivity.class, new Intent());
        ((EditText) register.findViewById(R.id.et_new_register_phone)).setText(phone);
        ((CheckBox) register.findViewById(R.id.cb_register_agreement)).setChecked(true);
        register.findViewById(R.id.tv_new_register_get).performClick();
        host.settle();
        VerifyCodeDialog verify = (VerifyCodeDialog) ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.et_dialog_content)).setText(AppHost.backend().imageCodes.get(phone));
        verify.findViewById(R.id.tv_dialog_go).performClick();
        Activity code = host.settle();
        assertEquals(LoginCodeActivity.class, code.getClass());
        ((EditText) code.findViewById(R.id.et_login_code)).setText(AppHost.backend().smsCodes.get(phone));
        // Typing the SMS code alone moves on to PassSetActivity.
        Activity set = host.settle();
        assertEquals(PassSetActivity.class, set.getClass());
        ((EditText) set.findViewById(R.id.et_pass_set_one)).setText("first123");
        ((EditText) set.findViewById(R.id.et_pass_set_two)).setText("first123");
        set.findViewById(R.id.tv_pass_set_up).performClick();
        assertEquals(UnregistMainActivity.class, host.settle().getClass());
        // loginDriver returns a non-null value for the new phone and password, so the backend
        // stored the account; a refused login would throw instead.
        assertNotNull(AppHost.loginDriver(phone, "first123"));
    }
}
